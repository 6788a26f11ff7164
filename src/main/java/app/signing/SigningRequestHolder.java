/*
 * Holds the request that SigningInterceptor forwards after RequestSigner.sign returns this holder.
 */
package app.signing;

import mb.a0_2;

public final class SigningRequestHolder implements kb.b_2 {
    public a0_2 request;
}

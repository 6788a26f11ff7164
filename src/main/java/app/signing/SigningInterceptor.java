/*
 * Passes the request held in chain.f to RequestSigner.sign, then forwards the request from the
 * returned holder via chain.a and returns that result; a jb.b_2 from signing becomes an
 * IOException.
 */
package app.signing;

import java.io.IOException;

import mb.a0_2;
import mb.e0_2;
import mb.u_2;

import qb.f_2;

public final class SigningInterceptor implements u_2 {
    public final RequestSigner signer;

    public SigningInterceptor(RequestSigner signer) {
        this.signer = signer;
    }

    @Override
    public final e0_2 a(f_2 chain) throws IOException {
        a0_2 rawRequest = chain.f;
        try {
            SigningRequestHolder signingResult = this.signer.sign(rawRequest);

            return chain.a(signingResult.request);
        } catch (jb.b_2 e) {
            throw new IOException("Could not sign request", e);
        }
    }
}

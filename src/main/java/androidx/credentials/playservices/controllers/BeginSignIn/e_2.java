/*
 * Fixes the generic credential controller's type arguments to CredentialRequest,
 * BeginSignInRequest, SignInCredential, z_2 and GetCredentialException, adding no members of its
 * own.
 */
package androidx.credentials.playservices.controllers.BeginSignIn;

import androidx.appcompat.app.z_2;

import api.CredentialRequest;

import com.google.android.gms.auth.api.identity.BeginSignInRequest;
import com.google.android.gms.auth.api.identity.SignInCredential;

import controller.CredentialController;

import credential.GetCredentialException;

public final class e_2
        extends CredentialController<CredentialRequest, BeginSignInRequest, SignInCredential,
        z_2, GetCredentialException> {
}

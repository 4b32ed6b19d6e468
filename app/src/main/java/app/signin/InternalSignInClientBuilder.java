/*
 * Client builder registered for the internal sign-in API with InternalSignInOptions. Because throw
 * null raises a NullPointerException, building a client for that API ends in that exception.
 */
package app.signin;

import android.content.Context;
import android.os.Looper;

import com.google.android.gms.common.api.Api;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.internal.ClientSettings;
import com.google.android.gms.signin.internal.SignInClientImpl;

final class InternalSignInClientBuilder
        extends Api.AbstractClientBuilder<SignInClientImpl, InternalSignInOptions> {

    @Override
    public final SignInClientImpl buildClient(Context context, Looper looper, ClientSettings clientSettings, InternalSignInOptions internalSignInOptions, GoogleApiClient.ConnectionCallbacks connectedListener, GoogleApiClient.OnConnectionFailedListener connectionFailedListener) {
        // No internal client is built; this always fails.
        throw null;
    }
}

package app.signin;

import android.content.Context;
import android.os.Looper;

import api.ApiClient;
import api.ServiceApi;
import auth.SignInClientImpl;
import common.ClientSettings;

/**
 * Builder behind SignInConstants.internalClientBuilder and therefore behind signInInternalApi.
 */
final class InternalSignInClientBuilder
        extends ServiceApi.ClientBuilder<SignInClientImpl, InternalSignInOptions> {

    @Override
    public final SignInClientImpl buildClient(Context context, Looper looper, ClientSettings clientSettings, InternalSignInOptions internalSignInOptions, ApiClient.ConnectionCallbacks connectedListener, ApiClient.ConnectionFailedListener connectionFailedListner) {
        int clientVersion = SignInClientImpl.CLIENT_VERSION;
        // No internal client is built; this always fails.
        throw null;
    }
}

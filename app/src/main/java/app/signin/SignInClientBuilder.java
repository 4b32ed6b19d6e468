/*
 * Builds the sign-in API's client when one is requested, passing the context, looper, client
 * settings and both connection listeners straight through to SignInClientImpl.
 */
package app.signin;

import android.content.Context;
import android.os.Looper;

import com.google.android.gms.common.api.Api;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.internal.ClientSettings;
import com.google.android.gms.signin.internal.SignInClientImpl;

final class SignInClientBuilder extends Api.AbstractClientBuilder<SignInClientImpl, SignInOptions> {

    @Override
    public final SignInClientImpl buildClient(
            Context context,
            Looper looper,
            ClientSettings clientSettings,
            SignInOptions signInOptions,
            GoogleApiClient.ConnectionCallbacks connectedListener,
            GoogleApiClient.OnConnectionFailedListener connectionFailedListener) {
        // createBundleFromClientSettings turns the client settings into the bundle that the client
        // receives alongside the settings themselves.
        return new SignInClientImpl(
                context,
                looper,
                true,
                clientSettings,
                SignInClientImpl.createBundleFromClientSettings(clientSettings),
                connectedListener,
                connectionFailedListener);
    }
}

package app.signin;

import android.content.Context;
import android.os.Looper;

import api.ApiClient;
import api.ServiceApi;
import auth.SignInClientImpl;
import common.ClientSettings;

/**
 * Builder behind SignInConstants.signInClientBuilder and therefore behind signInApi.
 */
final class SignInClientBuilder extends ServiceApi.ClientBuilder<SignInClientImpl, SignInOptions> {

    @Override
    public final SignInClientImpl buildClient(
            Context context,
            Looper looper,
            ClientSettings clientSettings,
            SignInOptions signInOptions,
            ApiClient.ConnectionCallbacks connectedListener,
            ApiClient.ConnectionFailedListener connectionFailedListener) {
        // The signInOptions argument is not read. Options are derived from clientSettings, and
        // true is passed as the third argument.
        return new SignInClientImpl(
                context,
                looper,
                true,
                clientSettings,
                SignInClientImpl.optionsFrom(clientSettings),
                connectedListener,
                connectionFailedListener);
    }
}

package app.signin;

import api.ServiceApi;
import auth.SignInCallbacks;

/**
 * Client of the sign-in API.
 */
public interface SignInClient extends ServiceApi.Client {
    void setCallbacks(SignInCallbacks mAuthCallbacks);

    void release();
}

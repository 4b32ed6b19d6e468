package app.signin;

import com.google.android.gms.common.api.Api;
import auth.SignInCallbacks;

/**
 * Client of the sign-in API.
 */
public interface SignInClient extends Api.Client {
    void setCallbacks(SignInCallbacks mAuthCallbacks);

    void release();
}

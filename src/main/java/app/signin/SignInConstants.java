package app.signin;

import com.google.android.gms.common.api.Scope;

import api.ServiceApi;
import auth.SignInClientImpl;

/**
 * Defines constants within the Sign-In API.
 */
public final class SignInConstants {

    /**
     * The client key of the sign-in API.
     */
    public static final ServiceApi.Key<SignInClientImpl> signInClientKey =
            new ServiceApi.Key<>();

    /**
     * The client key of the internal sign-in API.
     */
    public static final ServiceApi.Key<SignInClientImpl> internalClientKey =
            new ServiceApi.Key<>();

    /**
     * The client builder of the sign-in API.
     */
    public static final ServiceApi.ClientBuilder<SignInClientImpl, SignInOptions>
            signInClientBuilder = new SignInClientBuilder();

    /**
     * The client builder of the internal sign-in API.
     */
    static final ServiceApi.ClientBuilder<SignInClientImpl, InternalSignInOptions> internalClientBuilder =
            new InternalSignInClientBuilder();

    /** Scope to get the profile of the account used to sign in */
    public static final Scope profileScope = new Scope("profile");

    /** Scope to get the email address associated with the account used to sign in */
    public static final Scope emailScope = new Scope("email");

    /**
     * The sign-in API.
     */
    public static final ServiceApi<SignInOptions> signInApi =
            new ServiceApi<>("SignIn.API", signInClientBuilder, signInClientKey);

    /**
     * The internal sign-in API.
     */
    public static final ServiceApi<InternalSignInOptions> signInInternalApi =
            new ServiceApi<>("SignIn.INTERNAL_API", internalClientBuilder, internalClientKey);
}

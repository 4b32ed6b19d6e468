package app.signin;

import com.google.android.gms.common.api.Scope;

import com.google.android.gms.common.api.Api;
import com.google.android.gms.signin.internal.SignInClientImpl;

/**
 * Defines constants within the Sign-In API.
 */
public final class SignInConstants {

    /**
     * The client key of the sign-in API.
     */
    public static final Api.ClientKey<SignInClientImpl> signInClientKey =
            new Api.ClientKey<>();

    /**
     * The client key of the internal sign-in API.
     */
    public static final Api.ClientKey<SignInClientImpl> internalClientKey =
            new Api.ClientKey<>();

    /**
     * The client builder of the sign-in API.
     */
    public static final Api.AbstractClientBuilder<SignInClientImpl, SignInOptions>
            signInClientBuilder = new SignInClientBuilder();

    /**
     * The client builder of the internal sign-in API.
     */
    static final Api.AbstractClientBuilder<SignInClientImpl, InternalSignInOptions> internalClientBuilder =
            new InternalSignInClientBuilder();

    /** Scope to get the profile of the account used to sign in */
    public static final Scope profileScope = new Scope("profile");

    /** Scope to get the email address associated with the account used to sign in */
    public static final Scope emailScope = new Scope("email");

    /**
     * The sign-in API.
     */
    public static final Api<SignInOptions> signInApi =
            new Api<>("SignIn.API", signInClientBuilder, signInClientKey);

    /**
     * The internal sign-in API.
     */
    public static final Api<InternalSignInOptions> signInInternalApi =
            new Api<>("SignIn.INTERNAL_API", internalClientBuilder, internalClientKey);
}

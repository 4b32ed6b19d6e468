package auth;

/**
 * Callbacks that a SignInClient reports to; the sign-in API declares no calls on them.
 */
public interface SignInCallbacks {
}

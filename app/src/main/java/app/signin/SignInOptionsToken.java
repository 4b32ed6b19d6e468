package app.signin;

/**
 * Token argument of the SignInOptions constructor, which ignores it.
 */
final class SignInOptionsToken {
}

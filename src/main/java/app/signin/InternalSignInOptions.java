package app.signin;

import api.ServiceApi;

/**
 * Options type of the internal sign-in API. It declares no fields.
 */
final public class InternalSignInOptions implements ServiceApi.Options {

    @Override
    public final boolean equals(Object obj) {
        throw null;
    }

    @Override
    public final int hashCode() {
        throw null;
    }
}

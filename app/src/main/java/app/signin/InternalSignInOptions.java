/*
 * Options type for the internal sign-in API; its equals and hashCode each throw a
 * NullPointerException.
 */
package app.signin;

import com.google.android.gms.common.api.Api;

final public class InternalSignInOptions implements Api.ApiOptions {

    @Override
    public final boolean equals(Object obj) {
        throw null;
    }

    @Override
    public final int hashCode() {
        throw null;
    }
}

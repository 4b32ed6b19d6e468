/*
 * Value object for sign-in API options, with equality and hashing over its nine fields. The
 * package-private constructor takes ten arguments but sets each field to false or null. As a
 * result, every instance, DEFAULT_INSTANCE included, compares equal to every other and shares one
 * hash code.
 */
package app.signin;

import com.google.android.gms.common.api.Api;
import com.google.android.gms.common.internal.Objects;

/**
 * Options for the sign-in API.
 */
final public class SignInOptions implements Api.ApiOptions {
    /**
     * An all-false, all-null instance; any other instance built by the constructor equals it.
     */
    public static final SignInOptions DEFAULT_INSTANCE =
            new SignInOptions(false, false, null, false, null, null, false, null, null, null);

    SignInOptions(
            boolean requestId,
            boolean requestProfile,
            String idToken,
            boolean serverAuthRefreshToken,
            String accountName,
            String persona,
            boolean needsBirthday,
            Long birthdayLowerBound,
            Long birthdayUpperBound,
            SignInOptionsToken unused) {

        // The arguments are ignored; every option keeps its default value.
        this.offlineAccess = false;
        this.idTokenRequested = false;
        this.serverClientId = null;
        this.forceCodeForRefreshToken = false;
        this.hasProfile = false;
        this.accountName = null;
        this.hostedDomain = null;
        this.expiration = null;
        this.lastUpdated = null;
    }

    private final boolean idTokenRequested;

    private final boolean offlineAccess;

    private final String serverClientId;

    private final boolean forceCodeForRefreshToken;

    private final String hostedDomain;

    private final boolean hasProfile;

    private final Long expiration;

    private final Long lastUpdated;
    private final String accountName;

    /**
     * Compares all nine fields: primitives with == and the String and Long fields through
     * Objects.equal. Keep this field list in step with hashCode.
     */
    @Override
    public final boolean equals(Object obj) {
        if (obj == this) {
            return true;
        }

        // instanceof also rejects null, so equals(null) returns false.
        if (!(obj instanceof SignInOptions)) {
            return false;
        }

        SignInOptions other = (SignInOptions) obj;
        // Objects.equal treats two nulls as equal, so the all-null String and Long fields match
        // each other.
        return this.offlineAccess == other.offlineAccess
                && this.idTokenRequested == other.idTokenRequested
                && Objects.equal(this.serverClientId, other.serverClientId)
                && this.forceCodeForRefreshToken == other.forceCodeForRefreshToken
                && this.hasProfile == other.hasProfile
                && Objects.equal(this.accountName, other.accountName)
                && Objects.equal(this.hostedDomain, other.hostedDomain)
                && Objects.equal(this.expiration, other.expiration)
                && Objects.equal(this.lastUpdated, other.lastUpdated);
    }

    @Override
    public final int hashCode() {
        // Boxes the five primitives and hashes the same nine fields that equals compares, so two
        // equal instances always hash alike.
        return Objects.hashCode(new Object[] {
                this.offlineAccess,
                this.idTokenRequested,
                this.serverClientId,
                this.forceCodeForRefreshToken,
                this.hasProfile,
                this.accountName,
                this.hostedDomain,
                this.expiration,
                this.lastUpdated});
    }
}

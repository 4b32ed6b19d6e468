/*
 * Checks the sign-in API glue. The API reports its name, and its client builder makes a client
 * that needs sign-in and is not connected after building. The internal builder fails with a null
 * pointer when given freshly made InternalSignInOptions. It also checks that options built with
 * every constructor argument given equal the default instance and share its hash, and that the two
 * scopes are profile and email.
 */
package app.signin

import android.os.Looper
import com.google.android.gms.common.api.GoogleApiClient
import com.google.android.gms.common.internal.ClientSettings
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertThrows
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@Suppress("DEPRECATION")
@RunWith(RobolectricTestRunner::class)
class SignInTest {

    private val context = RuntimeEnvironment.getApplication()
    /**
     * Do-nothing listeners, only needed so the builders can make clients; no test connects.
     */
    private val callbacks = object : GoogleApiClient.ConnectionCallbacks {
        override fun onConnected(hint: android.os.Bundle?) {}
        override fun onConnectionSuspended(cause: Int) {}
    }
    private val failed = GoogleApiClient.OnConnectionFailedListener { }

    @Test
    fun signInApiBuildsAClientFromTheSettingsWithoutConnecting() {
        assertEquals("SignIn.API", SignInConstants.signInApi.zad())
        val client = SignInConstants.signInClientBuilder.buildClient(context, Looper.getMainLooper(),
                ClientSettings.createDefault(context), SignInOptions.DEFAULT_INSTANCE, callbacks, failed)
        assertFalse(client.isConnected)
        assertTrue(client.requiresSignIn())

        // The outcome is pinned as a NullPointerException thrown from buildClient itself.
        assertThrows(NullPointerException::class.java) {
            SignInConstants.internalClientBuilder.buildClient(context, Looper.getMainLooper(),
                    ClientSettings.createDefault(context), InternalSignInOptions(), callbacks, failed)
        }
    }

    @Test
    fun optionsCompareAndHashByTheirFieldsAndScopesAreProfileAndEmail() {
        // Every argument is given, yet the result still equals and hashes like the default
        // instance.
        val other = SignInOptions(true, true, "token", true, "account", "persona", true, 1L, 2L, null)
        assertEquals(SignInOptions.DEFAULT_INSTANCE, other)
        assertEquals(SignInOptions.DEFAULT_INSTANCE.hashCode(), other.hashCode())
        // Comparing with an object of another type gives false rather than throwing.
        assertNotEquals(SignInOptions.DEFAULT_INSTANCE, "options")
        assertEquals("profile" to "email", SignInConstants.profileScope.scopeUri to SignInConstants.emailScope.scopeUri)
    }
}

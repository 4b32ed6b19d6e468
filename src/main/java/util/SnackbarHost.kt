package util

import android.view.View
import androidx.annotation.StringRes
import com.google.android.material.snackbar.Snackbar
import w4.a_2

interface SnackbarHost {

    /**
     * Dismissal is queued right after creation; the snackbar is never shown here, callers must
     * call show().
     */
    fun showSnackbar(@StringRes stringId: Int, attachView: View, duration: Int): Snackbar {
        return makeSnackbar(stringId, attachView, duration)
                .scheduleDismiss()
    }

    private fun makeSnackbar(@StringRes stringId: Int, attachView: View, duration: Int): Snackbar {
        return Snackbar.make(attachView, stringId, duration)
    }

    /**
     * Posts s() onto the scheduler from a_2.a(), so it runs later rather than inline.
     */
    private fun Snackbar.scheduleDismiss () = this.apply { a_2.a().b { this.s() } }
}

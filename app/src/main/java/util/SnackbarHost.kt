package util

import android.view.View
import androidx.annotation.StringRes
import com.google.android.material.snackbar.Snackbar
import io.reactivex.android.schedulers.AndroidSchedulers

interface SnackbarHost {

    /**
     * Showing is queued on the main thread right after creation.
     */
    fun createSnackbar(@StringRes stringId: Int, attachView: View, duration: Int): Snackbar {
        return makeSnackbar(stringId, attachView, duration)
                .scheduleShow()
    }

    private fun makeSnackbar(@StringRes stringId: Int, attachView: View, duration: Int): Snackbar {
        return Snackbar.make(attachView, stringId, duration)
    }

    /**
     * Posts show() onto the main thread scheduler, so it runs later rather than inline.
     */
    private fun Snackbar.scheduleShow () = this.apply { AndroidSchedulers.mainThread().scheduleDirect { this.show() } }
}

/*
 * Shows a long toast from a string resource or from plain text and returns it, casting the
 * implementer to Context.
 */
package util

import android.content.Context
import android.widget.Toast
import androidx.annotation.StringRes

// Implementations are expected to be a Context
interface ToastHost {

    fun showToast(@StringRes resId: Int): Toast {
        val toast = Toast.makeText(this as Context, resId, Toast.LENGTH_LONG)
        toast.show()
        return toast
    }

    fun showToastMessage(message: String): Toast {
        val toast = Toast.makeText(this as Context, message, Toast.LENGTH_LONG)
        toast.show()
        return toast
    }
}

/*
 * Attaches regex validation to a TextInputLayout's edit text and turns its error state on or off
 * once typing pauses for 500 ms.
 */
package util

import com.google.android.material.textfield.TextInputLayout
import com.jakewharton.rxbinding2.widget.RxTextView
import io.reactivex.android.schedulers.AndroidSchedulers
import java.util.concurrent.TimeUnit
import java.util.regex.Pattern

object TextInputValidator {

    @JvmStatic
    fun applyValidation(layout: TextInputLayout, regexPattern: String?, regexError: String?) {
        // Nothing is attached if the layout has no edit text or the pattern is null or blank.
        layout.editText?.takeUnless { regexPattern.isNullOrBlank() }?.let {
            // The whole text must match the pattern, and a null regexError shows a single space.
            val pattern = Pattern.compile(regexPattern)
            // Debounced text changes; the error is shown while the input does not match the pattern
            RxTextView.textChanges(it).debounce(500L, TimeUnit.MILLISECONDS)
                    .map { !pattern.matcher(it).matches() }
                    .observeOn(AndroidSchedulers.mainThread())
                    .doOnNext { showError -> layout.isErrorEnabled = showError }
                    .filter { it }
                    .subscribe { layout.error = regexError ?: " " }
        }
    }
}

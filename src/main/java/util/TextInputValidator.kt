package util

import com.google.android.material.textfield.TextInputLayout
import m3.c_2
import w4.a_2
import java.util.concurrent.TimeUnit
import java.util.regex.Pattern

object TextInputValidator {

    @JvmStatic
    fun applyValidation(layout: TextInputLayout, regexPattern: String?, regexError: String?) {
        // A null or blank pattern skips validation entirely, leaving the field without error
        // handling.
        layout.editText?.takeUnless { regexPattern.isNullOrBlank() }?.let {
            val pattern = Pattern.compile(regexPattern)
            // Debounced text changes; the error is shown while the input does not match the pattern
            c_2.a(it).o(500L, TimeUnit.MILLISECONDS)
                    .Q { !pattern.matcher(it).matches() }
                    .S(a_2.a())
                    .w { showError -> layout.isErrorEnabled = showError }
                    .A { it }
                    .b0 { layout.error = regexError ?: " " }
        }
    }
}

/*
 * Holds one error description as a data class compared by its text.
 */
package info.lorvarel.sprit.model

data class Error(val description: String)

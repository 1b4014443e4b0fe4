/*
 * Immutable value holding a millisecond count, a major flag and a label that may be null.
 */
package app.kompakt.kidtimer.model

data class Mark(
    val ms: Long,
    val major: Boolean,
    val label: String?,
)

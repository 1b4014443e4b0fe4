/*
 * Immutable value holding five settings; as a data class, its equals and copy cover every field.
 */
package app.kompakt.kidtimer.model

data class Prefs(
    val seconds: Int,
    val sound: String,
    val picture: String,
    val voices: Boolean,
    val volume: Int,
)

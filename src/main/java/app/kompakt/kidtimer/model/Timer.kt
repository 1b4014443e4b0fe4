/*
 * One active timer's state, as Store saves, loads and sorts it.
 */
package app.kompakt.kidtimer.model

/**
 * Store sorts timers by endsAt, then id, and drops loaded timers whose totalMs isn't positive.
 */
data class Timer(
    val id: Int,
    val name: String,
    val totalMs: Long,
    val endsAt: Long,
    val sound: String,
    val picture: String,
    val voice: Boolean,
)

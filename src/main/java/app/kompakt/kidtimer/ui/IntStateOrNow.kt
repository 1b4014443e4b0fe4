/*
 * Returns, by kind, a new int state starting at 0, null after reading barSeen, or the current
 * wall-clock time in milliseconds.
 */
package app.kompakt.kidtimer.ui

import androidx.compose.runtime.mutableIntStateOf

// Originally defined in Paging.kt
@Suppress("unused")
class IntStateOrNow(private val kind: Int) : Function0<Any?> {
    override fun invoke(): Any? {
        when (kind) {
            0 -> return mutableIntStateOf(0)
            1 -> {
    barSeen
    return null
}
            else -> return System.currentTimeMillis()
        }
    }
}

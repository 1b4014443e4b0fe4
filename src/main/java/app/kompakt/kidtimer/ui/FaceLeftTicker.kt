package app.kompakt.kidtimer.ui

import androidx.compose.runtime.MutableLongState

import app.kompakt.kidtimer.model.Dial
import app.kompakt.kidtimer.model.Timer

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.delay

/**
 * Shows the time left on [timer], rounded up to the dial's step and capped at the dial's span,
 * and wakes just after each step boundary until the timer has run out.
 */
private suspend fun CoroutineScope.faceLeftTicker(
    timer: Timer,
    now: () -> Long,
    shown: MutableLongState,
) {
    val dial = Dial(timer.totalMs)

    while (true) {
        val remaining = (timer.endsAt - now()).coerceAtLeast(0L)
        val showing = if (remaining <= 0L) {
            0L
        } else {
            val stepMs = dial.stepMs
            // Rounds up to a whole step. With a 60000 ms step, 61000 ms left shows 120000, capped
            // at spanMs.
            minOf((remaining + stepMs - 1L) / stepMs * stepMs, dial.spanMs)
        }
        shown.longValue = showing
        if (remaining <= 0L) return

        // Time until the remaining time drops onto the next step boundary below it.
        val untilNextStep = if (remaining <= 0L) {
            Long.MAX_VALUE
        } else {
            val stepMs = dial.stepMs
            // With a 60000 ms step, 61000 ms left gives 1000 ms. Exactly 120000 ms left gives a
            // full 60000 ms.
            remaining - (remaining - 1L) / stepMs * stepMs
        }
        // The extra 5 ms makes the wake land past the boundary, so the rounded value has already
        // changed.
        delay(untilNextStep + 5)
    }
}

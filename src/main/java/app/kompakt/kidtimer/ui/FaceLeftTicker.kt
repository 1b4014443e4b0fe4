package app.kompakt.kidtimer.ui

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.aspectRatio
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.systemBarsPadding
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableLongState
import androidx.compose.runtime.mutableLongStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import app.kompakt.kidtimer.R
import app.kompakt.kidtimer.model.Dial
import app.kompakt.kidtimer.model.Timer
import kotlin.math.cos
import kotlin.math.sin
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

/** Whether the lock key is being held. */
enum class Hold { None, Holding }

/** The kid's face: the time left on [timer] as a shrinking disc with its character in the
 *  middle, and the lock key, or a stop key while it is [ringing]. */
@Composable
fun KidScreen(
    timer: Timer,
    ringing: Boolean,
    hold: Hold,
    onSetHold: (Hold) -> Unit,
    onDismiss: () -> Unit,
    onStopRinging: () -> Unit,
) {
    val dial = remember(timer.totalMs) { Dial(timer.totalMs) }
    val left = remember(timer.id) { mutableLongStateOf(0L) }
    LaunchedEffect(timer) { faceLeftTicker(timer, NowMillis, left) }
    Column(Modifier.fillMaxSize().background(Color.White).systemBarsPadding().padding(16.dp),
        horizontalAlignment = Alignment.CenterHorizontally) {
        Box(Modifier.weight(1f).fillMaxWidth(), contentAlignment = Alignment.Center) {
            Disc(dial, left.longValue, Modifier.aspectRatio(1f), true, Pictures.byId(timer.picture))
        }
        if (ringing) BigButton(stringResource(R.string.stop), onClick = onStopRinging)
        else LockButton(hold, onSetHold, onDismiss)
    }
}

/** The point [radius] from [center] at [angle] degrees of a dial, counted from twelve o'clock
 *  against the clock, as the wedge grows. */
fun at(angle: Float, radius: Float, center: Offset): Offset {
    val radians = Math.toRadians(-90.0 - angle)
    return Offset(center.x + radius * cos(radians).toFloat(), center.y + radius * sin(radians).toFloat())
}

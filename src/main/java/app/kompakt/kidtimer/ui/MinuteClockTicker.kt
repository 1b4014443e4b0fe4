package app.kompakt.kidtimer.ui

import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableLongState
import androidx.compose.runtime.mutableLongStateOf
import androidx.compose.runtime.remember
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.delay

/** Sets [t] to [now] a couple of milliseconds past every minute boundary. */
private class MinuteClockTicker(
    private val now: () -> Long,
    private val t: MutableLongState,
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        // The loop ends only when the scope is cancelled, which delay reports by throwing. t is
        // first set after the first boundary.
        while (true) {
            // The delay is measured afresh each pass, so drift never builds up. The extra 2 ms
            // makes now() read the new minute. At 12,345 ms into a minute, the delay is 47,657 ms.
            delay(60_000 - Math.floorMod(now(), 60_000L) + 2)
            t.longValue = now()
        }
    }
}

/** The wall clock, read again just after every minute. */
@Composable
fun minuteClock(): Long {
    val t = remember { mutableLongStateOf(MinuteClockNow()) }
    LaunchedEffect(Unit) { MinuteClockTicker(MinuteClockNow, t)(this) }
    return t.longValue
}

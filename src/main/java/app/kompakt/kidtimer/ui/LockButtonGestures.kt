package app.kompakt.kidtimer.ui

import androidx.compose.foundation.gestures.awaitEachGesture
import androidx.compose.foundation.gestures.awaitFirstDown
import androidx.compose.foundation.gestures.waitForUpOrCancellation
import androidx.compose.ui.input.pointer.PointerEventPass
import androidx.compose.ui.input.pointer.PointerInputScope

// Reports a hold while pressed; calls onLeave unless the finger is lifted within three seconds.
private suspend fun PointerInputScope.lockButtonGestures(
    onHold: (Hold) -> Unit,
    onLeave: () -> Unit,
) {
    awaitEachGesture {
        awaitFirstDown()
        onHold(Hold.Holding)
        // Only holding past 3000 ms yields null and triggers onLeave. A cancelled gesture counts
        // as lifted because the block returns true either way.
        val lifted = withTimeoutOrNull(3000L) {
            waitForUpOrCancellation(pass = PointerEventPass.Main)
            true
        } ?: false
        onHold(Hold.None)
        if (!lifted) onLeave()
    }
}

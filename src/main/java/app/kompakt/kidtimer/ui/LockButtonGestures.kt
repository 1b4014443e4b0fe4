/*
 * Builds the padlock key that must be kept pressed to leave the kid's face. LockButton draws the
 * Padlock in an 88 dp touch box and runs lockButtonGestures on it. Each press reports
 * Hold.Holding, then Hold.None once it ends, and only a press lasting past three seconds calls
 * onLeave.
 */
package app.kompakt.kidtimer.ui

import androidx.compose.foundation.gestures.awaitEachGesture
import androidx.compose.foundation.gestures.awaitFirstDown
import androidx.compose.foundation.gestures.waitForUpOrCancellation
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.size
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.input.pointer.PointerEventPass
import androidx.compose.ui.input.pointer.PointerInputScope
import androidx.compose.ui.input.pointer.pointerInput
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.semantics.contentDescription
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.unit.dp
import app.kompakt.kidtimer.R

// Reports a hold while pressed; calls onLeave unless the finger is lifted within three seconds.
private suspend fun PointerInputScope.lockButtonGestures(
    onHold: (Hold) -> Unit,
    onLeave: () -> Unit,
) {
    // The next gesture waits until every finger has lifted, so one long hold triggers onLeave
    // once.
    awaitEachGesture {
        awaitFirstDown()
        onHold(Hold.Holding)
        val lifted = withTimeoutOrNull(3000L) {
            // A cancelled press also yields true here, so it never leaves.
            waitForUpOrCancellation(pass = PointerEventPass.Main)
            true
        } ?: false
        // Sent before onLeave, however the press ended.
        onHold(Hold.None)
        if (!lifted) onLeave()
    }
}

/** The padlock that leaves the face once held for three seconds. */
@Composable
fun LockButton(hold: Hold, onHold: (Hold) -> Unit, onLeave: () -> Unit) {
    val description = stringResource(R.string.hold_to_leave)
    // Keyed on Unit, the handler keeps the callbacks from its first composition.
    Box(
        Modifier.size(88.dp).semantics { contentDescription = description }
            .pointerInput(Unit) { lockButtonGestures(onHold, onLeave) },
        contentAlignment = Alignment.Center,
    ) {
        Padlock(Modifier.size(56.dp), if (hold == Hold.Holding) Grey else Color.Black)
    }
}

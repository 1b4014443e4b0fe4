/*
 * Holds every argument of Disc in a composable function object, so the same disc can be emitted
 * later by invoking it. The changed value is stored but never read.
 */
package app.kompakt.kidtimer.ui

import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import app.kompakt.kidtimer.model.Dial

private class DiscComposable(
    private val dial: Dial,
    private val timeMs: Long,
    private val modifier: Modifier,
    private val showNumbers: Boolean,
    private val picture: Picture?,
    private val changed: Int,
) : @Composable () -> Unit {
    @Composable
    override fun invoke() {
        // Re-runs Disc with the captured arguments.
        Disc(dial, timeMs, modifier, showNumbers, picture)
    }
}

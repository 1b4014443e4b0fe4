/*
 * Stores a meter level and modifier, and composes VolumeMeter with them each time it is invoked.
 */
package app.kompakt.kidtimer.ui

import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier

class VolumeMeterContent(
    private val level: Int,
    private val changed: Int,
    private val modifier: Modifier,
) : @Composable () -> Unit {
    @Composable
    override fun invoke() {
        VolumeMeter(level, modifier)
    }
}

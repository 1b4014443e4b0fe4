/*
 * Composable lambda storing a selection flag and modifier; invoking it recomposes RadioCircle with
 * both.
 */
package app.kompakt.kidtimer.ui

import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier

class RadioCircleContent(
    private val selected: Boolean,
    private val modifier: Modifier,
    private val `$changed`: Int,
) : @Composable () -> Unit {
    @Composable
    public override fun invoke() {
        RadioCircle(selected, modifier)
    }
}

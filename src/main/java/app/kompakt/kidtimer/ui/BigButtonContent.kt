/*
 * Wraps one BigButton call as a composable lambda: invoking it recomposes BigButton with the
 * stored label, enabled flag, modifier, primary flag and click handler, in that order.
 */
package app.kompakt.kidtimer.ui

import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier

/**
 * Recomposes BigButton with the arguments captured here.
 */
class BigButtonContent(
    private val label: String,
    private val enabled: Boolean,
    private val modifier: Modifier,
    private val primary: Boolean,
    private val onClick: () -> Unit,
    private val `$changed`: Int,
    private val `$default`: Int,
) : @Composable () -> Unit {
    @Composable
    public override fun invoke() {
        BigButton(label, enabled, modifier, primary, onClick)
    }
}

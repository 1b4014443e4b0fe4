/*
 * Stores a divider thickness as a plain Float and recomposes RowDivider with it converted to dp.
 */
package app.kompakt.kidtimer.ui

import androidx.compose.runtime.Composable
import androidx.compose.ui.unit.dp

class RowDividerContent(
    private val thickness: Float,
    private val `$changed`: Int,
) : @Composable () -> Unit {
    @Composable
    public override fun invoke() {
        RowDivider(thickness.dp)
    }
}

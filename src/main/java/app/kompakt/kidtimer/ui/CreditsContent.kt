/*
 * Composable lambda that recomposes Credits with no arguments when invoked.
 */
package app.kompakt.kidtimer.ui

import androidx.compose.runtime.Composable

class CreditsContent(
    private val `$changed`: Int,
) : @Composable () -> Unit {
    @Composable
    public override fun invoke() {
        Credits()
    }
}

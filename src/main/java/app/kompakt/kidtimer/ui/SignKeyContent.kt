/*
 * Holds one SignKey call's sign, width flag, label and click action, so invoking the object
 * composes that key again.
 */
package app.kompakt.kidtimer.ui

import androidx.compose.runtime.Composable

class SignKeyContent(
    private val negative: Boolean,
    private val width: Boolean,
    private val label: String,
    private val onClick: () -> Unit,
    private val changed: Int,
) : @Composable () -> Unit {
    /**
     * Reruns SignKey with the captured arguments.
     */
    @Composable
    override fun invoke() {
        SignKey(
            negative, width, label, onClick,
        )
    }
}

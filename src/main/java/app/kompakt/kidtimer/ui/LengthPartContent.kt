/*
 * Wraps one LengthPart call as a composable lambda object; the label, part, unit, color and end
 * alignment stored at construction are passed through on every run.
 */
package app.kompakt.kidtimer.ui

import androidx.compose.runtime.Composable
import androidx.compose.ui.BiasAlignment
import androidx.compose.ui.graphics.Color

class LengthPartContent(
    private val label: String, private val part: String,
    private val unit: String, private val length: Color,
    private val end: BiasAlignment.Horizontal, private val changed: Int,
) : @Composable () -> Unit {
    /**
     * Reruns LengthPart with the captured values.
     */
    @Composable
    override fun invoke() {
        LengthPart(
            label, part, unit, length, end,
        )
    }
}

/*
 * Draws a bar: a stroked rounded outline over the whole area, then a filled block sized by the
 * place's span and moved by its start; nothing is drawn while the source gives null.
 */
package app.kompakt.kidtimer.ui

import androidx.compose.ui.geometry.CornerRadius
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.geometry.Size
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.drawscope.DrawScope
import androidx.compose.ui.graphics.drawscope.Stroke
import androidx.compose.ui.unit.dp
import kotlin.math.max
import kotlin.math.min

/** Draws a bar's outline and the filled part that marks its place. */
private class BarPlaceCanvas(private val placeSource: () -> BarPlace?) : (DrawScope) -> Unit {
    override fun invoke(scope: DrawScope) {
        val place = placeSource() ?: return
        val width = scope.size.width
        val corner = CornerRadius(width / 2, width / 2)
        val ink = Color.Black
        scope.drawRoundRect(
            color = ink,
            cornerRadius = corner,
            style = Stroke(width = with(scope) { 1.5.dp.toPx() }),
        )
        val fill = place.span.coerceIn(0f, 1f)
        // The block is never shorter than 20 dp, or than the whole height if that is less.
        val height = max(
            scope.size.height * fill,
            min(scope.size.height, with(scope) { 20.dp.toPx() }),
        )
        // A full bar sits at the top, which also avoids dividing by zero; otherwise start is
        // scaled over the free range, e.g. height 200 px, block 50, start 0.5, span 0.25 gives y =
        // 0.5 / 0.75 × 150 = 100.
        val y = if (fill >= 1f) {
            0f
        } else {
            (place.start / (1f - fill)).coerceIn(0f, 1f) * (scope.size.height - height)
        }
        scope.drawRoundRect(
            color = ink,
            topLeft = Offset(0f, y),
            size = Size(width, height),
            cornerRadius = corner,
        )
    }
}

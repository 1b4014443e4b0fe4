/*
 * Strokes a one-colour padlock outline scaled entirely from the canvas width. Padlock runs a
 * PadlockDrawing for its colour on its Canvas. The drawing is a rounded body, a half-circle
 * shackle with straight legs down to the body, and a round-capped keyhole.
 */
package app.kompakt.kidtimer.ui

import androidx.compose.foundation.Canvas
import androidx.compose.foundation.layout.size
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.geometry.CornerRadius
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.geometry.Size
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.StrokeCap
import androidx.compose.ui.graphics.drawscope.DrawScope
import androidx.compose.ui.graphics.drawscope.Stroke

private class PadlockDrawing(
    private val color: Color,
) : Function1<DrawScope, Unit> {
    override fun invoke(scope: DrawScope) {
        val w = scope.size.width
        // For w = 100: stroke 8.5, body x 12 to 88 and y 44 to 96, so a square canvas holds it
        // all.
        val stroke = Stroke(width = w * 0.085f)
        val bodyTop = w * 0.44f

        scope.drawRoundRect(
            color = color,
            topLeft = Offset(w * 0.12f, bodyTop),
            size = Size(w * 0.76f, w * 0.52f),
            cornerRadius = CornerRadius(w * 0.10f, w * 0.10f),
            style = stroke,
        )

        // Shackle: the upper half of a circle.
        val shackleR = w * 0.24f
        // Angles run clockwise from three o'clock, so starting at 180 with a 180 sweep traces the
        // top half; for w = 100 its centre is (50, 30).
        scope.drawArc(
            color = color,
            startAngle = 180f,
            sweepAngle = 180f,
            useCenter = false,
            topLeft = Offset(w / 2f - shackleR, w * 0.06f),
            size = Size(shackleR * 2, shackleR * 2),
            style = stroke,
        )
        // Its open legs reach down to the top of the body.
        scope.drawLine(
            color = color,
            start = Offset(w / 2f - shackleR, w * 0.06f + shackleR),
            end = Offset(w / 2f - shackleR, bodyTop),
            strokeWidth = stroke.width,
        )
        // Each leg runs from an arc end, y 30 for w = 100, to the body top at 44.
        scope.drawLine(
            color = color,
            start = Offset(w / 2f + shackleR, w * 0.06f + shackleR),
            end = Offset(w / 2f + shackleR, bodyTop),
            strokeWidth = stroke.width,
        )

        // Keyhole: a short round-capped stroke.
        scope.drawLine(
            color = color,
            start = Offset(w / 2f, bodyTop + w * 0.17f),
            end = Offset(w / 2f, bodyTop + w * 0.33f),
            strokeWidth = stroke.width,
            cap = StrokeCap.Round,
        )
    }
}

@Composable
fun Padlock(modifier: Modifier, color: Color) {
    Canvas(modifier) { PadlockDrawing(color)(this) }
}

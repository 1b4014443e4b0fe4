/*
 * Draws a round timer face: a black pie wedge sized by timeMs, a ring, dots for the dial's marks,
 * optional number labels and an optional picture in a white centre hole. Disc turns the time into
 * a spoken seconds text for semantics and builds a fresh DiscCanvas on each draw. Everything is
 * laid out from one radius, rim, which shrinks to leave room outside the ring for the marks and
 * labels.
 */
package app.kompakt.kidtimer.ui

import android.graphics.Paint
import android.graphics.Typeface
import androidx.compose.foundation.Canvas
import androidx.compose.foundation.layout.size
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.geometry.Size
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.drawscope.DrawScope
import androidx.compose.ui.graphics.drawscope.Stroke
import androidx.compose.ui.graphics.nativeCanvas
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.unit.dp
import app.kompakt.kidtimer.model.Dial
import app.kompakt.kidtimer.model.Mark

private class DiscCanvas(
    private val showNumbers: Boolean,
    private val dial: Dial,
    private val timeMs: Long,
    private val marks: List<Mark>,
    private val picture: Picture?,
    private val typeface: Typeface,
) : (DrawScope) -> Unit {
    override fun invoke(scope: DrawScope) = with(scope) {
        val center = Offset(scope.size.width / 2, scope.size.height / 2)
        val content = 4f.dp.toPx()
        val tick = 6f.dp.toPx()
        val tickGap = 14f.dp.toPx()
        val labelPx = if (showNumbers) 23f.dp.toPx() else 0f
        val labelBand = if (showNumbers) labelPx * 1.45f else 0f
        // For example, a 300 px square at density 1 with numbers gives 150 - 6 - 14 - 33.35 =
        // 96.65 px; without numbers it gives 130 px.
        val rim = scope.size.minDimension / 2 - tick - tickGap - labelBand
        // Clamping keeps the wedge between empty and a full span, even for negative or too-large
        // times.
        val angle =
            dial.angle(
                timeMs.coerceIn(0, dial.spanMs)
            )
        if (angle > 0f) {
            // Compose counts angles clockwise from 3 o'clock, so -90 is 12 o'clock and the wedge
            // ends there, growing counter-clockwise; an angle of 90 starts at -180 and fills the
            // top-left quarter. A zero angle draws nothing.
            drawArc(
                color = Color.Black,
                startAngle = -90f - angle,
                sweepAngle = angle,
                useCenter = true,
                topLeft = Offset(center.x - rim, center.y - rim),
                size = Size(rim * 2, rim * 2),
            )
        }
        drawCircle(
            color = Color.Black,
            radius = rim,
            center = center,
            style = Stroke(width = content),
        )
        // Dots sit in the middle of the tick gap, at rim + 13 dp; major marks get a 4.5 dp radius,
        // the others 2 dp.
        marks.forEach { mark ->
            drawCircle(
                color = Color.Black,
                radius = if (mark.major) 4.5f.dp.toPx() else 2f.dp.toPx(),
                center = at(dial.angle(mark.ms), rim + tick + tickGap / 2, center),
            )
        }
        if (showNumbers) {
            val paint =
                Paint(Paint.ANTI_ALIAS_FLAG).apply {
                    typeface = this@DiscCanvas.typeface
                    textSize = labelPx
                    color = 0xFF000000.toInt()
                    textAlign = Paint.Align.CENTER
                }
            // Ascent is negative and descent positive, so bg is the offset from the baseline to
            // the middle of the glyphs; ascent -21 and descent 5 give bg -8, so the baseline moves
            // 8 px down and the label is centred on its point.
            val bg = (paint.ascent() + paint.descent()) / 2
            marks.forEach { mark ->
                val label = mark.label ?: return@forEach
                val at =
                    at(
                        dial.angle(mark.ms),
                        rim + tick + tickGap + labelBand / 2,
                        center,
                    )
                scope.drawContext.canvas.nativeCanvas.drawText(
                    label,
                    at.x,
                    at.y - bg,
                    paint,
                )
            }
        }
        picture?.let { art ->
            val hole = rim * 0.36f
            drawCircle(Color.White, hole, center)
            drawCircle(Color.Black, hole, center, style = Stroke(3f.dp.toPx()))

            // A square side of 1.3 times the hole radius is under the 1.414 limit for fitting
            // inside a circle, so the picture's corners stay inside the white hole.
            val box = hole * 1.3f
            drawPixelArt(
                art,
                0,
                Color.Black,
                Offset(center.x - box / 2, center.y - box / 2),
                Size(box, box),
            )
        }
        // Makes the with block, and so invoke, return Unit to match the function type.
        Unit
    }
}

/** [timeMs] of [dial] as a black wedge, with the dial's marks around it. */
@Composable
fun Disc(dial: Dial, timeMs: Long, modifier: Modifier, showNumbers: Boolean, picture: Picture?) {
    // Rounds up to whole seconds: 1 ms and 1000 ms both give 1 s, while 1001 ms gives 2 s.
    val description = lengthWords(LocalContext.current.resources, ((timeMs + 999) / 1000).toInt())
    Canvas(modifier.semantics(properties = DiscContentDescription(description))) {
        DiscCanvas(showNumbers, dial, timeMs, dial.marks, picture, Typeface.DEFAULT_BOLD)(this)
    }
}

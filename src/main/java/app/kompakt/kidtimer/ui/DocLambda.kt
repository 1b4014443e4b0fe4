/*
 * Draws the app's small line icons and runs a few tiny value steps, all through one function
 * object whose kind number picks the branch. Each drawing branch takes its geometry from the
 * canvas size and pulls endpoints in by the stroke, so the line caps stay on the canvas. The
 * composables at the end wrap kinds 3, 4, 5, 8 and 9 in Canvases. BackSlot and IconKey each give a
 * key a 56 dp clickable box with a Button role, no visual indication and a content description;
 * AddSquare and Info place their icons inside IconKey.
 */
package app.kompakt.kidtimer.ui

import androidx.compose.foundation.Canvas
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.Path
import androidx.compose.ui.graphics.PathEffect
import androidx.compose.ui.graphics.StrokeCap
import androidx.compose.ui.graphics.StrokeJoin
import androidx.compose.ui.graphics.drawscope.DrawScope
import androidx.compose.ui.graphics.drawscope.Stroke
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.semantics.Role
import androidx.compose.ui.semantics.SemanticsConfiguration
import androidx.compose.ui.semantics.contentDescription
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.unit.dp
import app.kompakt.kidtimer.R

/**
 * Each branch casts value to the type it needs, so a value of the wrong type throws
 * ClassCastException.
 */
private class DocLambda(private val kind: Int) : (Any?) -> Any? {
    override fun invoke(value: Any?): Any? =
        when (kind) {
            0 -> (value as String).trim()
            // Returns a Double, for example 1.5 gives 300 - 135 = 165.0 and 0 gives 300.0.
            1 -> 300 - 90 * (value as Double)
            // Kinds 2, 6, 7, 12 and the else branch only check the type and return Unit.
            2 -> {
                value as SemanticsConfiguration
                Unit
            }

            // Draws a left arrow: a shaft along the vertical centre, plus two strokes from its
            // left tip at 45 degrees, since each spans centreY - stroke/2 across and down.
            // Starting at stroke/2 keeps the square cap of the tip on the canvas. In BackSlot's 22
            // x 18 dp canvas, the head reaches x = 9 dp.
            3 ->
                (value as DrawScope).run {
                    val stroke = 2.25f.dp.toPx()
                    val centreY = size.height / 2
                    drawLine(
                        color = Color.Black,
                        start = Offset(stroke / 2, centreY),
                        end = Offset(size.width, centreY),
                        strokeWidth = stroke,
                        cap = StrokeCap.Square,
                    )
                    drawLine(
                        color = Color.Black,
                        start = Offset(stroke / 2, centreY),
                        end = Offset(centreY, stroke / 2),
                        strokeWidth = stroke,
                        cap = StrokeCap.Square,
                    )
                    drawLine(
                        color = Color.Black,
                        start = Offset(stroke / 2, centreY),
                        end = Offset(centreY, size.height - stroke / 2),
                        strokeWidth = stroke,
                        cap = StrokeCap.Square,
                    )
                }

            // A right-pointing chevron from top-left to right-middle to bottom-left, inset by a
            // full stroke so the round caps fit.
            4 ->
                (value as DrawScope).run {
                    val stroke = 1.6f.dp.toPx()
                    drawLine(
                        color = Color.Black,
                        start = Offset(stroke, stroke),
                        end = Offset(size.width - stroke, size.height / 2),
                        strokeWidth = stroke,
                        cap = StrokeCap.Round,
                    )
                    drawLine(
                        color = Color.Black,
                        start = Offset(size.width - stroke, size.height / 2),
                        end = Offset(stroke, size.height - stroke),
                        strokeWidth = stroke,
                        cap = StrokeCap.Round,
                    )
                }

            // A 1 px hairline centred at y 0.5, so it covers exactly the top pixel row; the dash
            // intervals of 3 on and 2 off are raw pixels, not dp.
            5 ->
                (value as DrawScope).run {
                    drawLine(
                        color = Color.Black,
                        start = Offset(0f, 0.5f),
                        end = Offset(size.width, 0.5f),
                        strokeWidth = 1f,
                        pathEffect =
                            PathEffect.dashPathEffect(floatArrayOf(3f, 2f)),
                    )
                }

            6 -> {
                value as SemanticsConfiguration
                Unit
            }

            7 -> {
                value as SemanticsConfiguration
                Unit
            }

            // A white plus spanning the whole canvas; AddSquare draws it on a black tile.
            8 ->
                (value as DrawScope).run {
                    val line = 2f.dp.toPx()
                    drawLine(
                        Color.White,
                        Offset(size.width / 2, 0f),
                        Offset(size.width / 2, size.height),
                        line,
                    )
                    drawLine(
                        Color.White,
                        Offset(0f, size.height / 2),
                        Offset(size.width, size.height / 2),
                        line,
                    )
                }

            // An "i" in a ring, sized from the width alone, so it needs a square canvas. At 30 px,
            // stroke is 2.55 and the ring radius is 13.2, so its outer edge reaches 14.475, just
            // inside 15.
            9 ->
                (value as DrawScope).run {
                    val stroke = size.width * 0.085f
                    val black = Color.Black
                    val centre = size.width / 2
                    drawCircle(
                        black,
                        size.width * 0.44f,
                        Offset(centre, centre),
                        style = Stroke(stroke),
                    )
                    drawCircle(
                        black,
                        stroke * 0.75f,
                        Offset(centre, size.width * 0.30f),
                    )
                    drawLine(
                        black,
                        Offset(centre, size.width * 0.45f),
                        Offset(centre, size.width * 0.72f),
                        stroke,
                        cap = StrokeCap.Round,
                    )
                }

            // Returns Unit after checking that value is a String.
            10 -> {
                value as String
                Unit
            }

            // A tag outline pointing left with an X inside: the point is at (line, mid), and the
            // angled edges meet the rectangle at x = mid.
            11 ->
                (value as DrawScope).run {
                    val line = 2.25f.dp.toPx()
                    val mid = size.height / 2
                    val bowl = Path().apply {
                        moveTo(line, mid)
                        lineTo(mid, line)
                        lineTo(size.width - line, line)
                        lineTo(size.width - line, size.height - line)
                        lineTo(mid, size.height - line)
                        close()
                    }
                    val black = Color.Black
                    drawPath(
                        bowl,
                        black,
                        style = Stroke(line, join = StrokeJoin.Round),
                    )
                    // The X is centred between the point's base and the right edge; for a 24 x 20
                    // canvas, mid is 10, cross is 17 and half is 3.6.
                    val cross = (size.width + mid) / 2
                    val half = size.height * 0.18f
                    drawLine(
                        black,
                        Offset(cross - half, mid - half),
                        Offset(cross + half, mid + half),
                        line,
                        cap = StrokeCap.Round,
                    )
                    drawLine(
                        black,
                        Offset(cross + half, mid - half),
                        Offset(cross - half, mid + half),
                        line,
                        cap = StrokeCap.Round,
                    )
                }

            12 -> {
                value as SemanticsConfiguration
                Unit
            }

            // An X from corner to corner, inset by the stroke so the round caps stay inside.
            13 ->
                (value as DrawScope).run {
                    val line = 2.5f.dp.toPx()
                    val side = Color.Black
                    drawLine(
                        side,
                        Offset(line, line),
                        Offset(size.width - line, size.height - line),
                        line,
                        cap = StrokeCap.Round,
                    )
                    drawLine(
                        side,
                        Offset(size.width - line, line),
                        Offset(line, size.height - line),
                        line,
                        cap = StrokeCap.Round,
                    )
                }

            else -> {
                value as SemanticsConfiguration
                Unit
            }
        }
}

/**
 * The chevron fills whatever size the modifier gives.
 */
@Composable
fun Chevron(modifier: Modifier) {
    Canvas(modifier) { DocLambda(4)(this) }
}

@Composable
fun Dotted(modifier: Modifier) {
    Canvas(modifier) { DocLambda(5)(this) }
}

/** The header's back key. */
@Composable
fun BackSlot(back: () -> Unit) {
    // Read during composition, because the semantics lambda cannot call stringResource.
    val description = stringResource(R.string.back)
    // Indication is null, so a press shows no ripple; remember keeps one interaction source across
    // recompositions.
    Box(
        Modifier.size(56.dp)
            .clickable(remember { MutableInteractionSource() }, null, role = Role.Button, onClick = back)
            .semantics { contentDescription = description },
        contentAlignment = Alignment.Center,
    ) {
        Canvas(Modifier.size(22.dp, 18.dp)) { DocLambda(3)(this) }
    }
}

/** The round "i" key that opens About. */
@Composable
fun Info(label: String, onClick: () -> Unit) {
    IconKey(label, onClick) { Canvas(Modifier.size(30.dp)) { DocLambda(9)(this) } }
}

/** The plus on a black tile that adds a timer. */
@Composable
fun AddSquare(label: String, onClick: () -> Unit) {
    IconKey(label, onClick) {
        // A 34 dp black rounded tile with the 18 dp white plus centred on it.
        Box(Modifier.size(34.dp).background(Color.Black, RoundedCornerShape(8.dp)), contentAlignment = Alignment.Center) {
            Canvas(Modifier.size(18.dp)) { DocLambda(8)(this) }
        }
    }
}

/**
 * Shared by Info and AddSquare; it has the same 56 dp layout as BackSlot, but the description
 * comes from label.
 */
@Composable
private fun IconKey(label: String, onClick: () -> Unit, icon: @Composable () -> Unit) {
    Box(
        Modifier.size(56.dp)
            .clickable(remember { MutableInteractionSource() }, null, role = Role.Button, onClick = onClick)
            .semantics { contentDescription = label },
        contentAlignment = Alignment.Center,
    ) { icon() }
}

/*
 * Drawing branches render in black on the DrawScope receiver and return Unit, while the last
 * branch returns a new Prefs; `rounded` toggles the inner dot, the plus bar or the voices flag.
 */
package app.kompakt.kidtimer.ui

import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.StrokeCap
import androidx.compose.ui.graphics.drawscope.DrawScope
import androidx.compose.ui.graphics.drawscope.Stroke
import androidx.compose.ui.unit.dp

import app.kompakt.kidtimer.model.Prefs

/** Variant 0 draws a radio circle, variant 1 a minus/plus sign, any other updates [Prefs]. */
class CanvasOrPrefsLambda(
    private val `$default`: Int,
    private val rounded: Boolean,
) : Function1<Any?, Any?> {
    public override fun invoke(receiver: Any?): Any? {
        when(`$default`) {
            0 -> with(receiver as DrawScope) {
                val sw: Float = 2.25f.dp.toPx()
                val dia: Float = size.minDimension
                // Radius (dia - sw) / 2 keeps the centred stroke inside the smaller side: with dia
                // 48px and sw 6px the radius is 21 and the outer edge reaches 24.
                drawCircle(Color.Black, ((dia - sw) / 2), style=Stroke(width=sw))
                if(rounded) { drawCircle(Color.Black, 7f.dp.toPx()) }
            }
            1 -> with(receiver as DrawScope) {
                val sw: Float = 2.5f.dp.toPx()
                drawLine(Color.Black, Offset(0f, (size.height / 2f)), Offset(size.width, (size.height
                        / 2f)), strokeWidth=sw, cap=StrokeCap.Round)
                // Without rounded only the horizontal line is drawn, giving a minus.
                if(rounded) {
                    drawLine(Color.Black, Offset((size.width / 2f), 0f), Offset((size.width / 2f),
                            size.height), strokeWidth=sw, cap=StrokeCap.Round)
                }
            }
            else -> {
                // Casts the receiver to Prefs; any other receiver throws ClassCastException.
                return (receiver as Prefs).copy(voices=rounded)
            }
        }
        return Unit
    }
}

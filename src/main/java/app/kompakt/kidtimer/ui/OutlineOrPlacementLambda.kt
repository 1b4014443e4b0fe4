package app.kompakt.kidtimer.ui

import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.ui.geometry.Size
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.Outline
import androidx.compose.ui.graphics.PathEffect
import androidx.compose.ui.graphics.drawOutline
import androidx.compose.ui.graphics.drawscope.DrawScope
import androidx.compose.ui.graphics.drawscope.Stroke
import androidx.compose.ui.graphics.drawscope.translate
import androidx.compose.ui.layout.Placeable
import androidx.compose.ui.unit.dp

/**
 * Variant 0 draws a dashed outline of [RoundedCornerShape] with the given stroke width in dp,
 * variant 1 places a [Placeable] at the given horizontal offset.
 */
class OutlineOrPlacementLambda private constructor(
    private val `$default`: Int,
    private val amount: Float,
    private val target: Any,
) : Function1<Any?, Unit> {
    constructor(x: Float, shape: RoundedCornerShape) : this(0, x, shape)

    /**
     * The offset is cut toward zero when placed, so 12.7 becomes 12. placeRelative mirrors it in
     * right-to-left layouts.
     */
    constructor(place: Placeable, x: Float) : this(1, x, place)

    public override fun invoke(receiver: Any?) {
        when(`$default`) {
            0 -> with(receiver as DrawScope) {
                // Shrinking by the full stroke width and then shifting by half keeps the stroke
                // inside the bounds. For example, an 8px stroke on 100×60 gives a 92×52 outline
                // whose stroke spans 0 to 100.
                val cw: Float = amount.dp.toPx()
                val interiorSize: Size = Size((size.width - cw), (size.height - cw))
                val outline: Outline = (target as RoundedCornerShape).createOutline(interiorSize,
                        layoutDirection, this)
                // The stroke is centred on the path, so shift by half its width to keep it inside.
                translate((cw / 2), (cw / 2)) {
                    // Each dash is one stroke width long and each gap is 1.4 times that, e.g. 8px
                    // on and 11.2px off.
                    val dashed: PathEffect = PathEffect.dashPathEffect(floatArrayOf(cw,
                            (1.4f * cw)), 0f)
                    drawOutline(outline=outline, color=Color.Black, style=Stroke(width=cw,
                            pathEffect=dashed))
                }
            }
            else -> with(receiver as Placeable.PlacementScope) {
                (target as Placeable).placeRelative(amount.toInt(), 0)
            }
        }
    }
}

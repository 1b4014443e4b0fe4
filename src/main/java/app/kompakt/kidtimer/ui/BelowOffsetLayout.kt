/*
 * A measure lambda that takes the full incoming size and places one child below an offset read
 * from function, measuring the child at exactly full width and the remaining height.
 */
package app.kompakt.kidtimer.ui

import androidx.compose.ui.layout.Measurable
import androidx.compose.ui.layout.MeasureScope
import androidx.compose.ui.unit.Constraints

// Originally defined in Paging.kt
@Suppress("unused")
class BelowOffsetLayout(private val function: Function0<Any?>) : Function3<Any?, Any?, Any?, Any?> {
    override fun invoke(p1: Any?, p2: Any?, p3: Any?): Any? {
        val outer = p1 as MeasureScope
        val m = p2 as Measurable
        val cs = p3 as Constraints
        // A null offset falls back to maxHeight and is clamped to 0..maxHeight, so offset 300 with
        // maxHeight 800 gives the child 500px, placed at y 300.
        val tall = function() as Int?
        val maxPxH = ((tall ?: cs.maxHeight)).coerceIn(
            0, cs.maxHeight)
        val w = cs.maxWidth
        val h = cs.maxHeight - maxPxH
        if (w < 0 || h < 0) {
            throw IllegalArgumentException("width($w) and height($h) must be >= 0")
        }
        val r = m.measure(Constraints(w, w, h, h))
        return outer.layout(
            cs.maxWidth, cs.maxHeight,
            emptyMap()) { r.placeRelative(0, maxPxH) }
    }
}

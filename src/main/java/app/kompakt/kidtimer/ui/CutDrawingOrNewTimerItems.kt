package app.kompakt.kidtimer.ui

import android.content.res.Resources
import androidx.compose.foundation.ScrollState
import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.State
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.geometry.Size
import androidx.compose.ui.graphics.ClipOp
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.drawscope.ContentDrawScope
import androidx.compose.ui.unit.dp
import app.kompakt.kidtimer.model.Prefs
import java.util.HashMap
import java.util.HashSet
import kotlin.Pair
import kotlin.math.ceil

// Originally defined in Paging.kt
@Suppress("unused")
class CutDrawingOrNewTimerItems(private val f0: Any?, private val f1: Any?, private val f2: Any?, private val f3: Any?, private val f4: Any?, private val kind: Int) : Function1<Any?, Any?> {
    /**
     * kind picks the body: 0 draws the content with an optional cut and a divider line, any
     * other value adds six keyed items to the PagedScope.
     */
    override fun invoke(p1: Any?): Any? {
        return when (kind) {
            0 -> {
    val sc = p1 as ContentDrawScope
    val reading = f2 as MutableIntState
    // Read so that drawing is redone when this state changes.
    reading.intValue
    // A null result means there is no cut line and the content is drawn whole.
    val top = pagedColumnHiddenFrom(f0 as ScrollState, f1 as HashMap<Any, Pair<Int, Int>>, f3 as PageBreaks, f4 as HashSet<Any>)
    val fadeAt = top?.toFloat()
    if (fadeAt == null) sc.drawContent()
    else {
        val w = sc.size.width
        val ds = sc.drawContext
        val savedSize = ds.size
        // Restoring in finally stops the clip from reaching later drawing even if drawContent
        // throws. The saved size is put back as well.
        ds.canvas.save()
        try {
            // Only draw what lies above the cut line.
            ds.canvas.clipRect(0f, 0f, w, fadeAt, ClipOp.Intersect)
            sc.drawContent()
        } finally {
            ds.canvas.restore()
            ds.size = savedSize
        }
    }
    // Paint a white line over the bottom edge of the lowest item that fits on the page.
    val st = f0 as ScrollState
    // With no cut, the viewport bottom is the limit. shown is in content coordinates: scroll 300
    // plus limit 800 gives 1100.
    val endY = top ?: st.viewportSize
    val shown = st.value + endY
    val more = (f1 as HashMap<Any, Pair<Int, Int>>).values
        .filter { it.second > 0 && it.first + it.second <= shown + 1 }
        .maxOfOrNull { it.first + it.second }
    more?.let { b ->
        val y = b - st.value
        // Rounded up so the line is at least one whole pixel. It is drawn just above y.
        val line = ceil(with(sc) { 1f.dp.toPx() })
        sc.drawRect(
            Color.White,
            Offset(0f, y - line),
            Size(sc.size.width, line),
        )
    }
    Unit
}
            else -> {
    val ps = p1 as PagedScope
    val nice = f0 as State<Prefs>
    val res = f1 as Resources
    val nav = f2 as Nav
    ps.item("quick") { NewTimerQuickTimers(nice, res, nav) }
    val name = f3 as State<*>
    ps.item("name") { NewTimerNameField(nav, name) }
    ps.item("sound") { NewTimerSoundField(nav, nice) }
    ps.item("picture") { NewTimerPictureField(nav, nice) }
    ps.item("volume") { NewTimerVolumeField(nice) }
    val start = f4 as () -> Unit
    ps.item("start") { NewTimerStartBar(start) }
    Unit
}
        }
    }
}

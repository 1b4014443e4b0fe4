package app.kompakt.kidtimer.ui

import android.content.res.Resources
import androidx.compose.foundation.ScrollState
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.ParcelableSnapshotMutableIntState
import androidx.compose.ui.geometry.RectKt
import androidx.compose.ui.geometry.Size
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.node.LayoutNodeDrawScope
import androidx.compose.ui.node.UiApplier
import androidx.core.view.MenuHostHelper
import java.util.HashMap
import java.util.HashSet
import kotlin.Pair
import kotlin.math.ceil

// Originally defined in Paging.kt
@Suppress("unused")
class PagingLambda11(private val f0: Any?, private val f1: Any?, private val f2: Any?, private val f3: Any?, private val f4: Any?, private val classId: Int) : Function1<Any?, Any?> {
    /**
     * classId picks the body: 0 draws the content with an optional cut and a divider line, any
     * other value adds six keyed items to the PagedScope.
     */
    override fun invoke(p1: Any?): Any? {
        return when (classId) {
            0 -> {
    val sc = p1 as LayoutNodeDrawScope
    val reading = f2 as ParcelableSnapshotMutableIntState
    // Read so that drawing is redone when this state changes.
    reading.intValue
    // A null result means there is no cut line and the content is drawn whole.
    val top = PagedColumnHiddenFrom(f0 as ScrollState, f1 as HashMap<Any, Pair<Int, Int>>, f3 as PageBreaks, f4 as HashSet<Any>)
    val fadeAt = top?.toFloat()
    if (fadeAt == null) sc.drawContent()
    else {
        val canvasDrawScope = sc.canvasDrawScope
        val w = Size.getWidth_impl(canvasDrawScope.size_NH_jbRc)
        val ds = canvasDrawScope.drawContext
        val savedSize = ds.size_NH_jbRc
        // Restoring in finally stops the clip from reaching later drawing even if drawContent
        // throws. The saved size is put back as well.
        ds.canvas.save()
        try {
            // Only draw what lies above the cut line (1 = intersect).
            ((ds.root as MenuHostHelper).mMenuProviders as UiApplier).canvas.clipRect_N_I0leg(0f, 0f, w, fadeAt, 1)
            sc.drawContent()
        } finally {
            ds.canvas.restore()
            ds.setSize_uvyYCjk(savedSize)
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
        val line = ceil(sc.toPx_0680j_4(1f))
        sc.drawRect_n_J9OG0(
            Color.White,
            RectKt.Offset(0f, y - line),
            RectKt.Size(Size.getWidth_impl(sc.canvasDrawScope.size_NH_jbRc), line),
        )
    }
    Unit
}
            else -> {
    val ps = p1 as PagedScope
    val nice = f0 as MutableState<Boolean>
    val res = f1 as Resources
    val nav = f2 as Nav
    ps.item("quick") { NewTimerQuickTimers(nice, res, nav) }
    val name = f3 as MutableState<*>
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

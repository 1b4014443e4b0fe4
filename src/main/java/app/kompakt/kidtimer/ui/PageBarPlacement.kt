package app.kompakt.kidtimer.ui

import androidx.compose.foundation.ScrollState
import androidx.compose.runtime.MutableIntState
import kotlin.math.abs

/** The bar's page-mapped placement for the current frame, or null when
 *  there is nothing to page. The scroll position is mapped onto the page
 *  starts from [pageStarts]; every page gets the same share of the track. */
internal class PageBarPlacement(
    private val scroll: ScrollState,
    private val settled: Boolean,
    private val tops: HashMap<Int, Pair<Int, Int>>,
    private val breaks: PageBreaks,
    private val landed: MutableIntState,
    private val barKeys: HashSet<Int>,
    private val barKeyState: MutableIntState,
) : () -> BarPlace? {

    override fun invoke(): BarPlace? {
        // Snapshot reads, so the placement is recomputed when they change.
        landed.intValue
        val vp = scroll.viewportSize
        if (!settled) return null
        val loose = tops.values + breaks.extra.values.flatten()
        if (vp <= 0 || scroll.maxValue <= 0 || tops.isEmpty()) return null
        // Tops of the cards whose keys belong to bars.
        val barStarts = tops.filterKeys { it in barKeys }.values
            .map { it.first }.toHashSet()
        val pages = pageStarts(loose, barStarts, vp)
        if (pages.size <= 1) return null
        val pos = scroll.value
        val (frac, size) = if (pages.size <= 1) 0f to 1f else {
            // Last page starting at (or 1px below) the current position.
            val page = pages.indexOfLast { it <= pos + 1 }.coerceAtLeast(0)
            // Example: page starts 0, 800, 1500 at position 1100 give page 1, within 300/700 ≈
            // 0.43, so the bar sits at 1.43/3 ≈ 0.48 with size 1/3.
            val within = if (page < pages.size - 1) {
                val start = pages[page]
                ((pos - start).toFloat() / (pages[page + 1] - start)).coerceIn(0f, 1f)
            } else 0f
            // The coercion keeps the bar's end inside the track; on the last page within is 0, so
            // the bar rests at 1 - size.
            val pageSize = 1f / pages.size
            ((page + within) * pageSize).coerceIn(0f, 1f - pageSize) to pageSize
        }
        // Some card still reaches below the viewport.
        val below = loose.any { (t, h) -> t + h > scroll.value + vp + 1 }
        // The last flag also stays on while barKeyState is 0 and the end isn't reached.
        return BarPlace(frac, size, scroll.value > 0,
            below || (barKeyState.intValue == 0 && scroll.value < scroll.maxValue))
    }
}

/** Scroll positions where the pages start, beginning with 0. A page ends
 *  before the first card that doesn't fit; bar cards stacked directly
 *  above that card move the start up to the bar's top. A card taller than
 *  the page is crossed in steps of 9/10 of a page. */
private fun pageStarts(cards: List<Pair<Int, Int>>, barStarts: Set<Int>, vp: Int): IntArray {
    if (vp <= 0 || cards.isEmpty()) return intArrayOf(0)
    val sorted = cards.sortedBy { it.first }
    val end = sorted.maxOf { it.first + it.second }
    val starts = arrayListOf(0)
    var top = 0
    var first = 0
    while (starts.size < 5000) {
        val bottom = top + vp
        // Skip the cards starting at or above the page top.
        while (first < sorted.size && sorted[first].first <= top) first++
        // First card that doesn't fit on this page.
        var cut = first
        // The 1px slack lets a card ending one pixel past the page bottom still count as fitting.
        while (cut < sorted.size && sorted[cut].first + sorted[cut].second <= bottom + 1) cut++
        val next = if (cut < sorted.size) {
            // Bar cards sitting directly on the cut card (within 1px) start the next page with it,
            // never at or above the current top.
            while (cut > 0) {
                val (t, h) = sorted[cut - 1]
                if (t !in barStarts || t <= top) break
                if (abs(t + h - sorted[cut].first) > 1) break
                cut--
            }
            sorted[cut].first
        } else if (sorted.any { (t, h) -> t <= top && t + h > bottom + 1 }) {
            // Nothing starts below, but a card overruns the page: step 9/10 page, capped so the
            // last page ends at the content end; vp 1000, top 0, end 2500 gives 900.
            minOf(vp * 9 / 10 + top, end - vp)
        } else break
        // The end - vp cap can stop forward progress, which ends the list.
        if (next <= top) break
        starts.add(next)
        top = next
    }
    return starts.toIntArray()
}

package app.kompakt.kidtimer.ui

import androidx.compose.foundation.ScrollState
import androidx.compose.foundation.gestures.scrollBy
import androidx.compose.runtime.MutableIntState

/** One page back for the paged columns. While the position is still where
 *  the last move landed, the recorded jumps are replayed most-recent-first.
 *  Otherwise the history is cleared and the column moves to the top of the
 *  last card (at most half a page tall) that spans the line one page above,
 *  else 9/10 of a page back, or to the very top when less than a page is
 *  above. [landed] is set after every move except the one to the very top. */
internal suspend fun pagedColumnBack(
    scroll: ScrollState,
    history: ArrayDeque<Int>,
    tops: HashMap<Int, Pair<Int, Int>>, breaks: PageBreaks,
    landed: MutableIntState,
) {
    val vp = scroll.viewportSize
    val pos = scroll.value
    val target = when {
        // Replay only when nothing moved the column since the last landed move; any other position
        // discards the history.
        pos == landed.intValue && history.isNotEmpty() ->
            history.removeLast()
        else -> {
            history.clear()
            (pos - vp).let { edge -> when {
                edge <= 0 -> {
                    // Returns before landed is set, so the next back press starts fresh instead of
                    // replaying.
                    scroll.scrollBy((0 - scroll.value).toFloat())
                    return
                }
                else -> (tops.values + breaks.extra.values.flatten())
                    .filter { (t, h) -> t < edge && edge < t + h &&
                        h <= vp / 2 }
                    .maxOfOrNull { it.first } ?: maxOf(0, pos - vp * 9 / 10)
            } }
        }
    }
    scroll.scrollBy((target - scroll.value).toFloat())
    // This is the position actually reached after scrollBy, which may differ from target.
    landed.intValue = scroll.value
}

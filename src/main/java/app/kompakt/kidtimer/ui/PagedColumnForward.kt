package app.kompakt.kidtimer.ui

import androidx.compose.foundation.ScrollState
import androidx.compose.foundation.gestures.scrollBy
import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.snapshotFlow
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.withTimeoutOrNull

/** Suspends until the scroll position is within 2px of [to] or past it,
 *  and returns the reached position. */
internal suspend fun pagedColumnForward(scroll: ScrollState, to: Int) =
    snapshotFlow { scroll.value }.first { it >= to - 2 }

/** Page the column forward to the next page start.  The position we
 *  left is pushed onto [history]; [landed] remembers where the turn
 *  ended, and [extra] grows when the target is past the scroll range. */
suspend fun pagedColumnForward(
  scroll: ScrollState,
  history: ArrayDeque<Int>,
  landed: MutableIntState,
  tops: Map<Int, Int>,
  breaks: PageBreaks,
  headings: Set<Int>,
  extra: MutableIntState,
) {
  // The history only holds if the column sits where the last turn left it. Any other position
  // means it was moved by hand, so the old back-stack no longer applies.
  if(scroll.value != landed.intValue) history.clear() // scrolled by hand since the last turn
  val from = scroll.value
  // Only the y offset is used. With no next start, nothing moves and landed stays as it was.
  val (to) = pagedColumnNextStart(scroll, tops, breaks, headings) ?: return
  if(to > scroll.maxValue) {
    // Target out of reach: add the shortfall (plus 2) and give the
    // column up to a second to get there.
    extra.intValue += (to - scroll.maxValue) + 2
    // On timeout the turn still goes ahead. ScrollState keeps the value inside 0..maxValue, so the
    // scroll below may stop short.
    withTimeoutOrNull(1000L) { pagedColumnForward(scroll, to) }
  }
  // The delta is taken from the current value, not from `from`, because the wait above may already
  // have moved the column.
  scroll.scrollBy((to - scroll.value).toFloat())
  // Push only a real move, so going back never returns to the same spot.
  if(scroll.value != from) history.addLast(from)
  landed.intValue = scroll.value
}

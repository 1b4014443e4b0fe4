package app.kompakt.kidtimer.ui

import androidx.compose.foundation.ScrollState

/** Orders page starts by their y offset. */
private class PageStartsComparator : Comparator<Pair<Int, *>> {
  /**
   * Only y is compared, and sortedWith is stable, so equal offsets keep heading order.
   */
  override fun compare(a: Pair<Int, *>, b: Pair<Int, *>) = a.first.compareTo(b.first)
}

/** Find the next page's start strictly below the current scroll
 *  position: (target y offset, section index), or null if there is
 *  none. */
fun pagedColumnNextStart(
  scroll: ScrollState,
  tops: Map<Int, Int>,
  breaks: PageBreaks,
  headings: Set<Int>,
): Pair<Int, Int>? {
  val cursor = scroll.value
  val (ibk, hbk) = breaks
  // Only starts below the last break (or below the top) count.
  val floor = (if(hbk) ibk.keys.maxOrNull() else null) ?: 0
  // Heading 0 counts as offset 0. Headings with no measured top are dropped.
  val starts = headings.mapNotNull { i ->
    (if(i == 0) 0 else tops[i])?.takeIf { it > floor }?.let { it to i }
  }.sortedWith(PageStartsComparator())
  // Strictly below, so the current page start is never picked again.
  return starts.firstOrNull { (y) -> y > cursor }
}

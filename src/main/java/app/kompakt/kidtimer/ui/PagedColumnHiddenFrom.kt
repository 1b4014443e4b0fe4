package app.kompakt.kidtimer.ui

import androidx.compose.foundation.ScrollState
import kotlin.math.abs
import kotlin.math.min

/**
 * Top and height of the row the next page of [column] starts with; height 0 for a plain step down.
 * [seen] holds the top and height of every placed row by key, [headings] the keys of headings.
 */
fun pagedColumnNextRow(
    column: ScrollState,
    seen: HashMap<Any, Pair<Int, Int>>,
    breaks: PageBreaks,
    headings: HashSet<Any>,
): Pair<Int, Int>? {
    val viewport = column.viewportSize
    val bottom = column.value + viewport
    // Extra break points recorded in breaks count as page starts alongside rows.
    val slots = seen.values + breaks.extra.values.flatten()
    // Pick the highest row that starts below the current top and runs past the bottom; the 1px
    // slack absorbs rounding of placed positions.
    var next: Pair<Int, Int> = slots
        .filter { (top, height) -> top + height > bottom + 1 && top > column.value }
        .minByOrNull { it.first }
        ?: return if (slots.any { (top, height) -> top + height > bottom + 1 }) {
            // Nothing starts below, but something still runs past the bottom: step most of a screen.
            min(column.maxValue, viewport * 9 / 10 + column.value) to 0
        } else {
            null
        }
    // Take a heading that ends right where the next row starts along onto the next page.
    while (true) {
        val current = next
        next = seen.entries.firstOrNull { (key, slot) ->
            key in headings &&
                slot.first > column.value &&
                slot.first < current.first &&
                abs(slot.first + slot.second - current.first) <= 1
        }?.value ?: return current
    }
}

/** Offset in the viewport of [column] from which the rest belongs to the next page. */
fun pagedColumnHiddenFrom(
    column: ScrollState,
    seen: HashMap<Any, Pair<Int, Int>>,
    breaks: PageBreaks,
    headings: HashSet<Any>,
): Int? {
    val (start, height) = pagedColumnNextRow(column, seen, breaks, headings) ?: return null
    // Height 0 marks a plain step, which cuts no row.
    if (height == 0) return null
    val offset = start - column.value
    // A next row starting at or below the viewport bottom needs no hiding.
    return if (offset < column.viewportSize) offset else null
}

package app.kompakt.kidtimer.ui

import androidx.compose.runtime.Composable
import androidx.compose.ui.layout.LayoutCoordinates

/** The rows of a [PagedColumn], top to bottom. */
class PagedScope {
    val rows = ArrayList<Row>()

    /** Adds a row; without a [key], its position is its key. */
    fun item(key: Any = rows.size, content: @Composable () -> Unit) {
        rows.add(Row(key, false, content))
    }

    fun item(key: Any = rows.size, content: ItemContent) = item(key) { content() }

    /** A row; a [heading] is taken along onto the next page with the row under it. */
    class Row(val key: Any, val heading: Boolean, val content: @Composable () -> Unit)
}

/**
 * A row's content kept in an object. A class that implements `@Composable () -> Unit` compiles,
 * but the Compose compiler leaves out its JVM bridge, so calling it as a function value fails at
 * run time; such classes implement this instead, which [PagedScope.item] takes as well.
 */
interface ItemContent {
    @Composable
    operator fun invoke()
}

/**
 * Page starts inside rows that are taller than a page. Under a row's top, [extra] holds the
 * (top, height) slots of its parts in the column's coordinates, which [record] keeps as the
 * column is placed; [recorded] tells that it has been.
 */
data class PageBreaks(
    val extra: HashMap<Int, List<Pair<Int, Int>>> = HashMap(),
    var recorded: Boolean = false,
) {
    var column: LayoutCoordinates? = null
        private set

    fun record(coordinates: LayoutCoordinates) {
        column = coordinates
        recorded = true
    }
}

/** Where the page bar's thumb sits: from [start], [span] of the track, both as fractions, and
 *  whether there is a page before ([canBack]) and after ([more]). */
data class BarPlace(val start: Float, val span: Float, val canBack: Boolean, val more: Boolean)

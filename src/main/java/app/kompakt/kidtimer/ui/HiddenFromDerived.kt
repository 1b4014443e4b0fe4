package app.kompakt.kidtimer.ui

import androidx.compose.foundation.ScrollState
import androidx.compose.runtime.MutableIntState
import java.util.HashMap
import java.util.HashSet

// Originally defined in Paging.kt
@Suppress("unused")
class HiddenFromDerived(private val revision: MutableIntState, private val column: ScrollState, private val seen: HashMap<*, *>, private val breaks: PageBreaks, private val headings: HashSet<*>) : Function0<Any?> {
    override fun invoke(): Any? {
        // Read so that the result is recomputed when this state changes.
        revision.intValue
        // Same call and arguments as the draw block, so both agree on where the page is cut.
        return pagedColumnHiddenFrom(column, seen as HashMap<Any, Pair<Int, Int>>, breaks, headings as HashSet<Any>)
    }
}

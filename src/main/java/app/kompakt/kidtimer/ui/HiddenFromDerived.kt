package app.kompakt.kidtimer.ui

import androidx.compose.foundation.ScrollState
import androidx.compose.runtime.MutableIntState
import java.util.HashMap
import java.util.HashSet

// Originally defined in Paging.kt
@Suppress("unused")
class HiddenFromDerived(private val state: MutableIntState, private val state1: ScrollState, private val breaks: HashMap<*, *>, private val breaks1: PageBreaks, private val heights: HashSet<*>) : Function0<Any?> {
    override fun invoke(): Any? {
        // Read so that the result is recomputed when this state changes.
        state.intValue
        // Same call and arguments as the draw block, so both agree on where the page is cut.
        return PagedColumnHiddenFrom(state1, breaks as HashMap<Any, Pair<Int, Int>>, breaks1, heights as HashSet<Any>)
    }
}

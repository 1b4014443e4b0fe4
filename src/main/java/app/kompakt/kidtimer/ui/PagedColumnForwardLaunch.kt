package app.kompakt.kidtimer.ui

import androidx.compose.foundation.ScrollState
import androidx.compose.runtime.MutableIntState
import java.util.HashMap
import java.util.HashSet
import kotlin.Unit
import kotlin.collections.ArrayDeque
import kotlinx.coroutines.Job
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

// Originally defined in Paging.kt
@Suppress("unused")
class PagedColumnForwardLaunch(private val state: ScrollState, private val deque: ArrayDeque<*>, private val state1: MutableIntState, private val breaks: HashMap<*, *>, private val breaks1: PageBreaks, private val heights: HashSet<*>, private val state2: MutableIntState, private val heights1: Array<Job?>, private val scope: CoroutineScope, private val classId: Int) : Function0<Any?> {
    /**
     * Every classId runs the same body: it starts PagedColumnForward in scope unless the job in
     * heights1[0] is still active.
     */
    override fun invoke(): Any? {
        return when (classId) {
            0 -> {
    with(scope) {
        // Here heights is the HashSet passed on to the crawl, and heights1 is the one-slot job
        // holder.
        val runCrawl: suspend () -> Unit = { pagedColumnForward(state, deque as ArrayDeque<Int>, state1, breaks as HashMap<Int, Int>, breaks1, heights as HashSet<Int>, state2) }
        // A null, completed or cancelled job lets a new one launch. While one is active, calls do
        // nothing, so at most one run from this slot goes at a time.
        if (heights1[0]?.isActive != true) heights1[0] = launch { runCrawl() }
    }
    Unit
}
            1 -> {
    with(scope) {
        val runCrawl: suspend () -> Unit = { pagedColumnForward(state, deque as ArrayDeque<Int>, state1, breaks as HashMap<Int, Int>, breaks1, heights as HashSet<Int>, state2) }
        if (heights1[0]?.isActive != true) heights1[0] = launch { runCrawl() }
    }
    Unit
}
            else -> {
    with(scope) {
        val runCrawl: suspend () -> Unit = { pagedColumnForward(state, deque as ArrayDeque<Int>, state1, breaks as HashMap<Int, Int>, breaks1, heights as HashSet<Int>, state2) }
        if (heights1[0]?.isActive != true) heights1[0] = launch { runCrawl() }
    }
    Unit
}
        }
    }
}

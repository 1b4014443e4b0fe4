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
class PagedColumnForwardLaunch(private val scroll: ScrollState, private val history: ArrayDeque<*>, private val landed: MutableIntState, private val tops: HashMap<*, *>, private val breaks: PageBreaks, private val headings: HashSet<*>, private val extra: MutableIntState, private val jobs: Array<Job?>, private val scope: CoroutineScope, private val kind: Int) : Function0<Any?> {
    /**
     * Every kind runs the same body: it starts PagedColumnForward in scope unless the job in
     * jobs[0] is still active.
     */
    override fun invoke(): Any? {
        return when (kind) {
            0 -> {
    with(scope) {
        // Here headings is the HashSet passed on to the crawl, and jobs is the one-slot job
        // holder.
        val runCrawl: suspend () -> Unit = { pagedColumnForward(scroll, history as ArrayDeque<Int>, landed, tops as HashMap<Int, Int>, breaks, headings as HashSet<Int>, extra) }
        // A null, completed or cancelled job lets a new one launch. While one is active, calls do
        // nothing, so at most one run from this slot goes at a time.
        if (jobs[0]?.isActive != true) jobs[0] = launch { runCrawl() }
    }
    Unit
}
            1 -> {
    with(scope) {
        val runCrawl: suspend () -> Unit = { pagedColumnForward(scroll, history as ArrayDeque<Int>, landed, tops as HashMap<Int, Int>, breaks, headings as HashSet<Int>, extra) }
        if (jobs[0]?.isActive != true) jobs[0] = launch { runCrawl() }
    }
    Unit
}
            else -> {
    with(scope) {
        val runCrawl: suspend () -> Unit = { pagedColumnForward(scroll, history as ArrayDeque<Int>, landed, tops as HashMap<Int, Int>, breaks, headings as HashSet<Int>, extra) }
        if (jobs[0]?.isActive != true) jobs[0] = launch { runCrawl() }
    }
    Unit
}
        }
    }
}

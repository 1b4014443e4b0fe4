/*
 * Starts pagedColumnBack in the given coroutine scope, passing it the scroll state, the history
 * deque, the tops map, the page breaks and the landed counter. The one-slot jobs array is shared
 * with whoever built this object, so a call made while a crawl is still running is ignored instead
 * of starting a second one.
 */
package app.kompakt.kidtimer.ui

import androidx.compose.foundation.ScrollState
import androidx.compose.runtime.MutableIntState
import java.util.HashMap
import kotlin.Unit
import kotlin.collections.ArrayDeque
import kotlinx.coroutines.Job
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

// Originally defined in Paging.kt
@Suppress("unused")
class PagedColumnBackLaunch(private val scroll: ScrollState, private val history: ArrayDeque<*>, private val tops: HashMap<*, *>, private val breaks: PageBreaks, private val landed: MutableIntState, private val jobs: Array<Job?>, private val scope: CoroutineScope, private val kind: Int) : Function0<Any?> {
    /**
     * Every kind runs the same body: it starts PagedColumnBack in scope unless the job in
     * jobs[0] is still active.
     */
    override fun invoke(): Any? {
        return when (kind) {
            0 -> {
    with(scope) {
        // The crawl is wrapped in a suspend lambda, so it only runs inside the launched coroutine.
        val runCrawl: suspend () -> Unit = { pagedColumnBack(scroll, history as ArrayDeque<Int>, tops as HashMap<Int, Pair<Int, Int>>, breaks, landed) }
        // A null slot fails the isActive == true test, and so does a finished or cancelled job, so
        // either one lets a new crawl launch; storing the new Job lets later calls see it.
        if (jobs[0]?.isActive != true) jobs[0] = launch { runCrawl() }
    }
    Unit
}
            1 -> {
    with(scope) {
        val runCrawl: suspend () -> Unit = { pagedColumnBack(scroll, history as ArrayDeque<Int>, tops as HashMap<Int, Pair<Int, Int>>, breaks, landed) }
        if (jobs[0]?.isActive != true) jobs[0] = launch { runCrawl() }
    }
    Unit
}
            else -> {
    with(scope) {
        val runCrawl: suspend () -> Unit = { pagedColumnBack(scroll, history as ArrayDeque<Int>, tops as HashMap<Int, Pair<Int, Int>>, breaks, landed) }
        if (jobs[0]?.isActive != true) jobs[0] = launch { runCrawl() }
    }
    Unit
}
        }
    }
}

package app.kompakt.kidtimer.ui

import androidx.compose.foundation.ScrollState
import androidx.compose.runtime.snapshotFlow
import kotlinx.coroutines.flow.first

/** Suspends until the scroll position is within 2px of [to] or past it,
 *  and returns the reached position. */
internal suspend fun pagedColumnForward(scroll: ScrollState, to: Int) =
    snapshotFlow { scroll.value }.first { it >= to - 2 }

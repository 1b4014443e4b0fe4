package app.kompakt.kidtimer.ui

import androidx.compose.foundation.ScrollState
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.runtime.snapshotFlow
import kotlinx.coroutines.flow.filterNotNull

/** Once [settled], follows whether the bar is present and records it in
 *  [barSeen] under [barKey] and in [hasBar]. */
internal suspend fun watchBarSeen(
    settled: Boolean,
    scroll: ScrollState, place: State<BarPlace?>,
    barKey: Int, hasBar: MutableState<Boolean>,
) {
    if (!settled) return
    // Null until the viewport is measured, so a column not yet laid out never records the bar as
    // absent.
    snapshotFlow { if (scroll.viewportSize > 0) place.value != null else null }
        .filterNotNull().collect {
            barSeen[barKey] = it
            hasBar.value = it
        }
}

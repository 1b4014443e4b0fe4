package app.kompakt.kidtimer

import androidx.compose.runtime.MutableState
import app.kompakt.kidtimer.model.Timer
import app.kompakt.kidtimer.ui.Nav

// Handles back navigation while a timer is ringing.
internal class RingingBackNavigation(
    private val nav: Nav,
    private val ringing: MutableState<List<Timer>>,
) {
    // Pops the backstack until back no longer succeeds, only when a timer is
    // actually ringing; otherwise the stack is left untouched.
    suspend fun clearBackStack() {
        // The empty loop body is intended: nav.back() does the popping, and its false result ends
        // the loop.
        if (ringing.value.isNotEmpty()) while (nav.back()) {
        }
    }
}

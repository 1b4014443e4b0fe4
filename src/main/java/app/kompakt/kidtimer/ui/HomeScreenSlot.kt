/*
 * Draws the slot for its kind by resolving a localized label, building a click lambda, and handing
 * both to a shared widget: AddSquare and Info for kind 0, HeaderButton for kind 1, and ListRow for
 * the rest. Taps go to navAction with a fixed code, except kind 1, which passes the raw state to
 * clickAction.
 */
package app.kompakt.kidtimer.ui

import androidx.compose.runtime.Composable
import androidx.compose.runtime.State
import androidx.compose.runtime.remember
import androidx.compose.ui.res.stringResource
import app.kompakt.kidtimer.R
import app.kompakt.kidtimer.model.Prefs
import app.kompakt.kidtimer.model.store
import app.kompakt.kidtimer.sound.clickAction
import app.kompakt.kidtimer.sound.Tunes

// One content slot of the home and setup screens, selected by kind. The state
// holds the timer list for slots 0 and 2 and the prefs for slots 3 and above.
class HomeScreenSlot(private val kind: Int, private val nav: Nav, private val state: State<*>) {
    @Composable
    operator fun invoke() {
        when (kind) {
            0 -> {
                // Throws ClassCastException if the state does not hold a List here.
                val timerList = state.value as List<*>
                // The new-timer square shows only once a timer exists, while the about entry below
                // always shows.
                if (timerList.isNotEmpty()) {
                    val label = stringResource(R.string.new_timer)
                    // Keyed on nav, so the lambda is rebuilt only when a different Nav arrives.
                    val onClick = remember(nav) { { navAction(10, nav) } }
                    AddSquare(label, onClick)
                }
                val label = stringResource(R.string.about)
                val onClick = remember(nav) { { navAction(11, nav) } }
                Info(label, onClick)
            }
            1 -> {
                val label = stringResource(R.string.save)
                val onClick = remember(nav) { { clickAction(6, nav, state) } }
                HeaderButton(label, onClick)
            }
            2 -> {
                val label = stringResource(R.string.name)
                // An empty name falls back to store.nextName(), remembered per timer list so the
                // suggestion is recomputed only when the list changes.
                val value = nav.name.ifEmpty { val timerList = state.value as List<*>
                remember(timerList) { store.nextName() } }
                val rowHeight = SETUP_ROW
                val onClick = remember(nav) { { navAction(14, nav) } }
                ListRow(label, value, true, rowHeight, onClick)
            }
            3 -> {
                val label = stringResource(R.string.sound)
                // The stored sound id maps to a tune whose label is a string resource id, resolved
                // on the next line.
                val raw = Tunes.label(Tunes.byId((state.value as Prefs).sound))
                val value = stringResource(raw)
                val rowHeight = SETUP_ROW
                val onClick = remember(nav) { { navAction(15, nav) } }
                ListRow(label, value, true, rowHeight, onClick)
            }
            else -> {
                val label = stringResource(R.string.character)
                // Every kind not matched above lands here, including negatives, so the state
                // must hold Prefs.
                val raw = Pictures.byId((state.value as Prefs).picture).label
                val value = stringResource(raw)
                val rowHeight = SETUP_ROW
                val onClick = remember(nav) { { navAction(16, nav) } }
                ListRow(label, value, true, rowHeight, onClick)
            }
        }
    }
}

/*
 * Draws the screen on top of the navigation stack, choosing its composable by matching the top
 * entry. Each screen gets the navigation object, only Home also receives the timer callbacks, and
 * NewTimer gets a wrapped start action. Because the class implements a composable function type,
 * an instance can be passed wherever a no-argument composable is expected.
 */
package app.kompakt.kidtimer

import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember

import app.kompakt.kidtimer.model.Timer
import app.kompakt.kidtimer.ui.AboutScreen
import app.kompakt.kidtimer.ui.CoffeeScreen
import app.kompakt.kidtimer.ui.DocumentScreen
import app.kompakt.kidtimer.ui.HomeScreen
import app.kompakt.kidtimer.ui.LengthScreen
import app.kompakt.kidtimer.ui.CharacterScreen
import app.kompakt.kidtimer.ui.NameScreen
import app.kompakt.kidtimer.ui.NewTimerScreen
import app.kompakt.kidtimer.ui.SoundScreen
import app.kompakt.kidtimer.ui.Nav
import app.kompakt.kidtimer.ui.Screen

internal class NavScreenContent(
    private val nav: Nav,
    private val onStart: () -> Unit,
    private val onShow: (Timer) -> Unit,
    private val onAdd: (Timer) -> Unit,
    private val onCancel: (Timer) -> Unit,
    private val onStop: () -> Unit,
) : @Composable () -> Unit {

    @Composable
    override fun invoke() {
        // last() throws when the stack is empty, so at least one screen must always be on it; the
        // bound value gives the Doc branch its document.
        when (val s = nav.stack.last()) {
            Screen.Home ->
                HomeScreen(nav, onStart, onShow, onAdd, onCancel, onStop)
            Screen.NewTimer -> {
                // remember keeps one onCreate per nav and onStart pair. It starts a timer, then pops
                // one screen.
                val onCreate: () -> Unit = remember(nav, onStart) { { onStart(); nav.back() } }
                // NewTimerScreen never gets onStart directly, only the wrapped action that also
                // goes back.
                NewTimerScreen(nav, onCreate)
            }
            Screen.Length ->
                LengthScreen(nav)
            Screen.Name ->
                NameScreen(nav)
            Screen.Sound ->
                SoundScreen(nav)
            Screen.Character ->
                CharacterScreen(nav)
            Screen.About ->
                AboutScreen(nav)
            is Screen.Doc ->
                DocumentScreen(s.document, nav)
            Screen.Coffee ->
                CoffeeScreen(nav)
        }
    }
}

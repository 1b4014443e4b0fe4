package app.kompakt.kidtimer.ui

import androidx.activity.compose.BackHandler
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.navigationBarsPadding
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import app.kompakt.kidtimer.NavScreenContent
import app.kompakt.kidtimer.RingingBackNavigation
import app.kompakt.kidtimer.model.Timer
import app.kompakt.kidtimer.model.store
import app.kompakt.kidtimer.ring.Ringer

/** The main screen: the top of [nav]'s stack, with the timer actions by timer id. When a timer
 *  starts ringing, the stack goes back to Home, where its stop key is. */
@Composable
fun App(
    nav: Nav,
    onStart: () -> Unit,
    onOpenTimer: (Int) -> Unit,
    onAddTime: (Int) -> Unit,
    onRemoveTimer: (Int) -> Unit,
    onStopRinging: () -> Unit,
) {
    val ringingIds by Ringer.ringing.collectAsState()
    val ringing = remember { mutableStateOf(emptyList<Timer>()) }
    val backNavigation = remember(nav) { RingingBackNavigation(nav, ringing) }
    LaunchedEffect(ringingIds) {
        ringing.value = store.timers.value.filter { it.id in ringingIds }
        backNavigation.clearBackStack()
    }
    BackHandler(nav.stack.size > 1) { nav.back() }
    // Home and the new-timer page show no volume notice, also one left from the screen before.
    val top = nav.stack.last()
    LaunchedEffect(top) { if (top == Screen.Home || top == Screen.NewTimer) HeaderNotice.text = null }
    Box(Modifier.fillMaxSize().background(Color.White).navigationBarsPadding()) {
        NavScreenContent(
            nav, onStart,
            { onOpenTimer(it.id) }, { onAddTime(it.id) }, { onRemoveTimer(it.id) },
            onStopRinging,
        )()
    }
}

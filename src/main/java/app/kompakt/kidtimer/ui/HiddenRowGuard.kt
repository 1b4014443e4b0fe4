package app.kompakt.kidtimer.ui

import androidx.compose.ui.input.pointer.PointerInputScope

/** Pointer-input block of the hidden row guard; it handles no events. */
internal suspend fun PointerInputScope.hiddenRowGuard() {
}

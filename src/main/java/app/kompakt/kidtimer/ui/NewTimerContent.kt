package app.kompakt.kidtimer.ui

import androidx.compose.foundation.layout.Column
import androidx.compose.runtime.Composable

class NewTimerContent(
    private val nav: Nav,
    private val onDone: () -> Unit,
    private val changed: Int,
    private val variant: Int,
) : @Composable () -> Unit {
    /**
     * Variant 0 reruns NewTimerScreen and any other value reruns NewTimer. Both get nav and
     * onDone; NewTimer gets a column of its own.
     */
    @Composable
    override fun invoke() {
        when (variant) {
            0 -> NewTimerScreen(
                nav,
                onDone,
            )

            else -> Column { NewTimer(nav, onDone) }
        }
    }
}

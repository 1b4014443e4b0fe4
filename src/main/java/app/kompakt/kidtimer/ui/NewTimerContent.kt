package app.kompakt.kidtimer.ui

import androidx.compose.runtime.AnchoredGroupPath
import androidx.compose.runtime.Composer
import androidx.compose.runtime.ComposerImpl

class NewTimerContent(
    private val nav: Nav,
    private val onDone: () -> Unit,
    private val changed: Int,
    private val variant: Int,
) : (Composer?, Int) -> Unit {
    /**
     * Variant 0 reruns NewTimerScreen and any other value reruns NewTimer. Both get nav and
     * onDone, with bit 0 of changed set.
     */
    override fun invoke(composer: Composer?, flags: Int) {
        when (variant) {
            0 -> NewTimerScreen(
                nav,
                onDone,
                composer as ComposerImpl,
                AnchoredGroupPath.updateChangedFlags(changed or 1)
            )

            else -> NewTimer(nav, onDone, composer as ComposerImpl, AnchoredGroupPath.updateChangedFlags(changed or 1))
        }
    }
}

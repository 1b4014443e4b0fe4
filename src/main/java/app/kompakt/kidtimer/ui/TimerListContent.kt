package app.kompakt.kidtimer.ui

import androidx.compose.runtime.AnchoredGroupPath
import androidx.compose.runtime.ComposerImpl

import app.kompakt.kidtimer.model.Timer

class TimerListContent(
    private val timers: List<Timer>, private val onEdit: (Timer) -> Unit,
    private val onRun: (Timer) -> Unit, private val onDelete: (Timer) -> Unit,
    private val onAdd: () -> Unit, private val changed: Int,
) : (Any?, Any?) -> Unit {
    /**
     * Reruns TimerList with the captured arguments. The flags argument is ignored, and bit 0 of
     * changed is set.
     */
    override fun invoke(composer: Any?, flags: Any?) {
        TimerList(
            timers, onEdit, onRun, onDelete, onAdd,
            composer as ComposerImpl, AnchoredGroupPath.updateChangedFlags(changed or 1)
        )
    }
}

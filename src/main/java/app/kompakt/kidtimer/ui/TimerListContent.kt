/*
 * Keeps the timers and the edit, run, delete and add callbacks for a TimerList call. When invoked,
 * it calls TimerList with the given ColumnScope as receiver, so it has to run inside a column.
 */
package app.kompakt.kidtimer.ui

import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.runtime.Composable

import app.kompakt.kidtimer.model.Timer

class TimerListContent(
    private val timers: List<Timer>, private val onEdit: (Timer) -> Unit,
    private val onRun: (Timer) -> Unit, private val onDelete: (Timer) -> Unit,
    private val onAdd: () -> Unit, private val changed: Int,
) : @Composable (ColumnScope) -> Unit {
    /**
     * Reruns TimerList with the captured arguments, in the column it is given.
     */
    @Composable
    override fun invoke(column: ColumnScope) = with(column) {
        TimerList(
            timers, onEdit, onRun, onDelete, onAdd,
        )
    }
}

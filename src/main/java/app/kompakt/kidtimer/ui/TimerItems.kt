/*
 * Adds one item to a PagedScope for each timer, in list order and keyed by the timer id; each
 * item's block builds a TimerRowContent from that timer together with the shared format, state,
 * label, callbacks and now.
 */
package app.kompakt.kidtimer.ui

import androidx.compose.runtime.State

import app.kompakt.kidtimer.model.Timer

import java.text.DateFormat

class TimerItems(
    private val timers: List<Timer>, private val format: DateFormat,
    private val state: State<List<Int>>, private val label: String,
    private val onEdit: (Timer) -> Unit, private val onRun: () -> Unit,
    private val onDelete: (Timer) -> Unit, private val onSelect: (Timer) -> Unit, private val now: Long,
) : (PagedScope) -> Unit {
    override fun invoke(column: PagedScope) {
        val scope = column
        val collection = timers
        for (timer in collection) {
            scope.item(timer.id) {
                TimerRowContent(timer, format, state, label, onEdit, onRun, onDelete, onSelect, now)
            }
        }
    }
}

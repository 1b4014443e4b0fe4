/*
 * Draws one timer as a list row: a tappable text column with a countdown or a "time's up" line,
 * followed by action keys. The row counts as ringing when the timer's id is in the ringing list. A
 * ringing row shows the time's-up text, the end time and a Stop key. Otherwise it shows the time
 * left, measured from the passed-in tick to endsAt, with add-30 and cancel keys. The countdown
 * only moves when the caller recomposes the row with a new tick.
 */
package app.kompakt.kidtimer.ui

import androidx.compose.foundation.clickable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.State
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.semantics.Role
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import app.kompakt.kidtimer.R
import app.kompakt.kidtimer.model.Timer
import java.text.DateFormat
import java.util.Date

/** A ringing timer shows how to silence it instead. */
@Composable
fun TimerRowContent(
    timer: Timer,
    format: DateFormat,
    ringing: State<List<Int>>,
    showLabel: String,
    onShow: (Timer) -> Unit,
    onStop: () -> Unit,
    onAdd: (Timer) -> Unit,
    onCancel: (Timer) -> Unit,
    tick: Long,
) {
    // Reading ringing.value during composition subscribes this row to the list, so the row
    // recomposes when its timer starts or stops ringing.
    val ringingCurrent = timer.id in ringing.value
    // Non-breaking spaces keep the end time on one line.
    val end = format.format(Date(timer.endsAt)).replace(' ', '\u00a0')
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .heightIn(min = 84.dp)
            .padding(start = Space.Margin, end = 8.dp),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        // Only this column opens the timer, and clickable comes before padding, so the 10dp
        // vertical padding is tappable too. indication = null draws no ripple, and the merged
        // semantics make TalkBack read both texts as one node with the show label as its action.
        Column(
            modifier = Modifier
                .weight(1f)
                .clickable(
                    interactionSource = remember { MutableInteractionSource() },
                    indication = null,
                    onClickLabel = showLabel,
                    role = Role.Button,
                ) { onShow(timer) }
                .padding(vertical = 10.dp)
                .semantics(mergeDescendants = true) {},
            verticalArrangement = Arrangement.Top,
        ) {
            // Words once the timer is up; until then a countdown, rounded up to
            // the whole second.
            val display = when {
                ringingCurrent -> stringResource(R.string.row_times_up)
                else -> {
                    // Adding 999 rounds up, so 61001 ms left becomes 62 s and shows as 1:02, and 1
                    // ms left still shows 0:01. An overdue timer that is not yet ringing is
                    // clamped to 0:00.
                    val seconds =
                        ((timer.endsAt - tick).coerceAtLeast(0) + 999) / 1000
                    val h = seconds / 3600
                    val m = (seconds % 3600) / 60
                    val s = seconds % 60
                    // The hour field appears only from 3600 s upward: 3725 s becomes 1:02:05, and
                    // 3599 s becomes 59:59.
                    if (h > 0) String.format("%d:%02d:%02d", h, m, s)
                    else String.format("%d:%02d", m, s)
                }
            }
            Text(
                display,
                style = MaterialTheme.typography.titleLarge.tabular(),
                fontWeight = FontWeight.Bold,
                fontSize = 38.sp,
                maxLines = 1,
            )
            // The second line joins the name and the end time with a middle dot, and switches
            // between the "ends at" and "ended at" wording.
            Text(
                "${timer.name} \u00b7 ${stringResource(
                    if (ringingCurrent) R.string.ended_at else R.string.ends_at, end,
                )}",
                fontSize = Type.Small,
                overflow = TextOverflow.Ellipsis,
                maxLines = 2,
                style = MaterialTheme.typography.bodyLarge,
            )
        }
        if (ringingCurrent) {
            Key(stringResource(R.string.stop), Modifier.width(120.dp), true, onClick = onStop)
        } else {
            // The name rides the description, so TalkBack reads which timer
            // the button moves.
            WordKey(
                stringResource(R.string.add_30),
                stringResource(R.string.add_30_to, timer.name),
            ) { onAdd(timer) }
            CancelKey(stringResource(R.string.cancel_timer, timer.name)) { onCancel(timer) }
        }
    }
    // The divider sits outside the Row, so it spans below the whole row.
    RowDivider(0.dp)
}

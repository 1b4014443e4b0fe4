/*
 * Holds a class that stores a volume and mute flag and reruns VolumeRow with them, plus a
 * BoxWithConstraints extension that lays out the row itself. The extension sizes the meter from
 * the box's width and shows a label, a quieter key, the meter with its percentage and a louder
 * key. Each key's click action is built from the current level and onChange.
 */
package app.kompakt.kidtimer.ui

import androidx.compose.foundation.layout.BoxWithConstraintsScope
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.semantics.contentDescription
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import app.kompakt.kidtimer.R

class VolumeRowContent(
    private val volume: Int, private val changed: Int,
    private val extra: Int, private val muted: Boolean,
) : @Composable () -> Unit {
    @Composable
    override fun invoke() {
        // muted is the row's last flag.
        VolumeRow(volume, muted)
    }
}

/** The volume row: label, quieter sign, meter with percentage, louder sign. */
@Composable
fun BoxWithConstraintsScope.VolumeRowContent(
    labelWidth: Dp,
    numberWidth: Dp,
    label: String,
    labelStyle: TextStyle,
    level: Int,
    onChange: (Int) -> Unit,
    described: String,
    numberStyle: TextStyle,
) {
    // The meter gets what is left of the row once the signs, the insets and
    // both labels have their room, kept between 24 and 64 dp.
    val available = if (constraints.hasBoundedWidth) maxWidth else Dp.Infinity
    // For example, a 360 dp box with an 80 dp label and a 40 dp number leaves 360-24-96-14-80-40 =
    // 106 dp, which is clamped to 64. An unbounded box gives Infinity, which also clamps to 64.
    val slot = (available - 24.dp - 96.dp - 14.dp - labelWidth - numberWidth)
        .coerceIn(24.dp, 64.dp)
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .heightIn(min = SETUP_ROW)
            .padding(start = Space.Margin, end = 8.dp),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        // weight(1f) gives the label whatever room the fixed-size parts leave, and it wraps to at
        // most two lines.
        Text(
            label,
            modifier = Modifier
                .weight(1f)
                .padding(vertical = 4.dp),
            maxLines = 2,
            style = labelStyle,
        )
        // Each sign is enabled only while it can still move the level.
        SignKey(
            plus = false,
            enabled = level > 1,
            description = stringResource(R.string.quieter),
            onClick = remember(onChange, level) { VolumeRowAction(level, 0, onChange) },
        )
        // mergeDescendants turns the meter and percentage into one accessibility node, which is
        // read out with the described text.
        Row(
            modifier = Modifier.semantics(mergeDescendants = true) {
                contentDescription = described
            },
            verticalAlignment = Alignment.CenterVertically,
        ) {
            VolumeMeter(
                level = level,
                modifier = Modifier
                    .padding(start = 6.dp)
                    .size(slot, 24.dp),
            )
            // A fixed width keeps the changing percentage from shifting the meter.
            Text(
                percent(level),
                modifier = Modifier.width(numberWidth),
                textAlign = TextAlign.End,
                maxLines = 1,
                style = numberStyle,
            )
        }
        // Louder turns off at level 10, just as quieter does at level 1. remember is keyed on
        // level, so the action is rebuilt whenever the level changes and always holds the current
        // level.
        SignKey(
            plus = true,
            enabled = level < 10,
            description = stringResource(R.string.louder),
            onClick = remember(onChange, level) { VolumeRowAction(level, 1, onChange) },
        )
    }
}

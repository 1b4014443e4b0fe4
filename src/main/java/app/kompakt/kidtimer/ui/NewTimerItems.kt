/*
 * Builds the parts of the new-timer screen: quick length keys, field rows that delegate to
 * HomeScreenSlot with ids 2 to 4, a volume row, a start button and one radio row per tune on the
 * sound page. The quick keys and tune rows read the current Prefs from the given state and write
 * changes through store.update, so they redraw only when the caller's state changes.
 */
package app.kompakt.kidtimer.ui

import android.content.Context
import android.content.res.Resources
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.selection.selectable
import androidx.compose.material3.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.runtime.State
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.semantics.Role
import androidx.compose.ui.unit.dp
import app.kompakt.kidtimer.R
import app.kompakt.kidtimer.model.Prefs
import app.kompakt.kidtimer.model.Store
import app.kompakt.kidtimer.model.store
import app.kompakt.kidtimer.sound.Sounds
import app.kompakt.kidtimer.sound.Tune
import app.kompakt.kidtimer.sound.Tunes
import com.calralin.mmd.components.text.TextMMD

/** The quick lengths as radio keys, three to a row, and a last key that types a length of one's own. */
@Composable
fun NewTimerQuickTimers(prefs: State<Prefs>, res: Resources, nav: Nav) {
    val seconds = prefs.value.seconds
    // Each quick value is multiplied by 60 so it can be compared with prefs seconds, so 5 becomes
    // 300.
    val quick = Store.QUICK.map { it * 60 }
    // Every key is a label, a selected flag and a click action. The last key shows the word for
    // time while the current length is a quick one, and the typed length otherwise. It is selected
    // only for a length of one's own, and NavAction 13 clears the typed digits before opening the
    // length screen.
    val keys = quick.map { length ->
        Triple(lengthWords(res, length), seconds == length) { store.update { it.copy(seconds = length) } }
    } + Triple(if (seconds in quick) stringResource(R.string.time) else lengthWords(res, seconds), seconds !in quick,
        NavAction(13, nav))
    Column(Modifier.fillMaxWidth().padding(horizontal = 12.dp, vertical = 6.dp), verticalArrangement = Arrangement.spacedBy(8.dp)) {
        // With four quick lengths there are five keys, giving a row of three and a row of two.
        // Weight 1 shares each row's width equally among its keys.
        for (row in keys.chunked(3)) Row(horizontalArrangement = Arrangement.spacedBy(8.dp)) {
            for ((label, selected, onClick) in row) Key(label, Modifier.weight(1f), selected, selected, onClick)
        }
    }
}

@Composable
fun NewTimerNameField(nav: Nav, timers: State<*>) = HomeScreenSlot(2, nav, timers)()

@Composable
fun NewTimerSoundField(nav: Nav, prefs: State<Prefs>) = HomeScreenSlot(3, nav, prefs)()

@Composable
fun NewTimerPictureField(nav: Nav, prefs: State<Prefs>) = HomeScreenSlot(4, nav, prefs)()

@Composable
fun NewTimerVolumeField(prefs: State<Prefs>) = VolumeRow(prefs.value.volume)

@Composable
fun NewTimerStartBar(start: () -> Unit) =
    BigButton(stringResource(R.string.start), true, Modifier.padding(horizontal = 12.dp, vertical = 8.dp).height(56.dp), onClick = start)

/** A tune's row on the sound page: chosen, it is saved and previewed. */
class NewTimerTuneItem(private val tune: Tune, private val context: Context, private val prefs: State<*>) : ItemContent {
    @Composable
    override fun invoke() {
        val current = prefs.value as Prefs
        // A tune is chosen when the stored sound equals its id, so only one row shows a filled
        // circle.
        val selected = current.sound == tune.id
        Row(
            Modifier.fillMaxWidth().height(SETUP_ROW)
                .selectable(selected, remember { MutableInteractionSource() }, null, role = Role.RadioButton) {
                    // SmallCallbacks 8 falls to its last branch, which copies Prefs with sound set
                    // to this tune's id.
                    store.update { SmallCallbacks(8, tune)(it) as Prefs }
                    // The preview uses the volume from the Prefs read at composition.
                    Sounds.listen(context, tune.id, current.volume)
                }
                .padding(horizontal = Space.Margin),
            verticalAlignment = Alignment.CenterVertically,
        ) {
            RadioCircle(selected, Modifier.size(24.dp))
            TextMMD(stringResource(Tunes.label(tune)), Modifier.padding(start = 14.dp), fontSize = Type.Label,
                maxLines = 1, style = MaterialTheme.typography.titleMedium)
        }
    }
}

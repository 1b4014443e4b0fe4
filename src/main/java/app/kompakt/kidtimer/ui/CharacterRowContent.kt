package app.kompakt.kidtimer.ui

import android.content.Context
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableLongState
import androidx.compose.runtime.State
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import app.kompakt.kidtimer.model.Prefs
import app.kompakt.kidtimer.model.store
import app.kompakt.kidtimer.sound.Sounds

// One row of character tiles; a tile's index counts across rows of three, and
// picking a tile runs the shared pick action.
class CharacterRowContent(
    private val row: List<Picture>,
    private val clock: MutableLongState,
    private val r: Int,
    private val prefs: State<Prefs>,
    private val context: Context,
) {
    @Composable
    operator fun invoke() {
        Row(
            Modifier.fillMaxWidth().padding(top = 14.dp),
            horizontalArrangement = Arrangement.SpaceEvenly,
            verticalAlignment = Alignment.Top
        ) {
            row.forEachIndexed { i, pic ->
                val selected = (prefs.value.picture == pic.id)
                // Keyed on pic, prefs and context, so each tile keeps the same click lambda across
                // recompositions until one of these changes.
                val onPick = remember(pic, prefs, context) {
                    { soundPickAction(context, pic, prefs) }
                }
                // The index counts across rows of three: tile 1 of row 2 gets 2 * 3 + 1 = 7.
                CharacterTile(pic, selected, clock, r * 3 + i, onPick)
            }
        }
    }
}

/** Picking a character: it is saved, and its call plays when voices are on. */
fun soundPickAction(context: Context, picture: Picture, prefs: State<Prefs>) {
    store.update { SmallCallbacks(6, picture)(it) as Prefs }
    if (prefs.value.voices) Sounds.listen(context, "call-" + picture.id, prefs.value.volume)
}

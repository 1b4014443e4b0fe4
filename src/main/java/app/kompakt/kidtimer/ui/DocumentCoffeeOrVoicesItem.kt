/*
 * Renders three about-area items chosen by kind, each casting its two stored values to what it
 * needs. Id 0 is a clickable row for one Document. Id 1 is the coffee button with a status message
 * driven by a Boolean state. Any other id is the character-sounds switch bound to a Prefs state.
 * Click and change handlers are built inside remember, so they are recreated only when their keys
 * change.
 */
package app.kompakt.kidtimer.ui

import android.content.Context
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import app.kompakt.kidtimer.R
import app.kompakt.kidtimer.model.Prefs
import app.kompakt.kidtimer.sound.ClickAction

class DocumentCoffeeOrVoicesItem(
  private val kind: Int,
  private val first: Any,
  private val second: Any,
) : ItemContent {
  @Composable
  override fun invoke(): Unit {
    when(kind) {
      0-> {
        val label = stringResource((first as Document).label)
        // Keyed on both nav and document, so a row reused for another document gets a fresh
        // handler.
        ListRow(label, null, true, null, remember(second, first) {
          ClickAction(2, second as Nav, first as Document)
        })
      }
      1-> Column(
        modifier = Modifier
          .fillMaxWidth()
          .padding(start = 12.dp, top = 16.dp, end = 12.dp),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start,
      ) {
        val label = stringResource(R.string.coffee_open)
        val state = second as MutableState<Boolean>
        BigButton(
          label,
          false,
          Modifier,
          true,
          remember(first) { ClickAction(first as Context, state) })
        // The status line always composes. When the state is false it shows an empty string, so
        // the layout keeps its place.
        val status =
          if (state.value) stringResource(R.string.coffee_no_browser) else ""
        StatusLine(status)
      }
      else-> {
        val label = stringResource(R.string.character_sounds)
        val state = second as State<Prefs>
        // The switch position is read from the state, not from store, so it follows whatever Prefs
        // the caller keeps there.
        val voices = state.value.voices
        // Id 2 of PageItemsOrVoicesSwitch saves the new switch value to store and starts or stops the
        // picture's call.
        val onChange = remember(first, state) { PageItemsOrVoicesSwitch(first as Context, state, 2) }
        SwitchRow(label, voices, onChange)
      }
    }
  }
}

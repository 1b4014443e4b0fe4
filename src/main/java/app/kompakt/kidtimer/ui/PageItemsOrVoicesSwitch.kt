/*
 * Handles the one-argument callbacks of the coffee and sound screens, chosen by kind. Ids 0 and
 * 1 fill a PagedScope with keyed items. Every other id handles the voices switch. It writes the
 * new value to store, then starts or stops the picture's call, using the Prefs held in the shared
 * state.
 */
package app.kompakt.kidtimer.ui

import android.content.Context
import androidx.compose.runtime.State
import app.kompakt.kidtimer.model.Prefs
import app.kompakt.kidtimer.model.store
import app.kompakt.kidtimer.sound.Sounds
import app.kompakt.kidtimer.sound.Tunes

class PageItemsOrVoicesSwitch(
  private val context: Context,
  private val state: State<*>,
  private val kind: Int,
) : Function1<Any?, Unit> {
  override fun invoke(p1: Any?): Unit {
    when(kind) {
      0-> {
        // The three coffee items are always added in this order and keyed so the paged list can
        // track them.
        val scope = p1 as PagedScope
        scope.item("why", content = coffeeWhy)
        scope.item("code", content = coffeeCode)
        scope.item("open", content = DocumentCoffeeOrVoicesItem(1, context, state))
      }
      1-> {
        val scope = p1 as PagedScope
        // The voices switch comes first, followed by one item per entry of Tunes.all, keyed by
        // tune id, so ids must be unique.
        scope.item("voices", content = DocumentCoffeeOrVoicesItem(2, context, state))
        for (tune in Tunes.all) {
          scope.item(tune.id, content = NewTimerTuneItem(tune, context, state))
        }
      }
      else-> {
        // Saves the voices switch and plays the picture's call when it is turned on.
        val on = p1 as Boolean
        store.update { it.copy(voices = on) }
        if (on) {
          // The sound name is "call-" plus the picture id, and picture and volume come from state,
          // which must hold Prefs.
          Sounds.listen(context, "call-" + (state.value as Prefs).picture, (state.value as Prefs).volume)
        } else {
          Sounds.stopListening()
        }
      }
    }
  }
}

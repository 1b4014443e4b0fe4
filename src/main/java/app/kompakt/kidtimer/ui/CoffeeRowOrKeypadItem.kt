/*
 * Composes either the coffee list row or the digit keypad, both driven by the shared Nav. Their
 * handlers are remembered per nav and built from the shared lambda classes.
 */
package app.kompakt.kidtimer.ui

import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import app.kompakt.kidtimer.R

class CoffeeRowOrKeypadItem(
  private val kind: Int,
  private val nav: Nav,
) : ItemContent {
  @Composable
  override fun invoke(): Unit {
    when(kind) {
      0 -> {
        val label = stringResource(R.string.coffee)
        ListRow(
          label,
          null,
          true,
          null,
          remember(nav) { NavAction(4, nav) })
      }
      else-> {
        // Id 7 appends a digit only while typed text stays within five characters and the seconds
        // limit.
        val typeDigit = remember(nav) { SmallCallbacks(7, nav) }
        Keypad(
          { typeDigit(it) },
          remember(nav) {
            // Id 12 deletes the last typed character.
            NavAction(
              12,
              nav
            )
          },
          Modifier,
          52.dp)
      }
    }
  }
}

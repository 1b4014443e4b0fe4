/*
 * Picks which screen composable to show for the shared Nav, choosing by kind. Any id above 4
 * falls to the name screen.
 */
package app.kompakt.kidtimer.ui

import androidx.compose.runtime.Composable

class ScreenByIdContent(
  private val nav: Nav,
  private val kind: Int,
) : @Composable () -> Unit {
  @Composable
  override fun invoke(): Unit {
    when(kind) {
      0 -> CoffeeScreen(nav)
      1 -> AboutScreen(nav)
      2 -> CharacterScreen(nav)
      3 -> SoundScreen(nav)
      4 -> LengthScreen(nav)
      else-> NameScreen(nav)
    }
  }
}

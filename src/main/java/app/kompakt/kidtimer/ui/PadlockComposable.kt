/*
 * Captures a Padlock modifier and colour as a composable lambda that draws that padlock when
 * called.
 */
package app.kompakt.kidtimer.ui

import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color

@Suppress("RedundantVisibilityModifier", "RedundantUnitReturnType")
public class PadlockComposable(
  private val modifier: Modifier,
  private val color: Color,
  private val `$$changedFlags`: Int,
) : @Composable () -> Unit {
  @Composable
  public override fun invoke() {
    // Re-runs Padlock with the captured modifier and colour.
    Padlock(modifier = modifier, color = color)
  }
}

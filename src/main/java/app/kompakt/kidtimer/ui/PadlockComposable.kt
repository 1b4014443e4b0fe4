package app.kompakt.kidtimer.ui

import androidx.compose.runtime.Composer
import androidx.compose.runtime.updateChangedFlags
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color

@Suppress("RedundantVisibilityModifier", "RedundantUnitReturnType")
public class PadlockComposable(
  private val modifier: Modifier,
  private val color: Color,
  private val `$$changedFlags`: Int,
) : Function2<Composer?, Int, Unit> {
  public override fun invoke(`$composer`: Composer?, `$composerChanged`: Int) {
    val `$changedFlags`: Int = updateChangedFlags(flags = `$$changedFlags` or 0b0001)
    // Re-runs Padlock with the captured modifier and colour, with the lowest changed-flag bit set.
    Padlock(modifier = modifier, color = color, `$composer` = `$composer`, `$changed` = `$changedFlags`)
  }
}

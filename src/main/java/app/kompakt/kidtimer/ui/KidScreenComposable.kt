package app.kompakt.kidtimer.ui

import androidx.compose.runtime.Composer
import androidx.compose.runtime.updateChangedFlags

import app.kompakt.kidtimer.model.Timer

@Suppress("RedundantVisibilityModifier", "RedundantUnitReturnType")
public class KidScreenComposable(
  private val timer: Timer,
  private val locked: Boolean,
  private val hold: Hold,
  private val onHold: (Hold) -> Unit,
  private val onUnlock: () -> Unit,
  private val onCancel: () -> Unit,
  private val selectedMinutes: Int?,
  private val onClose: () -> Unit,
  private val `$$changedFlags`: Int,
) : Function2<Composer?, Int, Unit> {
  public override fun invoke(`$composer`: Composer?, `$composerChanged`: Int) {
    // Sets the lowest bit of the captured changed flags and passes every captured argument back to
    // KidScreen; the composer's own changed value is not used.
    val `$changedFlags`: Int = updateChangedFlags(flags = `$$changedFlags` or 0b0001)
    KidScreen(timer = timer, locked = locked, hold = hold, onHold = onHold, onUnlock = onUnlock,
        onCancel = onCancel, selectedMinutes = selectedMinutes, onClose = onClose,
        `$composer` = `$composer`, `$changed` = `$changedFlags`)
  }
}

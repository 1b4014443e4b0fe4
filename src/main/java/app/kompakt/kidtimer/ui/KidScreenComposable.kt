/*
 * Packs a full set of KidScreen arguments into an object callable as a composable lambda, so the
 * screen can be handed on and drawn later with those same values.
 */
package app.kompakt.kidtimer.ui

import androidx.compose.runtime.Composable

import app.kompakt.kidtimer.model.Timer

/**
 * KidScreen sees locked as ringing, onUnlock as its dismiss callback and onCancel as its
 * stop-ringing callback.
 */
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
) : @Composable () -> Unit {
  @Composable
  public override fun invoke() {
    // Passes the captured arguments back to KidScreen, in the order KidActivity gives them.
    KidScreen(timer = timer, ringing = locked, hold = hold, onSetHold = onHold, onDismiss = onUnlock,
        onStopRinging = onCancel)
  }
}

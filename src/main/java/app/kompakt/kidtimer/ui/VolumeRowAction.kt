package app.kompakt.kidtimer.ui

import app.kompakt.kidtimer.KidTimerApp

/**
 * Click actions for the volume row: step the level down or up; and for the length
 * screen's Done: save the length and go back.
 */
class VolumeRowAction(
    private val level: Int,
    private val kind: Int,
    private val target: Any,
) : () -> Unit {
    override fun invoke() {
        // Kinds 0 and 1 need target to be an (Int) -> Unit. Any other kind needs a Nav.
        when (kind) {
            0 -> (target as (Int) -> Unit)(level - 1)
            1 -> (target as (Int) -> Unit)(level + 1)
            else -> {
                KidTimerApp.store.update { it.copy(seconds = level) }
                    .let { (target as Nav).back() }
            }
        }
    }
}

/** The length screen's Done: keeps [seconds] as the length and goes back. */
fun lengthDoneAction(seconds: Int, nav: Nav) = VolumeRowAction(seconds, 2, nav)()

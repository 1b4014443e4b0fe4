package app.kompakt.kidtimer.ui

import androidx.compose.runtime.Composable

/** `$default` selects the variant: 0 recomposes [BackSlot], anything else [HiddenRowGuard]. */
class BackSlotOrGuardContent(
    private val `$changed`: Int,
    private val `$default`: Int,
    private val back: () -> Unit,
) : @Composable () -> Unit {
    @Composable
    public override fun invoke() {
        // Both branches get the same handler: a back action for BackSlot, the hidden-from reader for
        // HiddenRowGuard.
        when(`$default`) {
            0 -> {
                BackSlot(back)
            }
            else -> {
                @Suppress("UNCHECKED_CAST")
                HiddenRowGuard(back as () -> Int?)
            }
        }
    }
}

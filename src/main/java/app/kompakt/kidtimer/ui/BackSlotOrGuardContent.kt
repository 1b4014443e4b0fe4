package app.kompakt.kidtimer.ui

import androidx.compose.runtime.Composer
import androidx.compose.runtime.updateChangedFlags

/** `$default` selects the variant: 0 recomposes [BackSlot], anything else [HiddenRowGuard]. */
class BackSlotOrGuardContent(
    private val `$changed`: Int,
    private val `$default`: Int,
    private val back: () -> Unit,
) : Function2<Composer, Int, Unit> {
    public override fun invoke(composer: Composer, flags: Int) {
        // Both branches get the same back handler and the captured `$changed` with bit 0 set. The
        // flags argument is never read.
        when(`$default`) {
            0 -> {
                BackSlot(back, composer, updateChangedFlags(`$changed` or 0x1))
            }
            else -> {
                HiddenRowGuard(back, composer, updateChangedFlags(`$changed` or 0x1))
            }
        }
    }
}

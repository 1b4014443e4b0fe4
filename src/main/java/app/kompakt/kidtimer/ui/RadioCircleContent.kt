package app.kompakt.kidtimer.ui

import androidx.compose.runtime.Composer
import androidx.compose.runtime.updateChangedFlags
import androidx.compose.ui.Modifier

class RadioCircleContent(
    private val selected: Boolean,
    private val modifier: Modifier,
    private val `$changed`: Int,
) : Function2<Composer, Int, Unit> {
    public override fun invoke(composer: Composer, flags: Int) {
        // Ignores the flags argument and passes the captured `$changed` with bit 0 set.
        RadioCircle(selected, modifier, composer, updateChangedFlags(`$changed` or 0x1))
    }
}

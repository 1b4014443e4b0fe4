package app.kompakt.kidtimer.ui

import androidx.compose.runtime.Composer
import androidx.compose.runtime.updateChangedFlags
import androidx.compose.ui.Modifier

/**
 * Recomposes BigButton with the arguments captured here, and passes `$default` through unchanged.
 */
class BigButtonContent(
    private val label: String,
    private val enabled: Boolean,
    private val modifier: Modifier,
    private val primary: Boolean,
    private val onClick: () -> Unit,
    private val `$changed`: Int,
    private val `$default`: Int,
) : Function2<Composer, Int, Unit> {
    public override fun invoke(composer: Composer, flags: Int) {
        // The flags argument is ignored. The captured `$changed` is reused with bit 0 set.
        BigButton(label, enabled, modifier, primary, onClick, composer, updateChangedFlags(`$changed` or
                0x1), `$default`)
    }
}

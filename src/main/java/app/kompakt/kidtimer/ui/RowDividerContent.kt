package app.kompakt.kidtimer.ui

import androidx.compose.runtime.Composer
import androidx.compose.runtime.updateChangedFlags
import androidx.compose.ui.unit.dp

class RowDividerContent(
    private val thickness: Float,
    private val `$changed`: Int,
) : Function2<Composer, Int, Unit> {
    public override fun invoke(composer: Composer, flags: Int) {
        // thickness is kept as a plain Float and converted to dp on every call.
        RowDivider(thickness.dp, composer, updateChangedFlags(`$changed` or 0x1))
    }
}

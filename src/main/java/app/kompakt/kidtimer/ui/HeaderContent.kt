package app.kompakt.kidtimer.ui

import androidx.compose.runtime.Composable
import androidx.compose.runtime.Composer
import androidx.compose.runtime.updateChangedFlags

class HeaderContent(
    private val title: String,
    private val onTitleClick: (() -> Unit)?,
    private val content: @Composable () -> Unit,
    private val `$changed`: Int,
    private val `$default`: Int,
) : Function2<Composer, Int, Unit> {
    public override fun invoke(composer: Composer, flags: Int) {
        // Ignores the incoming flags. onTitleClick may be null and is passed as is, and `$default`
        // is unchanged.
        Header(title, onTitleClick, content, composer, updateChangedFlags(`$changed` or 0x1), `$default`)
    }
}

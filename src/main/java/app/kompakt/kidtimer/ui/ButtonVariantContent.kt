package app.kompakt.kidtimer.ui

import androidx.compose.runtime.Composer
import androidx.compose.runtime.updateChangedFlags

/** `$default` selects which composable is recomposed with the same text and click handler. */
class ButtonVariantContent(
    private val text: String,
    private val onClick: () -> Unit,
    private val `$changed`: Int,
    private val `$default`: Int,
) : Function2<Composer, Int, Unit> {
    public override fun invoke(composer: Composer, flags: Int) {
        // 0 gives HeaderButton, 1 Info and 2 AddSquare, and any other value falls to CancelKey.
        // Every branch gets the same text, handler and flags.
        when(`$default`) {
            0 -> {
                HeaderButton(text, onClick, composer, updateChangedFlags(`$changed` or 0x1))
            }
            1 -> {
                Info(text, onClick, composer, updateChangedFlags(`$changed` or 0x1))
            }
            2 -> {
                AddSquare(text, onClick, composer, updateChangedFlags(`$changed` or 0x1))
            }
            else -> {
                CancelKey(text, onClick, composer, updateChangedFlags(`$changed` or 0x1))
            }
        }
    }
}

package app.kompakt.kidtimer.ui

import androidx.compose.runtime.Composable

/** `$default` selects which composable is recomposed with the same text and click handler. */
class ButtonVariantContent(
    private val text: String,
    private val onClick: () -> Unit,
    private val `$changed`: Int,
    private val `$default`: Int,
) : @Composable () -> Unit {
    @Composable
    public override fun invoke() {
        // 0 gives HeaderButton, 1 Info and 2 AddSquare, and any other value falls to CancelKey.
        // Every branch gets the same text and handler.
        when(`$default`) {
            0 -> {
                HeaderButton(text, onClick)
            }
            1 -> {
                Info(text, onClick)
            }
            2 -> {
                AddSquare(text, onClick)
            }
            else -> {
                CancelKey(text, onClick)
            }
        }
    }
}

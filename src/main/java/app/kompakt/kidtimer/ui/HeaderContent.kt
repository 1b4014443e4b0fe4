package app.kompakt.kidtimer.ui

import androidx.compose.runtime.Composable

class HeaderContent(
    private val title: String,
    private val onTitleClick: (() -> Unit)?,
    private val content: @Composable () -> Unit,
    private val `$changed`: Int,
    private val `$default`: Int,
) : @Composable () -> Unit {
    @Composable
    public override fun invoke() {
        // onTitleClick may be null and is passed as is.
        Header(title, onTitleClick, content)
    }
}

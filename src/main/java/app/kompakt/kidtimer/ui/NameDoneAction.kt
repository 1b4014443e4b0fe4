package app.kompakt.kidtimer.ui

import androidx.compose.runtime.MutableState

// Done on the name screen: store the trimmed text as the name and go back.
class NameDoneAction(
    private val nav: Nav,
    private val text: MutableState<String>,
) : () -> Unit {
    override fun invoke() {
        val target = nav
        val input = text
        // Whitespace-only input stores an empty name, which the setup screen replaces with the
        // store's next name.
        target.name = input.value.trim()
        target.back()
    }
}

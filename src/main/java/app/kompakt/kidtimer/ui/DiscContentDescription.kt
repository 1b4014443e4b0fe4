/*
 * Sets a fixed content description on a semantics receiver; Disc passes it as its semantics block.
 */
package app.kompakt.kidtimer.ui

import androidx.compose.ui.semantics.SemanticsPropertyReceiver
import androidx.compose.ui.semantics.contentDescription

class DiscContentDescription(private val description: String) :
    (SemanticsPropertyReceiver) -> Unit {
    override fun invoke(configuration: SemanticsPropertyReceiver) {
        configuration.contentDescription = description
    }
}

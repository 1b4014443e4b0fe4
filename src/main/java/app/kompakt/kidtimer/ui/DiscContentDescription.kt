package app.kompakt.kidtimer.ui

import androidx.compose.ui.semantics.SemanticsConfiguration
import androidx.compose.ui.semantics.contentDescription

/**
 * Sets the disc's accessibility content description to the given text.
 */
private class DiscContentDescription(private val description: String) :
    (SemanticsConfiguration) -> Unit {
    override fun invoke(configuration: SemanticsConfiguration) {
        configuration.contentDescription = description
    }
}

package app.kompakt.kidtimer.ui

import androidx.compose.ui.semantics.CustomAccessibilityAction
import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.semantics.SemanticsConfiguration
import kotlin.Unit

// Originally defined in Paging.kt
@Suppress("unused")
class PageTurnActions(private val previousLabel: String, private val nextLabel: String, private val onPrevious: Function0<Any?>, private val onNext: Function0<Any?>) : (Any?) -> Unit {
    override fun invoke(p1: Any?) {
        val c = p1 as SemanticsConfiguration
        // Replaces any custom actions with two: previousLabel runs onPrevious and nextLabel runs onNext.
        // Both report true, so the action always counts as handled.
        c.set(SemanticsActions.CustomActions, listOf(
            CustomAccessibilityAction(previousLabel) { (BarPlaceOrAction(onPrevious, 3))() as Boolean },
            CustomAccessibilityAction(nextLabel) { (BarPlaceOrAction(onNext, 4))() as Boolean },
        ))
        Unit
    }
}

package app.kompakt.kidtimer.ui

import androidx.compose.ui.semantics.CustomAccessibilityAction
import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.semantics.SemanticsConfiguration
import kotlin.Unit

// Originally defined in Paging.kt
@Suppress("unused")
class PageTurnActions(private val label: String, private val label1: String, private val function: Function0<Any?>, private val function1: Function0<Any?>) : (Any?) -> Unit {
    override fun invoke(p1: Any?) {
        val c = p1 as SemanticsConfiguration
        // Replaces any custom actions with two: label runs function and label1 runs function1.
        // Both report true, so the action always counts as handled.
        c.set(SemanticsActions.CustomActions, listOf(
            CustomAccessibilityAction(label) { (BarPlaceOrAction(function, 3))() as Boolean },
            CustomAccessibilityAction(label1) { (BarPlaceOrAction(function1, 4))() as Boolean },
        ))
        Unit
    }
}

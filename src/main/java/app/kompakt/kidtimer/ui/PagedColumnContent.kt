/*
 * Holds the arguments of one PagedColumn call so the same column can be composed again later from
 * a stored function value.
 */
package app.kompakt.kidtimer.ui

import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import kotlin.Unit

// Originally defined in Paging.kt
@Suppress("unused")
class PagedColumnContent(private val modifier: Modifier, private val paged: Boolean, private val alwaysShowBar: Boolean, private val countHidden: Boolean, private val content: (PagedScope) -> Unit, private val changed: Int, private val defaults: Int) : @Composable () -> Unit {
    @Composable
    override fun invoke() {
        // Calls PagedColumn again with the captured arguments.
        PagedColumn(modifier, paged, alwaysShowBar, countHidden, content)
    }
}

package app.kompakt.kidtimer.ui

import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import kotlin.Unit

// Originally defined in Paging.kt
@Suppress("unused")
class PagedColumnContent(private val modifier: Modifier, private val z: Boolean, private val z1: Boolean, private val z2: Boolean, private val function: (PagedScope) -> Unit, private val i: Int, private val i1: Int) : @Composable () -> Unit {
    @Composable
    override fun invoke() {
        // Calls PagedColumn again with the captured arguments.
        PagedColumn(modifier, z, z1, z2, function)
    }
}

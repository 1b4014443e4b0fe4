package app.kompakt.kidtimer.ui

import androidx.compose.runtime.AnchoredGroupPath
import androidx.compose.runtime.ComposerImpl
import androidx.compose.ui.Modifier
import kotlin.Unit

// Originally defined in Paging.kt
@Suppress("unused")
class PagingLambda4(private val modifier: Modifier, private val z: Boolean, private val z1: Boolean, private val z2: Boolean, private val function: Function1<Any?, Any?>, private val i: Int, private val i1: Int) : Function2<Any?, Any?, Any?> {
    override fun invoke(p1: Any?, p2: Any?): Any? {
        val composer = p1 as ComposerImpl
        // p2 is only checked to be an Int, and its value is unused.
        p2 as Int
        // Calls PagedColumn again with the captured arguments. i gets its lowest bit set before
        // updateChangedFlags, and i1 passes unchanged.
        PagedColumn(modifier, z, z1, z2, function, composer, AnchoredGroupPath.updateChangedFlags(i or 1), i1)
        return Unit
    }
}

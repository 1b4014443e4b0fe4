/*
 * Runs a no-argument function chosen by kind: kinds 0 and 2 read canBack or more from the returned
 * BarPlace, null if none; other kinds answer true.
 */
package app.kompakt.kidtimer.ui

// Originally defined in Paging.kt
@Suppress("unused")
class BarPlaceOrAction(private val function: Function0<Any?>, private val kind: Int) : Function0<Any?> {
    override fun invoke(): Any? {
        return when (kind) {
            0 -> {
    val place = function() as BarPlace?
    place?.canBack
}
            1 -> {
    function()
    true
}
            2 -> {
    val place = function() as BarPlace?
    place?.more
}
            3 -> {
    function()
    true
}
            else -> {
    function()
    true
}
        }
    }
}

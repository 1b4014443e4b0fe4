package app.kompakt.kidtimer.ui

// the editable part plus the "done" command
class LengthItems(
    private val label: String, private val typed: String, private val length: Long,
    private val keys: String, private val nav: Nav, private val doneCount: Int,
) : (PagedScope) -> Unit {
    /**
     * Adds three items in a fixed order under fixed keys: typed, keys, then done.
     */
    override fun invoke(scope: PagedScope) {
        scope.item("typed") { LengthScreen(label, typed, length, keys) }
        scope.item("keys") { AboutScreen(1, nav) }
        scope.item("done") { LengthScreen(doneCount, nav) }
    }
}

package app.kompakt.kidtimer.ui

// Applies the ringer's store update for the given timer.
class NewTimerStoreAction(private val timerId: Int) : () -> Unit {
    override fun invoke() {
        // The store is fetched on each call rather than kept.
        val store = getStore()
        store.update(ringerUpdate(timerId, 3))
    }
}

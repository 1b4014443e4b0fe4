package app.kompakt.kidtimer.ui

/** The system wall clock in milliseconds. */
object MinuteClockNow : () -> Long {
    /**
     * This is wall-clock time, so ticks line up with the shown minute. It can jump when the system
     * time is changed.
     */
    override fun invoke(): Long = System.currentTimeMillis()
}

/*
 * Wall-clock milliseconds as the () -> Long clock KidScreen hands the ticker.
 */
package app.kompakt.kidtimer.ui

object NowMillis : Function0<Long> {
    override fun invoke(): Long = System.currentTimeMillis()
}

package app.kompakt.kidtimer.model

/**
 * The dial of the kid's face for a timer of [totalMs]. A full turn is [spanMs], the shortest of
 * [SPANS] that holds the timer; the disc moves in steps of [stepMs], a sixtieth of a turn. Twelve
 * marks go round it, and every third is a major one labelled with its time.
 */
class Dial(totalMs: Long) {
    val spanMs: Long = SPANS.map { it * 60_000L }.firstOrNull { it >= totalMs } ?: (SPANS.last() * 60_000L)
    val stepMs: Long = spanMs / 60

    /** Degrees of a turn that [ms] takes up. */
    fun angle(ms: Long): Float = 360f * ms / spanMs

    val marks: List<Mark> = (0 until 12).map { i ->
        val ms = spanMs * i / 12
        // Whole minutes read as minutes, anything else as m:ss.
        val label = if (ms % 60_000 == 0L) "${ms / 60_000}" else "%d:%02d".format(ms / 60_000, ms / 1000 % 60)
        Mark(ms, i % 3 == 0, label.takeIf { i % 3 == 0 })
    }

    companion object {
        /** Dial spans in minutes. */
        val SPANS = listOf(1, 2, 5, 10, 15, 20, 30, 60, 120, 180)
    }
}

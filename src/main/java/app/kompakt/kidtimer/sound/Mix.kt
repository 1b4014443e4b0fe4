package app.kompakt.kidtimer.sound

import kotlin.math.roundToInt

/** A mono buffer at 44.1 kHz that the voices add their samples into. */
class Mix(samples: Int) {
    constructor(seconds: Double) : this((seconds * 44100).roundToInt())

    val rate = 44100
    val buf = DoubleArray(samples)

    /** The sample at [at] seconds. */
    fun index(at: Double): Int = (at * rate).roundToInt()

    /** Adds [v] to sample [i]; samples past either end are dropped. */
    fun add(v: Double, i: Int) {
        if (i in buf.indices) buf[i] += v
    }
}

/** One partial of [Voice.modal]: its frequency [ratio] to the fundamental, its [vol] and its decay in [secs]. */
data class Partial(val ratio: Double, val vol: Double, val secs: Double)

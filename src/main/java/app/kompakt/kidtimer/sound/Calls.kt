/*
 * Builds each character's short sound by layering timed parts into a fresh Mix: band-passed noise
 * from hiss, plus voice, bell, sweep, beep, click and whistle calls on Voice. Every builder
 * follows the same path: create a Mix, add parts at a start time and length, then return the Mix.
 * The list `all` pairs an id with a builder reference so byId can pick one. Shape lambdas for
 * pitch, formants and loudness are written for t running from 0 to 1. The helpers rough, lerp,
 * glide and dinosaurPitch compute those shapes, and hiss seeds its noise so the same sound comes
 * out on every call.
 */
package app.kompakt.kidtimer.sound

import kotlin.math.*

object Calls {
    /**
     * The little voices the app can use. The [byId] fallback is the first one listed.
     */
    val all: List<Call> = listOf(
        Call("smiley", ::hey),
        Call("bear", ::bear),
        Call("dinosaur", ::dinosaur),
        Call("koala", ::koala),
        Call("", ::meow),
        Call("", ::woof),
        Call("butterfly", ::flutter),
        Call("shark", ::splash),
        Call("rocket", ::launch),
        Call("train", ::chooChoo),
        Call("racecar", ::vroom),
        Call("princess", ::howDoYouDo)
    )

    // Returns the first entry with a matching id, so with repeated ids the earlier entry wins. An
    // unknown id falls back to smiley, so the result is never null.
    fun byId(id: String) = all.firstOrNull { it.id == id } ?: all.first()

    // One syllable for howDoYouDo. An onset of 'h' adds a hiss, 'd' adds a click, and any other
    // onset adds nothing. `from` is a vowel key for glide, and pitch moves linearly from p0 to p1.
    internal class Syllable(
        val at: Double,
        val len: Double,
        val onset: Char?,
        val from: String,
        val p0: Double,
        val p1: Double
    )

    /** Formant frequencies (F1, F2, F3) per vowel. */
    internal val vowels = mapOf(
        "" to Triple(1000.0, 1550.0, 3300.0),
        "" to Triple(620.0, 2350.0, 3300.0),
        "" to Triple(380.0, 2900.0, 3700.0),
        "" to Triple(560.0, 1000.0, 3000.0),
        "" to Triple(400.0, 1050.0, 2900.0)
    )

    fun hey(): Mix {
        // The constructor argument is above the end of the latest part, which here is 0.08 + 0.42
        // = 0.5.
        val mix = Mix(0.75)
        // Every envelope in this object is min(t/a, (1-t)/b) floored at 0. It rises linearly over
        // the first fraction a, falls over the last fraction b and stays at 1 in between. Here
        // a=0.3 and b=0.5, so t=0.15 gives 0.5.
        hiss(
            mix, 0.02, 0.09, 0.5, { 1800.0 }, { 1600.0 },
            { t -> min(1.0, min(t / 0.3, (1 - t) / 0.5)).coerceAtLeast(0.0) },
            3L
        )
        // Pitch starts at 330, arcs to about 507 at t=0.3125 and drops to 305 by t=0.625, then
        // sinks linearly to 290. glide holds the first vowel until t=0.45, then blends.
        Voice.voice(
            mix, 0.08, 0.42, 1.0,
            { t -> sin(min(1.0, 1.6 * t) * PI) * 190 + 330 - 40 * t },
            { t -> glide("", "", t, 0.45) },
            { t -> min(1.0, min(t / 0.08, (1 - t) / 0.4)).coerceAtLeast(0.0) },
            0.08, 5L
        )
        return mix
    }

    fun bear(): Mix {
        val mix = Mix(1.3499999999999999)
        // Pitch falls from 140 to 100, with rough adding up to 8% wobble either way.
        Voice.voice(
            mix, 0.03, 1.15, 1.0,
            { t -> rough(140.0 - 40 * t, t * 1.15, 0.08) },
            { _ -> listOf(Triple(600.0, 150.0, 1.0), Triple(1000.0, 200.0, 0.5), Triple(2400.0, 300.0, 0.2)) },
            { t -> min(1.0, min(t / 0.1, (1 - t) / 0.4)).coerceAtLeast(0.0) },
            0.55, 7L
        )
        return mix
    }

    // Rises linearly to the peak, then falls on a 0.8 power curve. For example, t=0 gives 105,
    // t=0.25 gives 155 and t=1 gives 70.
    internal fun dinosaurPitch(t: Double): Double =
        if (t < 0.25) 105.0 + t / 0.25 * 50.0
        else 155.0 - ((t - 0.25) / 0.75).pow(0.8) * 85.0

    fun dinosaur(): Mix {
        val mix = Mix(2.1999999999999997)
        // Loudness is the envelope times a tremolo that swings between 0.3 and 1.0, at 22 cycles
        // per unit of t*1.9.
        Voice.voice(
            mix, 0.03, 1.9, 1.0,
            { t -> rough(dinosaurPitch(t), t * 1.9, 0.1) },
            { t ->
                listOf(
                    Triple(820.0 - 240 * t, 200.0, 1.0),
                    Triple(1350.0 - 400 * t, 260.0, 0.55),
                    Triple(2500.0, 450.0, 0.2)
                )
            },
            { t ->
                val e = min(1.0, min(t / 0.1, (1 - t) / 0.45)).coerceAtLeast(0.0)
                (sin(t * (44 * PI) * 1.9) * 0.35 + 0.65) * e
            },
            0.9, 11L
        )
        // A quieter layer uses only the first 60% of the dinosaur curve, scaled by 2.6. It gives
        // 273 at t=0 and peaks near 403 at t≈0.42.
        Voice.voice(
            mix, 0.08, 1.14, 0.4,
            { t -> rough(dinosaurPitch(0.6 * t) * 2.6, t * 1.9, 0.07) },
            { _ -> listOf(Triple(1150.0, 250.0, 1.0), Triple(2100.0, 350.0, 0.5)) },
            { t -> min(1.0, min(t / 0.25, (1 - t) / 0.6)).coerceAtLeast(0.0) },
            0.6, 12L
        )
        // The noise centre slides from 420 to 300 underneath both voices.
        hiss(
            mix, 0.03, 1.9, 0.45, { t -> 420.0 - 120 * t }, { 350.0 },
            { t -> min(1.0, min(t / 0.15, (1 - t) / 0.5)).coerceAtLeast(0.0) },
            13L
        )
        return mix
    }

    fun koala(): Mix {
        val mix = Mix(1.55)
        hiss(
            mix, 0.02, 0.4, 0.55, { t -> 2500.0 - 800 * t }, { 1200.0 },
            { t -> min(1.0, min(t / 0.1, (1 - t) / 0.5)).coerceAtLeast(0.0) },
            17L
        )
        // Three calls start at 0.55, 0.82 and 1.09. Each is 0.15 quieter than the one before (1.0,
        // 0.85, 0.7), and they use seeds 21, 22 and 23.
        for ((i, at) in listOf(0.55, 0.82, 1.09).withIndex()) {
            Voice.voice(
                mix, at, 0.2, 1.0 - i * 0.15,
                { t -> rough(300.0 - 60 * t, t * 0.2, 0.1) },
                { _ -> listOf(Triple(450.0, 150.0, 1.0), Triple(900.0, 200.0, 0.5), Triple(2400.0, 300.0, 0.2)) },
                { t -> min(1.0, min(t / 0.1, (1 - t) / 0.4)).coerceAtLeast(0.0) },
                0.6, i + 21L
            )
        }
        return mix
    }

    fun meow(): Mix {
        val mix = Mix(1.3499999999999999)
        // Pitch climbs from 550 to 800 over the first 30%, then falls to 450. lerp clamps its
        // ratio, so the first formant reaches 900 at t=0.3 and stays there.
        Voice.voice(
            mix, 0.03, 1.2, 1.0,
            { t -> if (t < 0.3) lerp(550.0, 800.0, t / 0.3) else lerp(800.0, 450.0, (t - 0.3) / 0.7) },
            { t ->
                listOf(
                    Triple(lerp(400.0, 900.0, t / 0.3), 150.0, 1.0),
                    Triple(lerp(2200.0, 1400.0, t), 250.0, 0.5),
                    Triple(3000.0, 400.0, 0.2)
                )
            },
            { t -> min(1.0, min(t / 0.1, (1 - t) / 0.3)).coerceAtLeast(0.0) },
            0.15, 23L
        )
        return mix
    }

    fun woof(): Mix {
        val mix = Mix(0.75)
        // Two barks 0.3 apart. Each one is a short hiss, with the voiced part starting 0.01 later.
        for ((i, at) in listOf(0.03, 0.33).withIndex()) {
            hiss(
                mix, at, 0.04, 0.6, { 1200.0 }, { 800.0 },
                { t -> min(1.0, min(t / 0.1, (1 - t) / 0.5)).coerceAtLeast(0.0) },
                i + 31L
            )
            // 390 for the first bark and 430 for the second.
            val base = i * 40 + 390.0
            // Pitch bulges to 1.35×base near t≈0.28, then returns to base minus the 120t drift
            // after t≈0.56. The extra t/0.04 factor squares the attack, so t=0.02 gives 0.25.
            Voice.voice(
                mix, at + 0.01, 0.17, 1.0,
                { t -> rough((sin(min(1.0, 1.8 * t) * PI) * 0.35 + 1) * base - 120 * t, t * 0.17, 0.08) },
                { t ->
                    listOf(
                        Triple(950.0 - 250 * t, 220.0, 1.0),
                        Triple(1550.0 - 300 * t, 260.0, 0.6),
                        Triple(2700.0, 400.0, 0.25)
                    )
                },
                { t ->
                    val e = min(1.0, min(t / 0.04, (1 - t) / 0.7)).coerceAtLeast(0.0) * min(1.0, t / 0.04)
                    (sin(t * (180 * PI) * 0.17) * 0.25 + 0.75) * e
                },
                0.9, i + 29L
            )
        }
        return mix
    }

    fun flutter(): Mix {
        val mix = Mix(2.35)
        hiss(
            mix, 0.02, 1.1, 1.0, { t -> 700 * t + 1400.0 }, { 1800.0 },
            { t ->
                val e = min(1.0, min(t / 0.25, (1 - t) / 0.35)).coerceAtLeast(0.0)
                // Cubing |sin| turns the noise into sharp pulses, about 14 of them across the
                // part.
                abs(sin(t * (13 * PI) * 1.1)).pow(3) * e
            },
            37L
        )
        // Four bell notes start 0.08 apart from 0.55, and Voice.hz turns each note name into a
        // frequency.
        for ((i, note) in listOf("", "", "", "").withIndex()) {
            Voice.bell(mix, i * 0.08 + 0.55, Voice.hz(note), 0.18, 0.25)
        }
        return mix
    }

    fun splash(): Mix {
        val mix = Mix(1.45)
        // The second splash starts at 0.5 at 55% gain, and the loop index picks seeds 41 and 42.
        for ((i, pair) in listOf(0.02 to 1.0, 0.5 to 0.55).withIndex()) {
            val (at, gain) = pair
            hiss(
                mix, at, 0.45, gain, { t -> 3000.0 - 1500 * t }, { 2000.0 },
                { t -> min(1.0, min(t / 0.1, (1 - t) / 0.5)).coerceAtLeast(0.0) },
                i + 41L
            )
        }
        // Five sweeps whose start and end both climb per step. The last one runs from 1130 to
        // 2300.
        for ((i, at) in listOf(0.78, 0.9, 0.98, 1.1, 1.18).withIndex()) {
            Voice.sweep(mix, at, i * 120 + 650.0, i * 200 + 1500.0, 0.07, 0.35)
        }
        return mix
    }

    fun launch(): Mix {
        val mix = Mix(2.5)
        // Beeps start at 0.02, 0.34 and 0.66, and only the third uses the higher 1175.
        for (i in 0 until 3) {
            Voice.beep(mix, i * 0.32 + 0.02, if (i < 2) 880.0 else 1175.0, 0.12, 0.6)
        }
        // Both the noise centre and its width widen upward as the part runs.
        hiss(
            mix, 0.95, 1.4, 1.0, { t -> 600.0 + 2400 * t }, { t -> 800.0 + 1200 * t },
            { t -> min(1.0, min(t / 0.2, (1 - t) / 0.4)).coerceAtLeast(0.0) },
            43L
        )
        Voice.sweep(mix, 1.05, 180.0, 1100.0, 1.2, 0.35, noise = 0.3)
        return mix
    }

    fun chooChoo(): Mix {
        val mix = Mix(2.0)
        for ((i, at) in listOf(0.02, 0.22, 0.4, 0.56).withIndex()) {
            hiss(
                mix, at, 0.13, 0.75, { t -> 2000.0 + 2000 * t }, { 1600.0 },
                { t -> min(1.0, min(t / 0.1, (1 - t) / 0.6)).coerceAtLeast(0.0) },
                i + 47L
            )
        }
        for ((n, at) in listOf(0.8, 1.2).withIndex()) {
            for ((k, f) in listOf(523.0, 659.0, 784.0).withIndex()) {
                // n*3 + 53 + k gives each whistle its own seed: 53–55 for the first chord and
                // 56–58 for the second. The second chord lasts 0.5 instead of 0.3.
                Voice.whistle(mix, at, f, if (n == 0) 0.3 else 0.5, 0.38, n * 3 + 53L + k)
            }
        }
        return mix
    }

    fun vroom(): Mix {
        val mix = Mix(1.75)
        Voice.voice(
            mix, 0.02, 1.6, 1.0,
            { t -> rough(90.0 + 160 * sin(t * PI), t * 1.6, 0.1) },
            { _ -> listOf(Triple(700.0, 200.0, 1.0), Triple(1200.0, 300.0, 0.5), Triple(2500.0, 400.0, 0.2)) },
            { t -> min(1.0, min(t / 0.1, (1 - t) / 0.3)).coerceAtLeast(0.0) },
            0.35, 59L
        )
        return mix
    }

    fun howDoYouDo(): Mix {
        val mix = Mix(1.45)
        val syllables = listOf(
            Syllable(0.04, 0.27, 'h', "", 620.0, 700.0),
            Syllable(0.36, 0.17, 'd', "", 760.0, 720.0),
            Syllable(0.57, 0.2, 'y', "", 660.0, 620.0),
            Syllable(0.81, 0.42, 'd', "", 700.0, 880.0)
        )
        for ((i, s) in syllables.withIndex()) {
            if (s.onset == 'h') {
                // Starts 0.04 before the syllable. For the first syllable that is time 0.0.
                hiss(
                    mix, s.at - 0.04, 0.07, 0.4, { 1600.0 }, { 1500.0 },
                    { t -> min(1.0, min(t / 0.3, (1 - t) / 0.5)).coerceAtLeast(0.0) },
                    61L
                )
            } else if (s.onset == 'd') {
                Voice.click(mix, s.at, 0.25, 0.004, i + 63L)
            }
            // Only the last syllable gets a slight vibrato.
            val last = i == syllables.lastIndex
            // Only the last syllable, rising from 700 to 880, gets ±2.5% vibrato at 6 cycles per
            // unit of t*len. glide with the same key on both sides and len 0 keeps the formants
            // fixed.
            Voice.voice(
                mix, s.at, s.len, 0.9,
                { t ->
                    val p = (s.p1 - s.p0) * t + s.p0
                    (1 + if (last) sin(t * (12 * PI) * s.len) * 0.025 else 0.0) * p
                },
                { t -> glide(s.from, s.from, t, 0.0) },
                { t -> min(1.0, min(t / 0.1, (1 - t) / 0.3)).coerceAtLeast(0.0) },
                0.06, i + 67L
            )
        }
        return mix
    }

    internal fun glide(from: String, into: String, at: Double, len: Double): List<Triple<Double, Double, Double>> {
        val a = vowels.getValue(from)
        val b0 = vowels.getValue(into)
        // Time within the blend. Nothing moves before `len`. With len 0.45, at=0.725 gives q=0.5.
        val q = ((at - len) / (1 - len)).coerceIn(0.0, 1.0)
        // Smoothstep makes the blend start and end gently. q=0.5 gives k=0.5, and q=0.25 gives
        // 0.156.
        val k = q * q * (3 - 2 * q)                  // smoothstep
        return listOf(
            Triple(a.first + (b0.first - a.first) * k, 110.0, 1.0),
            Triple(a.second + (b0.second - a.second) * k, 150.0, 0.55),
            Triple(a.third + (b0.third - a.third) * k, 250.0, 0.18)
        )
    }

    /** Band-passed white noise for consonants, its loudness shaped by [level]. */
    internal fun hiss(
        mix: Mix, at: Double, len: Double, gain: Double,
        center: (Double) -> Double, width: (Double) -> Double, level: (Double) -> Double,
        seed: Long
    ) {
        // The sample at which this part begins. Each noise sample is added at start + i.
        val start = mix.index(at)
        val size = (mix.rate * len).toInt()
        val filter = BandPass(mix.rate)
        // Xorshift never leaves an all-zero state, so forcing the low bit keeps any seed usable.
        var state = seed or 1L
        repeat(size) { i ->
            val q = i.toDouble() / size
            // The filter is retuned only every 32 samples, so the center and width lambdas are
            // sampled coarsely.
            if (i % 32 == 0) filter.tune(center(q), width(q))
            // Standard 64-bit xorshift with shifts 13, 7 and 17.
            state = state xor (state shl 13)
            state = state xor (state ushr 7)
            state = state xor (state shl 17)
            // The top 53 bits become a double in [0, 1), which is then mapped to [-1, 1).
            val noise = (state ushr 11).toDouble() / (1L shl 53) * 2 - 1
            mix.add(level(q) * filter.step(noise) * gain, start + i)
        }
    }

    /** Roughens pitch [p] with two fast wobbles at time [k]; [env] sets how deep they go. */
    internal fun rough(p: Double, k: Double, env: Double): Double {
        // Mixes wobbles at 31 and 47 cycles per unit of k, so v stays within [-1, 1]. Callers pass
        // t*len, so the rate follows the part's time span.
        val v = sin(62 * PI * k) * 0.6 + sin(k * (94 * PI) + 1) * 0.4
        // With env=0.1, pitch 100 wanders between 90 and 110.
        return (v * env + 1) * p
    }

    /** Range-relative lerp: [r]=0 lands on the range's low end, [r]=1 on its high end. */
    internal fun lerp(lo: Double, hi: Double, r: Double): Double = lo + (hi - lo) * r.coerceIn(0.0, 1.0)
}

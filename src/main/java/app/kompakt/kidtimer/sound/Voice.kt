package app.kompakt.kidtimer.sound

import kotlin.math.PI
import kotlin.math.cos
import kotlin.math.exp
import kotlin.math.ln
import kotlin.math.min
import kotlin.math.pow
import kotlin.math.roundToInt
import kotlin.math.sin

/**
 * Synthesis voices that render notes sample by sample into a [Mix].
 */
object Voice {
    /**
     * One note of a sine with weak 3rd and 5th harmonics, with an 8 ms linear attack
     * and release.
     *
     * @param toneAt The [Mix] to write into.
     * @param from Offset from the mix origin, in seconds.
     * @param freq Frequency in Hz.
     * @param secs Length in seconds.
     * @param vol Peak amplitude in 0..1.
     */
    @JvmStatic
    fun beep(toneAt: Mix, from: Double, freq: Double, secs: Double, vol: Double) {
        val s = toneAt.index(from)
        val sr = toneAt.rate
        val total = (sr * secs).toInt()
        val ramp = sr * 0.008
        for (i in 0 until total) {
            // A note shorter than two ramps peaks below full volume.
            val e = min(1.0, min(i / ramp, (total - i) / ramp))
            val ph = 2 * PI * freq * i / sr
            toneAt.add((sin(ph) + sin(3 * ph) / 9 + sin(5 * ph) / 25) * e * vol, s + i)
        }
    }

    /**
     * One phase-modulated bell.
     *
     * @param toneAt The [Mix] to write into.
     * @param from Offset from the mix origin, in seconds.
     * @param freq Fundamental in Hz.
     * @param vol Peak amplitude in 0..1.
     * @param secs Decay time constant in seconds; the note lasts six of them.
     */
    @JvmStatic
    fun bell(toneAt: Mix, from: Double, freq: Double, vol: Double, secs: Double) {
        val s = toneAt.index(from)
        val sr = toneAt.rate
        val total = (6 * secs * sr).toInt()
        var p = 0.0
        var wob = 0.0                                  // modulator phase at 3.5× the fundamental
        for (i in 0 until total) {
            val t = i.toDouble() / sr
            // The modulation index starts at 2.4 and decays faster than the tone, so the bell
            // starts bright and thins toward a plain sine.
            val decay = exp(-t / (secs * 0.35)) * 2.4
            val y = sin(p + decay * sin(wob))          // phase modulation: inharmonic sidebands
            val env = exp(-t / secs)
            // The 40-sample ramp avoids a click at the onset.
            toneAt.add(y * env * (if (i < 40) i.toDouble() / 40 else 1.0) * vol, s + i)
            p += 2 * PI * freq / sr
            wob += 2 * PI * freq * 3.5 / sr
        }
    }

    /**
     * A short differentiated noise burst: the one percussive sound of the timbral palette.
     *
     * @param toneAt The [Mix] to write into.
     * @param from Offset from the mix origin, in seconds.
     * @param vol Peak amplitude in 0..1.
     * @param secs Decay time constant in seconds; the burst lasts seven of them.
     * @param seed Noise seed — bursts at the same instant still differ.
     */
    @JvmStatic
    fun click(toneAt: Mix, from: Double, vol: Double, secs: Double, seed: Long) {
        val s = toneAt.index(from)
        // The xorshift state must never be zero or it stays zero, hence the forced low bit. The
        // start index is mixed in, so one seed still varies with position.
        var st = (seed * 104729L + s) or 1L
        val sr = toneAt.rate
        var prev = 0.0
        for (i in 0 until (secs * 7 * sr).toInt()) {
            st = st xor (st shl 13)
            st = st xor (st ushr 7)
            st = st xor (st shl 17)
            // The top 53 bits scaled to [0, 1), then mapped to [-1, 1).
            val n = (st ushr 11).toDouble() / (1L shl 53) * 2 - 1
            // Halving the difference keeps the result within [-1, 1].
            val hiss = (n - prev) * 0.5                       // differentiate: drop the low end,
            toneAt.add(hiss * exp(-(i.toDouble() / sr) / secs) * vol, s + i)  // keep the hiss
            prev = n
        }
    }

    /** "D5" → 587.33. */
    @JvmStatic
    fun hz(note: String): Double {
        // The position in this string is the semitone above C: C=0, D=2, E=4, F=5, B=11. Any
        // number of trailing '#' or 'b' each shift it by one.
        var st = "C D EF G A B".indexOf(note[0].uppercaseChar())
        require(st >= 0) { "not a note: $note" }
        var i = 1
        while (i < note.length && (note[i] == '#' || note[i] == 'b')) {
            st += if (note[i] == '#') 1 else -1; i++
        }
        // Semitones from A4: D5 is 2 + 12·6 - 69 = 5, and 440·2^(5/12) ≈ 587.33. An empty string
        // or a missing or non-numeric octave throws.
        val midi = st + 12 * (note.substring(i).toInt() + 1) - 69
        return 440.0 * 2.0.pow(midi / 12.0)
    }

    /** Recursive oscillator bank: one exponentially decaying sine recurrence per partial.
     *  Partials at or above 0.45 of the sample rate are skipped.
     *
     * @param toneAt The [Mix] to write into.
     * @param from Offset from the mix origin, in seconds.
     * @param freq Fundamental in Hz.
     * @param amp Peak amplitude in 0..1.
     * @param modes Ratio, amplitude and decay (seconds) of each partial.
     * @param attack Attack ramp in seconds.
     */
    @JvmStatic
    fun modal(toneAt: Mix, from: Double, freq: Double, amp: Double, modes: List<Partial>, attack: Double) {
        val s = toneAt.index(from)
        val sr = toneAt.rate
        // Held at one sample or more so a zero attack does not divide by zero.
        val ramp = (sr * attack).coerceAtLeast(1.0)
        for ((ratio, vol, secs) in modes) {
            val f = ratio * freq
            // Partials this close to Nyquist would alias, so they are dropped rather than folded
            // back.
            if (f >= sr * 0.45) continue
            val w = 2 * PI * f / sr
            val c = 2 * cos(w)
            var y1 = 0.0
            // Seeding y(-1) = -sin(w) with y(0) = 0 makes the first output 2cos(w)·0 + sin(w) =
            // sin(w), so each partial starts from zero phase without calling sin per sample.
            var y2 = -sin(w)          // seeds y(n) = sin(w(n+1))
            // The gain falls by exp(-1/(secs·sr)) per sample, so after ln(1000)·secs·sr samples it
            // has reached 1/1000 of its start.
            val n = (ln(1e3) * secs * sr).toInt()     // rings down to −60 dB
            val decay = exp(-1.0 / (secs * sr))
            var g = vol * amp
            for (i in 0 until n) {
                val out = c * y1 - y2
                toneAt.add(out * g * (if (i < ramp) i / ramp else 1.0), s + i)
                y2 = y1; y1 = out; g *= decay
            }
        }
    }

    /** Karplus–Strong plucked string: a one-period delay line, averaged and damped on
     *  every pass.
     *
     * @param toneAt The [Mix] to write into.
     * @param from Offset from the mix origin, in seconds.
     * @param freq Frequency in Hz.
     * @param amp Peak amplitude in 0..1.
     * @param secs Note length in seconds.
     * @param bright Noise smoothing in 0..1 — higher is a brighter string.
     * @param seed Noise seed.
     */
    @JvmStatic
    fun pluck(toneAt: Mix, from: Double, freq: Double, amp: Double, secs: Double, bright: Double, seed: Long) {
        val s = toneAt.index(from)
        val sr = toneAt.rate
        // The period is a whole number of samples, and two or more keeps next distinct from p.
        val len = (sr / freq).roundToInt().coerceAtLeast(2)        // pitch = sr / len
        val delay = DoubleArray(len)
        var st = (7919L * seed + len) or 1L
        var smooth = 0.0
        // The initial displacement is a wedge plus smoothed noise; its mean is removed so
        // the loop carries no DC.
        for (i in 0 until len) {
            st = st xor (st shl 13); st = st xor (st ushr 7); st = st xor (st shl 17)
            val n = (st ushr 11).toDouble() / (1L shl 53) * 2 - 1
            smooth = (1 - bright) * smooth + n * bright
            val body = if (i < 0.2 * len) i / (0.2 * len) else (len - i) / (len - 0.2 * len)
            delay[i] = body * 0.75 + 0.35 * smooth                  // body + string grain
        }
        val sum = delay.average()
        for (i in delay.indices) delay[i] -= sum
        var p = 0
        val total = (sr * secs).toInt()
        val rel = (sr * 0.03).toInt()
        // Loss per pass, scaled by 220 Hz / freq.
        val loop = 0.5 * 0.997.pow(220.0 / freq)
        for (i in 0 until total) {
            val cur = delay[p]
            val next = (p + 1) % len
            delay[p] = (cur + delay[next]) * loop
            p = next
            // 30 ms fade-out at the end, 60-sample fade-in at the onset.
            val env = (if (i > total - rel) (total - i).toDouble() / rel else 1.0) *
                      (if (i < 60) i / 60.0 else 1.0)
            toneAt.add(cur * amp * env, s + i)
        }
    }

    /** A phasor gliding from [fromHz] to [toHz] with an optional ripple. */
    @JvmStatic
    fun sweep(toneAt: Mix, from: Double, fromHz: Double, toHz: Double, secs: Double, amp: Double, vibAmp: Double = 0.0, vibHz: Double = 30.0, harmonic: Double = 0.0, noise: Double = 0.0) {
        var p = 0.0
        val s = toneAt.index(from)
        var st = s.toLong() or 1L
        val sr = toneAt.rate
        val total = (secs * sr).toInt()
        for (i in 0 until total) {
            val t = i / total.toDouble()
            // Exponential glide: from 200 to 800 Hz it passes 400 Hz at the halfway point.
            val f = fromHz * (toHz / fromHz).toDouble().pow(t) // glide the log of frequency
            val f2 = f + vibAmp * sin(2 * PI * vibHz * i / sr)
            p += 2 * PI * f2 / sr
            // The sin² window is zero at both ends, so the sweep needs no separate attack or
            // release.
            st = st xor (st shl 13); st = st xor (st ushr 7); st = st xor (st shl 17)
            val n = (st ushr 11).toDouble() / (1L shl 53) * 2 - 1
            toneAt.add((sin(p) + harmonic * sin(2 * p) + noise * n) * sin(PI * t).pow(2) * amp, s + i)
        }
    }

    /** A kalimba tine: a struck body tone plus a slightly sharp second strike (the
     *  beating that keeps a plucked metal tine alive). */
    @JvmStatic
    fun tine(toneAt: Mix, from: Double, freq: Double, amp: Double) {
        // At 700 Hz the decay is 1.6 s. Lower notes ring longer, up to 2.4 s.
        val decay = (1.6 * (700.0 / freq).pow(0.6)).coerceIn(0.5, 2.4)
        val modes = listOf(
            Partial(1.0, 1.0, decay), Partial(2.0, 0.12, decay * 0.4),
            Partial(5.4, 0.18, 0.05), Partial(8.9, 0.07, 0.025))
        modal(toneAt, from, freq, amp * 0.55, modes, 0.001)
        // A ratio of 1.0016 beats at 0.0016·freq Hz, about 1.1 Hz at 700 Hz. Its 0.45 share and
        // the 0.55 above sum to amp.
        modal(toneAt, from, freq * (1.0016), amp * 0.45, modes.take(1), 0.001)   // +2.8¢ beat
    }

    /**
     * Friendly-gibberish "voice": a band-limited sawtooth at the pitch plus breath noise,
     * run through parallel band-passes whose tuning and gains are re-read every 32 samples.
     *
     * @param toneAt The [Mix] to write into.
     * @param from Offset from the mix origin, in seconds.
     * @param secs Length in seconds.
     * @param amp Peak amplitude in 0..1.
     * @param f0 Fundamental in Hz as a function of the note's progress 0..1.
     * @param vowel Vowel formants as a function of progress 0..1 — triples of the two
     * [BandPass.tune] arguments and a gain.
     * @param loud Loudness as a function of progress 0..1.
     * @param breath Breathiness 0..1.
     * @param seed Randomization seed.
     */
    @JvmStatic
    fun voice(
        toneAt: Mix, from: Double, secs: Double, amp: Double,
        f0: (Double) -> Double, vowel: (Double) -> List<Triple<Double, Double, Double>>,
        loud: (Double) -> Double, breath: Double, seed: Long,
    ) {
        // Formants are re-read once per block of samples.
        val block = 32
        val s = toneAt.index(from)
        val sr = toneAt.rate.toDouble()
        val total = (secs * sr).toInt()
        // vowel must return the same number of triples for every progress value, because filters
        // are sized here once and indexed against each later list.
        val formants = vowel(0.0).map { BandPass(toneAt.rate) }
        var gains = DoubleArray(formants.size)
        var st = seed or 1L
        var phase = 0.0                                 // 0..1 glottal cycle
        for (i in 0 until total) {
            val t = i / total.toDouble()
            if (i % block == 0) {
                val fm = vowel(t)
                gains = DoubleArray(fm.size) { fm[it].third }
                for (k in fm.indices) formants[k].tune(fm[k].first, fm[k].second)
            }
            val f = f0(t)
            phase += f / sr
            if (phase >= 1) phase -= 1.0
            // PolyBLEP-corrected sawtooth to limit aliasing.
            var buzz = 2 * phase - 1
            // PolyBLEP terms smooth the jump where the phase wraps. A single subtraction of 1
            // assumes f0 stays below the sample rate.
            if (phase < f / sr) { val u = phase * sr / f; buzz -= u + u - u * u - 1 }
            else if (phase > 1 - f / sr) { val u = (phase - 1) * sr / f; buzz -= u * u + u + u + 1 }
            st = st xor (st shl 13); st = st xor (st ushr 7); st = st xor (st shl 17)
            val noise = (st ushr 11).toDouble() / (1L shl 53) * 2 - 1
            val exc = buzz + breath * noise
            var out = 0.0
            for (k in formants.indices) out += gains[k] * formants[k].step(exc)
            toneAt.add(out * loud(t) * amp, s + i)
        }
    }

    /**
     * A tuned note: partials at [f0] times each ratio of [harmonics] with its gain, plus breath
     * noise, through the band-passes of [formants] when it gives any, with a 10 ms attack and a
     * decay to the end. Both lists are re-read every 32 samples.
     *
     * @param toneAt The [Mix] to write into.
     * @param from Offset from the mix origin, in seconds.
     * @param secs Length in seconds.
     * @param amp Peak amplitude in 0..1.
     * @param f0 Fundamental in Hz as a function of the note's progress 0..1.
     * @param harmonics Ratio and gain of each partial as a function of progress 0..1.
     * @param formants Triples of the two [BandPass.tune] arguments and a gain, as a function of
     * progress 0..1; an empty list leaves the partials unfiltered.
     * @param breath Breathiness 0..1.
     * @param seed Noise seed.
     */
    @JvmStatic
    fun tone(
        toneAt: Mix, from: Double, secs: Double, amp: Double,
        f0: (Double) -> Double, harmonics: (Double) -> List<Pair<Double, Double>>,
        formants: (Double) -> List<Triple<Double, Double, Double>>, breath: Double, seed: Long,
    ) {
        val s = toneAt.index(from)
        val sr = toneAt.rate.toDouble()
        val total = (secs * sr).toInt()
        val filters = formants(0.0).map { BandPass(toneAt.rate) }
        var partials = harmonics(0.0)
        var gains = DoubleArray(filters.size)
        val phases = DoubleArray(partials.size)
        var st = seed or 1L
        for (i in 0 until total) {
            val t = i / total.toDouble()
            if (i % 32 == 0) {
                partials = harmonics(t)
                val fm = formants(t)
                gains = DoubleArray(fm.size) { fm[it].third }
                for (k in fm.indices) filters[k].tune(fm[k].first, fm[k].second)
            }
            val f = f0(t)
            var body = 0.0
            for ((k, partial) in partials.withIndex()) {
                // Partials near Nyquist would alias, so they are left out.
                if (f * partial.first >= sr * 0.45) continue
                phases[k] += 2 * PI * f * partial.first / sr
                body += partial.second * sin(phases[k])
            }
            st = st xor (st shl 13); st = st xor (st ushr 7); st = st xor (st shl 17)
            val exc = body + breath * ((st ushr 11).toDouble() / (1L shl 53) * 2 - 1)
            var out = if (filters.isEmpty()) exc else 0.0
            for (k in filters.indices) out += gains[k] * filters[k].step(exc)
            val env = min(1.0, min(i / (0.01 * sr), (total - i) / (0.02 * sr))) * exp(-2.0 * i / total)
            toneAt.add(out * env * amp, s + i)
        }
    }

    /** A recorder-like whistle: a near-sine tone with weak 2nd and 3rd harmonics and a
     *  slight vibrato, over breath noise band-passed at the pitch. */
    @JvmStatic
    fun whistle(toneAt: Mix, from: Double, freq: Double, secs: Double, amp: Double, seed: Long) {
        val s = toneAt.index(from)
        val sr = toneAt.rate.toDouble()
        val total = (secs * sr).toInt()
        val breath = BandPass(toneAt.rate)
        breath.tune(freq, 0.25 * freq)
        var st = seed or 1L
        var p = 0.0
        for (i in 0 until total) {
            val t = i / sr
            // A depth of 0.004 is 1200·log2(1.004) ≈ 6.9 cents.
            val wob = 1 + 0.004 * sin(2 * PI * 5.5 * t)          // ±7¢ vibrato at 5.5 Hz
            p += 2 * PI * freq * wob / sr
            val env = minOf(1.0, t / 0.025) *
                      minOf(1.0, (1 - i / total.toDouble()) * total / (0.06 * sr))
            st = st xor (st shl 13); st = st xor (st ushr 7); st = st xor (st shl 17)
            val n = (st ushr 11).toDouble() / (1L shl 53) * 2 - 1
            val body = sin(p) + 0.18 * sin(2 * p) + 0.05 * sin(3 * p)
            toneAt.add((body + 0.30 * breath.step(n)) * env * amp, s + i)
        }
    }

    /** Marimba bar: fundamental dominant (√ decay law) and hollow, with a mallet thud. */
    fun marimba(toneAt: Mix, from: Double, freq: Double, amp: Double) {
        // The square-root law gives 0.9 s at 260 Hz and 0.45 s at 1040 Hz, within 0.18..1.2 s.
        val decay = (0.9 * (260.0 / freq).pow(0.5)).coerceIn(0.18, 1.2)
        modal(toneAt, from, freq, amp,
              listOf(Partial(1.0, 1.0, decay), Partial(3.99, 0.32, decay * 0.18),
                     Partial(9.9, 0.12, decay * 0.06)), 0.002)
        // With secs 0.003 the knock lasts 21 ms. The fixed seed is still varied by the start
        // position.
        click(toneAt, from, amp * 0.12, 0.003, 7)            // the mallet knock
    }

    /** Xylophone bar: thin, bright, fast. */
    fun xylophone(toneAt: Mix, from: Double, freq: Double, amp: Double) {
        val decay = (0.45 * (520.0 / freq).pow(0.5)).coerceIn(0.12, 0.6)
        modal(toneAt, from, freq, amp,
              listOf(Partial(1.0, 1.0, decay), Partial(3.0, 0.45, decay * 0.35),
                     Partial(6.02, 0.2, decay * 0.12), Partial(10.3, 0.08, decay * 0.05)), 0.002)
        click(toneAt, from, amp * 0.18, 0.002, 11)
    }
}

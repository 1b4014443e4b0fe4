/*
 * Holds the built-in tunes, each a function that creates a Mix and layers Voice.tone calls into it
 * at set start times in seconds. Sounds looks a tune up through byId, calls its make and then
 * filters, normalises and bakes the result. The string passed to Tune is a display title, while
 * label maps an id to its string resource.
 */
package app.kompakt.kidtimer.sound

import app.kompakt.kidtimer.R

/** The built-in tunes, synthesized on the device. */
object Tunes {
    val all = listOf(
        Tune("jungle", "Jungle", ::jungle),
        Tune("farm", "Farm", ::farm),
        Tune("xylophone", "Xylophone", ::xylophone),
        Tune("musicbox", "Music box", ::musicBox),
        Tune("cuckoo", "Cuckoo clock", ::cuckoo),
        Tune("alarm", "Toy alarm", ::toyAlarm),
    )

    /**
     * An unknown id falls back to the first tune, so byId("nope") gives jungle, and Sounds bakes
     * such ids under that name.
     */
    fun byId(id: String) = all.firstOrNull { it.id == id } ?: all.first()

    /** The string resource naming [tune]. */
    fun label(tune: Tune): Int = when (tune.id) {
        "xylophone" -> R.string.tune_xylophone
        "cuckoo" -> R.string.tune_cuckoo
        "farm" -> R.string.tune_farm
        "alarm" -> R.string.tune_alarm
        "musicbox" -> R.string.tune_musicbox
        else -> R.string.tune_jungle
    }

    /** A duck's quack starting [at] seconds into [mix]. */
    fun quack(mix: Mix, at: Double) {
        // The last argument is the start in milliseconds, for example 1800 for at = 1.8, so quacks
        // at different times pass different values.
        Voice.tone(
            mix, at, 0.17, 0.8,
            { t -> 520.0 - 120.0 * t },
            { _ -> listOf(1.0 to 1.0, 2.0 to 0.6, 3.0 to 0.35) },
            { _ -> listOf(Triple(1000.0, 150.0, 1.0), Triple(1700.0, 200.0, 0.5)) },
            0.3, (1000 * at).toLong(),
        )
    }

    /** Formants of an animal voice. */
    private fun formants(first: Double, second: Double): (Double) -> List<Triple<Double, Double, Double>> = { v ->
        listOf(
            Triple((v * 0.2 + 0.9) * first, 130.0, 1.0),
            Triple(second, 170.0, 0.6),
            Triple(2800.0, 300.0, 0.15),
        )
    }

    private fun jungle(): Mix {
        // Sized 44100 * 3 samples, which Sounds reads as three seconds at 44100 Hz.
        val mix = Mix(44100 * 3)
        Voice.tone(
            mix, 0.1, 0.5, 0.8, { t -> 300.0 + 180.0 * t },
            { _ -> listOf(1.0 to 1.0, 2.0 to 0.4) }, formants(700.0, 1100.0), 0.5, 100,
        )
        // The second call's pitch falls from 480 where the first one climbed from 300, and a quack
        // follows at 1.8 s.
        Voice.tone(
            mix, 0.9, 0.5, 0.8, { t -> 480.0 - 180.0 * t },
            { _ -> listOf(1.0 to 1.0, 2.0 to 0.4) }, formants(650.0, 1000.0), 0.5, 900,
        )
        quack(mix, 1.8)
        return mix
    }

    private fun farm(): Mix {
        val mix = Mix(44100 * 3)
        Voice.tone(
            mix, 0.1, 1.2, 0.85, { t -> 110.0 + 20.0 * t },
            { _ -> listOf(1.0 to 1.0, 2.0 to 0.5, 3.0 to 0.25) }, formants(500.0, 900.0), 0.2, 100,
        )
        // The low note starts at 0.1 s and lasts 1.2 s, so it ends at 1.3 s, before these quacks
        // at 1.6 s and 2.0 s.
        quack(mix, 1.6)
        quack(mix, 2.0)
        return mix
    }

    private fun xylophone(): Mix {
        val mix = Mix(44100 * 3)
        // The notes start 0.3 s apart and each lasts 0.4 s, so neighbours overlap by 0.1 s and the
        // last ends at 1.3 s.
        listOf(523.25, 659.25, 783.99, 1046.5).forEachIndexed { i, f ->
            Voice.tone(
                mix, i * 0.3, 0.4, 0.7, { _ -> f },
                { _ -> listOf(1.0 to 1.0, 3.9 to 0.3) }, { _ -> emptyList() }, 0.0, i.toLong(),
            )
        }
        return mix
    }

    /** Four plucks and a held note. */
    private fun musicBox(): Mix {
        val mix = Mix(44100 * 4)
        // Starts step by 0.45 s, so the held fifth note starts at 1.8 s and ends at 3.2 s, inside
        // the four-second buffer.
        listOf(783.99, 659.25, 587.33, 523.25, 392.0).forEachIndexed { i, f ->
            Voice.tone(
                mix, i * 0.45, if (i == 4) 1.4 else 0.4, 0.6, { _ -> f },
                { _ -> listOf(1.0 to 1.0, 2.0 to 0.55, 3.02 to 0.28, 4.1 to 0.12) }, { _ -> emptyList() },
                0.0, i.toLong(),
            )
        }
        return mix
    }

    private fun cuckoo(): Mix {
        val mix = Mix(44100 * 3)
        for (i in 0 until 2) {
            val at = i * 1.2
            Voice.tone(
                mix, at, 0.3, 0.8, { _ -> 740.0 },
                { _ -> listOf(1.0 to 1.0, 2.0 to 0.3) }, formants(600.0, 1000.0), 0.0, (1000 * at).toLong(),
            )
            // Starts 0.4 s after the first note, and its last argument adds 1 so it differs from
            // the first note's.
            Voice.tone(
                mix, at + 0.4, 0.45, 0.8, { _ -> 587.0 },
                { _ -> listOf(1.0 to 1.0, 2.0 to 0.3) }, formants(550.0, 950.0), 0.0, (1000 * at).toLong() + 1,
            )
        }
        return mix
    }

    private fun toyAlarm(): Mix {
        val mix = Mix((44100 * 2.2).toInt())
        for (i in 0 until 8) {
            Voice.tone(
                mix, i * 0.25, 0.12, 0.7, { _ -> if (i % 2 == 0) 1318.5 else 1046.5 },
                { _ -> listOf(1.0 to 1.0, 3.0 to 0.2) }, { _ -> emptyList() }, 0.0, i.toLong(),
            )
        }
        return mix
    }
}

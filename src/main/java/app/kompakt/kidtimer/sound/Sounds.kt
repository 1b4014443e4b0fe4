package app.kompakt.kidtimer.sound

import android.content.Context
import android.media.AudioAttributes
import android.os.Handler
import android.os.Looper
import android.util.Log
import app.kompakt.kidtimer.KidTimerApp
import java.io.File
import java.io.FileOutputStream
import java.nio.ByteBuffer
import java.nio.ByteOrder
import kotlin.concurrent.thread
import kotlin.math.PI
import kotlin.math.abs
import kotlin.math.exp
import kotlin.math.min
import kotlin.math.roundToInt
import kotlin.math.sqrt
import kotlin.math.tanh

/** Renders sounds to 16-bit PCM ([pcm]), keeps them in memory and on disk, and
 *  plays previews ([listen]). */
object Sounds {
    private val main = Handler(Looper.getMainLooper())
    private var preview: Loop? = null
    /**
     * Generation count: each listen captures it and stopListening bumps it, so a render that
     * finishes after a newer request or a stop is dropped.
     */
    private var asked = 0
    /**
     * Keyed by the id as asked, not its canonical name. Its own lock guards it because prepare and
     * listen threads both fill it.
     */
    private val made = LinkedHashMap<String, ShortArray>()

    /** The baked PCM of a sound, keyed by its canonical name. */
    private fun file(context: Context, id: String) = File(
        context.noBackupFilesDir, "sounds/${name(id)}-v2.pcm",
    )

    /** Renders and bakes [ids] on a background thread. */
    fun prepare(context: Context, vararg ids: String) {
        thread(name = "sounds") {
            // A failing id is logged and the remaining ids still render.
            for (id in ids) runCatching { pcm(context, id) }.onFailure {
                Log.w("KidTimerSound", "prepare $id: $it")
            }
        }
    }

    /** Alarms play at the alarm stream. */
    val alarm = AudioAttributes.Builder()
        .setUsage(AudioAttributes.USAGE_ALARM)
        .setContentType(AudioAttributes.CONTENT_TYPE_SONIFICATION)
        .build()

    /** The sound id an alarm rings with: the tune alone, or `"<tune>+<call>"`
     *  when the picture's call plays too. */
    fun ring(sound: String, picture: String, withPicture: Boolean): String =
        if (withPicture) "${Tunes.byId(sound).id}+${Calls.byId(picture).id}" else Tunes.byId(sound).id

    /** Canonical name of a sound; unknown ids fall back to the first tune or call. */
    private fun name(id: String) = when {
        id.startsWith("call-") -> "call-${Calls.byId(id.removePrefix("call-")).id}"
        else -> Tunes.byId(id).id
    }

    /** Plays [id] as a preview at alarm [volume]. A sound longer than [limitMs]
     *  fades out and stops at that point. */
    fun listen(context: Context, id: String, volume: Int, limitMs: Long = Long.MAX_VALUE) {
        // Stopping first bumps asked, so the value captured next belongs to this request alone.
        stopListening()
        // Released in stopListening under the same owner.
        AlarmLevel.hold(context, this, volume)
        val mine = asked
        thread(name = "listen-$id") {
            val buf = runCatching { pcm(context, id) }.getOrNull() ?: return@thread
            main.post {
                // Another preview or a stop came in while this one was rendering.
                if (mine != asked) return@post
                val loop = runCatching {
                    Loop(buf, alarm, true).also { it.volume(1f); it.track.play() }
                }.getOrNull()
                preview = loop
                // Samples count as 44100 per second, so 132300 samples give 3000 ms. The stop
                // comes 300 ms after the end.
                val length = buf.size * 1000L / 44100
                if (length <= limitMs) main.postDelayed({ stopListening() }, length + 300)
                else {
                    main.postDelayed({ loop?.volume(0.5f) }, limitMs - 200)
                    main.postDelayed({ loop?.volume(0.2f) }, limitMs - 100)
                    main.postDelayed({ stopListening() }, limitMs)
                }
            }
        }
    }

    fun stopListening() {
        asked++
        main.removeCallbacksAndMessages(null)
        preview?.let { loop ->
            runCatching { loop.track.stop() }
            loop.track.release()
        }
        preview = null
        // stopListening takes no context, so the application context releases the level held in
        // listen.
        AlarmLevel.release(KidTimerApp.instance.applicationContext, Sounds)
    }

    fun pcm(context: Context, id: String): ShortArray {
        // The lock covers only the lookup. Two threads that miss together both render, and the
        // later write wins.
        synchronized(made) { made[id] }?.let { return it }

        val rendered = when {
            // "<tune>+<call>": the call first, a pause, then the tune.
            '+' in id -> {
                // With limit 2, any further '+' stays inside the call part.
                val (tune, call) = id.split('+', limit = 2)
                val callPcm = pcm(context, "call-$call")
                val tunePcm = pcm(context, tune)
                // 15434 zero samples, about 0.35 s at 44100, separate the call from the tune.
                // Combined sounds are cached in memory only, while their parts are baked.
                val out = ShortArray(callPcm.size + 15434 + tunePcm.size)
                callPcm.copyInto(out, 0)
                tunePcm.copyInto(out, out.size - tunePcm.size)
                out
            }

            // A baked file spares the synthesis.
            else -> runCatching {
                file(context, id).takeIf { it.exists() }?.let { f ->
                    val bytes = f.readBytes()
                    // An odd trailing byte is dropped.
                    ShortArray(bytes.size / 2).also {
                        ByteBuffer.wrap(bytes).order(ByteOrder.LITTLE_ENDIAN).asShortBuffer().get(it)
                    }
                }
            }.getOrNull() ?: run {
                val make = if (id.startsWith("call-")) Calls.byId(id.removePrefix("call-")).make
                else Tunes.byId(id).make
                val mix = make()
                val buf = mix.buf
                val n = buf.size
                val ds = DoubleArray(n) { buf[it].toDouble() }

                // One-pole high-pass at 120 Hz; the first pass only settles the filter.
                val a = exp(-2 * PI * 120 / mix.rate)
                var prev = 0.0
                var y = 0.0
                // prev and y carry over into pass 1, so it starts from the state the whole buffer
                // left.
                for (pass in 0 until 2) {
                    for (i in 0 until n) {
                        val x = buf[i].toDouble()
                        y = (y + x - prev) * a
                        if (pass == 1) ds[i] = y
                        prev = x
                    }
                }

                // Normalise by loudness, bounded by the peak, then round off
                // everything above 0.6 softly.
                val rms = sqrt(ds.sumOf { it * it } / n).coerceAtLeast(1e-9)
                val peak = ds.maxOf { abs(it) }
                // Aims at an RMS of 0.18 of full scale but caps the peak at 1.4. For example, rms
                // 0.05 and peak 0.5 give min(3.6, 2.8) = 2.8.
                val gain = min(0.18 / rms, 1.4 / peak.coerceAtLeast(1e-9))
                val pcm16 = ShortArray(n) { i ->
                    var v = ds[i] * gain
                    val level = abs(v)
                    if (level > 0.6) {
                        // The knee approaches 0.97 without reaching it, so v * 32767 stays inside
                        // Short range. A level of 1.4 becomes about 0.960, which is sample 31466.
                        val soft = tanh((level - 0.6) / 0.37) * 0.37 + 0.6
                        v = if (v < 0.0) -soft else soft
                    }
                    (v * 32767).roundToInt().toShort()
                }

                runCatching {
                    val f = file(context, id)
                    f.parentFile?.mkdirs()
                    // Drop the files of older versions of this sound.
                    f.parentFile?.listFiles()
                        ?.filter { it.name.startsWith("${name(id)}-v") && !it.name.startsWith(f.name) }
                        ?.forEach { it.delete() }

                    val buffer = ByteBuffer.allocate(n * 2).order(ByteOrder.LITTLE_ENDIAN)
                    buffer.asShortBuffer().put(pcm16)
                    // Written in full under a temporary name before it takes the real one.
                    val part = File("${f.path}.part-${Thread.currentThread().id}")
                    FileOutputStream(part).use { out -> out.write(buffer.array()) }
                    // A failed rename leaves no temp file behind, and the rendered samples are
                    // still returned.
                    if (!part.renameTo(f)) part.delete()
                }.onFailure { Log.w("KidTimerSound", "save $id: $it") }

                pcm16
            }
        }
        synchronized(made) { made[id] = rendered }
        return rendered
    }
}

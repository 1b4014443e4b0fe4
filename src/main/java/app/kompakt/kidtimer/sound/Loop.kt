package app.kompakt.kidtimer.sound

import android.media.AudioAttributes
import android.media.AudioFormat
import android.media.AudioTrack

/** A sound held in a static track, looped forever unless it is one-shot. */
class Loop internal constructor(samples: ShortArray, attrs: AudioAttributes, oneShot: Boolean) {
    internal val track = AudioTrack.Builder()
        .setAudioAttributes(attrs)
        .setAudioFormat(AudioFormat.Builder().setEncoding(AudioFormat.ENCODING_PCM_16BIT).setSampleRate(44100).setChannelMask(AudioFormat.CHANNEL_OUT_MONO).build())
        .setTransferMode(AudioTrack.MODE_STATIC)
        // The buffer holds the samples exactly once, two bytes per sample.
        .setBufferSizeInBytes(samples.size * Short.SIZE_BYTES)
        .build()
        .apply { write(samples, 0, samples.size); if (!oneShot) setLoopPoints(0, samples.size, -1) }
    /**
     * A failing volume change is ignored.
     */
    fun volume(value: Float) { runCatching { track.setVolume(value) } }
}

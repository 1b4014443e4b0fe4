/*
 * Acts as the body of the screen's effects, chosen by variant. Variants 0 and 1 preload sound
 * clips and register cleanup on dispose, while any other variant takes an Int and sets the ringer
 * volume.
 */
package app.kompakt.kidtimer.ui

import android.content.Context

import androidx.compose.runtime.DisposableEffectScope

import app.kompakt.kidtimer.Eink
import app.kompakt.kidtimer.ring.Ringer
import app.kompakt.kidtimer.sound.Calls
import app.kompakt.kidtimer.sound.Sounds
import app.kompakt.kidtimer.sound.Tunes

// effects that preload the call or tune sounds, and the volume setter
class SoundEffects(
    private val context: Context,
    private val variant: Int,
) : (Any?) -> Any {
    override fun invoke(argument: Any?): Any {
        val context = this.context
        return when (variant) {
            0 -> {
                Eink.mode(context)
                // Call sounds are named by putting call- before each id, while tunes use their ids
                // as they are.
                Sounds.prepare(context, *Calls.all.map { "call-" + it.id }.toTypedArray())
                (argument as DisposableEffectScope).onDispose {
                    Sounds.stopListening()
                    // Eink mode is set when the effect starts and released on dispose, so the two
                    // calls stay paired.
                    Eink.release(context)
                }
            }

            1 -> {
                Sounds.prepare(context, *Tunes.all.map { it.id }.toTypedArray())
                (argument as DisposableEffectScope).onDispose {
                    Sounds.stopListening()
                }
            }

            else -> {
                Ringer.setVolume(context, argument as Int)
                Unit
            }
        }
    }
}

/*
 * Switches the e-ink panel into a custom display mode and back again, using whichever of two
 * reflective routes works on the running device. mode and release each try the SDK path first and
 * fall back to a raw binder transact. The SDK manager is created once and cached in shared state.
 * A missing SDK class is remembered, so later calls skip straight to the fallback. Every failure
 * is caught and logged, so callers never see an exception.
 */
package app.kompakt.kidtimer

import android.content.Context
import android.os.IBinder
import android.os.Parcel
import android.util.Log

/** Puts the Kompakt e-ink display into its custom display mode while the kid's
 *  timer face is showing, and hands it back afterwards.  Tries the Kompakt SDK
 *  first and falls back to the meink system service.  Best-effort: on a device
 *  without either it does nothing. */
object Eink {
    /**
     * The SDK's MeinkManager, cached after its first successful creation and reused by every later
     * call; if creation throws, nothing is stored and the next call tries again.
     */
    private var manager: Any? = null
    /**
     * Set only on ClassNotFoundException, so a missing method or a failed invoke is retried on
     * each later call.
     */
    private var sdkMissing = false

    /** Calls a MeinkManager method through the Kompakt SDK, loaded by reflection.
     *  Returns false if the SDK or the call is unavailable; a missing SDK is
     *  remembered so it isn't looked up again. */
    private fun viaSdk(context: Context, method: String, value: Int?): Boolean {
        if (sdkMissing) return false
        return runCatching {
            val mgr = manager ?: run {
                val sdk = Class.forName("com.calralin.sdk.KompaktSdkFactory")
                    .getMethod("create", Context::class.java).invoke(null, context)!!
                val m = sdk.javaClass.getMethod("getMeinkManager").invoke(sdk)!!
                manager = m
                m
            }
            // A null value selects the (Context) overload; otherwise the (Context, int) overload
            // is looked up, using the primitive int type so the reflective lookup matches.
            if (value == null) {
                mgr.javaClass.getMethod(method, Context::class.java).invoke(mgr, context)
            } else {
                mgr.javaClass.getMethod(method, Context::class.java, Int::class.javaPrimitiveType)
                    .invoke(mgr, context, value)
            }
            true
        }.onFailure {
            Log.i("KidTimerEink", "kompakt-sdk unavailable for $method: $it")
            // Other exceptions, such as a missing method, leave the SDK enabled for later
            // attempts.
            if (it is ClassNotFoundException) sdkMissing = true
        }.getOrDefault(false)
    }

    /** Transacts directly on the meink system service (android.meink.IMeinkService).
     *  The codes used here stand in for the SDK calls: 2 = lockCustomDisplayMode,
     *  3 = disableCustomDisplayMode, 5 = setDisplayMode.  Does nothing if the
     *  service isn't there. */
    private fun viaService(context: Context, code: Int, arg: Int?) {
        runCatching {
            val manager = Class.forName("android.os.ServiceManager")
                .getMethod("getService", String::class.java).invoke(null, "meink") as IBinder?
                ?: return
            val data = Parcel.obtain()
            val reply = Parcel.obtain()
            try {
                data.writeInterfaceToken("android.meink.IMeinkService")
                data.writeString(context.packageName)
                if (arg != null) data.writeInt(arg)
                manager.transact(code, data, reply, 0)
                // Rethrows any exception reported by the service; runCatching catches it and logs
                // it.
                reply.readException()
            } finally {
                data.recycle(); reply.recycle()
            }
        }.onFailure { Log.i("KidTimerEink", "meink service unavailable: $it") }
    }

    /** Locks the custom display mode on and switches to display mode 1, through
     *  the SDK if possible, otherwise through raw transacts. */
    fun mode(context: Context) {
        // The && short-circuits, so setDisplayMode is skipped when the lock call fails. If the
        // lock succeeds but the set fails, both raw transacts still run, including the lock again.
        val sdk = viaSdk(context, "lockCustomDisplayMode", null) &&
            viaSdk(context, "setDisplayMode", 1)
        if (!sdk) {
            viaService(context, 2, null)
            viaService(context, 5, 1)
        }
    }

    /** Hands the panel back: unlocks the custom mode and restores the mode set
     *  for the package.  Called from onPause so every exit releases it. */
    fun release(context: Context) {
        if (!viaSdk(context, "disableCustomDisplayMode", null)) viaService(context, 3, null)
        // This call has no service fallback and runs even when the disable went through the
        // service.
        viaSdk(context, "setDisplayModeFromPackage", null)
    }
}

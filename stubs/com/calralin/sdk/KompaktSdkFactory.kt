/*
 * Stand-in for the device's SDK (com.calralin.sdk), which cannot be had: the factory that Eink
 * loads by reflection and a display manager that only keeps the mode it was set to, so that what
 * Eink asked for can be read back.
 */
package com.calralin.sdk

import android.content.Context

object KompaktSdkFactory {
    @JvmStatic
    fun create(context: Context): KompaktSdk = KompaktSdk
}

object KompaktSdk {
    val meinkManager = MeinkManager()
}

class MeinkManager {
    /** Whether the custom display mode is locked on. */
    var locked = false
        private set
    /** The display mode set last; 0 is the mode the package has by default. */
    var mode = 0
        private set

    fun lockCustomDisplayMode(context: Context) { locked = true }

    fun setDisplayMode(context: Context, mode: Int) { this.mode = mode }

    fun disableCustomDisplayMode(context: Context) { locked = false }

    fun setDisplayModeFromPackage(context: Context) { mode = 0 }
}

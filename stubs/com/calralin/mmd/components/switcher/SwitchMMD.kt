/*
 * Stand-in for SwitchMMD of the maker's design library (com.calralin.mmd), which cannot be had:
 * Material's Switch in black and white.
 */
package com.calralin.mmd.components.switcher

import androidx.compose.material3.Switch
import androidx.compose.material3.SwitchDefaults
import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.Color

@Composable
fun SwitchMMD(checked: Boolean, onCheckedChange: ((Boolean) -> Unit)?) {
    Switch(
        checked, onCheckedChange,
        colors = SwitchDefaults.colors(
            checkedThumbColor = Color.White, checkedTrackColor = Color.Black,
            uncheckedThumbColor = Color.Black, uncheckedTrackColor = Color.White,
            uncheckedBorderColor = Color.Black,
        ),
    )
}

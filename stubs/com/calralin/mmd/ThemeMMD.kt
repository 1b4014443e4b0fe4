/*
 * Stand-in for ThemeMMD of the maker's design library (com.calralin.mmd), which cannot be had:
 * Material's theme around the content, with ripples turned off.
 */
package com.calralin.mmd

import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.LocalRippleConfiguration
import androidx.compose.material3.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.runtime.CompositionLocalProvider

@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun ThemeMMD(content: @Composable () -> Unit) {
    MaterialTheme {
        // Provides null for LocalRippleConfiguration around the wrapped content.
        CompositionLocalProvider(LocalRippleConfiguration provides null, content = content)
    }
}

/*
 * Draws a white, auto-mirrored back arrow so it flips to point the right way in right-to-left
 * layouts.
 */
package com.tormenia.app.ui.screens.about

import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.ArrowBack
import androidx.compose.material3.Icon
import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.Color

@Composable
internal fun AboutBackIcon() {
    // The fixed "Atrás" label is what screen readers announce for this icon.
    Icon(Icons.AutoMirrored.Filled.ArrowBack, contentDescription = "Atrás", tint = Color.White)
}

/*
 * Renders a back-arrow icon button that passes each tap straight to the caller's onBack callback.
 */
package com.tormenia.app.ui.screens.detail

import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.ArrowBack
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.runtime.Composable

@Composable
private fun GameDetailBackButton(onBack: () -> Unit) {
    IconButton(onClick = onBack) {
        // "Back" is the icon's content description, read by accessibility services.
        Icon(Icons.AutoMirrored.Filled.ArrowBack, "Back")
    }
}

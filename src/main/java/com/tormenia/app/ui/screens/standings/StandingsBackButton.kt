/*
 * Wraps a back callback in an object that is itself a composable lambda, so it can be passed
 * wherever a @Composable () -> Unit slot is taken.
 */
package com.tormenia.app.ui.screens.standings

import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.ArrowBack
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.runtime.Composable
import androidx.compose.ui.res.stringResource
import com.tormenia.app.R

private class StandingsBackButton(
    private val onBack: () -> Unit,
) : @Composable () -> Unit {
    @Composable
    override fun invoke() {
        // Clicks call onBack directly, and the arrow's description comes from string resources.
        IconButton(onClick = onBack) {
            Icon(
                imageVector = Icons.AutoMirrored.Filled.ArrowBack,
                contentDescription = stringResource(R.string.common_back),
            )
        }
    }
}

/*
 * Lays out a share icon followed by the localized share label, for use inside a row such as a
 * button's content.
 */
package com.tormenia.app.ui.screens.detail

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Share
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.res.stringResource
import com.tormenia.app.R

@Composable
internal fun RowScope.GameDetailShareContent() {
    // The icon has no description because the text next to it already names the action.
    Icon(Icons.Filled.Share, null)
    // The two leading spaces put a gap between the icon and the label.
    Text("  " + stringResource(R.string.detail_share))
}

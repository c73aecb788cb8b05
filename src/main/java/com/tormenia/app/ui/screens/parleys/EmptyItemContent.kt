/*
 * Shows the empty-list placeholder inside a lazy list item, using the given message or a shared
 * string resource.
 */
package com.tormenia.app.ui.screens.parleys

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.ui.res.stringResource
import com.tormenia.app.R
import com.tormenia.app.ui.components.EmptyState

internal class EmptyItemContent(
    private val emptyMsg: String?
) {
    @Composable
    operator fun invoke(item: LazyItemScope) {
        // A null message falls back to the shared empty-state string, so callers can pass null for
        // the default text.
        EmptyState(message = emptyMsg ?: stringResource(R.string.state_empty))
    }
}

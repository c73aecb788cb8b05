/*
 * Replaces the whole SPORTS set with the given one; nothing is merged with earlier entries.
 */
package com.tormenia.app.data.local

import androidx.datastore.preferences.core.MutablePreferences

internal fun MutablePreferences.setSports(values: Set<String>) {
    this[PrefsRepository.Keys.SPORTS] = values
}

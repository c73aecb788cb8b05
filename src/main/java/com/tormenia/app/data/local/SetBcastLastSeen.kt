/*
 * Stores the given string under BCAST_LAST_SEEN, overwriting any value already held there.
 */
package com.tormenia.app.data.local

import androidx.datastore.preferences.core.MutablePreferences

internal fun MutablePreferences.setBcastLastSeen(iso: String) {
    this[PrefsRepository.Keys.BCAST_LAST_SEEN] = iso
}

/*
 * Stores the given flag under NOTIF_ENABLED, overwriting any value already held there.
 */
package com.tormenia.app.data.local

import androidx.datastore.preferences.core.MutablePreferences

internal fun MutablePreferences.setNotifEnabled(value: Boolean) {
    this[PrefsRepository.Keys.NOTIF_ENABLED] = value
}

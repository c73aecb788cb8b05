/*
 * Stores the given Int under NOTIF_HOUR, overwriting any value already held there.
 */
package com.tormenia.app.data.local

import androidx.datastore.preferences.core.MutablePreferences

internal fun MutablePreferences.setNotifHour(value: Int) {
    this[PrefsRepository.Keys.NOTIF_HOUR] = value
}

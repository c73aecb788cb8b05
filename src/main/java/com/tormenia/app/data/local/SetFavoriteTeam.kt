/*
 * Stores the given string under FAVORITE_TEAM, overwriting any value already held there.
 */
package com.tormenia.app.data.local

import androidx.datastore.preferences.core.MutablePreferences

internal fun MutablePreferences.setFavoriteTeam(value: String) {
    this[PrefsRepository.Keys.FAVORITE_TEAM] = value
}

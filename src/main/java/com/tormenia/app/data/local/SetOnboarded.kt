/*
 * Stores the given flag under ONBOARDED, which onboardedFlow reads back, defaulting to false.
 */
package com.tormenia.app.data.local

import androidx.datastore.preferences.core.MutablePreferences

internal fun MutablePreferences.setOnboarded(value: Boolean) {
    this[PrefsRepository.Keys.ONBOARDED] = value
}

/*
 * Records the promo day and campaign id together in the same mutable preferences.
 */
package com.tormenia.app.data.local

import androidx.datastore.preferences.core.MutablePreferences

internal fun MutablePreferences.setPromoShown(day: String, campaignId: Long) {
    this[PrefsRepository.Keys.PROMO_LAST_DAY] = day
    // The key holds text, so campaign 42L is saved as "42".
    this[PrefsRepository.Keys.PROMO_LAST_ID] = campaignId.toString()
}

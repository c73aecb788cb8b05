/*
 * Maps each preferences snapshot to the promo last-day string and forwards it downstream.
 */
package com.tormenia.app.data.local

import androidx.datastore.preferences.core.Preferences

class PromoLastDayCollector(private val collector: kotlinx.coroutines.flow.FlowCollector<String>) :
    kotlinx.coroutines.flow.FlowCollector<Preferences> {
  override suspend fun emit(value: Preferences) {
    // A missing key becomes an empty string.
    collector.emit(value[PrefsRepository.Keys.PROMO_LAST_DAY] ?: "")
  }
}

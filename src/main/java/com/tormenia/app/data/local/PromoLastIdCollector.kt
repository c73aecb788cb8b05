/*
 * Parses the stored promo id text from each preferences snapshot into a Long.
 */
package com.tormenia.app.data.local

import androidx.datastore.preferences.core.Preferences

class PromoLastIdCollector(private val collector: kotlinx.coroutines.flow.FlowCollector<Long>) :
    kotlinx.coroutines.flow.FlowCollector<Preferences> {
  override suspend fun emit(value: Preferences) {
    // Missing or non-numeric text such as "abc" yields -1L.
    collector.emit(value[PrefsRepository.Keys.PROMO_LAST_ID]?.toLongOrNull() ?: -1L)
  }
}

/*
 * Exposes a preferences flow as promo last-day strings, mapping every upstream snapshot through
 * PromoLastDayCollector.
 */
package com.tormenia.app.data.local

import androidx.datastore.preferences.core.Preferences
import kotlinx.coroutines.flow.Flow

class PromoLastDayFlow(private val upstream: Flow<Preferences>) : Flow<String> {
  override suspend fun collect(collector: kotlinx.coroutines.flow.FlowCollector<String>) {
    // Reads upstream only while collected, emitting once per snapshot.
    upstream.collect(PromoLastDayCollector(collector))
  }
}

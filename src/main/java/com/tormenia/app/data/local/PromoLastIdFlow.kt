/*
 * Presents a preferences flow as promo ids, delegating each snapshot's parsing to
 * PromoLastIdCollector.
 */
package com.tormenia.app.data.local

import androidx.datastore.preferences.core.Preferences
import kotlinx.coroutines.flow.Flow

class PromoLastIdFlow(private val upstream: Flow<Preferences>) : Flow<Long> {
  override suspend fun collect(collector: kotlinx.coroutines.flow.FlowCollector<Long>) {
    upstream.collect(PromoLastIdCollector(collector))
  }
}

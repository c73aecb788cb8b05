/*
 * Reads the review-asked flag from each preferences snapshot and forwards it, treating a missing
 * key as false.
 */
package com.tormenia.app.data.local

import androidx.datastore.preferences.core.Preferences

class ReviewAskedCollector(
  private val collector: kotlinx.coroutines.flow.FlowCollector<Boolean>,
) : kotlinx.coroutines.flow.FlowCollector<Preferences> {
  override suspend fun emit(value: Preferences) {
    collector.emit(value[PrefsRepository.Keys.REVIEW_ASKED] ?: false)
  }
}

/*
 * Wraps a preferences flow so collectors receive the review-asked flag, one Boolean per upstream
 * snapshot via ReviewAskedCollector.
 */
package com.tormenia.app.data.local

import androidx.datastore.preferences.core.Preferences
import kotlinx.coroutines.flow.Flow

class ReviewAskedFlow(
  private val upstream: Flow<Preferences>,
) : Flow<Boolean> {
  override suspend fun collect(
    collector: kotlinx.coroutines.flow.FlowCollector<Boolean>,
  ) {
    upstream.collect(ReviewAskedCollector(collector))
  }
}

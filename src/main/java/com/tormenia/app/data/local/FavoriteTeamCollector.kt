/*
 * Turns each Preferences snapshot into the favorite team string and passes it downstream, sending
 * an empty string while the key is unset.
 */
package com.tormenia.app.data.local

import androidx.datastore.preferences.core.Preferences
import kotlinx.coroutines.flow.FlowCollector

class FavoriteTeamCollector(private val collector: FlowCollector<String>) : FlowCollector<Preferences> {
    override suspend fun emit(value: Preferences) {
        collector.emit(value[PrefsRepository.Keys.FAVORITE_TEAM] ?: "")
    }
}

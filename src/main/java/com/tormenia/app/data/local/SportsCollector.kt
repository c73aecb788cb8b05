/*
 * Turns each Preferences snapshot into the selected sports set and passes it downstream, sending
 * an empty set while the key is unset.
 */
package com.tormenia.app.data.local

import androidx.datastore.preferences.core.Preferences
import kotlinx.coroutines.flow.FlowCollector

class SportsCollector(private val collector: FlowCollector<Set<String>>) : FlowCollector<Preferences> {
    override suspend fun emit(value: Preferences) {
        collector.emit(value[PrefsRepository.Keys.SPORTS] ?: emptySet())
    }
}

/*
 * Turns each Preferences snapshot into the broadcast-enabled flag and passes it downstream,
 * sending true while the key is unset.
 */
package com.tormenia.app.data.local

import androidx.datastore.preferences.core.Preferences
import kotlinx.coroutines.flow.FlowCollector

class BcastEnabledCollector(private val collector: FlowCollector<Boolean>) : FlowCollector<Preferences> {
    override suspend fun emit(value: Preferences) {
        collector.emit(value[PrefsRepository.Keys.BCAST_ENABLED] ?: true)
    }
}

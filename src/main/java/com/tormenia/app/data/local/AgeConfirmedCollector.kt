/*
 * Turns each Preferences snapshot into the age-confirmed flag and passes it downstream, sending
 * false while the key is unset.
 */
package com.tormenia.app.data.local

import androidx.datastore.preferences.core.Preferences
import kotlinx.coroutines.flow.FlowCollector

class AgeConfirmedCollector(private val collector: FlowCollector<Boolean>) : FlowCollector<Preferences> {
    override suspend fun emit(value: Preferences) {
        collector.emit(value[PrefsRepository.Keys.AGE_CONFIRMED] ?: false)
    }
}

/*
 * Turns each Preferences snapshot into the notification hour and passes it downstream, sending 16
 * while the key is unset.
 */
package com.tormenia.app.data.local

import androidx.datastore.preferences.core.Preferences
import kotlinx.coroutines.flow.FlowCollector

class NotifHourCollector(private val collector: FlowCollector<Int>) : FlowCollector<Preferences> {
    override suspend fun emit(value: Preferences) {
        collector.emit(value[PrefsRepository.Keys.NOTIF_HOUR] ?: 16)
    }
}

/*
 * Turns each Preferences snapshot into the notification-enabled flag and passes it downstream,
 * sending true while the key is unset.
 */
package com.tormenia.app.data.local

import androidx.datastore.preferences.core.Preferences
import kotlinx.coroutines.flow.FlowCollector

class NotifEnabledCollector(private val collector: FlowCollector<Boolean>) : FlowCollector<Preferences> {
    override suspend fun emit(value: Preferences) {
        collector.emit(value[PrefsRepository.Keys.NOTIF_ENABLED] ?: true)
    }
}

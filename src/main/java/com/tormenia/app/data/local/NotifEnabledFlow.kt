/*
 * Each collect subscribes to the upstream preferences and emits one notification-enabled flag per
 * snapshot, repeating unchanged values instead of filtering them.
 */
package com.tormenia.app.data.local

import androidx.datastore.preferences.core.Preferences
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

class NotifEnabledFlow(private val upstream: Flow<Preferences>) : Flow<Boolean> {
    override suspend fun collect(collector: FlowCollector<Boolean>) {
        upstream.collect(NotifEnabledCollector(collector))
    }
}

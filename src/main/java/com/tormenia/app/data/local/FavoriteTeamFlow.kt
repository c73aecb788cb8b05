/*
 * Each collect subscribes to the upstream preferences and emits one favorite team string per
 * snapshot, repeating unchanged values instead of filtering them.
 */
package com.tormenia.app.data.local

import androidx.datastore.preferences.core.Preferences
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

class FavoriteTeamFlow(private val upstream: Flow<Preferences>) : Flow<String> {
    override suspend fun collect(collector: FlowCollector<String>) {
        upstream.collect(FavoriteTeamCollector(collector))
    }
}

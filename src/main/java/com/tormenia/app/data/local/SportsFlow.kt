/*
 * Each collect subscribes to the upstream preferences and emits one sports set per snapshot,
 * repeating unchanged sets instead of filtering them.
 */
package com.tormenia.app.data.local

import androidx.datastore.preferences.core.Preferences
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

class SportsFlow(private val upstream: Flow<Preferences>) : Flow<Set<String>> {
    override suspend fun collect(collector: FlowCollector<Set<String>>) {
        upstream.collect(SportsCollector(collector))
    }
}

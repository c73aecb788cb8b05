/*
 * Turns each preferences snapshot into the BCAST_LAST_SEEN string, with an empty string while that
 * key is unset.
 */
package com.tormenia.app.data.local

import androidx.datastore.preferences.core.Preferences
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.map

internal fun bcastLastSeenFlow(source: Flow<Preferences>): Flow<String> =
    source.map { it[PrefsRepository.Keys.BCAST_LAST_SEEN] ?: "" }

/*
 * Turns each preferences snapshot into the ONBOARDED flag, reading an absent key as false.
 */
package com.tormenia.app.data.local

import androidx.datastore.preferences.core.Preferences
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.map

internal fun onboardedFlow(source: Flow<Preferences>): Flow<Boolean> =
    source.map { it[PrefsRepository.Keys.ONBOARDED] ?: false }

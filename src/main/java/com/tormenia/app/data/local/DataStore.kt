package com.tormenia.app.data.local

import android.content.Context
import androidx.datastore.core.DataStore
import androidx.datastore.preferences.core.Preferences
import androidx.datastore.preferences.preferencesDataStore

/** Preferences DataStore de la app (un solo archivo por proceso). */
val Context.dataStore: DataStore<Preferences> by preferencesDataStore(name = "pg_prefs")

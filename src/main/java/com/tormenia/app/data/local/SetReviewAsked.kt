/*
 * Sets REVIEW_ASKED to true; this setter takes no argument and never writes false.
 */
package com.tormenia.app.data.local

import androidx.datastore.preferences.core.MutablePreferences

internal fun MutablePreferences.setReviewAsked() {
    this[PrefsRepository.Keys.REVIEW_ASKED] = true
}

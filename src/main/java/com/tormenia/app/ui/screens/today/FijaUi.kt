/*
 * Pairs one parlay leg with a display emoji and an optional reason, which may be null.
 */
package com.tormenia.app.ui.screens.today

import com.tormenia.app.data.remote.ParlayLegDto

data class FijaUi(
    val leg: ParlayLegDto,
    val emoji: String,
    val reason: String?,
)

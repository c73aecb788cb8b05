/*
 * Bundles a risk label, emoji, color and the 0–3 rank that Risk assigns.
 */
package com.tormenia.app.util

import androidx.compose.ui.graphics.Color

data class RiskUi(val label: String, val emoji: String, val color: Color, val order: Int)

/*
 * Holds an emoji, two resource ids and a color for one pick.
 */
package com.tormenia.app.util

import androidx.compose.ui.graphics.Color

data class PickUi(val emoji: String, val labelRes: Int, val descRes: Int, val color: Color)

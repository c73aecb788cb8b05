/*
 * Fixed ARGB color constants for the app's dark palette; the pick-level colors reuse Green, Gold
 * and Muted, so changing those also recolors the matching pick levels.
 */
package com.tormenia.app.ui.theme

import androidx.compose.ui.graphics.Color

val Navy = Color(0xFF12294D)
val NavyCore = Color(0xFF092141)
val Green = Color(0xFF1E9F5A)
val GreenDark = Color(0xFF17864A)
val Gold = Color(0xFFE5A92C)
val Bg0 = Color(0xFF0A0F1C)   // fondo principal
val Bg1 = Color(0xFF111A2E)   // superficies
val Bg2 = Color(0xFF16223B)
val OffWhite = Color(0xFFEAF0FB)
val Muted = Color(0xFF8A97AE)
val AlertRed = Color(0xFFFF5470)
val Orange = Color(0xFFF08A24)

// Semáforo de picks
val PickCandado = Green
val PickFuego = Color(0xFFE5533C)
val PickValor = Gold
val PickTrampa = Color(0xFF9AA3B2)
val PickSinPick = Muted

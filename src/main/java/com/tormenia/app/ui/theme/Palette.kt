/*
 * Re-exports the theme's colour constants under the lower-case names that screens import, each
 * alias holding the same value.
 */
package com.tormenia.app.ui.theme

// Nombres en minúscula con los que importan las pantallas.
val bg0 = Bg0; val bg1 = Bg1; val bg2 = Bg2; val gold = Gold; val green = Green; val muted = Muted
val alertRed = AlertRed; val orange = Orange; val pickFuego = PickFuego

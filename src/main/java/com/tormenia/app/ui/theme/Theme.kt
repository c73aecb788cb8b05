package com.tormenia.app.ui.theme

import androidx.compose.foundation.isSystemInDarkTheme
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.darkColorScheme
import androidx.compose.runtime.Composable

// Tema oscuro fijo: no existe versión clara.
private val pgDarkColors = darkColorScheme(
    primary = Green,
    onPrimary = OffWhite,
    secondary = Gold,
    onSecondary = NavyCore,
    tertiary = Gold,
    // Background / superficies
    background = Bg0,
    onBackground = OffWhite,
    surface = Bg1,
    onSurface = OffWhite,
    surfaceVariant = Navy,
    onSurfaceVariant = OffWhite,
    // Error / bordes
    error = PickFuego,
    outline = Muted,
)

/**
 * Every screen wrapped here gets pgDarkColors, so error, outline and pick colors all come from the
 * same values in Color.kt, whatever the caller passes.
 */
@Composable
fun TormeNiaTheme(
    darkTheme: Boolean = isSystemInDarkTheme(),
    content: @Composable () -> Unit,
) {
    // La app solo tiene un tema oscuro; darkTheme no cambia la paleta.
    MaterialTheme(
        colorScheme = pgDarkColors,
        typography = appTypography,
        content = content,
    )
}

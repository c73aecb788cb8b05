package com.tormenia.app.ui.theme

import androidx.compose.material3.Typography

/** Tipografía de la app: la de Material 3. */
val appTypography = Typography()

package com.tormenia.app.ui

import androidx.compose.runtime.Composable
import androidx.navigation.NavHostController

import com.tormenia.app.ui.screens.about.AboutScreen

@Composable
internal fun AboutScreenRoute(navController: NavHostController) {
    AboutScreen(onBack = { navController.popBackStack() })
}

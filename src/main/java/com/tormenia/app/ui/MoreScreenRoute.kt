/*
 * Connects the more screen to navigation, turning each of its two menu callbacks into a push of
 * the responsible or about route.
 */
package com.tormenia.app.ui

import androidx.compose.runtime.Composable
import androidx.navigation.NavHostController

import com.tormenia.app.ui.screens.more.MoreScreen

@Composable
internal fun MoreScreenRoute(navController: NavHostController) {
    MoreScreen(
        onResponsible = { navController.navigate("responsible") },
        onAbout = { navController.navigate("about") }
    )
}

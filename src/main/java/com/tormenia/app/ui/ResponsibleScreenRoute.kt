/*
 * Shows the responsible screen, giving it only a back callback that pops the navigation stack.
 */
package com.tormenia.app.ui

import androidx.compose.runtime.Composable
import androidx.navigation.NavHostController

import com.tormenia.app.ui.screens.about.ResponsibleScreen

@Composable
internal fun ResponsibleScreenRoute(navController: NavHostController) {
    ResponsibleScreen(onBack = { navController.popBackStack() })
}

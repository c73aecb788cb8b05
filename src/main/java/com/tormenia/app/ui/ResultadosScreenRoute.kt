/*
 * Shows ResultadosScreen backed by the repository, with a standings callback that pushes the
 * standings route onto the navigation stack.
 */
package com.tormenia.app.ui

import androidx.compose.runtime.Composable
import androidx.navigation.NavHostController

import com.tormenia.app.data.repo.PgRepository
import com.tormenia.app.ui.screens.resultados.ResultadosScreen

@Composable
internal fun ResultadosScreenRoute(
    repo: PgRepository,
    navController: NavHostController
) {
    ResultadosScreen(repo, onStandings = { navController.navigate("standings") })
}

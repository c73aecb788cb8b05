package com.tormenia.app.ui

import androidx.compose.runtime.Composable
import androidx.navigation.NavHostController

import com.tormenia.app.data.repo.PgRepository
import com.tormenia.app.ui.screens.today.TodayScreen

@Composable
internal fun TodayScreenRoute(
    repo: PgRepository,
    navController: NavHostController
) {
    // A game opens its detail; the header opens Resultados.
    TodayScreen(
        repo,
        onGameClick = { gameId -> navController.navigate("detail/$gameId") },
        onResultados = { navController.navigate("resultados") }
    )
}

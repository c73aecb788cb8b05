/*
 * Binds the game detail route to its screen: the game id is read from the back-stack entry's
 * arguments, and back pops the stack.
 */
package com.tormenia.app.ui

import androidx.compose.runtime.Composable
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController

import com.tormenia.app.data.repo.PgRepository
import com.tormenia.app.ui.screens.detail.GameDetailScreen

@Composable
internal fun GameDetailScreenRoute(
    repo: PgRepository,
    navController: NavHostController,
    entry: NavBackStackEntry
) {
    // A missing arguments bundle or key gives an empty id instead of null.
    val gameId = entry.arguments?.getString("gameId").orEmpty()
    GameDetailScreen(repo, gameId = gameId, onBack = { navController.popBackStack() })
}

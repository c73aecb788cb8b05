/*
 * Passes the repository to the record screen for one player and turns its back action into popping
 * the navigation back stack.
 */
package com.tormenia.app.ui

import androidx.compose.runtime.Composable
import androidx.navigation.NavHostController

import com.tormenia.app.data.repo.PgRepository
import com.tormenia.app.ui.screens.myrecord.MyRecordScreen

@Composable
internal fun MyRecordScreenRoute(
    repo: PgRepository,
    navController: NavHostController
) {
    MyRecordScreen(repo, onBack = { navController.popBackStack() })
}

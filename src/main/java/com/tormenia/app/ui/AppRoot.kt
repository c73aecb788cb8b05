package com.tormenia.app.ui

import androidx.compose.runtime.Composable
import androidx.compose.runtime.rememberCoroutineScope
import com.tormenia.app.data.repo.PgRepository
import com.tormenia.app.ui.onboarding.OnboardingFlow
import kotlinx.coroutines.launch

/** Raíz: nada mientras cargan las preferencias, onboarding hasta desbloquear, luego la app. */
@Composable
fun AppRoot(repo: PgRepository, unlocked: Boolean, loading: Boolean) {
    val scope = rememberCoroutineScope()
    when {
        loading -> Unit
        !unlocked -> OnboardingFlow(repo, onFinished = { scope.launch { repo.prefs.setOnboarded(true) } })
        else -> MainScaffold(repo)
    }
}

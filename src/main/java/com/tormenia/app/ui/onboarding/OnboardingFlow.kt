/*
 * Drives a three-step onboarding screen: confirming age, picking favorite sports, and typing a
 * favorite team. OnboardingFlow keeps all answers and the current step in remembered Compose
 * state. It hands them to three private step composables that only render and report clicks back
 * through callbacks. The age flag is written straight to PgRepository, while sports and team go
 * through a FavoritesRepository built around it. The step value is only ever set forward, from 0
 * to 1 to 2, so there is no way back to an earlier step.
 */
package com.tormenia.app.ui.onboarding

import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.FlowRow
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.Button
import androidx.compose.material3.FilterChip
import androidx.compose.material3.FilterChipDefaults
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import com.tormenia.app.R
import com.tormenia.app.data.repo.PgRepository
import com.tormenia.app.ui.theme.gold
import com.tormenia.app.ui.theme.green
import com.tormenia.app.ui.theme.muted
import com.tormenia.app.util.Labels

import kotlinx.coroutines.launch

/** Sports offered in the sports step of onboarding (age gate, favorite sports, favorite team). */
private val SPORTS = listOf("baseball", "basketball", "hockey", "soccer")

/**
 * Runs the onboarding steps forward only. Saves run on this composition's coroutine scope; only
 * finishing waits for its save, since leaving onboarding cancels that scope.
 */
@Composable
fun OnboardingFlow(repo: PgRepository, onFinished: () -> Unit) {
    val scope = rememberCoroutineScope()
    // The when below has no else branch, so any value outside 0..2 would render only the logo.
    var step by remember { mutableStateOf(0) }                // 0 = age, 1 = sport, 2 = team
    // Stays true after a decline until the user confirms; it only shows the blocked message and
    // never leaves step 0.
    var declined by remember { mutableStateOf(false) }
    // Replaced with a new Set on every toggle so Compose sees a changed value. Kotlin's set plus
    // and minus keep insertion order, which the finish step relies on.
    var sports by remember { mutableStateOf(setOf<String>()) }
    var team by remember { mutableStateOf("") }

    Column(
        Modifier.fillMaxSize().padding(24.dp).verticalScroll(rememberScrollState()),
        horizontalAlignment = Alignment.CenterHorizontally
    ) {
        Image(painterResource(R.drawable.pg_mark), null, Modifier.size(96.dp).padding(top = 24.dp))
        Spacer(Modifier.height(24.dp))

        when (step) {
            // The age save is launched but not awaited, so the step advances at once, whether the
            // write has finished or not.
            0 -> AgeGate(
                declined = declined,
                onConfirm = { scope.launch { repo.setAgeVerified() }; declined = false; step = 1 },
                onDecline = { declined = true }
            )
            1 -> SportsStep(
                selected = sports,
                onToggle = { s -> sports = if (s in sports) sports - s else sports + s },
                onContinue = {
                    scope.launch { FavoritesRepository(repo).setSports(sports.toList()) }
                    step = 2
                },
                onSkip = { step = 2 }
            )
            2 -> FavoriteStep(
                team = team,
                onTeamChange = { team = it },
                onFinish = {
                    scope.launch {
                        val fr = FavoritesRepository(repo)
                        // The most recently added sport still selected; in the example above this
                        // is hockey. It is null if step 1 was skipped or nothing was picked.
                        val last = sports.lastOrNull()
                        // The team is stored against that one sport only, and only when both a
                        // sport and non-blank text exist. The text is passed untrimmed.
                        if (last != null && team.isNotBlank()) fr.setTeam(last, team)
                        // Called after setTeam returns, so an exception from setTeam stops the
                        // coroutine before finishing.
                        onFinished()
                    }
                },
                onSkip = { onFinished() }
            )
        }
    }
}

/**
 * Only renders; declining does not disable Confirm, so a user can still change their answer.
 */
@Composable
private fun AgeGate(declined: Boolean, onConfirm: () -> Unit, onDecline: () -> Unit) {
    Text(stringResource(R.string.onb_age_title), color = Color.White, fontSize = 22.sp,
        fontWeight = FontWeight.Bold, textAlign = TextAlign.Center)
    Spacer(Modifier.height(12.dp))
    Text(stringResource(R.string.onb_age_body), color = muted, textAlign = TextAlign.Center)
    Spacer(Modifier.height(24.dp))
    Button(onClick = onConfirm, modifier = Modifier.fillMaxWidth()) {
        Text(stringResource(R.string.onb_age_confirm))
    }
    Spacer(Modifier.height(8.dp))
    OutlinedButton(onClick = onDecline, modifier = Modifier.fillMaxWidth()) {
        Text(stringResource(R.string.onb_age_decline))
    }
    // The blocked notice appears beneath the two buttons once the parent reports a decline.
    if (declined) {
        Spacer(Modifier.height(16.dp))
        Text(stringResource(R.string.onb_age_blocked), color = gold,
            fontWeight = FontWeight.SemiBold, textAlign = TextAlign.Center)
    }
}

@Composable
private fun SportsStep(selected: Set<String>, onToggle: (String) -> Unit, onContinue: () -> Unit, onSkip: () -> Unit) {
    Text(stringResource(R.string.onb_sports_title), color = Color.White, fontSize = 22.sp,
        fontWeight = FontWeight.Bold, textAlign = TextAlign.Center)
    Spacer(Modifier.height(8.dp))
    Text(stringResource(R.string.onb_sports_body), color = muted, textAlign = TextAlign.Center)
    Spacer(Modifier.height(20.dp))
    FlowRow(
        Modifier.fillMaxWidth(),
        horizontalArrangement = Arrangement.spacedBy(8.dp),
        verticalArrangement = Arrangement.spacedBy(8.dp)
    ) {
        // Chips follow the fixed SPORTS order, and each label is looked up by its sport key.
        SPORTS.forEach { s ->
            FilterChip(
                selected = s in selected,
                onClick = { onToggle(s) },
                label = { Text(stringResource(Labels.sportLabelRes(s))) },
                colors = FilterChipDefaults.filterChipColors(
                    selectedContainerColor = green,
                    selectedLabelColor = Color.White
                )
            )
        }
    }
    Spacer(Modifier.height(28.dp))
    // Disabled while nothing is selected, which keeps an empty sports list from being saved.
    Button(onClick = onContinue, modifier = Modifier.fillMaxWidth(), enabled = selected.isNotEmpty()) {
        Text(stringResource(R.string.onb_sports_continue))
    }
    TextButton(onClick = onSkip) { Text(stringResource(R.string.onb_sports_skip)) }
}

/**
 * The text is held by the parent. Finish is always enabled, even when the field is blank.
 */
@Composable
private fun FavoriteStep(team: String, onTeamChange: (String) -> Unit, onFinish: () -> Unit, onSkip: () -> Unit) {
    Text(stringResource(R.string.onb_team_title), color = Color.White, fontSize = 22.sp,
        fontWeight = FontWeight.Bold, textAlign = TextAlign.Center)
    Spacer(Modifier.height(8.dp))
    Text(stringResource(R.string.onb_team_body), color = muted, textAlign = TextAlign.Center)
    Spacer(Modifier.height(20.dp))
    OutlinedTextField(
        value = team,
        onValueChange = onTeamChange,
        label = { Text(stringResource(R.string.fav_team)) },
        singleLine = true,
        modifier = Modifier.fillMaxWidth()
    )
    Spacer(Modifier.height(28.dp))
    Button(onClick = onFinish, modifier = Modifier.fillMaxWidth()) {
        Text(stringResource(R.string.onb_team_finish))
    }
    TextButton(onClick = onSkip) { Text(stringResource(R.string.onb_team_skip)) }
}

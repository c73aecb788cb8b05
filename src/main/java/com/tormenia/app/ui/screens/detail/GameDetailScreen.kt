package com.tormenia.app.ui.screens.detail

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.ArrowBack
import androidx.compose.material.icons.filled.Share
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Text
import androidx.compose.material3.TopAppBar
import androidx.compose.material3.TopAppBarDefaults
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import androidx.lifecycle.viewmodel.compose.viewModel
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import com.tormenia.app.R
import com.tormenia.app.ui.SimpleFactory
import com.tormenia.app.ui.UiState
import com.tormenia.app.ui.components.DisclaimerFooter
import com.tormenia.app.ui.components.LoadingState
import com.tormenia.app.ui.theme.bg0
import com.tormenia.app.ui.theme.bg1
import com.tormenia.app.ui.theme.bg2
import com.tormenia.app.ui.theme.green
import com.tormenia.app.ui.theme.muted
import com.tormenia.app.util.Share

@Composable
fun GameDetailScreen(repo: PgRepository, gameId: String, onBack: () -> Unit) {
    // viewModel() without a key returns any GameDetailViewModel already held by the current store
    // owner, so this factory, and the repo and gameId it captures, are used only when that
    // instance is first created.
    val vm: GameDetailViewModel = viewModel(
        factory = SimpleFactory { GameDetailViewModel(repo, gameId) }
    )
    // Collection pauses while the lifecycle is below STARTED, so state updates are not drawn in
    // the background.
    val state by vm.state.collectAsStateWithLifecycle()
    val context = LocalContext.current

    // Null while the game is loading or has failed. The header, the title and both sections accept
    // a missing game and render without it.
    val gameDto = (state.game as? UiState.Success)?.data

    Scaffold(
        containerColor = bg0,
        topBar = {
            TopAppBar(
                title = { gameDto?.let { Text(buildShareTitle(it)) } },
                navigationIcon = {
                    IconButton(onClick = onBack) {
                        Icon(Icons.AutoMirrored.Filled.ArrowBack, contentDescription = null)
                    }
                },
                colors = TopAppBarDefaults.topAppBarColors(
                    containerColor = bg1,
                    titleContentColor = Color.White,
                )
            )
        }
    ) { padding ->
        Column(
            modifier = Modifier
                .padding(padding)
                .fillMaxSize()
                .verticalScroll(rememberScrollState())
        ) {
            gameDto?.let { GameHeader(it) }

            // Prediction section
            when (val ps = state.prediction) {
                is UiState.Loading -> Column(Modifier.height(160.dp)) { LoadingState() }
                is UiState.Error   -> Text(
                    stringResource(R.string.detail_no_prediction),
                    color = muted, modifier = Modifier.padding(16.dp)
                )
                is UiState.Success -> PredictionCard(ps.data, gameDto)
            }

            // Odds section
            when (val os = state.odds) {
                is UiState.Loading -> Spacer(Modifier.height(8.dp))
                is UiState.Error   -> Text(
                    stringResource(R.string.detail_no_odds),
                    color = muted, modifier = Modifier.padding(16.dp)
                )
                is UiState.Success -> OddsSection(os.data, gameDto)
            }

            // Datero section
            when (val ds = state.datero) {
                is UiState.Success -> DateroSection(ds.data)
                else -> Spacer(Modifier.height(4.dp))
            }

            // Share + Save buttons
            val pred = (state.prediction as? UiState.Success)?.data
            // Both the title and the body of the share text need the prediction and the game, so
            // the action row waits until both have loaded successfully.
            if (pred != null && gameDto != null) {
                Row(
                    modifier = Modifier
                        .fillMaxWidth()
                        .padding(horizontal = 16.dp),
                    horizontalArrangement = Arrangement.Start,
                    verticalAlignment = Alignment.Top,
                ) {
                    // Keyed on context, game and prediction so the click handler is rebuilt when
                    // any of them changes, and the share text is built only at click time.
                    val onShare = remember(context, gameDto, pred) {
                        {
                            Share.sharePickText(
                                context,
                                buildShareTitle(gameDto),
                                buildShareBody(pred, gameDto)
                            )
                        }
                    }
                    // With weight 1 the Share button fills the row when it is alone and takes half
                    // when Save is shown.
                    Button(
                        onClick = onShare,
                        modifier = Modifier.weight(1f)
                    ) {
                        Icon(
                            Icons.Default.Share,
                            contentDescription = stringResource(R.string.detail_share),
                            modifier = Modifier.size(16.dp)
                        )
                        Spacer(Modifier.width(8.dp))
                        Text(
                            text = stringResource(R.string.detail_share),
                            style = MaterialTheme.typography.labelLarge
                        )
                    }

                    // Save appears only for a settled prediction that has a pick; a pending
                    // prediction or one with no pick offers Share alone.
                    if (pred.pick != null && !pred.pending) {
                        Spacer(Modifier.width(8.dp))
                        // Once savedPick is true the button is disabled and greyed, so the UI
                        // cannot start a second save for the same pick.
                        Button(
                            onClick = vm::savePick,
                            enabled = !state.savedPick,
                            colors = ButtonDefaults.buttonColors(
                                containerColor = if (state.savedPick) bg2 else green
                            ),
                            modifier = Modifier.weight(1f)
                        ) {
                            Text(
                                text = stringResource(
                                    if (state.savedPick) R.string.detail_saved else R.string.detail_save
                                ),
                                style = MaterialTheme.typography.labelLarge
                            )
                        }
                    }
                }
            }

            // The footer is shown whatever state the prediction, odds and datero sections are in.
            DisclaimerFooter()
            Spacer(Modifier.height(16.dp))
        }
    }
}

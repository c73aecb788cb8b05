package com.tormenia.app.ui.screens.about

import androidx.annotation.StringRes
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.IconButton
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Text
import androidx.compose.material3.TopAppBar
import androidx.compose.material3.TopAppBarDefaults
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.tormenia.app.R
import com.tormenia.app.ui.components.DisclaimerFooter
import com.tormenia.app.ui.theme.bg0
import com.tormenia.app.ui.theme.bg1

@Composable
fun AboutScreen(onBack: () -> Unit) = TextPage(R.string.about_title, R.string.about_body, onBack)

@Composable
fun ResponsibleScreen(onBack: () -> Unit) = TextPage(R.string.responsible_title, R.string.responsible_body, onBack)

/** Página de solo texto con título y flecha de regreso. */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
private fun TextPage(@StringRes title: Int, @StringRes body: Int, onBack: () -> Unit) {
    Scaffold(
        containerColor = bg0,
        topBar = {
            TopAppBar(
                title = { Text(stringResource(title)) },
                navigationIcon = { IconButton(onClick = onBack) { AboutBackIcon() } },
                colors = TopAppBarDefaults.topAppBarColors(containerColor = bg1, titleContentColor = Color.White),
            )
        },
    ) { padding ->
        Column(Modifier.padding(padding).fillMaxSize().verticalScroll(rememberScrollState())) {
            Text(stringResource(body), modifier = Modifier.padding(16.dp), color = Color.White, fontSize = 15.sp)
            DisclaimerFooter()
        }
    }
}

package com.tormenia.app.ui.components

import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Button
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.FilterChip
import androidx.compose.material3.FilterChipDefaults
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.material3.TopAppBar
import androidx.compose.material3.TopAppBarDefaults
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontFamily
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.tormenia.app.R
import com.tormenia.app.ui.UiState
import com.tormenia.app.ui.theme.bg1
import com.tormenia.app.ui.theme.bg2
import com.tormenia.app.ui.theme.gold
import com.tormenia.app.ui.theme.green
import com.tormenia.app.ui.theme.muted

/** Etiqueta redondeada: texto en [color] sobre [background]. */
@Composable
fun Pill(text: String, color: Color, background: Color = color.copy(alpha = 0.18f)) {
    Text(
        text,
        modifier = Modifier.clip(RoundedCornerShape(50)).background(background).padding(horizontal = 8.dp, vertical = 2.dp),
        color = color, fontSize = 11.sp, fontWeight = FontWeight.Bold,
    )
}

/** Cifras en monoespaciada y negrita (cuotas, marcadores, montos). */
@Composable
fun MonoText(text: String, color: Color, fontSize: Int) {
    Text(text, color = color, fontSize = fontSize.sp, fontFamily = FontFamily.Monospace, fontWeight = FontWeight.Bold)
}

@Composable
fun SelectChip(label: String, selected: Boolean, onClick: () -> Unit) {
    FilterChip(
        selected = selected,
        onClick = onClick,
        label = { Text(label) },
        colors = FilterChipDefaults.filterChipColors(selectedContainerColor = green, selectedLabelColor = Color.White),
    )
}

@Composable
fun SectionHeader(title: String) {
    Text(
        title, modifier = Modifier.fillMaxWidth().padding(horizontal = 16.dp, vertical = 12.dp),
        color = Color.White, fontSize = 18.sp, fontWeight = FontWeight.Bold,
    )
}

@Composable
fun LoadingState() {
    Column(Modifier.fillMaxWidth().padding(32.dp), horizontalAlignment = Alignment.CenterHorizontally) {
        CircularProgressIndicator(color = green)
        Spacer(Modifier.height(12.dp))
        Text(stringResource(R.string.state_loading), color = muted, fontSize = 13.sp)
    }
}

@Composable
fun SectionLoading() = LoadingState()

@Composable
fun ListLoading() = SkeletonList(6)

/** Filas grises mientras carga una lista. */
@Composable
fun SkeletonList(count: Int) {
    Column(Modifier.fillMaxWidth().padding(12.dp), verticalArrangement = Arrangement.spacedBy(8.dp)) {
        repeat(count) {
            Box(Modifier.fillMaxWidth().height(44.dp).clip(RoundedCornerShape(12.dp)).background(bg1))
        }
    }
}

@Composable
fun ErrorState(message: String, onRetry: () -> Unit) {
    Column(Modifier.fillMaxWidth().padding(24.dp), horizontalAlignment = Alignment.CenterHorizontally) {
        Text("⚠️", fontSize = 32.sp)
        Spacer(Modifier.height(8.dp))
        Text(message, color = Color.White, textAlign = TextAlign.Center)
        Spacer(Modifier.height(12.dp))
        Button(onClick = onRetry) { Text(stringResource(R.string.state_retry)) }
    }
}

@Composable
fun EmptyState(icon: String = "📭", message: String) {
    Column(Modifier.fillMaxWidth().padding(32.dp), horizontalAlignment = Alignment.CenterHorizontally) {
        Text(icon, fontSize = 36.sp)
        Spacer(Modifier.height(8.dp))
        Text(message, color = muted, textAlign = TextAlign.Center)
    }
}

@Composable
fun ListEmpty(icon: ImageVector, title: String, line1: String, line2: String) {
    Column(Modifier.fillMaxWidth().padding(32.dp), horizontalAlignment = Alignment.CenterHorizontally) {
        Icon(icon, contentDescription = null, tint = muted, modifier = Modifier.size(40.dp))
        Spacer(Modifier.height(8.dp))
        Text(title, color = Color.White, fontWeight = FontWeight.Bold)
        Text(line1, color = muted, fontSize = 13.sp, textAlign = TextAlign.Center)
        Text(line2, color = muted, fontSize = 13.sp, textAlign = TextAlign.Center)
    }
}

/** Carga, error con reintento, o nada cuando ya hay datos. */
@Composable
fun StateView(state: UiState<*>, onRetry: () -> Unit, modifier: Modifier = Modifier) {
    Box(modifier) {
        when (state) {
            is UiState.Loading -> LoadingState()
            is UiState.Error -> ErrorState(
                if (state.offline) stringResource(R.string.state_offline) else state.message, onRetry,
            )
            is UiState.Success -> Unit
        }
    }
}

/** Aviso de sin conexión; por defecto el texto genérico. */
@Composable
fun OfflineBanner(message: String? = null, subMessage: String? = null) {
    Column(
        Modifier.fillMaxWidth().padding(horizontal = 12.dp, vertical = 6.dp)
            .clip(RoundedCornerShape(12.dp)).background(bg2).padding(12.dp),
    ) {
        Text("📡 " + (message ?: stringResource(R.string.state_offline)), color = gold, fontSize = 13.sp, fontWeight = FontWeight.SemiBold)
        subMessage?.let { Text(it, color = muted, fontSize = 12.sp) }
    }
}

/** Aviso de datos guardados mostrados sin conexión. */
@Composable
fun OfflineForecastBanner() = OfflineBanner(stringResource(R.string.state_offline_cached))

@Composable
fun DisclaimerFooter() {
    Text(
        stringResource(R.string.disclaimer_short),
        modifier = Modifier.fillMaxWidth().padding(16.dp),
        color = muted, fontSize = 11.sp, textAlign = TextAlign.Center,
    )
}

/** Barra superior con la marca de la app. */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun GanadorTopBar() {
    TopAppBar(
        title = {
            Row(verticalAlignment = Alignment.CenterVertically) {
                Image(painterResource(R.drawable.pg_mark), null, Modifier.size(28.dp))
                Spacer(Modifier.size(8.dp))
                Text(stringResource(R.string.app_name), fontWeight = FontWeight.Black)
            }
        },
        colors = TopAppBarDefaults.topAppBarColors(containerColor = bg1, titleContentColor = Color.White),
    )
}

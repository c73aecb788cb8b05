/*
 * Shows a sponsored promo dialog at most once per day and an admin broadcast dialog, both fed by a
 * single LaunchedEffect that reads stored preferences, queries the repository and then fills two
 * pieces of Compose state. A non-null promo or alert makes its AlertDialog appear, and every
 * button or dismiss path sets it back to null to hide it. The prefs keep the last promo day and
 * the last seen broadcast timestamp, which decide what later launches show.
 */
package com.tormenia.app.ui

import android.content.Intent
import android.net.Uri
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.height
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.Button
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.tormenia.app.R
import com.tormenia.app.data.remote.BroadcastDto
import com.tormenia.app.data.remote.PromoCampaignDto
import com.tormenia.app.data.repo.PgRepository
import com.tormenia.app.ui.theme.muted
import com.tormenia.app.util.Format
import kotlinx.coroutines.launch
import kotlinx.coroutines.flow.first
import androidx.compose.runtime.rememberCoroutineScope

/**
 * Backend promos + mass alerts.
 * • At most once a day, asks the server for the active campaign and shows it
 *   as a dialog. Impressions/clicks are reported to the server.
 * • Fetches admin "Alertas Masivas" broadcasts newer than the last one seen
 *   and shows the newest as a dialog.
 */
@Composable
fun AppPromosAndAlerts(repo: PgRepository) {
    val ctx = LocalContext.current
    val scope = rememberCoroutineScope()
    // Held with remember only, so these values are lost on recreation; the prefs above are what
    // stop a repeat.
    var promo by remember { mutableStateOf<PromoCampaignDto?>(null) }
    var alert by remember { mutableStateOf<BroadcastDto?>(null) }

    // Keyed on Unit, so it runs once per entry into composition.
    LaunchedEffect(Unit) {
        val flavor = "direct"
        // Promociones: como máximo una por día.
        val today = Format.todayVet()
        val last = repo.prefs.promoLastDay.first()
        val p = repo.promoActive(flavor)
        // The promo needs a non-blank ctaUrl, and shows only if the stored day differs from today.
        // It is recorded as shown before the impression is tracked.
        if (p != null && p.ctaUrl.isNotBlank() && last != today) {
            promo = p
            repo.prefs.setPromoShown(today, p.id)
            repo.trackPromoImpression(p.id)
        }

        // Alertas masivas: avisar solo broadcasts publicados desde la última vez.
        val lastSeen = repo.prefs.bcastLastSeen.first()
        // A blank stored value becomes null, so the repository is asked with no lower bound.
        val since = lastSeen.ifBlank { null }
        val items = repo.broadcasts(flavor, since)
        val newest = items.maxByOrNull { it.createdAtUtc }
        // On a first run (blank lastSeen) nothing is shown, and the newest timestamp is only saved
        // as a baseline. The comparison is on strings, in lexical order.
        if (newest != null && lastSeen.isNotBlank() && newest.createdAtUtc > lastSeen) {
            alert = newest
        }
        // With a blank lastSeen, the comparison is against "0" rather than the empty string.
        if (newest != null && newest.createdAtUtc > lastSeen.ifBlank { "0" }) {
            repo.prefs.setBcastLastSeen(newest.createdAtUtc)
        }
    }

    // Mensaje promocional (patrocinado).
    promo?.let { p ->
        AlertDialog(
            onDismissRequest = { promo = null },
            title = { Text(p.title) },
            text = {
                Column {
                    // This is a muted sponsored label built from the advertiser name.
                    Text(stringResource(R.string.promo_sponsored, p.advertiser), fontSize = 11.sp, color = muted)
                    Spacer(Modifier.height(6.dp))
                    Text(p.body)
                }
            },
            confirmButton = {
                Button(onClick = {
                    scope.launch { repo.trackPromoClick(p.id) }
                    runCatching { ctx.startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(p.ctaUrl))) }
                    promo = null
                }) { Text(p.ctaText) }
            },
            dismissButton = { TextButton({ promo = null }) { Text(stringResource(R.string.close)) } },
        )
    }

    // Alerta masiva del admin.
    alert?.let { b ->
        AlertDialog(
            onDismissRequest = { alert = null },
            title = { Text("📢 " + b.title) },
            text = { Text(b.body) },
            confirmButton = {
                if (b.url != null) {
                    // The activity start is wrapped in runCatching, so a URL with no handler is
                    // ignored and the dialog still closes.
                    Button(onClick = {
                        runCatching { ctx.startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(b.url!!))) }
                        alert = null
                    }) { Text(stringResource(R.string.open)) }
                } else {
                    // When there is no URL, a single OK button is shown and the dismiss button is
                    // left out.
                    Button({ alert = null }) { Text(stringResource(R.string.ok)) }
                }
            },
            dismissButton = { if (b.url != null) TextButton({ alert = null }) { Text(stringResource(R.string.close)) } },
        )
    }
}

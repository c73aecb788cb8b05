/*
 * Builds the "more" settings screen, with a daily-notification switch and hour picker, links to
 * the responsible-use and about screens, an APK download link, a disclaimer and the build version.
 * The notification enabled flag and hour are read as flows from the repository prefs and passed
 * down to NotifSettings, which only displays them and reports taps upward. Each callback launches
 * a coroutine that first saves the new pref and then schedules or cancels DailyPickWorker, so the
 * saved value and the worker's schedule change together.
 */
package com.tormenia.app.ui.screens.more

import android.content.Intent
import android.net.Uri
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Download
import androidx.compose.material.icons.filled.Info
import androidx.compose.material.icons.filled.Notifications
import androidx.compose.material.icons.filled.Shield
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.Icon
import androidx.compose.material3.ListItem
import androidx.compose.material3.ListItemDefaults
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Switch
import androidx.compose.material3.Text
import androidx.compose.material3.TopAppBar
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import com.tormenia.app.BuildConfig
import com.tormenia.app.R
import com.tormenia.app.data.ServiceLocator
import com.tormenia.app.notifications.DailyPickWorker
import com.tormenia.app.ui.components.DisclaimerFooter
import com.tormenia.app.ui.components.SelectChip
import com.tormenia.app.ui.theme.bg0
import com.tormenia.app.ui.theme.bg1
import com.tormenia.app.ui.theme.green
import com.tormenia.app.ui.theme.muted
import kotlinx.coroutines.launch

@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun MoreScreen(
    onResponsible: () -> Unit, onAbout: () -> Unit,
) {
    val context = LocalContext.current
    val repo = ServiceLocator.repository(context)
    // These initial values are shown until the prefs flows emit, so on first frame the switch
    // appears on with the 4 pm chip selected.
    val notifEnabled by repo.prefs.notifEnabled.collectAsStateWithLifecycle(initialValue = true)
    val notifHour by repo.prefs.notifHour.collectAsStateWithLifecycle(initialValue = 16)
    val scope = rememberCoroutineScope()

    Scaffold(
        topBar = { TopAppBar(title = { Text(stringResource(R.string.more_title)) }) },
        containerColor = bg0
    ) { padding ->
        Column(Modifier.padding(padding).fillMaxSize().verticalScroll(rememberScrollState())) {
            NotifSettings(
                enabled = notifEnabled,
                hour = notifHour,
                onToggle = { on ->
                    scope.launch {
                        repo.prefs.setNotifEnabled(on)
                        // notifHour is the value read in this composition, since turning the
                        // switch on leaves the hour unchanged; turning it off cancels the worker
                        // instead.
                        if (on) DailyPickWorker.scheduleNext(context, notifHour)
                        else DailyPickWorker.cancel(context)
                    }
                },
                onHourChange = { h ->
                    scope.launch {
                        repo.prefs.setNotifHour(h)
                        // Uses the new hour h rather than notifHour, because the collected state
                        // has not recomposed with the saved value yet. While notifications are off
                        // only the pref is stored, and the next enable schedules with it.
                        if (notifEnabled) DailyPickWorker.scheduleNext(context, h)
                    }
                }
            )
            HorizontalDivider(color = bg1)
            Item(Icons.Filled.Shield, stringResource(R.string.more_responsible), onResponsible)
            HorizontalDivider(color = bg1)
            Item(Icons.Filled.Info, stringResource(R.string.more_about), onAbout)
            HorizontalDivider(color = bg1)
            Item(Icons.Filled.Download, stringResource(R.string.more_download), {
                // Failures (e.g. no app to open the link) are ignored
                runCatching {
                    context.startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(APK_URL)))
                }
            })
            HorizontalDivider(color = bg1)
            Spacer(Modifier.height(20.dp))
            Text(stringResource(R.string.more_disclaimer),
                modifier = Modifier.padding(horizontal = 16.dp),
                color = muted, fontSize = 12.sp, fontWeight = FontWeight.SemiBold)
            DisclaimerFooter()
            // The line reads the version label, a colon, the version name, the version code in
            // parentheses, then the build flavor after a middle dot.
            Text(stringResource(R.string.more_version) + ": ${BuildConfig.VERSION_NAME} (${BuildConfig.VERSION_CODE}) · ${BuildConfig.FLAVOR}",
                modifier = Modifier.padding(16.dp), color = muted, fontSize = 12.sp)
        }
    }
}

/**
 * Opened through an ACTION_VIEW intent by the download item, so whichever installed app handles
 * the link receives it.
 */
private const val APK_URL = "https://downloads.example/descargar/app.apk"

@Composable
private fun Item(icon: ImageVector, title: String, onClick: () -> Unit) {
    ListItem(
        headlineContent = { Text(title, color = Color.White) },
        modifier = Modifier.fillMaxWidth().clickable(onClick = onClick),
        leadingContent = { Icon(icon, contentDescription = null, tint = green) },
        colors = ListItemDefaults.colors(containerColor = bg0)
    )
}

@Composable
private fun NotifSettings(
    enabled: Boolean, hour: Int,
    onToggle: (Boolean) -> Unit, onHourChange: (Int) -> Unit,
) {
    Column(Modifier.fillMaxWidth().padding(horizontal = 16.dp, vertical = 12.dp)) {
        Row(verticalAlignment = Alignment.CenterVertically, modifier = Modifier.fillMaxWidth()) {
            Icon(Icons.Filled.Notifications, contentDescription = null, tint = green)
            Spacer(Modifier.width(12.dp))
            Column(Modifier.weight(1f)) {
                Text(stringResource(R.string.notif_settings_title), color = Color.White, fontSize = 16.sp)
                Text(
                    stringResource(
                        if (enabled) R.string.notif_settings_on else R.string.notif_settings_off
                    ),
                    color = muted, fontSize = 12.sp
                )
            }
            // The switch holds no state of its own; the new checked value goes straight to
            // onToggle.
            Switch(checked = enabled, onCheckedChange = onToggle)
        }
        // The hour chips appear only while notifications are enabled, so an hour can be picked
        // only then.
        if (enabled) {
            Spacer(Modifier.height(8.dp))
            Row(horizontalArrangement = Arrangement.spacedBy(8.dp), verticalAlignment = Alignment.Top) {
                // Each pair maps a 24-hour value to its label. A chip is selected when its hour
                // equals the stored hour, so hour 16 selects "4 pm", and tapping "7 pm" calls
                // onHourChange(19). A stored hour outside 9, 12, 16 and 19 leaves no chip
                // selected.
                val opts = listOf(9 to "9 am", 12 to "12 pm", 16 to "4 pm", 19 to "7 pm")
                opts.forEach { (h, label) ->
                    SelectChip(label, selected = hour == h, onClick = { onHourChange(h) })
                }
            }
        }
    }
}

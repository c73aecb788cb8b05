/*
 * Sets up the app's only screen: it installs the splash screen, asks for the notification
 * permission on Android 13 and above, and reschedules the daily-pick and broadcast workers from
 * saved preferences on a background coroutine. It then passes the repository to the Compose root.
 * The splash stays up until the onboarding and age-confirmation flows have both emitted. The
 * composable signals this through a local flag that the splash condition reads.
 */
package com.tormenia.app

import android.Manifest
import android.content.pm.PackageManager
import android.os.Build
import android.os.Bundle
import androidx.activity.ComponentActivity
import androidx.activity.compose.setContent
import androidx.activity.enableEdgeToEdge
import androidx.compose.runtime.getValue
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat
import androidx.core.splashscreen.SplashScreen.Companion.installSplashScreen
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import com.tormenia.app.data.ServiceLocator
import com.tormenia.app.notifications.BroadcastWorker
import com.tormenia.app.notifications.DailyPickWorker
import com.tormenia.app.ui.AppRoot
import com.tormenia.app.ui.theme.TormeNiaTheme
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.launch

class MainActivity : ComponentActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        // SplashScreen API: muestra el logo mientras onboarding + confirmación
        // de edad se cargan; se libera en cuanto ambos flujos emiten un valor.
        val splash = installSplashScreen()
        // installSplashScreen must run before super.onCreate, which is why it comes first.
        super.onCreate(savedInstanceState)
        enableEdgeToEdge()
        val repo = ServiceLocator.repository(applicationContext)

        // Android 13+: pedir permiso para mostrar notificaciones al arrancar
        // (no requerido en Android 12 o inferior).
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            val perm = Manifest.permission.POST_NOTIFICATIONS
            if (ContextCompat.checkSelfPermission(this, perm) !=
                PackageManager.PERMISSION_GRANTED
            ) {
                // The permission is only requested when it is not already granted, and request
                // code 100 identifies this request in the permission result callback.
                ActivityCompat.requestPermissions(this, arrayOf(perm), 100)
            }
        }

        // Reprograma los avisos según las preferencias guardadas:
        //  - reprograma el siguiente daily pick con la hora guardada
        //  - encola BroadcastWorker si estaba activo
        lifecycleScope.launch(Dispatchers.IO) {
            // first() reads the stored value once instead of observing it, so preference changes
            // made later are not picked up here.
            val notifEnabled = repo.prefs.notifEnabled.first()
            if (notifEnabled) {
                val hour = repo.prefs.notifHour.first()
                DailyPickWorker
                    .scheduleNext(applicationContext, hour)
            }
            val broadcastEnabled = repo.prefs.bcastEnabled.first()
            if (broadcastEnabled) {
                BroadcastWorker
                    .schedule(applicationContext)
            }
        }

        // Both the splash condition and the composable capture this flag; it flips to true once
        // and is never reset.
        var isReady = false
        splash.setKeepOnScreenCondition { !isReady }

        setContent {
            // Starting from null keeps "not loaded yet" apart from a stored false, and both the
            // splash flag and the loading argument depend on that.
            val onboarded by repo.prefs.onboarded.collectAsStateWithLifecycle(initialValue = null)
            val ageConfirmed by repo.prefs.ageConfirmed.collectAsStateWithLifecycle(initialValue = null)

            if (onboarded != null && ageConfirmed != null) isReady = true

            TormeNiaTheme {
                // The second argument is true only when both preferences are true; the third is
                // true while either one is still loading.
                AppRoot(
                    repo,
                    onboarded == true && ageConfirmed == true,
                    onboarded == null || ageConfirmed == null,
                )
            }
        }
    }
}

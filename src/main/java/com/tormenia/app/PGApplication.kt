/*
 * Creates the repository as soon as the process starts, then initializes Firebase with options
 * built in code if no Firebase app is registered yet.
 */
package com.tormenia.app

import android.app.Application
import com.google.firebase.FirebaseApp
import com.google.firebase.FirebaseOptions
import com.tormenia.app.data.ServiceLocator

/**
 * Application con Firebase inicializado manualmente mediante `FirebaseOptions.Builder`.
 */
class PGApplication : Application() {
    override fun onCreate() {
        super.onCreate()
        ServiceLocator.repository(this)
        // Any exception from Firebase initialization is caught and dropped, so startup continues
        // without Firebase.
        runCatching {
            if (FirebaseApp.getApps(this).isEmpty()) {
                FirebaseApp.initializeApp(
                    this,
                    FirebaseOptions.Builder()
                        .setProjectId("YOUR_FIREBASE_PROJECT_ID")
                        .setApplicationId("YOUR_FIREBASE_APPLICATION_ID")
                        .setApiKey("YOUR_FIREBASE_API_KEY")
                        .setGcmSenderId("YOUR_GCM_SENDER_ID")
                        .build(),
                )
            }
        }
    }
}

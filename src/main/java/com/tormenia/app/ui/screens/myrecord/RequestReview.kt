package com.tormenia.app.ui.screens.myrecord

import android.content.Context
import androidx.activity.ComponentActivity
import com.google.android.play.core.review.ReviewManagerFactory
import com.tormenia.app.data.repo.PgRepository

/** Pide la valoración en Play Store vía Play In-App Review y marca el flag para no repetir. */
internal suspend fun requestReview(repository: PgRepository, context: Context) {
    // Failures while creating the manager or requesting the flow are swallowed. The review
    // launches only if the request succeeds.
    runCatching {
        val manager = ReviewManagerFactory.create(context)
        manager.requestReviewFlow().addOnCompleteListener { request ->
            if (request.isSuccessful) {
                manager.launchReviewFlow(context as ComponentActivity, request.result)
            }
        }
    }
    // This is set even when the request failed, so the prompt is not retried.
    repository.prefs.setReviewAsked()
}

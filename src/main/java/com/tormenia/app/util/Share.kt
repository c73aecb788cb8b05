/*
 * Sends a title and a body as plain text through Android's share chooser, with the title as the
 * subject and again as the first line of the text.
 */
package com.tormenia.app.util

import android.content.Context
import android.content.Intent

/** Compartir texto plano con la hoja de Android. */
object Share {
    fun sharePickText(context: Context, title: String, body: String) {
        val send = Intent(Intent.ACTION_SEND).apply {
            type = "text/plain"
            putExtra(Intent.EXTRA_SUBJECT, title)
            putExtra(Intent.EXTRA_TEXT, "$title\n$body")
        }
        // The new-task flag lets the chooser start from a context that is not an activity, such as
        // the application.
        context.startActivity(Intent.createChooser(send, title).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK))
    }
}

package com.tormenia.app

import android.content.Intent
import android.graphics.BitmapFactory
import android.net.Uri
import androidx.activity.ComponentActivity
import com.tormenia.app.util.ComboLine
import com.tormenia.app.util.ShareImage
import java.io.File
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/** J15: share images through the FileProvider (the pick as text is shared in DetailTest). */
@RunWith(RobolectricTestRunner::class)
class ShareTest {
    @get:Rule val appRule = AppRule()

    @Suppress("DEPRECATION")
    private fun sent(chooser: Intent = shadowOf(app).nextStartedActivity): Intent {
        assertEquals(Intent.ACTION_CHOOSER, chooser.action)
        return chooser.getParcelableExtra(Intent.EXTRA_INTENT)!!
    }

    @Suppress("DEPRECATION")
    private fun sharedPng(send: Intent): File {
        assertEquals("image/png", send.type)
        assertTrue(send.flags and Intent.FLAG_GRANT_READ_URI_PERMISSION != 0)
        val uri = send.getParcelableExtra<Uri>(Intent.EXTRA_STREAM)!!
        assertEquals("${app.packageName}.fileprovider", uri.authority)
        val file = File(app.cacheDir, "images/" + uri.lastPathSegment)
        assertNotNull(BitmapFactory.decodeFile(file.path))
        return file
    }

    @Test fun combinadaAndRecordImages() {
        ShareImage.shareCombinada(app, listOf(ComboLine("A @ B", "B · Ganador", "+120")), "+120", "45%", "$100 paga $220", null)
        val combo = sent()
        assertTrue(sharedPng(combo).name.startsWith("combinada_"))
        assertTrue(combo.getStringExtra(Intent.EXTRA_TEXT)!!.contains("Cuota combinada: +120"))

        // Called from My record's screen, so with an activity.
        val activity = Robolectric.setupActivity(ComponentActivity::class.java)
        ShareImage.shareRecord(activity, wins = 3, losses = 1, pushes = 0, profitUnits = 1.5)
        assertTrue(sharedPng(sent(shadowOf(activity).nextStartedActivity)).name.startsWith("mi_record"))
    }
}

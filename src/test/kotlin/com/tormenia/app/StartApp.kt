/*
 * Launches MainActivity under Robolectric, polls until the Compose semantics tree holds any text,
 * then prints that text and saves a bitmap of the decor view. screenText searches the view
 * hierarchy depth-first for the first Compose root and collects the Text semantics of every node
 * in tree order. Polling and the extra wait use Thread.sleep, which lets the UI progress only
 * because INSTRUMENTATION_TEST looper mode runs the main looper on its own thread.
 */
package com.tormenia.app

import android.app.Activity
import android.graphics.Bitmap
import android.graphics.Canvas
import android.view.View
import android.view.ViewGroup
import androidx.compose.ui.platform.ViewRootForTest
import androidx.compose.ui.semantics.SemanticsNode
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.semantics.getOrNull
import androidx.startup.InitializationProvider
import androidx.test.core.app.ActivityScenario
import com.tormenia.stubapi.ApiStub
import java.io.File
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import org.robolectric.annotation.LooperMode

/**
 * The README's start command, not a test (the normal test run leaves it out): boots PGApplication
 * and MainActivity under Robolectric against the API stand-in (data file from -Dstub.data), prints
 * the text the screen shows and writes a PNG of it to target/start/screen.png.
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@LooperMode(LooperMode.Mode.INSTRUMENTATION_TEST)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
class StartApp {
    @Test fun start() {
        // With no argument the server loads the file named by the stub.data system property, or
        // the default path.
        ApiStub.start()
        // What the merged manifest does on a device: androidx.startup brings WorkManager up.
        Robolectric.setupContentProvider(InitializationProvider::class.java, "${app.packageName}.androidx-startup")
        ActivityScenario.launch(MainActivity::class.java).use { scenario ->
            var texts = emptyList<String>()
            // Polls every 100 ms for up to 100 rounds, about ten seconds. After that it goes on
            // with whatever text there is, possibly none.
            for (i in 0 until 100) {
                Thread.sleep(100)
                scenario.onActivity { texts = screenText(it) }
                if (texts.isNotEmpty()) break
            }
            // The first text can appear before the rest of the screen has loaded, so the capture
            // waits a further half second.
            Thread.sleep(500)
            scenario.onActivity { activity ->
                println("---- screen ----")
                screenText(activity).forEach(::println)
                val view = activity.window.decorView
                // The qualifiers give a 360x640 dp screen at xhdpi, 2 px per dp, so the screen is
                // 720x1280 px.
                val bitmap = Bitmap.createBitmap(view.width, view.height, Bitmap.Config.ARGB_8888)
                view.draw(Canvas(bitmap))
                val out = File("target/start/screen.png").apply { parentFile!!.mkdirs() }
                // PNG is lossless, so Android ignores the quality value of 100.
                out.outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
                println("---- PNG: ${out.absolutePath} (${bitmap.width}x${bitmap.height})")
            }
        }
        ApiStub.stop()
    }

    private fun screenText(activity: Activity): List<String> {
        // Returns the first view in depth-first order that is a Compose root, or null when none is
        // attached yet.
        fun compose(v: View): ViewRootForTest? = v as? ViewRootForTest
            ?: (v as? ViewGroup)?.let { g -> (0 until g.childCount).firstNotNullOfOrNull { compose(g.getChildAt(it)) } }
        // Preorder: a node's own Text values come before those of its children, which keeps the
        // printed lines close to screen order.
        fun texts(n: SemanticsNode): List<String> =
            n.config.getOrNull(SemanticsProperties.Text).orEmpty().map { it.text } + n.children.flatMap(::texts)
        // Empty until Compose has attached a root, which is what the polling loop waits out.
        return compose(activity.window.decorView)?.semanticsOwner?.unmergedRootSemanticsNode?.let(::texts).orEmpty()
    }
}

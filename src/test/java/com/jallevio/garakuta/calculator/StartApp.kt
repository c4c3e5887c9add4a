package com.jallevio.garakuta.calculator

import android.graphics.Bitmap
import android.graphics.Canvas
import android.view.View
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.GraphicsMode
import java.io.File

/**
 * The app's start (see README): starts MainActivity, presses the keys given in -Dkeys, prints what
 * the screen then shows and saves it as target/screen.png. Not part of the normal test run.
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class StartApp {
    @Test
    fun start() {
        val app = AppDriver()
        println("start -> ${show(app)}")
        // -Dkeys holds space-separated keys. With none given, only the start screen is printed and
        // saved.
        for (key in System.getProperty("keys", "").split(" ").filter { it.isNotEmpty() }) {
            app.press(key)
            println("$key -> ${show(app)}")
        }

        val screen = app.activity.window.decorView
        val bitmap = Bitmap.createBitmap(screen.width, screen.height, Bitmap.Config.ARGB_8888)
        // The class's NATIVE graphics mode is what lets draw put real pixels in the bitmap.
        screen.draw(Canvas(bitmap))
        // The target folder must already exist, or outputStream throws FileNotFoundException.
        File("target/screen.png").outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
        println("screen saved as target/screen.png")
    }

    /** What the screen shows: the title, then the display and equation line, or the history rows. */
    private fun show(app: AppDriver): String =
        if (app.activity.findViewById<View>(R.id.list) == null) {
            "${app.title} | display: ${app.display} | equation: ${app.equation}"
        } else {
            "${app.title} | rows: ${app.historyRows.joinToString(" / ")}"
        }
}

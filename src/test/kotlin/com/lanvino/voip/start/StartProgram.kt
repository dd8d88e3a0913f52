package com.lanvino.voip.start

import android.app.Activity
import android.app.Application
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Canvas
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.test.core.app.ApplicationProvider
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import java.io.File
import java.io.FileOutputStream

/**
 * The program's start under Robolectric (README: "Start the program"). Robolectric creates the Application the
 * manifest names, then this launches the launcher activity, follows each activity it hands on to until the
 * start settles, and prints that screen's visible texts and view tree and writes it to target/start-screen.png.
 * Not a test: surefire runs it only when asked by name (-Dtest=StartProgram). The host's parts a device has and
 * Robolectric lacks (the contacts provider, Xml's SAX parsing) come from robolectric.properties, as for every test.
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
class StartProgram {

    @Test
    fun start() {
        val app = ApplicationProvider.getApplicationContext<Application>()
        println("application: ${app.javaClass.name}")
        val launch = app.packageManager.getLaunchIntentForPackage(app.packageName)
            ?: error("the manifest names no launcher activity")
        var activity: Activity = Robolectric.buildActivity(
            Class.forName(launch.component!!.className).asSubclass(Activity::class.java), launch).setup().get()
        println("launched: ${activity.javaClass.name}")
        while (true) {
            val next = settle(activity) ?: break
            activity = Robolectric.buildActivity(
                Class.forName(next.component!!.className).asSubclass(Activity::class.java), next).setup().get()
            println("handed on to: ${activity.javaClass.name}")
        }
        settle(activity)
        val root = activity.window.decorView
        println("settled on: ${activity.javaClass.name}")
        println("visible texts:")
        texts(root).forEach { println("  $it") }
        println("view tree:")
        tree(root, "  ")
        val bmp = Bitmap.createBitmap(root.width.coerceAtLeast(1), root.height.coerceAtLeast(1), Bitmap.Config.ARGB_8888)
        root.draw(Canvas(bmp))
        File("target").mkdirs()
        FileOutputStream(File("target/start-screen.png")).use { bmp.compress(Bitmap.CompressFormat.PNG, 100, it) }
        println("screen written to target/start-screen.png (${root.width}x${root.height})")
    }

    /** Runs the main looper while the program's background start goes on; returns the next activity started. */
    private fun settle(activity: Activity): Intent? {
        repeat(50) {
            shadowOf(Looper.getMainLooper()).idle()
            shadowOf(activity).nextStartedActivity?.let { if (it.component != null) return it }
            Thread.sleep(100)
        }
        return null
    }

    private fun texts(view: View): List<String> = when {
        !view.isShown -> emptyList()
        view is ViewGroup -> (0 until view.childCount).flatMap { texts(view.getChildAt(it)) }
        view is TextView && view.text.isNotBlank() -> listOf(view.text.toString())
        else -> emptyList()
    }

    private fun tree(view: View, indent: String) {
        if (view.visibility == View.GONE) return
        val id = if (view.id != View.NO_ID) runCatching { view.resources.getResourceEntryName(view.id) }.getOrNull() else null
        val text = (view as? TextView)?.text?.takeIf { it.isNotBlank() }?.let { " \"$it\"" } ?: ""
        println("$indent${view.javaClass.simpleName}${id?.let { " #$it" } ?: ""}$text")
        if (view is ViewGroup) (0 until view.childCount).forEach { tree(view.getChildAt(it), "$indent  ") }
    }
}

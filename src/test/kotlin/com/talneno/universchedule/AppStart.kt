/*
 * Launches whichever activity the manifest marks as launcher and lets queued main-thread work run.
 * It then lays the window out at 720 by 1280 pixels, draws it into a bitmap and saves it as
 * target/screen.png. Finally it prints the visible texts of the window, and of a dialog if one is
 * still showing, walking each view tree depth first.
 */
package com.talneno.universchedule

import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Canvas
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowDialog
import java.io.File

/**
 * The start command (see README): launches the manifest's launcher activity against the API
 * stand-in, writes the window to target/screen.png and prints the texts on screen. It is not a
 * test and is run only by name.
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class AppStart : AppTest() {

    @Test
    fun start() {
        val context = RuntimeEnvironment.getApplication()
        val launcher = Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(context.packageName)
        // The launcher intent is limited to this package, and first throws if no activity answers
        // it.
        val activityName = context.packageManager.queryIntentActivities(launcher, 0).first().activityInfo.name
        val activity = Robolectric.buildActivity(Class.forName(activityName) as Class<android.app.Activity>, launcher).setup().get()
        // A condition that is already true makes waitUntil idle the main looper exactly once.
        waitUntil { true }

        val root = activity.window.decorView
        // Measuring and laying out at exact sizes gives the views real bounds before they are
        // drawn into the bitmap.
        root.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1280, View.MeasureSpec.EXACTLY))
        root.layout(0, 0, 720, 1280)
        val bitmap = Bitmap.createBitmap(720, 1280, Bitmap.Config.ARGB_8888)
        root.draw(Canvas(bitmap))
        val png = File("target/screen.png")
        png.outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }

        println("Started $activityName against ${System.getProperty("universchedule.api.baseUrl")}")
        println("Window written to ${png.absolutePath}")
        println("Texts on screen:")
        printTexts(root)
        ShadowDialog.getLatestDialog()?.takeIf { it.isShowing }?.let {
            println("Dialog:")
            printTexts(it.window!!.decorView)
        }
    }

    private fun printTexts(view: View) {
        // A view that is not visible is skipped together with its whole subtree.
        if (view.visibility != View.VISIBLE) return
        if (view is TextView && view.text.isNotBlank()) println("  ${view.text}")
        if (view is ViewGroup) for (i in 0 until view.childCount) printTexts(view.getChildAt(i))
    }
}

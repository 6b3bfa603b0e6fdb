package br.fenrivex.vcandroid.classnetofflinelib

import android.graphics.Bitmap
import android.graphics.Canvas
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowLooper
import java.io.File
import java.io.FileOutputStream

/**
 * Starts the app under Robolectric, its host here, as Android starts it: Aplicacao, then the
 * launcher activity (MainActivity), its onCreate and the delayed mostrarLayout. It leaves a PNG of
 * the first screen in target/primeira-tela.png and prints the screen's visible texts.
 * Run with: mvn -q test -Dtest=Iniciar
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class Iniciar {

    /**
     * GraphicsMode NATIVE lets draw() render real pixels into the bitmap.
     */
    @Test
    fun iniciar() {
        val app = RuntimeEnvironment.getApplication()
        // Normal permissions, which Android grants at install.
        concederPermissoesDeInstalacao(app)
        val lancar = app.packageManager.getLaunchIntentForPackage(app.packageName)
        val act = Robolectric.buildActivity(MainActivity::class.java, lancar).setup().get()
        // Runs tasks posted up to 500 ms ahead on the main looper, which includes the delayed
        // mostrarLayout.
        ShadowLooper.idleMainLooper(500, java.util.concurrent.TimeUnit.MILLISECONDS)

        val raiz = act.window.decorView
        // createBitmap throws if the decor view has zero width or height, so this needs the
        // laid-out window from setup().
        val tela = Bitmap.createBitmap(raiz.width, raiz.height, Bitmap.Config.ARGB_8888)
        raiz.draw(Canvas(tela))
        val png = File("target/primeira-tela.png")
        // Creates target if it is absent, before the stream opens the file.
        png.parentFile.mkdirs()
        // PNG is lossless, so the quality argument 100 has no effect.
        FileOutputStream(png).use { tela.compress(Bitmap.CompressFormat.PNG, 100, it) }
        println("Primeira tela: ${act.title} (${png.absolutePath})")
        textos(raiz).forEach { println("  $it") }
    }

    /**
     * Depth-first, in child order. A hidden view and everything under it are skipped, and blank
     * texts are dropped.
     */
    private fun textos(v: View): List<String> = when {
        !v.isShown -> emptyList()
        v is TextView -> listOf(v.text.toString()).filter { it.isNotBlank() }
        v is ViewGroup -> (0 until v.childCount).flatMap { textos(v.getChildAt(it)) }
        else -> emptyList()
    }
}

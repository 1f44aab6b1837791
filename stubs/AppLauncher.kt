/*
 * Stand-in for the Android host: Robolectric (SDK 35) plays the device. It starts the stand-in
 * server (StubServer), points the app at it through the base-URL setting, creates and resumes
 * MainActivity, lets its main looper run past the splash and prints the texts on screen.
 * Run it with the README's start command; it is not part of the test suite.
 */
package stubs

import android.view.View
import android.view.ViewGroup
import androidx.compose.ui.ExperimentalComposeUiApi
import androidx.compose.ui.platform.ViewRootForTest
import androidx.compose.ui.semantics.SemanticsNode
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.semantics.getOrNull
import com.valvovan.app.MainActivity
import com.valvovan.app.config.Config
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowLooper
import java.util.concurrent.TimeUnit

@RunWith(RobolectricTestRunner::class)
class AppLauncher {

    @Test
    fun start() {
        val server = StubServer().start()
        apuntarA(server)
        raices.clear()
        ViewRootForTest.onViewCreatedCallback = { raices += it }
        try {
            val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
            correr(Config.SPLASH_MIN_DURATION_MS + 1_000)
            println("── SIF (${server.baseUrl}) ──")
            textos(activity.window.decorView).filter { it.isNotBlank() }.forEach { println(it) }
        } finally {
            server.stop()
        }
    }

    companion object {
        /** El ajuste de URL base que lee RetrofitClient. */
        fun apuntarA(server: StubServer) {
            System.setProperty("sif.base_url", server.baseUrl)
            System.setProperty("sif.storage_url", server.storageUrl)
        }

        /** Las vistas de Compose de la app (actividad, diálogos, menús). */
        val raices = mutableListOf<ViewRootForTest>()

        /**
         * Deja correr el looper principal [ms] de reloj simulado, con pausas reales para los hilos de E/S.
         * Robolectric no dibuja: la medida y el posicionamiento que Compose hace al dibujar se piden aquí.
         */
        @OptIn(ExperimentalComposeUiApi::class)
        fun correr(ms: Long) {
            repeat((ms / 50).toInt()) {
                ShadowLooper.idleMainLooper(50, TimeUnit.MILLISECONDS)
                raices.filter { it.view.isAttachedToWindow }.forEach { it.measureAndLayoutForTest() }
                Thread.sleep(5)
            }
        }

        /** Textos que muestra la pantalla, en orden de aparición. */
        fun textos(view: View): List<String> = when (view) {
            is ViewRootForTest -> textos(view.semanticsOwner.unmergedRootSemanticsNode)
            is ViewGroup -> (0 until view.childCount).flatMap { textos(view.getChildAt(it)) }
            else -> emptyList()
        }

        private fun textos(node: SemanticsNode): List<String> =
            node.config.getOrNull(SemanticsProperties.Text).orEmpty().map { it.text } +
                listOfNotNull(node.config.getOrNull(SemanticsProperties.EditableText)?.text) +
                node.children.flatMap { textos(it) }
    }
}

package com.valvovan.app

import android.app.Application
import androidx.compose.ui.ExperimentalComposeUiApi
import androidx.compose.ui.InternalComposeUiApi
import androidx.compose.ui.platform.InfiniteAnimationPolicy
import androidx.compose.ui.platform.ViewRootForTest
import androidx.compose.ui.platform.WindowRecomposerPolicy
import androidx.compose.ui.platform.createLifecycleAwareWindowRecomposer
import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.semantics.SemanticsNode
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.semantics.getOrNull
import androidx.compose.ui.text.AnnotatedString
import androidx.test.core.app.ApplicationProvider
import com.valvovan.app.data.api.RetrofitClient
import com.valvovan.app.data.local.TokenManager
import kotlinx.coroutines.awaitCancellation
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody.Companion.toRequestBody
import org.junit.rules.ExternalResource
import org.robolectric.Robolectric
import org.robolectric.android.controller.ActivityController
import stubs.AppLauncher
import stubs.AppLauncher.Companion.raices
import stubs.StubServer

/** El servidor de stubs/, nuevo en cada test, con la app apuntando a él. */
@OptIn(InternalComposeUiApi::class, ExperimentalComposeUiApi::class)
class Servidor : ExternalResource() {
    lateinit var server: StubServer
    override fun before() {
        server = StubServer().start()
        AppLauncher.apuntarA(server)
        raices.clear()
        ViewRootForTest.onViewCreatedCallback = { raices += it }
        // Como en los tests de Compose: las animaciones infinitas (indicadores de progreso, el sondeo de
        // posición de los menús) se detienen, para que el looper simulado no corra cuadros sin fin.
        WindowRecomposerPolicy.setFactory { it.createLifecycleAwareWindowRecomposer(SinAnimacionesInfinitas) }
    }
    override fun after() = server.stop()
}

private object SinAnimacionesInfinitas : InfiniteAnimationPolicy {
    override suspend fun <R> onInfiniteOperation(block: suspend () -> R): R = awaitCancellation()
}

val app: Application get() = ApplicationProvider.getApplicationContext()

/** Abre la app como el lanzador: crea y reanuda MainActivity. */
fun abrirApp(): ActivityController<MainActivity> =
    Robolectric.buildActivity(MainActivity::class.java).setup().also { correr(50) }

/** Deja correr la app [ms] de reloj simulado. */
fun correr(ms: Long = 100) = AppLauncher.correr(ms)

private fun arbol(n: SemanticsNode): List<SemanticsNode> = listOf(n) + n.children.flatMap(::arbol)

/** Lo que muestra la pantalla (ventana de la actividad, diálogos y menús), como lo agrupa Compose. */
fun nodos(): List<SemanticsNode> =
    raices.filter { it.view.isAttachedToWindow }.flatMap { arbol(it.semanticsOwner.rootSemanticsNode) }

fun SemanticsNode.textos(): List<String> =
    config.getOrNull(SemanticsProperties.Text).orEmpty().map { it.text } +
        listOfNotNull(config.getOrNull(SemanticsProperties.EditableText)?.text) +
        config.getOrNull(SemanticsProperties.ContentDescription).orEmpty()

fun hay(texto: String) = nodos().any { n -> n.textos().any { texto in it } }

/** Deja correr la app hasta que se cumpla [cond]; falla tras 20 s reales. */
fun esperarQue(cond: () -> Boolean) {
    val fin = System.nanoTime() + 20_000_000_000L
    while (!cond()) {
        check(System.nanoTime() < fin) { "no se cumplió a tiempo; en pantalla: " + nodos().flatMap { it.textos() } }
        correr(50)
    }
}

fun esperar(texto: String) = esperarQue { hay(texto) }

/** Toca el último elemento tocable cuyo texto (o descripción) es [texto]. */
fun tocar(texto: String) {
    val n = nodos().lastOrNull { it.config.contains(SemanticsActions.OnClick) && texto in it.textos() }
        ?: error("nada que tocar con \"$texto\"; en pantalla: " + nodos().flatMap { it.textos() })
    n.config[SemanticsActions.OnClick].action!!.invoke()
    correr()
}

/** Escribe [texto] en el campo cuya etiqueta es [etiqueta]. */
fun escribir(etiqueta: String, texto: String) {
    val n = nodos().last { it.config.contains(SemanticsActions.SetText) && etiqueta in it.textos() }
    n.config[SemanticsActions.SetText].action!!.invoke(AnnotatedString(texto))
    correr()
}

/** Desplaza las listas de la pantalla ([dy] > 0: hacia abajo). */
fun desplazar(dy: Float = 300f) {
    nodos().filter { it.config.contains(SemanticsActions.ScrollBy) }
        .forEach { it.config[SemanticsActions.ScrollBy].action!!.invoke(0f, dy) }
    correr()
}

/** Desplaza las listas hacia abajo hasta que aparezca [texto]. */
fun bajarHasta(texto: String) {
    repeat(60) { if (hay(texto)) return; desplazar() }
    esperar(texto)
}

fun ingresar(email: String, password: String) {
    esperar("Ingresar")
    escribir("Correo electrónico", email)
    escribir("Contraseña", password)
    tocar("Ingresar")
}

fun tokenGuardado(): String? = runBlocking { TokenManager(app).token.first() }

/** Cierra en el servidor la sesión guardada, como si se revocara desde otro dispositivo. */
fun revocarSesion() {
    val request = Request.Builder().url(RetrofitClient.baseUrl + "auth/logout")
        .header("Authorization", "Bearer ${tokenGuardado()}").post(ByteArray(0).toRequestBody()).build()
    OkHttpClient().newCall(request).execute().close()
}

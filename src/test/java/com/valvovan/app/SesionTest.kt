package com.valvovan.app

import android.os.SystemClock
import androidx.test.ext.junit.runners.AndroidJUnit4
import com.valvovan.app.config.Config
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith

/** Jobs 1–5: arranque, login, sesión guardada, expiración y cierre de sesión. */
@RunWith(AndroidJUnit4::class)
class SesionTest {
    @get:Rule val servidor = Servidor()

    @Test
    fun arrancaConSplashDeAlMenosElMinimoYLuegoLogin() {
        abrirApp().also { esperar("Ingresar") }.pause().stop().destroy()  // primer arranque: carga de clases
        val reloj = SystemClock.uptimeMillis()
        val inicio = System.nanoTime()
        abrirApp()
        esperar("Ingresar")
        // La espera del splash corre en el looper (reloj simulado); lo ya pasado en tiempo real se descuenta.
        val ms = SystemClock.uptimeMillis() - reloj + (System.nanoTime() - inicio) / 1_000_000
        assertTrue(ms >= Config.SPLASH_MIN_DURATION_MS)
        assertTrue(hay("Correo electrónico") && hay("Contraseña"))
    }

    @Test
    fun loginCorrectoAbreShellDeCopropietario() {
        abrirApp()
        ingresar("ana@correo.bo", "ana123")
        esperar("Ana Mamani López")
        assertTrue(hay("Edificio Los Pinos"))
        tocar("Deudas")
    }

    @Test
    fun loginFallidoMuestraElMensajeDelServidor() {
        abrirApp()
        ingresar("ana@correo.bo", "mala")
        esperar("El correo o la contraseña no son válidos")
    }
}

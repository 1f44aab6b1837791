/*
 * Startup and session lifecycle tests, one class per scenario, so each one is a fresh app start.
 * The scenarios are splash duration, login errors and role-based shells, reopening with a saved
 * token, a token revoked on the server, no server at all, a 401 during use, and persistence of
 * theme and onboarding. Reopening means calling abrirApp again in the same test, so the second
 * activity reads whatever the first left in storage. revocarSesion ends the session on the server
 * while the app keeps its token.
 */
package com.valvovan.app

import android.os.SystemClock
import androidx.lifecycle.ViewModelProvider
import androidx.test.ext.junit.runners.AndroidJUnit4
import com.valvovan.app.config.Config
import com.valvovan.app.ui.viewmodel.AuthViewModel
import com.valvovan.app.ui.viewmodel.HomeViewModel
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith

// Arranque, ingreso, sesión guardada, vencida o sin servidor, cierre de sesión y tema.
// Cada clase es un arranque de la app en su propia JVM (ver pom.xml).

@RunWith(AndroidJUnit4::class)
class ArranqueTest {
    @get:Rule val servidor = Servidor()

    @Test
    fun splashDeAlMenosElMinimoYLuegoLogin() {
        // Both clocks are read before the app opens. uptimeMillis advances with the simulated
        // looper, and nanoTime with real time.
        val reloj = SystemClock.uptimeMillis()
        val inicio = System.nanoTime()
        abrirApp()
        esperar("Ingresar")
        // La espera del splash corre en el looper (reloj simulado); lo ya pasado en tiempo real se descuenta.
        val ms = SystemClock.uptimeMillis() - reloj + (System.nanoTime() - inicio) / 1_000_000
        assertTrue(ms >= Config.SPLASH_MIN_DURATION_MS)
        assertTrue(hay("Correo electrónico") && hay("Contraseña"))
    }
}

@RunWith(AndroidJUnit4::class)
class LoginTest {
    @get:Rule val servidor = Servidor()

    @Test
    fun mensajesDelServidorShellPorRolYCierreDeSesion() {
        abrirApp()
        ingresar("ana@correo.bo", "mala")
        esperar("El correo o la contraseña no son válidos")
        // Editing the password clears the server error. The empty password is then rejected
        // locally, with a different message.
        escribir("Contraseña", "")
        assertFalse(hay("El correo o la contraseña no son válidos"))
        tocar("Ingresar")
        esperar("Ingrese su correo y su contraseña")

        escribir("Contraseña", "ana123")
        tocar("Ingresar")
        esperar("Ana Mamani López")
        // A co-owner sees the Deudas tab but not the admin-only Deudores tab.
        assertTrue(hay("Edificio Los Pinos") && hay("Deudas") && !hay("Deudores"))
        assertTrue(tokenGuardado() != null)

        tocar("Perfil")
        tocar("Cerrar sesión")
        esperar("Ingresar")
        // Logout must remove the stored token, not only switch screens.
        assertNull(tokenGuardado())

        ingresar("admin@lospinos.bo", "admin123")
        esperar("Marco Quispe Torrez")
        assertTrue(hay("Deudores"))
    }
}

@RunWith(AndroidJUnit4::class)
class SesionGuardadaTest {
    @get:Rule val servidor = Servidor()

    @Test
    fun alReabrirSeValidaConElServidor() {
        abrirApp()
        ingresar("ana@correo.bo", "ana123")
        esperar("Resumen de deudas")
        // A second activity over the same storage must open straight on the home summary, without
        // going through login.
        abrirApp()
        esperar("Resumen de deudas")
        assertTrue(hay("Ana Mamani López"))
    }
}

@RunWith(AndroidJUnit4::class)
class SesionRechazadaTest {
    @get:Rule val servidor = Servidor()

    @Test
    fun unTokenRechazadoAlReabrirBorraLaSesion() {
        // The ViewModel comes from the first activity, so the test can wait for its loading to
        // finish before it revokes the session.
        val home = ViewModelProvider(abrirApp().get())[HomeViewModel::class.java]
        ingresar("ana@correo.bo", "ana123")
        esperar("Resumen de deudas")
        esperarQue { !home.loading.value }
        revocarSesion()
        abrirApp()
        // The reopened app must remove the rejected token from storage and fall back to the login
        // screen.
        esperarQue { tokenGuardado() == null }
        esperar("Ingresar")
    }
}

@RunWith(AndroidJUnit4::class)
class SinServidorTest {
    @get:Rule val servidor = Servidor()

    @Test
    fun seEntraSinConexionConLosDatosGuardados() {
        abrirApp()
        ingresar("ana@correo.bo", "ana123")
        esperar("Resumen de deudas")
        // Stops the stub server in the middle of the test, so the next start gets no response. The
        // cached user and building names must still be shown.
        servidor.server.stop()
        abrirApp()
        esperar("Sin conexión con el servidor")
        assertTrue(hay("Ana Mamani López") && hay("Edificio Los Pinos"))
    }
}

@RunWith(AndroidJUnit4::class)
class SesionExpiradaTest {
    @get:Rule val servidor = Servidor()

    @Test
    fun una401ConSesionVuelveAlLoginConAviso() {
        val home = ViewModelProvider(abrirApp().get())[HomeViewModel::class.java]
        ingresar("ana@correo.bo", "ana123")
        esperar("Resumen de deudas")
        // El panel ya se ve, pero pagos y reservas cargan hasta que loading vuelve a false.
        esperarQue { !home.loading.value }
        // Once the session is revoked, the request made by Actualizar is rejected. The app must
        // then go back to login with a notice and clear the stored token.
        revocarSesion()
        bajarHasta("Actualizar")
        tocar("Actualizar")
        esperar("Tu sesión expiró")
        assertTrue(hay("Ingresar"))
        assertNull(tokenGuardado())
    }
}

@RunWith(AndroidJUnit4::class)
class TemaTest {
    @get:Rule val servidor = Servidor()

    @Test
    fun elTemaYElOnboardingSeConservan() {
        val primera = ViewModelProvider(abrirApp().get())[AuthViewModel::class.java]
        ingresar("luis@correo.bo", "luis123")
        esperar("Luis Vargas Ríos")
        tocar("Perfil")
        tocar("Oscuro")
        // Tapping Oscuro stores the key dark, which is the key PerfilTab passes for that label.
        esperarQue { primera.themeMode.value == "dark" }
        primera.markOnboardingDone()
        esperarQue { primera.onboardingDone.value }

        // A new activity gets its own AuthViewModel. Seeing dark and onboarding done there shows
        // both values were reloaded from storage, not kept in memory.
        val segunda = ViewModelProvider(abrirApp().get())[AuthViewModel::class.java]
        esperarQue { segunda.themeMode.value == "dark" && segunda.onboardingDone.value }
    }
}

/*
 * Three end-to-end tests for the co-owner role. Each logs in as the same seeded co-owner. They
 * cover the home summary with the QR dialog and grouped debts, the payments list with the shared
 * PDF receipt, and reservations with cancellation, creation and the server's conflict rejection.
 * Every class has its own Servidor rule, which starts a new stub server per test. So changes made
 * by one test, such as a cancelled or newly created reservation, are not seen by another.
 */
package com.valvovan.app

import android.content.Intent
import android.net.Uri
import androidx.test.ext.junit.runners.AndroidJUnit4
import com.valvovan.app.ui.screens.copropietario.ORDEN_TIPOS_DEUDA
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Shadows.shadowOf
import java.io.File

// Pestañas del copropietario, recibo y reservas, con la copropietaria Ana (A-101, Edificio Los Pinos) del seed.

@RunWith(AndroidJUnit4::class)
class InicioYDeudasTest {
    @get:Rule val servidor = Servidor()

    @Test
    fun resumenAvisosQrYDeudasAgrupadas() {
        abrirApp()
        ingresar("ana@correo.bo", "ana123")
        esperar("Resumen de deudas")
        assertTrue(hay("Bs 1,497.90") && hay("Bs 922.50") && hay("Bs 65.40"))
        bajarHasta("Bs 30.00")
        bajarHasta("Corte de agua programado")
        bajarHasta("Asamblea general")
        // Scrolls three more times past the last expected notice. An expired notice, if it were
        // listed, would then have reached the semantics tree before the absence check.
        repeat(3) { desplazar() }
        assertFalse(hay("Fumigación"))  // aviso vencido
        desplazar(-10_000f)
        bajarHasta("Actualizar")
        tocar("Actualizar")
        esperar("Resumen de deudas")

        tocar("Ver Mi QR")
        esperar("Código QR de pago")
        assertTrue(hay("Banco: Banco Unión") && hay("Cuenta: 1000-245871") && hay("Titular: Condominio Los Pinos"))
        tocar("Cerrar")

        tocar("Deudas")
        esperar("Total pendiente")
        assertTrue(hay("Vencido el 10/11/2026") && hay("Multa Bs 22.50") && hay("Vence 20/12/2026"))
        // Collects the group headers in the order they first appear over 20 scrolls. A header
        // already seen is not added again, so the list ends up in on-screen order and is compared
        // with ORDEN_TIPOS_DEUDA.
        val grupos = mutableListOf<String>()
        repeat(20) {
            nodos().flatMap { it.textos() }.filter { it in ORDEN_TIPOS_DEUDA && it !in grupos }.forEach { grupos += it }
            desplazar()
        }
        assertEquals(ORDEN_TIPOS_DEUDA, grupos)
    }
}

@RunWith(AndroidJUnit4::class)
class PagosYReciboTest {
    @get:Rule val servidor = Servidor()

    @Test
    fun paginasEstadosYReciboPdf() {
        val actividad = abrirApp().get()
        ingresar("ana@correo.bo", "ana123")
        esperar("Resumen de deudas")
        tocar("Pagos")
        esperar("Parqueo diciembre 2026")
        assertTrue(hay("Pendiente") && hay("Confirmado") && hay("Procesando"))

        tocar("Descargar recibo")
        // The receipt is shared by starting an activity, so the test keeps the clock running until
        // Robolectric has recorded one.
        esperarQue { shadowOf(actividad).peekNextStartedActivity() != null }
        val chooser = shadowOf(actividad).nextStartedActivity
        assertEquals(Intent.ACTION_CHOOSER, chooser.action)
        // The chooser wraps the real intent in EXTRA_INTENT, and that inner intent's data is the
        // FileProvider URI of the cached file.
        val uri = chooser.getParcelableExtra(Intent.EXTRA_INTENT, Intent::class.java)!!.data!!
        assertEquals("content://com.valvovan.app.fileprovider/pdfs/recibo_17.pdf", uri.toString())
        // Reads the file back from cacheDir/pdfs using the URI's last path segment. It then checks
        // the PDF header in the first four bytes.
        val pdf = File(app.cacheDir, "pdfs/" + Uri.parse(uri.toString()).lastPathSegment).readBytes()
        assertEquals("%PDF", String(pdf, 0, 4))

        bajarHasta("Mostrando 15 de 19 pago(s)")
        tocar("Cargar más")
        bajarHasta("Mostrando 19 de 19 pago(s)")
        // Once all 19 rows are loaded, the Cargar más button must be gone.
        assertFalse(hay("Cargar más"))
    }
}

@RunWith(AndroidJUnit4::class)
class ReservasTest {
    @get:Rule val servidor = Servidor()

    @Test
    fun qrCancelarNuevaReservaYPaginas() {
        abrirApp()
        ingresar("ana@correo.bo", "ana123")
        esperar("Resumen de deudas")
        tocar("Reservas")
        esperar("09/01/2027")
        bajarHasta("24/12/2026")
        assertTrue(hay("Fecha límite de pago: 22/12/2026") && hay("Código QR"))

        // Tarjeta expandida y cancelación confirmada.
        tocar("24/12/2026")
        // Tapping the card's date expands it, which reveals the schedule and the cancel action.
        esperar("Horario: 18:00 → 23:00")
        tocar("Cancelar reserva")
        esperar("¿Está seguro de cancelar esta reserva?")
        tocar("Confirmar")
        esperar("Reserva cancelada")
        // The confirmation text alone is not enough: the cancelled reservation's payment deadline
        // must also leave the list.
        esperarQue { !hay("Fecha límite de pago: 22/12/2026") }

        // Nueva reserva: validaciones locales, creación y rechazo del servidor.
        tocar("+ Nueva reserva")
        tocar("Reservar")
        // After submitting an empty form, exactly two nodes carry the area prompt text. This is
        // how the test detects that the area validation fired.
        assertEquals(2, nodos().count { "Seleccione un área" in it.textos() })
        tocar("Seleccione un área")
        tocar("Salón de eventos")
        tocar("Reservar")
        esperar("Seleccione una fecha")
        tocar("Seleccione la fecha")
        tocar("Abrir calendario")
        tocar("Aceptar")
        // These two time taps leave an end time that is not after the start. The form must reject
        // this locally, before any request is sent.
        tocar("11:00")
        tocar("00:00")
        tocar("Reservar")
        esperar("La hora de fin debe ser mayor a la de inicio")
        // Tapping the same two times again in reverse order gives a valid range for the real
        // submission.
        tocar("00:00")
        tocar("11:00")
        escribir("Notas (opcional)", "Cumpleaños")
        tocar("Reservar")
        esperar("Reserva registrada")
        esperar("QR de pago")
        tocar("Cerrar")

        // The same area and date with the default times collide with the reservation just created.
        // The server's conflict message must be shown, and the dialog is then cancelled.
        tocar("+ Nueva reserva")
        tocar("Seleccione un área")
        tocar("Salón de eventos")
        tocar("Seleccione la fecha")
        tocar("Abrir calendario")
        tocar("Aceptar")
        tocar("Reservar")
        esperar("Salón de eventos ya está reservado en ese horario")
        tocar("Cancelar")

        bajarHasta("Mostrando 15 de 18 reserva(s)")
        tocar("Cargar más")
        bajarHasta("Mostrando 18 de 18 reserva(s)")
    }
}

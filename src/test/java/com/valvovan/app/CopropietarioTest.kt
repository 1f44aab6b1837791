package com.valvovan.app

import android.content.Intent
import android.net.Uri
import androidx.test.ext.junit.runners.AndroidJUnit4
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Shadows.shadowOf
import java.io.File

// Jobs 7–13, con la copropietaria Ana (A-101, Edificio Los Pinos) del seed.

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
        esperarQue { shadowOf(actividad).peekNextStartedActivity() != null }
        val chooser = shadowOf(actividad).nextStartedActivity
        assertEquals(Intent.ACTION_CHOOSER, chooser.action)
        val uri = chooser.getParcelableExtra(Intent.EXTRA_INTENT, Intent::class.java)!!.data!!
        assertEquals("content://com.valvovan.app.fileprovider/pdfs/recibo_17.pdf", uri.toString())
        val pdf = File(app.cacheDir, "pdfs/" + Uri.parse(uri.toString()).lastPathSegment).readBytes()
        assertEquals("%PDF", String(pdf, 0, 4))

        bajarHasta("Mostrando 15 de 19 pago(s)")
        tocar("Cargar más")
        bajarHasta("Mostrando 19 de 19 pago(s)")
        assertFalse(hay("Cargar más"))
    }
}

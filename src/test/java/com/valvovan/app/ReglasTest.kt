/*
 * Plain JVM unit tests, without the Android runner, for pure rules the app relies on. They cover
 * turning exceptions into user-facing messages, grouping debts in a fixed order, role checks by
 * numeric user type, and date range validation and formatting. The http helper builds a Retrofit
 * HttpException from a status code and a raw body, so toUserMessage sees real error responses
 * without any network.
 */
package com.valvovan.app

import com.valvovan.app.config.Config
import com.valvovan.app.data.api.toUserMessage
import com.valvovan.app.data.model.Deuda
import com.valvovan.app.ui.screens.copropietario.agruparDeudas
import com.valvovan.app.ui.util.errorRangoFechas
import com.valvovan.app.ui.util.fechaApi
import com.valvovan.app.ui.util.fechaIso
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.ResponseBody.Companion.toResponseBody
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import retrofit2.HttpException
import retrofit2.Response
import java.io.IOException

/** Reglas sobre las que se apoya la app: mensajes de error, agrupación de deudas, roles y fechas. */
class ReglasTest {

    private fun http(code: Int, body: String) =
        HttpException(Response.error<Any>(code, body.toResponseBody("application/json".toMediaType())))

    @Test
    fun mensajesDeError() {
        assertEquals("Sin conexión a internet. Verifica tu red.", IOException("x").toUserMessage())
        assertEquals("Cupo lleno", http(409, """{"message":"Cupo lleno"}""").toUserMessage())
        // Una clave técnica no se muestra: queda el texto según el código.
        assertEquals("Los datos enviados no son válidos", http(422, """{"message":" Validation.Required "}""").toUserMessage())
        // When the top message is blank, the text comes from the errors object: the first message
        // of its first field.
        assertEquals("El correo ya existe",
            http(422, """{"message":"","errors":{"email":["El correo ya existe"],"ci":["otro"]}}""").toUserMessage())
        // A body that is not JSON still produces the status-based text.
        assertEquals("El servidor no está disponible. Intenta más tarde", http(503, "<html>").toUserMessage())
        // On 401 a body without a message falls back to the credentials text.
        assertEquals("Correo o contraseña incorrectos", http(401, "[]").toUserMessage())
        // A code with no mapping gets the generic text with the code appended.
        assertEquals("Ocurrió un error inesperado (HTTP 418)", http(418, "").toUserMessage())
        // For non-HTTP exceptions the message is shown as it is. The next line shows that a blank
        // message falls back to the generic text.
        assertEquals("Sesión inválida", IllegalStateException("Sesión inválida").toUserMessage())
        assertEquals("Ocurrió un error inesperado", IllegalStateException(" ").toUserMessage())
    }

    @Test
    fun deudasAgrupadasEnOrdenFijo() {
        // Each saldo is its index plus one. The two Expensa entries at indexes 2 and 5 therefore
        // add up to 3 + 6 = 9, the first group's subtotal. The blank type goes last, under the
        // catch-all title.
        val deudas = listOf("Multa", "Seguro", "Expensa", "", "Parqueo", "Expensa")
            .mapIndexed { i, tipo -> Deuda(tipo = tipo, saldo = i + 1.0) }
        val grupos = agruparDeudas(deudas)
        assertEquals(listOf("Expensa", "Parqueo", "Multa", "Seguro", ""), grupos.map { it.tipo })
        assertEquals("Otras deudas", grupos.last().titulo)
        assertEquals(9.0, grupos.first().subtotal, 0.0)
    }

    @Test
    fun rolesDelSistema() {
        // Types 1 and 2 are admin and 4 and 5 are co-owner. Type 3 is neither, and neither are 0
        // or 99.
        assertTrue(Config.Rol.esAdmin(1) && Config.Rol.esAdmin(2))
        assertFalse(listOf(3, 4, 5, 0, 99).any { Config.Rol.esAdmin(it) })
        assertTrue(Config.Rol.esCopropietario(4) && Config.Rol.esCopropietario(5))
        assertFalse(listOf(1, 2, 3, 99).any { Config.Rol.esCopropietario(it) })
    }

    @Test
    fun rangoYFormatosDeFecha() {
        // Only a start strictly after the end is an error. Equal bounds, or a missing bound on
        // either side, pass.
        assertEquals("La fecha 'Hasta' no puede ser anterior a 'Desde'", errorRangoFechas(2L, 1L))
        assertNull(errorRangoFechas(1L, 1L))
        assertNull(errorRangoFechas(5L, null))
        assertNull(errorRangoFechas(null, 5L))
        // Siempre en UTC: el último milisegundo del 1 de enero de 1970 sigue siendo ese día.
        assertEquals("01/01/1970", fechaApi(86_399_999L))
        // 86,400,000 ms is exactly one day, so this lands on the second day. Together with the
        // line above, it pins the day boundary in UTC.
        assertEquals("1970-01-02", fechaIso(86_400_000L))
    }
}

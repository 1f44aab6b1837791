/*
 * Drives the administrator shell end to end against the stub server. It covers the building
 * selector and indicator refresh, debtor search, payment paging and filters, reservation paging
 * and logout. Everything runs in one test, so each step starts from the screen the previous step
 * left. The harness actions advance the simulated clock after every tap, scroll or text entry.
 * Before typing or tapping filters, a large negative scroll brings the search fields back to the
 * top of the lists.
 */
package com.valvovan.app

import androidx.test.ext.junit.runners.AndroidJUnit4
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith

/** Pestañas del administrador y cierre de sesión, con la super admin del seed. */
@RunWith(AndroidJUnit4::class)
class AdminTest {
    @get:Rule val servidor = Servidor()

    @Test
    fun indicadoresDeudoresPagosYReservas() {
        abrirApp()
        ingresar("super@sif.bo", "super123")
        esperar("Ingresos del mes")
        assertTrue(hay("Edificio Los Pinos") && hay("Bs 900.00") && hay("Bs 1,650.30") && hay("Bs 2,002.90"))

        tocar("Elegir edificio")
        tocar("Torre Illimani")
        esperar("Bs 886.00")
        tocar("Actualizar indicadores")
        // After the refresh the same amount is still expected, so refreshing keeps the chosen
        // building instead of going back to the first one.
        esperar("Bs 886.00")
        assertTrue(hay("Torre Illimani"))

        tocar("Deudores")
        esperar("B-201")
        bajarHasta("B-202")
        desplazar(-10_000f)
        // The query matches the responsible person's name, not only the unit. It keeps B-201 and
        // drops B-202, which was confirmed present just above.
        escribir("Buscar unidad o responsable", "carla")
        assertTrue(hay("B-201") && !hay("B-202"))
        escribir("Buscar unidad o responsable", "zzz")
        esperar("Sin coincidencias")

        tocar("Inicio")
        tocar("Elegir edificio")
        tocar("Edificio Los Pinos")
        esperar("Bs 2,002.90")

        tocar("Pagos")
        // Pages hold 15 items. The first load shows 15 of 26, and one tap on Cargar más brings the
        // remaining 11.
        bajarHasta("Mostrando 15 de 26 pago(s)")
        tocar("Cargar más")
        bajarHasta("Mostrando 26 de 26 pago(s)")
        desplazar(-10_000f)
        escribir("Buscar copropietario, concepto, recibo", "Jorge")
        tocar("Buscar")
        bajarHasta("Mostrando 3 de 3 pago(s)")
        desplazar(-10_000f)
        tocar("Limpiar")
        tocar("Todos los estados")
        tocar("Procesando")
        tocar("Buscar")
        bajarHasta("Mostrando 2 de 2 pago(s)")
        desplazar(-10_000f)
        // Picking day 28 as the start and day 1 as the end of the same shown month makes Hasta
        // earlier than Desde. The search must then show the range error instead of listing
        // results.
        tocar("Desde: —")
        tocar(dia(28))
        tocar("Aceptar")
        tocar("Hasta: —")
        tocar(dia(1))
        tocar("Aceptar")
        tocar("Buscar")
        esperar("La fecha 'Hasta' no puede ser anterior a 'Desde'")

        tocar("Reservas")
        bajarHasta("Mostrando 15 de 18 reserva(s)")
        tocar("Cargar más")
        bajarHasta("Mostrando 18 de 18 reserva(s)")

        // Logging out must return to the login screen, and the admin-only Deudores tab must no
        // longer be on screen.
        tocar("Perfil")
        tocar("Cerrar sesión")
        esperar("Ingresar")
        assertFalse(hay("Deudores"))
    }

    /** El día [n] del mes que muestra el calendario, como lo describe el DatePicker. */
    private fun dia(n: Int) = nodos().flatMap { it.textos() }.first { Regex(""" \w+ $n, \d{4}$""").containsMatchIn(it) }
}

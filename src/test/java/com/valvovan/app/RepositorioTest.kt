/*
 * Calls SifRepository and HomeViewModel directly, without the UI, against the stub server. The
 * first test logs in, because the calls after it in the same test need the session. It then checks
 * the mapped data of each remaining endpoint. The second test covers admin payment paging and
 * search. A double tap must load only one page, the last page must request nothing more, and a
 * failed search must keep the previous results.
 */
package com.valvovan.app

import androidx.test.ext.junit.runners.AndroidJUnit4
import com.valvovan.app.data.repository.SifRepository
import com.valvovan.app.ui.viewmodel.HomeViewModel
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith

/** Las demás llamadas del repositorio y la paginación de HomeViewModel, contra el servidor de stubs/. */
@RunWith(AndroidJUnit4::class)
class RepositorioTest {
    @get:Rule val servidor = Servidor()

    @Test
    fun lasDemasLlamadasDevuelvenLosDatosDelServidor() = runBlocking {
        val repo = SifRepository(app)
        assertEquals("Ana Mamani López", repo.login("ana@correo.bo", "ana123").getOrThrow().nombreCompleto)
        // Type 5 is one of the two co-owner types that ReglasTest checks.
        assertEquals(5, repo.userTipo())
        assertEquals("Edificio Los Pinos", repo.getMe().getOrThrow().edificio)
        val deudas = repo.getDeudas().getOrThrow()
        assertEquals(7, deudas.size)
        assertTrue(deudas.first { it.detalle == "Expensa noviembre" }.let { it.vencido && it.saldo == 472.5 && it.unidad == "A-101" })
        assertEquals(listOf("Corte de agua programado", "Asamblea general"), repo.getAvisos().getOrThrow().map { it.titulo })
        assertEquals("1000-245871", repo.getCodigoQr().getOrThrow()!!.cuenta)
        assertTrue(repo.downloadRecibo(18).isFailure)  // pago pendiente: sin recibo
    }

    @Test
    fun paginasDePagosAdminYFiltrosTrasUnaBusquedaFallida() {
        runBlocking { SifRepository(app).login("admin@lospinos.bo", "admin123").getOrThrow() }
        val vm = HomeViewModel(app)
        // The first page holds 15 of the 26 seeded payments, so more pages are expected.
        vm.loadAdmin(1)
        esperarQue { vm.adminPagos.value.size == 15 }
        assertTrue(vm.pagosHayMas.value)
        // Dos toques seguidos piden una sola página.
        vm.cargarMasPagos()
        vm.cargarMasPagos()
        esperarQue { !vm.cargandoMas.value && vm.adminPagos.value.size == 26 }
        // Lets extra simulated time pass, so that a duplicate page request would already have
        // added rows before the count is checked.
        correr(500)
        assertEquals(26, vm.adminPagos.value.size)
        assertFalse(vm.pagosHayMas.value)

        vm.buscarPagosAdmin(1, "Jorge", null)
        esperarQue { vm.adminPagos.value.size == 3 }
        // An unparsable desde must produce an error message and leave the three rows from the
        // previous search untouched.
        vm.buscarPagosAdmin(1, null, 3, desde = "no-es-fecha")
        esperarQue { vm.error.value != null }
        assertEquals("Fecha no válida: no-es-fecha", vm.error.value)
        assertEquals(3, vm.adminPagos.value.size)
        // En la última página no se pide más.
        vm.cargarMasPagos()
        // Lets 500 ms of simulated time pass, enough for any request to finish, before checking
        // that nothing was appended.
        correr(500)
        assertEquals(3, vm.adminPagos.value.size)
    }
}

/*
 * Holds the screen state for a home view with two audiences: a resident side (panel, own payments
 * and reservations, common areas, receipt downloads) and an admin side (KPIs, debtors, buildings,
 * and filtered payment and reservation lists). Each public method launches a coroutine in
 * viewModelScope, calls SifRepository, and writes the Result into MutableStateFlows that the UI
 * collects through read-only StateFlow views. Paginated lists share one pattern: page 1 replaces
 * the list, later pages append, and the current page, total and whether more pages remain are kept
 * next to each list. refreshPanel chains the resident payment and reservation loads after the
 * panel, and loadAdmin runs the admin loads one after another. reset and resetAdmin return the
 * state to its initial values.
 */
package com.valvovan.app.ui.viewmodel

import android.app.Application
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.viewModelScope
import com.valvovan.app.data.api.toUserMessage
import com.valvovan.app.data.model.AreaComun
import com.valvovan.app.data.model.DeudoresResponse
import com.valvovan.app.data.model.Edificio
import com.valvovan.app.data.model.Kpis
import com.valvovan.app.data.model.Pago
import com.valvovan.app.data.model.PanelResponse
import com.valvovan.app.data.model.Reserva
import com.valvovan.app.data.repository.SifRepository
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.launch

/**
 * Extends AndroidViewModel so that the Application can be handed to the repository.
 */
class HomeViewModel(application: Application) : AndroidViewModel(application) {

    /**
     * One repository per ViewModel, built from the Application context.
     */
    private val repository = SifRepository(application)

    /**
     * Set by refreshPanel, loadAdmin and buscarPagosAdmin, while saving covers only creating and
     * cancelling reservations.
     */
    private val _loading = MutableStateFlow(false)
    val loading: StateFlow<Boolean> = _loading

    private val _saving = MutableStateFlow(false)
    val saving: StateFlow<Boolean> = _saving

    /**
     * Screen-wide error message; it also receives failures from "load more" requests so that a
     * list already on screen stays visible.
     */
    private val _error = MutableStateFlow<String?>(null)
    val error: StateFlow<String?> = _error

    private val _panel = MutableStateFlow<PanelResponse?>(null)
    val panel: StateFlow<PanelResponse?> = _panel

    private val _areas = MutableStateFlow<List<AreaComun>>(emptyList())
    val areas: StateFlow<List<AreaComun>> = _areas

    /**
     * Carries both success and failure text for reservations, while reservaError is set only on
     * failure.
     */
    private val _reservaMsg = MutableStateFlow<String?>(null)
    val reservaMsg: StateFlow<String?> = _reservaMsg

    /**
     * Becomes true only after a reservation is created successfully and stays true until
     * clearMostrarQr or reset.
     */
    private val _mostrarQr = MutableStateFlow(false)
    val mostrarQr: StateFlow<Boolean> = _mostrarQr

    private val _reciboBytes = MutableStateFlow<ByteArray?>(null)
    val reciboBytes: StateFlow<ByteArray?> = _reciboBytes

    private val _reciboLoading = MutableStateFlow(false)
    val reciboLoading: StateFlow<Boolean> = _reciboLoading

    /**
     * Id of the payment whose receipt is being fetched, so the UI can mark that single row as
     * busy.
     */
    private val _reciboDescargandoId = MutableStateFlow<Int?>(null)
    val reciboDescargandoId: StateFlow<Int?> = _reciboDescargandoId

    /**
     * Set together with reciboBytes so the bytes can be matched to their payment.
     */
    private val _reciboPagId = MutableStateFlow<Int?>(null)
    val reciboPagId: StateFlow<Int?> = _reciboPagId

    private val _reservaCreada = MutableStateFlow(false)
    val reservaCreada: StateFlow<Boolean> = _reservaCreada

    private val _reservaError = MutableStateFlow<String?>(null)
    val reservaError: StateFlow<String?> = _reservaError

    // Pagos y reservas COP — se cargan junto al panel
    private val _copPagos = MutableStateFlow<List<Pago>>(emptyList())
    val copPagos: StateFlow<List<Pago>> = _copPagos
    private val _copPagosTotal = MutableStateFlow(0)
    val copPagosTotal: StateFlow<Int> = _copPagosTotal
    private val _copPagosHayMas = MutableStateFlow(false)
    val copPagosHayMas: StateFlow<Boolean> = _copPagosHayMas
    private val _copPagosCargandoMas = MutableStateFlow(false)
    val copPagosCargandoMas: StateFlow<Boolean> = _copPagosCargandoMas
    private val _copPagosError = MutableStateFlow<String?>(null)
    val copPagosError: StateFlow<String?> = _copPagosError
    /**
     * Last page loaded successfully; it is a plain var because only cargarMasPagosCop reads it, to
     * request the following page.
     */
    private var _copPagosPagina = 1

    private val _copReservas = MutableStateFlow<List<Reserva>>(emptyList())
    val copReservas: StateFlow<List<Reserva>> = _copReservas
    private val _copReservasTotal = MutableStateFlow(0)
    val copReservasTotal: StateFlow<Int> = _copReservasTotal
    private val _copReservasHayMas = MutableStateFlow(false)
    val copReservasHayMas: StateFlow<Boolean> = _copReservasHayMas
    private val _copReservasCargandoMas = MutableStateFlow(false)
    val copReservasCargandoMas: StateFlow<Boolean> = _copReservasCargandoMas
    private val _copReservasError = MutableStateFlow<String?>(null)
    val copReservasError: StateFlow<String?> = _copReservasError
    private var _copReservasPagina = 1

    // ── Admin-only data ──────────────────────────────────────────────────────
    private val _kpis = MutableStateFlow<Kpis?>(null)
    val kpis: StateFlow<Kpis?> = _kpis

    private val _deudores = MutableStateFlow<DeudoresResponse?>(null)
    val deudores: StateFlow<DeudoresResponse?> = _deudores

    private val _adminPagos = MutableStateFlow<List<Pago>>(emptyList())
    val adminPagos: StateFlow<List<Pago>> = _adminPagos

    private val _adminReservas = MutableStateFlow<List<Reserva>>(emptyList())
    val adminReservas: StateFlow<List<Reserva>> = _adminReservas
    private val _adminReservasTotal = MutableStateFlow(0)
    val adminReservasTotal: StateFlow<Int> = _adminReservasTotal
    private val _adminReservasHayMas = MutableStateFlow(false)
    val adminReservasHayMas: StateFlow<Boolean> = _adminReservasHayMas
    private val _adminReservasCargandoMas = MutableStateFlow(false)
    val adminReservasCargandoMas: StateFlow<Boolean> = _adminReservasCargandoMas
    private var _adminReservasPagina = 1
    /**
     * Building filter of the last successful admin reservation load, reused when more pages are
     * requested.
     */
    private var _adminReservasEdiId: Int? = null

    private val _edificios = MutableStateFlow<List<Edificio>>(emptyList())
    val edificios: StateFlow<List<Edificio>> = _edificios

    // Paginación de pagos admin
    private val _pagosPagina = MutableStateFlow(1)
    val pagosPagina: StateFlow<Int> = _pagosPagina
    /**
     * Last page reported by the server; cargarMasPagos compares the current page against it.
     */
    private val _pagosUltima = MutableStateFlow(1)
    val pagosUltima: StateFlow<Int> = _pagosUltima
    private val _pagosTotal = MutableStateFlow(0)
    val pagosTotal: StateFlow<Int> = _pagosTotal
    private val _pagosHayMas = MutableStateFlow(false)
    val pagosHayMas: StateFlow<Boolean> = _pagosHayMas
    private val _cargandoMas = MutableStateFlow(false)
    val cargandoMas: StateFlow<Boolean> = _cargandoMas
    /**
     * These filters are stored only after a successful fetch, so "load more" always continues the
     * last query that returned data.
     */
    private var _pagosEdiId: Int? = null
    private var _pagosSearch: String? = null
    private var _pagosEpaId: Int? = null
    private var _pagosDesde: String? = null
    private var _pagosHasta: String? = null

    /**
     * Clears all state, including the admin part through resetAdmin, and puts the page counters
     * back to 1.
     */
    fun reset() {
        resetAdmin()
        _edificios.value = emptyList()
        _panel.value = null
        _areas.value = emptyList()
        _reciboBytes.value = null
        _reciboDescargandoId.value = null
        _reciboPagId.value = null
        _reservaMsg.value = null
        _reservaCreada.value = false
        _reservaError.value = null
        _copPagos.value = emptyList()
        _copPagosTotal.value = 0
        _copPagosHayMas.value = false
        _copPagosCargandoMas.value = false
        _copPagosError.value = null
        _copPagosPagina = 1
        _copReservas.value = emptyList()
        _copReservasTotal.value = 0
        _copReservasHayMas.value = false
        _copReservasCargandoMas.value = false
        _copReservasError.value = null
        _copReservasPagina = 1
        _mostrarQr.value = false
        _error.value = null
        _loading.value = false
        _saving.value = false
        _reciboLoading.value = false
    }

    /**
     * Clears only the admin state, leaving the panel, the resident lists and the receipt
     * untouched.
     */
    fun resetAdmin() {
        _kpis.value = null
        _deudores.value = null
        _adminPagos.value = emptyList()
        _adminReservas.value = emptyList()
        _adminReservasTotal.value = 0
        _adminReservasHayMas.value = false
        _adminReservasCargandoMas.value = false
        _adminReservasPagina = 1
        _adminReservasEdiId = null
        _pagosPagina.value = 1
        _pagosUltima.value = 1
        _pagosTotal.value = 0
        _pagosHayMas.value = false
        _cargandoMas.value = false
        _pagosEdiId = null
        _pagosSearch = null
        _pagosEpaId = null
        _pagosDesde = null
        _pagosHasta = null
    }

    /**
     * Loads the panel at most once: while a panel is held this returns, and refreshPanel forces a
     * reload.
     */
    fun loadPanel() {
        if (_panel.value != null) return  // ya cargado, no repetir
        refreshPanel()
    }

    /**
     * On success the resident payment and reservation lists are reloaded from page 1; on failure
     * they are left as they were.
     */
    fun refreshPanel() {
        viewModelScope.launch {
            _loading.value = true
            _error.value = null
            repository.getPanel()
                .onSuccess {
                    _panel.value = it
                    // Cargar pagos y reservas COP tras el panel
                    fetchPagosCop(1, append = false)
                    fetchReservasCop(1, append = false)
                }
                .onFailure { _error.value = it.toUserMessage() }
            // The two fetches above suspend in this same coroutine, so loading stays true until
            // both have finished.
            _loading.value = false
        }
    }

    /**
     * Loads one page of the resident's payments: page 1 replaces the list, and later pages are
     * appended to it.
     */
    private suspend fun fetchPagosCop(page: Int, append: Boolean) {
        // A first-page load clears the section error so a retry starts clean; an append instead
        // raises the load-more flag.
        if (append) _copPagosCargandoMas.value = true else _copPagosError.value = null
        repository.getPagos(page)
            .onSuccess { paged ->
                _copPagos.value = if (append) _copPagos.value + paged.items else paged.items
                _copPagosPagina = paged.currentPage
                // For example, currentPage 2 and lastPage 3 gives true; after page 3 loads, 3 < 3
                // gives false and loading more stops.
                _copPagosHayMas.value = paged.currentPage < paged.lastPage
                _copPagosTotal.value = paged.total
                _copPagosError.value = null
            }
            .onFailure {
                val msg = it.toUserMessage()
                // A failed append goes to the screen-wide error and leaves the list as it is; a
                // failed first page goes to the section error that drives reintentarPagos.
                if (append) _error.value = msg else _copPagosError.value = msg
            }
        // Only appends raised this flag, so only appends lower it, whether the fetch succeeded or
        // failed.
        if (append) _copPagosCargandoMas.value = false
    }

    /**
     * Reloads from page 1, replacing the list and clearing copPagosError.
     */
    fun reintentarPagos() {
        viewModelScope.launch { fetchPagosCop(1, append = false) }
    }

    fun cargarMasPagosCop() {
        // Returns when a page is already marked as loading or the last page has been reached.
        if (_copPagosCargandoMas.value || !_copPagosHayMas.value) return
        viewModelScope.launch { fetchPagosCop(_copPagosPagina + 1, append = true) }
    }

    /**
     * Same flow as fetchPagosCop, applied to the resident's reservations and their own flags.
     */
    private suspend fun fetchReservasCop(page: Int, append: Boolean) {
        if (append) _copReservasCargandoMas.value = true else _copReservasError.value = null
        repository.getReservas(page)
            .onSuccess { paged ->
                _copReservas.value = if (append) _copReservas.value + paged.items else paged.items
                _copReservasPagina = paged.currentPage
                _copReservasHayMas.value = paged.currentPage < paged.lastPage
                _copReservasTotal.value = paged.total
                _copReservasError.value = null
            }
            .onFailure {
                val msg = it.toUserMessage()
                if (append) _error.value = msg else _copReservasError.value = msg
            }
        if (append) _copReservasCargandoMas.value = false
    }

    fun reintentarReservas() {
        viewModelScope.launch { fetchReservasCop(1, append = false) }
    }

    fun cargarMasReservasCop() {
        if (_copReservasCargandoMas.value || !_copReservasHayMas.value) return
        viewModelScope.launch { fetchReservasCop(_copReservasPagina + 1, append = true) }
    }

    /**
     * Fetched only while the list is empty; a failure is ignored, so the list stays empty and the
     * next call tries again.
     */
    fun loadAreas() {
        if (_areas.value.isNotEmpty()) return
        viewModelScope.launch {
            repository.getAreasComunes().onSuccess { _areas.value = it }
        }
    }

    /**
     * Resets the reservation flags first, so an outcome from an earlier attempt is not shown
     * again.
     */
    fun crearReserva(arcId: Int, fecha: String, horaDesde: String, horaHasta: String, observacion: String?) {
        viewModelScope.launch {
            _saving.value = true
            _reservaMsg.value = null
            _reservaError.value = null
            _reservaCreada.value = false
            // The observation is sent only when it has text; a null or blank value leaves the key
            // out.
            val body = buildMap<String, Any> {
                put("arc_id", arcId)
                put("fecha_reserva", fecha)
                put("hora_desde", horaDesde)
                put("hora_hasta", horaHasta)
                if (!observacion.isNullOrBlank()) put("observacion", observacion)
            }
            repository.crearReserva(body)
                .onSuccess { res ->
                    if (res.res == true) {
                        // A null res flag counts as failure because the check is against true; the
                        // server message is preferred over the default text.
                        _reservaMsg.value = res.message ?: "Reserva creada"
                        _reservaCreada.value = true
                        _mostrarQr.value = true
                        // refreshPanel starts its own coroutine, so saving drops before the
                        // reloaded panel arrives.
                        refreshPanel()
                    } else {
                        // A rejected reservation fills both reservaMsg and reservaError with the
                        // same text.
                        val msg = res.message ?: "No se pudo crear la reserva"
                        _reservaMsg.value = msg
                        _reservaError.value = msg
                    }
                }
                .onFailure {
                    val msg = it.toUserMessage()
                    _reservaMsg.value = msg
                    _reservaError.value = msg
                }
            _saving.value = false
        }
    }

    /**
     * The success branch does not look at res.res, so any successful response shows a message and
     * reloads the panel.
     */
    fun cancelarReserva(id: Int) {
        viewModelScope.launch {
            _saving.value = true
            repository.cancelarReserva(id)
                .onSuccess { res ->
                    _reservaMsg.value = res.message ?: "Reserva cancelada"
                    refreshPanel()
                }
                .onFailure { _reservaMsg.value = it.toUserMessage() }
            _saving.value = false
        }
    }

    fun clearMostrarQr() { _mostrarQr.value = false }

    fun clearReservaMsg() { _reservaMsg.value = null }

    fun clearReservaCreada() { _reservaCreada.value = false }

    fun clearReservaError() { _reservaError.value = null }

    /**
     * Only one receipt downloads at a time; a call made while reciboLoading is true is dropped.
     */
    fun descargarRecibo(pagId: Int) {
        if (_reciboLoading.value) return
        viewModelScope.launch {
            _reciboLoading.value = true
            _reciboDescargandoId.value = pagId
            repository.downloadRecibo(pagId)
                .onSuccess {
                    _reciboBytes.value = it
                    _reciboPagId.value = pagId
                }
                .onFailure { _error.value = it.toUserMessage() }
            // The busy row and the loading flag are cleared after both success and failure.
            _reciboDescargandoId.value = null
            _reciboLoading.value = false
        }
    }

    /**
     * Clears the bytes and their payment id together, so both always describe the same receipt.
     */
    fun clearRecibo() {
        _reciboBytes.value = null
        _reciboPagId.value = null
    }

    // ── Admin: cargar datos del panel ────────────────────────────────────────

    fun loadAdmin(ediId: Int? = null) {
        // The loads run one after another; the KPI failure sets the error, and later failures set
        // it only if it is still empty, so the first message wins.
        viewModelScope.launch {
            _loading.value = true
            _error.value = null

            // KPIs
            repository.getKpis(ediId).onSuccess { _kpis.value = it }
                .onFailure { _error.value = it.toUserMessage() }

            // Deudores
            repository.getDeudores(ediId).onSuccess { _deudores.value = it }
                .onFailure { if (_error.value == null) _error.value = it.toUserMessage() }

            // Edificios (sólo si no están cargados)
            loadEdificios()

            // Reservas — página 1
            fetchReservasAdmin(ediId, page = 1, append = false)

            // Pagos — página 1
            fetchPagos(ediId, page = 1, append = false, search = null, epaId = null, from = null, to = null)

            // loadEdificios launches its own coroutine, so the buildings may arrive after loading
            // has turned false.
            _loading.value = false
        }
    }

    /**
     * Requests admin reservations for a building, or with no building filter when ediId is null;
     * page 1 replaces the list and later pages are appended.
     */
    private suspend fun fetchReservasAdmin(ediId: Int?, page: Int, append: Boolean) {
        if (append) _adminReservasCargandoMas.value = true
        repository.getReservasAdmin(ediId = ediId, page = page)
            .onSuccess { paged ->
                _adminReservas.value = if (append) _adminReservas.value + paged.items else paged.items
                _adminReservasPagina = paged.currentPage
                _adminReservasHayMas.value = paged.currentPage < paged.lastPage
                _adminReservasTotal.value = paged.total
                // Stored only on success, so cargarMasReservasAdmin pages through the same
                // building as the last successful load.
                _adminReservasEdiId = ediId
            }
            .onFailure { if (_error.value == null) _error.value = it.toUserMessage() }
        if (append) _adminReservasCargandoMas.value = false
    }

    /**
     * Returns when a page is already marked as loading or no more pages remain.
     */
    fun cargarMasReservasAdmin() {
        if (_adminReservasCargandoMas.value || !_adminReservasHayMas.value) return
        viewModelScope.launch {
            fetchReservasAdmin(_adminReservasEdiId, _adminReservasPagina + 1, append = true)
        }
    }

    /**
     * Fetched only while the list is empty; failures are ignored, so the next call tries again.
     */
    fun loadEdificios() {
        if (_edificios.value.isNotEmpty()) return
        viewModelScope.launch {
            repository.getEdificios().onSuccess { _edificios.value = it }
        }
    }

    /**
     * Empties the admin lists and counters so the UI shows no stale data, then reloads. The stored
     * payment filters are kept until loadAdmin's unfiltered fetch succeeds.
     */
    fun refreshAdmin(ediId: Int? = null) {
        _kpis.value = null
        _deudores.value = null
        _adminPagos.value = emptyList()
        _adminReservas.value = emptyList()
        _adminReservasPagina = 1
        _adminReservasHayMas.value = false
        _adminReservasTotal.value = 0
        _adminReservasCargandoMas.value = false
        _pagosPagina.value = 1
        _pagosUltima.value = 1
        _pagosTotal.value = 0
        _pagosHayMas.value = false
        loadAdmin(ediId)
    }

    /**
     * Starts a new admin payment search at page 1, replacing the current results.
     */
    fun buscarPagosAdmin(ediId: Int?, search: String?, epaId: Int?, desde: String? = null, hasta: String? = null) {
        viewModelScope.launch {
            _loading.value = true
            _error.value = null
            // A blank text filter or date becomes null, so an empty field means no filter; epaId
            // is passed through unchanged.
            fetchPagos(ediId, page = 1, append = false,
                search = search?.takeIf { it.isNotBlank() },
                epaId = epaId,
                from = desde?.takeIf { it.isNotBlank() },
                to = hasta?.takeIf { it.isNotBlank() })
            _loading.value = false
        }
    }

    /**
     * Uses the stored pages instead of pagosHayMas: with page 2 of 2 loaded, 2 >= 2 returns
     * without a request.
     */
    fun cargarMasPagos() {
        if (_cargandoMas.value || _pagosPagina.value >= _pagosUltima.value) return
        viewModelScope.launch {
            fetchPagos(_pagosEdiId, _pagosPagina.value + 1, append = true,
                search = _pagosSearch, epaId = _pagosEpaId, from = _pagosDesde, to = _pagosHasta)
        }
    }

    /**
     * Fetches one page of admin payments with the given filters; page 1 replaces the list and
     * later pages are appended to it.
     */
    private suspend fun fetchPagos(
        ediId: Int?, page: Int, append: Boolean,
        search: String?, epaId: Int?, from: String?, to: String?
    ) {
        if (append) _cargandoMas.value = true
        repository.getPagosAdmin(ediId, page, search, epaId, from, to)
            .onSuccess { paged ->
                _adminPagos.value = if (append) _adminPagos.value + paged.items else paged.items
                _pagosPagina.value = paged.currentPage
                _pagosUltima.value = paged.lastPage
                _pagosTotal.value = paged.total
                _pagosHayMas.value = paged.currentPage < paged.lastPage
                // These filters are saved only after success, so a failed search keeps the
                // previous filters for cargarMasPagos.
                _pagosEdiId = ediId
                _pagosSearch = search
                _pagosEpaId = epaId
                _pagosDesde = from
                _pagosHasta = to
            }
            .onFailure { if (_error.value == null) _error.value = it.toUserMessage() }
        // Cleared only when this call raised it, on both success and failure.
        if (append) _cargandoMas.value = false
    }
}

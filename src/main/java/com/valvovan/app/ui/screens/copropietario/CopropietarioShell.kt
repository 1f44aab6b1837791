/*
 * Builds the co-owner's main screen: a top bar with building and user name, a bottom tab bar, a
 * snackbar and a body picked by the selected tab, with a QR dialog drawn on top when asked for.
 * All data comes from HomeViewModel state flows collected here and handed down to the tab
 * composables, and user actions go back as ViewModel calls. One-shot flows (reservation message,
 * QR request, receipt bytes) are consumed in LaunchedEffect blocks that act and then call the
 * matching clear method. Panel and areas load once, when the shell first enters composition.
 */
package com.valvovan.app.ui.screens.copropietario

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Scaffold
import androidx.compose.material3.SnackbarHost
import androidx.compose.material3.SnackbarHostState
import androidx.compose.material3.Text
import androidx.compose.material3.TopAppBar
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import com.valvovan.app.ui.components.BarraPestanas
import com.valvovan.app.ui.components.LoadingBox
import com.valvovan.app.ui.components.PanelError
import com.valvovan.app.ui.components.QrDialog
import com.valvovan.app.ui.util.compartirPdf
import com.valvovan.app.ui.viewmodel.AuthState
import com.valvovan.app.ui.viewmodel.HomeViewModel

@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun CopropietarioShell(
    auth: AuthState,
    home: HomeViewModel,
    onLogout: () -> Unit,
    onThemeChange: (String) -> Unit,
) {
    // These are remembered, so they survive recomposition but reset if the shell leaves
    // composition; the tab always starts at INICIO.
    val snackbar = remember { SnackbarHostState() }
    var tab by remember { mutableStateOf(CopTab.INICIO) }
    var showQr by remember { mutableStateOf(false) }

    // Carga inicial del panel y de las áreas comunes.
    LaunchedEffect(Unit) { home.loadPanel(); home.loadAreas() }

    // Mensaje transitorio (reservas).
    val reservaMsg by home.reservaMsg.collectAsState()
    // showSnackbar suspends until the snackbar is dismissed, so clearReservaMsg runs only after
    // the message was shown; clearing sets the key back to null, which relaunches the effect with
    // nothing to do.
    LaunchedEffect(reservaMsg) {
        reservaMsg?.let { snackbar.showSnackbar(it); home.clearReservaMsg() }
    }

    // Petición externa de mostrar el QR.
    val mostrarQr by home.mostrarQr.collectAsState()
    // The flow is only a signal and the local showQr holds the dialog's visibility, so clearing
    // the flow at once lets a later request set it to true again and retrigger this effect.
    LaunchedEffect(mostrarQr) {
        if (mostrarQr) { showQr = true; home.clearMostrarQr() }
    }

    val loading by home.loading.collectAsState()
    // saving is passed only to ReservasTab, for the reservation form.
    val saving by home.saving.collectAsState()
    val error by home.error.collectAsState()
    val panel by home.panel.collectAsState()
    val areas by home.areas.collectAsState()

    // ── Otras funciones: recibo PDF, reservar, etc. ──
    val ctx = LocalContext.current
    val reciboBytes by home.reciboBytes.collectAsState()
    val reciboPagId by home.reciboPagId.collectAsState()
    // Id of the payment whose receipt is being downloaded, passed to PagosTab so it can mark that
    // row.
    val reciboDescargandoId by home.reciboDescargandoId.collectAsState()
    val reservaCreada by home.reservaCreada.collectAsState()
    val reservaError by home.reservaError.collectAsState()
    // Listas paginadas.
    val pagos by home.copPagos.collectAsState()
    val pagosTotal by home.copPagosTotal.collectAsState()
    val pagosHayMas by home.copPagosHayMas.collectAsState()
    val pagosCargandoMas by home.copPagosCargandoMas.collectAsState()
    val pagosError by home.copPagosError.collectAsState()
    val reservas by home.copReservas.collectAsState()
    val reservasTotal by home.copReservasTotal.collectAsState()
    val reservasHayMas by home.copReservasHayMas.collectAsState()
    val reservasCargandoMas by home.copReservasCargandoMas.collectAsState()
    val reservasError by home.copReservasError.collectAsState()

    // Share first, then clear, so the same bytes are not handed out again. With no payment id the
    // file is named "recibo.pdf". A failed share is shown in the snackbar.
    LaunchedEffect(reciboBytes) {
        // A payment id of 42 gives the file name "recibo_42.pdf".
        reciboBytes?.let { b ->
            if (!compartirPdf(ctx, b, reciboPagId?.let { "recibo_$it.pdf" } ?: "recibo.pdf")) {
                snackbar.showSnackbar("No se pudo abrir el recibo")
            }
            home.clearRecibo()
        }
    }

    // Aviso de la sesión (p. ej. modo sin conexión).
    LaunchedEffect(auth.error) { auth.error?.let { snackbar.showSnackbar(it) } }

    // Error del panel: aviso en el snackbar.
    LaunchedEffect(error) {
        // Keyed on the error value, so an identical message arriving twice in a row shows only
        // once unless error changes in between; when there is no panel, the same text also fills
        // PanelError.
        error?.let { snackbar.showSnackbar(it) }
    }

    Scaffold(
        topBar = {
            TopAppBar(title = {
                Column {
                    // A blank or whitespace-only building name falls back to "Mi Condominio".
                    Text(if (auth.ediNombre.isBlank()) "Mi Condominio" else auth.ediNombre)
                    Text(auth.userName, style = MaterialTheme.typography.labelSmall)
                }
            })
        },
        bottomBar = { BarraPestanas(CopTab.entries, tab, { it.label }, { it.icon }) { tab = it } },
        snackbarHost = { SnackbarHost(snackbar) },
    ) { padding ->
        Box(modifier = Modifier.padding(padding).fillMaxSize()) {
            // PERFIL is checked before any panel state, so profile, theme and logout stay
            // reachable while the panel is loading or has failed.
            if (tab == CopTab.PERFIL) {
                PerfilTab(auth, onLogout, onThemeChange)
            } else {
                // The spinner shows only when there is no panel yet; a reload with a panel already
                // present keeps the tabs on the old data.
                when {
                    // Sin panel los tabs no tienen datos: error y reintentar.
                    loading && panel == null -> LoadingBox()
                    panel == null -> PanelError(
                        error ?: "No se pudo cargar la información del condominio.",
                    ) { home.refreshPanel() }
                    else -> when (tab) {
                        CopTab.INICIO -> InicioTab(panel, false, { home.refreshPanel() }, { showQr = true })
                        // orEmpty turns a null debt list into an empty one.
                        CopTab.DEUDAS -> DeudasTab(panel?.deudas.orEmpty())
                        // onRecibo starts descargarRecibo, whose result comes back through
                        // reciboBytes and is shared by the effect above; onCargarMas asks the
                        // ViewModel for the next page.
                        CopTab.PAGOS -> PagosTab(
                            pagos = pagos, total = pagosTotal, hayMas = pagosHayMas,
                            cargandoMas = pagosCargandoMas, error = pagosError,
                            descargandoPagId = reciboDescargandoId,
                            onCargarMas = { home.cargarMasPagosCop() },
                            onRetry = { home.reintentarPagos() },
                            onRecibo = { home.descargarRecibo(it) },
                        )
                        else -> ReservasTab(
                            reservas = reservas, areas = areas, saving = saving,
                            reservaCreada = reservaCreada, reservaError = reservaError,
                            total = reservasTotal, hayMas = reservasHayMas,
                            cargandoMas = reservasCargandoMas, error = reservasError,
                            onLimpiarCreada = { home.clearReservaCreada() },
                            onLimpiarError = { home.clearReservaError() },
                            onCargarMas = { home.cargarMasReservasCop() },
                            onRetry = { home.reintentarReservas() },
                            onCrear = { areaId, fecha, hi, hf, nota -> home.crearReserva(areaId, fecha, hi, hf, nota) },
                            onCancelar = { home.cancelarReserva(it) },
                            onVerQr = { showQr = true },
                        )
                    }
                }
            }
        }
    }

    // Drawn after the Scaffold so it sits over every tab; it can open from Inicio, Reservas or the
    // mostrarQr flow, and panel?.qr is null when no panel has loaded.
    if (showQr) QrDialog(panel?.qr) { showQr = false }
}

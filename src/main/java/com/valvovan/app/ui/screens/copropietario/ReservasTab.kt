/*
 * Shows a co-owner's reservations and takes no data of its own: the list, flags and error text
 * arrive as parameters, and every action leaves through a callback. Only two pieces of state are
 * local: whether the new-reservation dialog is open, and which reservation id is waiting for
 * cancel confirmation. A new reservation goes out through onCrear. The caller then reports success
 * by setting reservaCreada, which closes the dialog, and the flag is reset through
 * onLimpiarCreada. Paging is driven from a footer item using hayMas, cargandoMas and onCargarMas.
 * A cancel always goes through a confirmation dialog before onCancelar receives the id.
 */
package com.valvovan.app.ui.screens.copropietario

import androidx.compose.foundation.Image
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.Button
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.asImageBitmap
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import com.valvovan.app.data.model.AreaComun
import com.valvovan.app.data.model.Reserva
import com.valvovan.app.ui.components.EmptyBox
import com.valvovan.app.ui.components.PanelError

/**
 * onCrear gets the area id, date, start hour, end hour and optional notes, in the order
 * NuevaReservaDialog passes them to onConfirm. total is used only for the footer count, and error
 * only when the list is empty.
 */
@Composable
fun ReservasTab(
    reservas: List<Reserva>, areas: List<AreaComun>, saving: Boolean,
    reservaCreada: Boolean, reservaError: String?, total: Int, hayMas: Boolean,
    cargandoMas: Boolean, error: String?,
    onLimpiarCreada: () -> Unit, onLimpiarError: () -> Unit, onCargarMas: () -> Unit,
    onRetry: () -> Unit,
    onCrear: (Int, String, String, String, String?) -> Unit,
    onCancelar: (Int) -> Unit, onVerQr: () -> Unit
) {
    // Opened by the "+ Nueva reserva" button. It closes when the creation-success effect runs, or
    // on dismiss while nothing is being saved.
    var showNueva by remember { mutableStateOf(false) }
    // When this is non-null, the confirmation dialog is shown for that racId. Setting it back to
    // null hides the dialog.
    var idCancelar by remember { mutableStateOf<Int?>(null) }

    // Keyed on reservaCreada, so this reruns whenever the flag changes. Calling onLimpiarCreada
    // lets the caller set the flag back to false, so that the next successful creation can flip it
    // to true and close the dialog again.
    LaunchedEffect(reservaCreada) {
        if (reservaCreada) { showNueva = false; onLimpiarCreada() }
    }

    Column(Modifier.fillMaxSize()) {

        Row(
            Modifier.fillMaxWidth().padding(16.dp),
            horizontalArrangement = Arrangement.spacedBy(8.dp),
            verticalAlignment = Alignment.Top
        ) {
            // Clears any earlier remote error first, so a new dialog does not open already showing
            // the last failure.
            Button(
                onClick = { onLimpiarError(); showNueva = true },
                modifier = Modifier.weight(1f),
                shape = MaterialTheme.shapes.small
            ) { Text("+ Nueva reserva") }
            OutlinedButton(
                onClick = onVerQr,
                shape = MaterialTheme.shapes.small
            ) { Text("Ver QR") }
        }

        when {
            // The error panel replaces the list only when nothing is loaded. If reservations are
            // already shown, an error leaves them on screen and is not displayed here.
            reservas.isEmpty() && error != null ->
                PanelError(error, onRetry)

            reservas.isEmpty() ->
                EmptyBox("No tiene reservas registradas")

            else -> LazyColumn(
                Modifier.fillMaxSize(),
                contentPadding = PaddingValues(start = 16.dp, end = 16.dp, bottom = 16.dp),
                verticalArrangement = Arrangement.spacedBy(10.dp)
            ) {
                // expanded is remembered per racId. If a list change puts a different reservation
                // in this slot, the card starts collapsed again.
                items(reservas) { reserva ->
                    var expanded by remember(reserva.racId) { mutableStateOf(false) }
                    Card(
                        Modifier.fillMaxWidth().clickable { expanded = !expanded },
                        shape = MaterialTheme.shapes.medium,
                        colors = CardDefaults.cardColors(containerColor = MaterialTheme.colorScheme.surface),
                        elevation = CardDefaults.cardElevation(defaultElevation = 1.dp)
                    ) {
                        Column {
                            Row(
                                Modifier.fillMaxWidth().padding(14.dp),
                                horizontalArrangement = Arrangement.SpaceBetween,
                                verticalAlignment = Alignment.CenterVertically
                            ) {
                                // weight(1f) gives this column whatever width is left, so the
                                // status and amount on the right keep their natural size.
                                Column(Modifier.weight(1f)) {
                                    // A blank area name is skipped rather than drawn as an empty
                                    // bold line.
                                    reserva.area.takeIf { it.isNotBlank() }?.let {
                                        Text(it, fontWeight = FontWeight.Bold, maxLines = 1, overflow = TextOverflow.Ellipsis)
                                    }
                                    reserva.fecha?.let {
                                        Text(it, style = MaterialTheme.typography.bodySmall, color = MaterialTheme.colorScheme.onSurfaceVariant)
                                    }
                                    // horaHasta is shown as it comes; only horaDesde decides
                                    // whether the hour line appears.
                                    if (!reserva.horaDesde.isNullOrBlank()) {
                                        Text("de ${reserva.horaDesde} a ${reserva.horaHasta}",
                                            style = MaterialTheme.typography.bodySmall, color = MaterialTheme.colorScheme.onSurfaceVariant)
                                    }
                                    reserva.fechaLimitePago?.let {
                                        Text("Fecha límite de pago: $it", style = MaterialTheme.typography.bodySmall, color = MaterialTheme.colorScheme.error, fontWeight = FontWeight.Bold)
                                    }
                                    // The QR block appears only when qrToken is present. The image
                                    // comes from qrBase64, or from qrImagen if qrBase64 is null.
                                    // When there is no image data or it fails to decode, the token
                                    // itself is shown as text.
                                    reserva.qrToken?.let { token ->
                                        val qrB64 = reserva.qrBase64 ?: reserva.qrImagen
                                        if (!qrB64.isNullOrBlank()) {
                                            // El QR puede llegar como data URI: se quita el prefijo y los saltos de línea
                                            val clean = qrB64.substringAfter(",").replace("\n", "").replace("\r", "")
                                            // For example, "data:image/png;base64,AAAA" becomes
                                            // "AAAA", while a string with no comma is kept whole.
                                            // Invalid Base64 throws, and runCatching turns that
                                            // into null. Bytes that are not an image make
                                            // decodeByteArray return null. Both cases fall through
                                            // to the token text.
                                            val bmp = runCatching {
                                                val bytes = android.util.Base64.decode(clean, android.util.Base64.DEFAULT)
                                                android.graphics.BitmapFactory.decodeByteArray(bytes, 0, bytes.size)
                                            }.getOrNull()
                                            if (bmp != null) {
                                                Image(
                                                    bitmap = bmp.asImageBitmap(),
                                                    contentDescription = "Código QR",
                                                    modifier = Modifier.padding(top = 8.dp).size(140.dp)
                                                )
                                            } else {
                                                // Same fallback text as the no-data branch below,
                                                // used here when decoding yields no bitmap.
                                                Text("QR: $token", style = MaterialTheme.typography.bodySmall, color = MaterialTheme.colorScheme.primary, fontWeight = FontWeight.Bold, modifier = Modifier.padding(top = 4.dp))
                                            }
                                        } else {
                                            Text("QR: $token", style = MaterialTheme.typography.bodySmall, color = MaterialTheme.colorScheme.primary, fontWeight = FontWeight.Bold, modifier = Modifier.padding(top = 4.dp))
                                        }
                                    }
                                }
                                Spacer(Modifier.width(8.dp))
                                // The status string is shown exactly as received, with no mapping
                                // to labels or colours.
                                reserva.estado?.let {
                                    Text(it, style = MaterialTheme.typography.labelSmall, fontWeight = FontWeight.Bold)
                                }
                                Spacer(Modifier.width(8.dp))
                                // The amount is printed as-is after the "BOB " prefix, with no
                                // number formatting.
                                reserva.monto?.let {
                                    Text("BOB $it", fontWeight = FontWeight.Bold, color = MaterialTheme.colorScheme.error, style = MaterialTheme.typography.titleMedium)
                                }
                            }
                            // The detail line uses the first non-blank field among horaDesde,
                            // periodo and fechaInicio. For example, if horaDesde is null and
                            // periodo is "Mañana", it shows "Horario: Mañana". If none of the
                            // three is set, only the cancel button appears.
                            if (expanded) {
                                HorizontalDivider(Modifier.padding(horizontal = 14.dp))
                                when {
                                    !reserva.horaDesde.isNullOrBlank() -> Text(
                                        "Horario: ${reserva.horaDesde} → ${reserva.horaHasta}",
                                        style = MaterialTheme.typography.bodySmall, color = MaterialTheme.colorScheme.onSurfaceVariant,
                                        modifier = Modifier.padding(start = 14.dp, end = 14.dp, top = 8.dp)
                                    )
                                    !reserva.periodo.isNullOrBlank() -> Text(
                                        "Horario: ${reserva.periodo}",
                                        style = MaterialTheme.typography.bodySmall, color = MaterialTheme.colorScheme.onSurfaceVariant,
                                        modifier = Modifier.padding(start = 14.dp, end = 14.dp, top = 8.dp)
                                    )
                                    else -> reserva.fechaInicio.takeIf { !it.isNullOrBlank() }?.let {
                                        // A null fechaFin is shown as a dash instead of the word
                                        // null.
                                        Text("Desde: $it → ${reserva.fechaFin ?: "—"}",
                                            style = MaterialTheme.typography.bodySmall, color = MaterialTheme.colorScheme.onSurfaceVariant,
                                            modifier = Modifier.padding(start = 14.dp, end = 14.dp, top = 8.dp))
                                    }
                                }
                                // This only records the id. The actual cancel waits for the
                                // confirmation dialog further down. Alignment.End works here
                                // because the button sits inside the card's Column.
                                IconButton(
                                    onClick = { idCancelar = reserva.racId },
                                    modifier = Modifier.align(Alignment.End)
                                ) {
                                    Text("Cancelar reserva", color = MaterialTheme.colorScheme.error, style = MaterialTheme.typography.labelSmall, fontWeight = FontWeight.Bold)
                                }
                            }
                        }
                    }
                }
                // The footer always sits after the last reservation and compares the loaded count
                // with the caller's total. For example, 10 loaded out of 25 reads "Mostrando 10 de
                // 25 reserva(s)".
                item {
                    Column(Modifier.fillMaxWidth(), horizontalAlignment = Alignment.CenterHorizontally) {
                        Text(
                            "Mostrando ${reservas.size} de $total reserva(s)",
                            color = MaterialTheme.colorScheme.onSurfaceVariant,
                            style = MaterialTheme.typography.labelSmall
                        )
                        if (hayMas) {
                            Spacer(Modifier.height(8.dp))
                            // Disabled while cargandoMas is true, so repeated taps cannot request
                            // the same page twice. The spinner takes the label's place during
                            // loading.
                            OutlinedButton(
                                onClick = onCargarMas,
                                enabled = !cargandoMas,
                                shape = MaterialTheme.shapes.small
                            ) {
                                if (cargandoMas) CircularProgressIndicator(Modifier.size(18.dp), strokeWidth = 2.dp)
                                else Text("Cargar más")
                            }
                        }
                    }
                }
            }
        }
    }

    // Placed outside the Column, so the dialog draws over the whole tab whichever list branch is
    // showing.
    if (showNueva) {
        NuevaReservaDialog(
            areas = areas,
            saving = saving,
            errorRemoto = reservaError,
            onDismiss = { if (!saving) { showNueva = false; onLimpiarError() } },
            onConfirm = { areaId, fecha, hd, hh, obs -> onCrear(areaId, fecha, hd, hh, obs) }
        )
    }

    // Confirm calls onCancelar with the stored id and then clears it. Outside taps and "Cerrar"
    // just clear the id without cancelling.
    idCancelar?.let { id ->
        AlertDialog(
            onDismissRequest = { idCancelar = null },
            confirmButton = { TextButton(onClick = { onCancelar(id); idCancelar = null }) { Text("Confirmar") } },
            dismissButton = { TextButton(onClick = { idCancelar = null }) { Text("Cerrar") } },
            title = { Text("Cancelar reserva") },
            text  = { Text("¿Está seguro de cancelar esta reserva?") }
        )
    }
}

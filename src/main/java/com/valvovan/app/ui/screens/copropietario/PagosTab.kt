/*
 * Shows a co-owner's payments as a scrolling list of cards, with a footer that counts loaded
 * payments and can request more. It holds no state of its own: the caller supplies the loaded
 * page, the total, the paging flags and the payment whose receipt is downloading. Taps go back
 * through callbacks: retry, load more, and receipt download keyed by pagId.
 */
package com.valvovan.app.ui.screens.copropietario

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.PictureAsPdf
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import com.valvovan.app.data.model.Pago
import com.valvovan.app.ui.components.EmptyBox
import com.valvovan.app.ui.components.PanelError
import com.valvovan.app.ui.components.SectionCard
import com.valvovan.app.ui.components.StatusBadge
import com.valvovan.app.ui.components.formatBs
import com.valvovan.app.ui.theme.Danger
import com.valvovan.app.ui.theme.Info
import com.valvovan.app.ui.theme.Success
import com.valvovan.app.ui.theme.Warning

/**
 * descargandoPagId is null when no receipt download is running. Otherwise it holds the pagId being
 * fetched, which locks every receipt button in the list.
 */
@Composable
fun PagosTab(
    pagos: List<Pago>,
    total: Int,
    hayMas: Boolean,
    cargandoMas: Boolean,
    error: String?,
    descargandoPagId: Int?,
    onCargarMas: () -> Unit,
    onRetry: () -> Unit,
    onRecibo: (Int) -> Unit
) {
    // The error panel replaces the list only when nothing is loaded. If some payments are already
    // shown, the list still renders and error is not displayed here.
    if (pagos.isEmpty()) {
        if (error != null) PanelError(message = error, onRetry = onRetry)
        else EmptyBox("No registra pagos")
        // The early return keeps the empty or error state from also emitting the LazyColumn below.
        return
    }
    LazyColumn(
        Modifier.fillMaxSize(),
        contentPadding = PaddingValues(16.dp),
        verticalArrangement = Arrangement.spacedBy(10.dp)
    ) {
        items(pagos) { p ->
            val (label, color) = when (p.epaId) {
                3 -> "Confirmado" to Success
                2 -> "Procesando" to Info
                else -> "Pendiente" to Warning
            }
            SectionCard {
                Row(Modifier.fillMaxWidth(), verticalAlignment = Alignment.CenterVertically) {
                    // weight(1f) lets the text column take the leftover width, pushing the amount,
                    // the badge and the receipt icon to the right edge.
                    Column(Modifier.weight(1f)) {
                        Text(p.concepto, fontWeight = FontWeight.SemiBold, style = MaterialTheme.typography.titleSmall)
                        // The date line prefers fechaCobro, then fecha, then an empty string, so
                        // the line is always emitted even when both dates are null.
                        Text(p.fechaCobro ?: p.fecha ?: "", style = MaterialTheme.typography.labelSmall, color = MaterialTheme.colorScheme.onSurfaceVariant)
                        p.numeroRecibo?.let {
                            Text("Recibo $it", style = MaterialTheme.typography.labelSmall, color = MaterialTheme.colorScheme.onSurfaceVariant)
                        }
                    }
                    Column(horizontalAlignment = Alignment.End) {
                        Text(formatBs(p.monto), fontWeight = FontWeight.Bold)
                        Spacer(Modifier.height(4.dp))
                        StatusBadge(label, color)
                    }
                    // Recibo PDF: solo se ofrece en confirmados.
                    if (p.epaId == 3) {
                        Spacer(Modifier.width(6.dp))
                        // Only the card being downloaded swaps its icon for a spinner. For
                        // example, with descargandoPagId = 7, card 7 spins, while card 9 keeps its
                        // icon but is disabled and greyed until the value returns to null.
                        if (descargandoPagId == p.pagId) {
                            CircularProgressIndicator(Modifier.size(20.dp), strokeWidth = 2.dp)
                        } else {
                            IconButton(onClick = { onRecibo(p.pagId) }, enabled = descargandoPagId == null) {
                                Icon(
                                    Icons.Filled.PictureAsPdf,
                                    contentDescription = "Descargar recibo",
                                    tint = if (descargandoPagId == null) Danger
                                           else MaterialTheme.colorScheme.onSurfaceVariant
                                )
                            }
                        }
                    }
                }
            }
        }
        // The footer is a single item placed after all cards. With 20 loaded of 45 it reads
        // "Mostrando 20 de 45 pago(s)".
        item {
            Column(
                Modifier.fillMaxWidth(),
                horizontalAlignment = Alignment.CenterHorizontally
            ) {
                Text(
                    "Mostrando ${pagos.size} de $total pago(s)",
                    style = MaterialTheme.typography.labelSmall,
                    color = MaterialTheme.colorScheme.onSurfaceVariant
                )
                if (hayMas) {
                    Spacer(Modifier.height(8.dp))
                    // While cargandoMas is true, the button is disabled and shows a spinner
                    // instead of its label. This blocks repeated taps from issuing more load
                    // requests.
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

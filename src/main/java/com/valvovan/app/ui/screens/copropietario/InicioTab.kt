/*
 * Renders the home tab of the co-owner screen: a debt summary card, two action buttons and a list
 * of recent notices. InicioTab takes a nullable panel and substitutes defaults for missing parts.
 * While loading it shows only LoadingBox. Otherwise it builds one lazy column whose fixed items
 * are the debt card, the button row and a header, followed by either an empty message or one
 * AvisoItem per notice. It holds no state of its own; both button clicks go straight to the
 * caller's callbacks.
 */
package com.valvovan.app.ui.screens.copropietario

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp

import com.valvovan.app.data.model.Aviso
import com.valvovan.app.data.model.PanelResponse
import com.valvovan.app.data.model.ResumenDeudas
import com.valvovan.app.ui.components.LoadingBox
import com.valvovan.app.ui.components.SectionCard
import com.valvovan.app.ui.components.StatTile
import com.valvovan.app.ui.components.formatBs
import com.valvovan.app.ui.theme.AccentDark
import com.valvovan.app.ui.theme.Danger
import com.valvovan.app.ui.theme.Info
import com.valvovan.app.ui.theme.Primary
import com.valvovan.app.ui.theme.Steel
import com.valvovan.app.ui.theme.Success
import com.valvovan.app.ui.theme.Warning

@Composable
fun InicioTab(panel: PanelResponse?, loading: Boolean, onRefresh: () -> Unit, onVerQr: () -> Unit) {
    // The early return hides the whole list, including the Actualizar button, so refresh cannot be
    // triggered from this tab until loading is false again.
    if (loading) return LoadingBox()
    LazyColumn(Modifier.fillMaxSize(), contentPadding = PaddingValues(16.dp), verticalArrangement = Arrangement.spacedBy(12.dp)) {
        // A null panel or a null summary falls back to a freshly built ResumenDeudas, so the card
        // always renders, using that class's default values.
        val deudas = panel?.resumen ?: ResumenDeudas()
        item {
            SectionCard(title = "Resumen de deudas") {
                // The headline total comes from its own field and is not summed from the six tiles
                // below.
                Text(formatBs(deudas.total), style = MaterialTheme.typography.headlineMedium, color = Danger, fontWeight = FontWeight.Bold)
                Spacer(Modifier.height(12.dp))
                Column(verticalArrangement = Arrangement.spacedBy(8.dp)) {
                    // Both tiles in each row get weight 1f, so every row splits its width evenly
                    // between two categories.
                    Row(horizontalArrangement = Arrangement.spacedBy(8.dp)) {
                        StatTile("Expensas", formatBs(deudas.expensas), Primary, Modifier.weight(1f))
                        StatTile("Parqueos", formatBs(deudas.parqueos), AccentDark, Modifier.weight(1f))
                    }
                    Row(horizontalArrangement = Arrangement.spacedBy(8.dp)) {
                        StatTile("Servicios", formatBs(deudas.servicios), Info, Modifier.weight(1f))
                        StatTile("Multas", formatBs(deudas.multas), Warning, Modifier.weight(1f))
                    }
                    Row(horizontalArrangement = Arrangement.spacedBy(8.dp)) {
                        StatTile("Cuotas extra", formatBs(deudas.cuotasExtra), Steel, Modifier.weight(1f))
                        StatTile("Mascotas", formatBs(deudas.mascotas), Success, Modifier.weight(1f))
                    }
                }
            }
        }
        item {
            Row(Modifier.fillMaxWidth(), horizontalArrangement = Arrangement.spacedBy(8.dp)) {
                // The clicks only call the callbacks passed in; showing the QR and reloading the
                // panel happen in the caller.
                OutlinedButton(onClick = onVerQr, modifier = Modifier.weight(1f), shape = MaterialTheme.shapes.small) { Text("Ver Mi QR") }
                OutlinedButton(onClick = onRefresh, modifier = Modifier.weight(1f), shape = MaterialTheme.shapes.small) { Text("Actualizar") }
            }
        }
        item { Text("Avisos recientes", style = MaterialTheme.typography.titleMedium, fontWeight = FontWeight.Bold) }
        // A null panel or null notice list becomes an empty list, which shows the "Sin avisos."
        // item instead of any AvisoItem.
        val avisos = panel?.avisos ?: emptyList()
        if (avisos.isEmpty()) item { Text("Sin avisos.", color = MaterialTheme.colorScheme.onSurfaceVariant) }
        else items(avisos) { AvisoItem(it) }
    }
}

@Composable
private fun AvisoItem(aviso: Aviso) {
    // The match ignores case, so "URGENTE" or "Urgente" gets a Danger dot; any other tipo gets
    // Info.
    val urgente = aviso.tipo.equals("urgente", true)
    SectionCard {
        Row(horizontalArrangement = Arrangement.spacedBy(8.dp)) {
            Box(Modifier.padding(top = 4.dp).size(10.dp).clip(CircleShape).background(if (urgente) Danger else Info))
            Column {
                Text(aviso.titulo, fontWeight = FontWeight.SemiBold, style = MaterialTheme.typography.titleSmall)
                Spacer(Modifier.height(2.dp))
                Text(aviso.contenido, color = MaterialTheme.colorScheme.onSurfaceVariant, style = MaterialTheme.typography.bodySmall)
                // The date line appears only when desde is non-null. A null hasta becomes an empty
                // string, so desde "01/03" with no hasta shows "01/03 - ".
                aviso.desde?.let { Spacer(Modifier.height(4.dp)); Text("${it} - ${aviso.hasta ?: ""}", color = MaterialTheme.colorScheme.onSurfaceVariant, style = MaterialTheme.typography.labelSmall) }
            }
        }
    }
}

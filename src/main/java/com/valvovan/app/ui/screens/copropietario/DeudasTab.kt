/*
 * Renders a debtor's pending debts as a scrolling list. An empty list shows only a placeholder
 * message. Otherwise a red-tinted card shows the sum of the saldo fields, and each group returned
 * by agruparDeudas gets a header row with its title and subtotal, followed by one card per debt.
 * DeudaItem draws a single debt, with detail, unit and due date on the left and saldo plus any
 * multa on the right.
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
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp

import com.valvovan.app.data.model.Deuda
import com.valvovan.app.ui.components.EmptyBox
import com.valvovan.app.ui.components.SectionCard
import com.valvovan.app.ui.components.StatusBadge
import com.valvovan.app.ui.components.formatBs
import com.valvovan.app.ui.theme.Danger
import com.valvovan.app.ui.theme.Primary
import com.valvovan.app.ui.theme.Warning

@Composable
fun DeudasTab(deudas: List<Deuda>) {
    // The early return skips the total and the grouping, so the LazyColumn is never built for an
    // empty list.
    if (deudas.isEmpty()) { EmptyBox("No registra deudas pendientes"); return }
    // Only saldo is summed here, and multa is not added in. For example, saldos of 100 and 50 give
    // 150 however the groups split them.
    val total = deudas.sumOf { it.saldo }
    val grupos = agruparDeudas(deudas)
    LazyColumn(
        modifier = Modifier.fillMaxSize(),
        contentPadding = PaddingValues(16.dp),
        verticalArrangement = Arrangement.spacedBy(10.dp)
    ) {
        // The summary card is the first item and has no key.
        item {
            Surface(Modifier.fillMaxWidth(), shape = RoundedCornerShape(14.dp), color = Danger.copy(alpha = 0.1f)) {
                Column(Modifier.padding(14.dp)) {
                    Text("Total pendiente", style = MaterialTheme.typography.labelMedium, color = MaterialTheme.colorScheme.onSurfaceVariant)
                    Text(formatBs(total), style = MaterialTheme.typography.headlineSmall, fontWeight = FontWeight.Bold, color = Danger)
                }
            }
        }
        // Header keys are built from tipo, and LazyColumn keys must be unique, so every group
        // needs a distinct tipo.
        grupos.forEach { grupo ->
            item(key = "h_${grupo.tipo}") {
                Row(
                    Modifier.fillMaxWidth().padding(top = 4.dp),
                    horizontalArrangement = Arrangement.SpaceBetween,
                    verticalAlignment = Alignment.Top
                ) {
                    Text(grupo.titulo, fontWeight = FontWeight.Bold, style = MaterialTheme.typography.titleSmall)
                    Text(formatBs(grupo.subtotal), color = Primary, fontWeight = FontWeight.Bold,
                        style = MaterialTheme.typography.titleSmall)
                }
            }
            // Debt items carry no key, so the list tracks them by position.
            items(grupo.deudas) { DeudaItem(it) }
        }
    }
}

@Composable
private fun DeudaItem(deuda: Deuda) {
    SectionCard {
        Row(
            Modifier.fillMaxWidth(),
            horizontalArrangement = Arrangement.SpaceBetween,
            verticalAlignment = Alignment.Top
        ) {
            Column(Modifier.weight(1f)) {
                Text(deuda.detalle, fontWeight = FontWeight.SemiBold, style = MaterialTheme.typography.titleSmall)
                // The unit line appears only when unidad has visible text. A null periodo becomes
                // an empty string, which leaves a trailing space.
                if (!deuda.unidad.isNullOrBlank()) {
                    Text("${deuda.unidad} ${deuda.periodo ?: ""}",
                        style = MaterialTheme.typography.labelSmall, color = MaterialTheme.colorScheme.onSurfaceVariant)
                }
                // A badge needs both vencido and a date, so a debt that is vencido but has no
                // vencimiento shows no due-date line at all. A debt with a date that is not
                // vencido gets the plain "Vence" text instead.
                if (deuda.vencido && deuda.vencimiento != null) {
                    Spacer(Modifier.height(4.dp))
                    StatusBadge("Vencido el ${deuda.vencimiento}", Danger)
                } else if (deuda.vencimiento != null) {
                    Spacer(Modifier.height(3.dp))
                    Text("Vence ${deuda.vencimiento}", style = MaterialTheme.typography.labelSmall,
                        color = MaterialTheme.colorScheme.onSurfaceVariant)
                }
            }
            // This column keeps its natural width, while the weighted left column takes whatever
            // space remains.
            Column(horizontalAlignment = Alignment.End) {
                Text(formatBs(deuda.saldo), fontWeight = FontWeight.Bold)
                // Only a positive multa is shown, so zero or negative values are hidden.
                if (deuda.multa > 0) {
                    Text("Multa ${formatBs(deuda.multa)}", color = Warning, style = MaterialTheme.typography.labelSmall)
                }
            }
        }
    }
}

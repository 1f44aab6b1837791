/*
 * Shows a dialog that collects a common area, a date, a time range and optional notes for a new
 * booking, and checks them before handing them to onConfirm. The form values are remembered state
 * inside NuevaReservaDialog. A separate DatePickerDialog opens on top of the form when its flag is
 * set. HoraSelector and the generic DropdownField supply the menus, and both report picks through
 * callbacks that also clear the local error. While saving is true, the dialog cannot be dismissed
 * and its buttons are disabled.
 */
package com.valvovan.app.ui.screens.copropietario

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.size
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.DatePicker
import androidx.compose.material3.DatePickerDialog
import androidx.compose.material3.DropdownMenu
import androidx.compose.material3.DropdownMenuItem
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.material3.rememberDatePickerState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import com.valvovan.app.data.model.AreaComun
import com.valvovan.app.ui.components.formatBs
import com.valvovan.app.ui.util.fechaDisplay
import com.valvovan.app.ui.util.fechaIso
import java.util.Locale

/**
 * Passes the area's arcId, the date as fechaIso, both times as zero-padded "HH:mm" strings, and
 * the notes to onConfirm, with blank notes turned into null.
 */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun NuevaReservaDialog(
    areas: List<AreaComun>,
    saving: Boolean,
    errorRemoto: String?,
    onDismiss: () -> Unit,
    onConfirm: (arcId: Int, fecha: String, horaInicio: String, horaFin: String, notas: String?) -> Unit
) {
    var area by remember { mutableStateOf<AreaComun?>(null) }
    // Holds epoch millis from the date picker and stays null until the user accepts a date.
    var fecha by remember { mutableStateOf<Long?>(null) }
    var showDatePicker by remember { mutableStateOf(false) }
    // The defaults of 09:00 to 11:00 already pass the ordering check, so the user can book without
    // touching the times.
    var horaInicio by remember { mutableStateOf("09:00") }
    var horaFin by remember { mutableStateOf("11:00") }
    var notas by remember { mutableStateOf("") }
    // Holds the local validation message, which every input change resets to null.
    var error by remember { mutableStateOf<String?>(null) }

    // The picker is composed only while the flag is true. It starts on the previously chosen date,
    // or on the current time if none was chosen.
    if (showDatePicker) {
        val pickerState = rememberDatePickerState(initialSelectedDateMillis = fecha ?: System.currentTimeMillis())
        // Aceptar copies selectedDateMillis, which is nullable, so accepting with nothing selected
        // leaves fecha null.
        DatePickerDialog(
            onDismissRequest = { showDatePicker = false },
            confirmButton = { TextButton(onClick = { fecha = pickerState.selectedDateMillis; showDatePicker = false }) { Text("Aceptar") } },
            dismissButton = { TextButton(onClick = { showDatePicker = false }) { Text("Cancelar") } }
        ) { DatePicker(state = pickerState) }
    }

    // Outside taps and back presses are ignored while saving, so the dialog stays open during a
    // request.
    AlertDialog(
        onDismissRequest = { if (!saving) onDismiss() },
        confirmButton = {
            TextButton(
                onClick = {
                    val a = area; val f = fecha
                    when {
                        // The checks run in order, and only the first one that fails sets a
                        // message.
                        a == null -> error = "Seleccione un área"
                        f == null -> error = "Seleccione una fecha"
                        // Comparing strings works because both values come from HoraSelector as
                        // zero-padded "HH:mm". For example, "09:00" < "11:00" holds, and equal
                        // times are rejected.
                        horaInicio >= horaFin -> error = "La hora de fin debe ser mayor a la de inicio"
                        else -> onConfirm(a.arcId, fechaIso(f), horaInicio, horaFin, notas.ifBlank { null })
                    }
                },
                enabled = !saving
            ) {
                // A small spinner replaces the label while saving.
                if (saving) CircularProgressIndicator(Modifier.size(18.dp), strokeWidth = 2.dp)
                else Text("Reservar")
            }
        },
        dismissButton = { TextButton(onClick = onDismiss, enabled = !saving) { Text("Cancelar") } },
        title = { Text("Nueva reserva") },
        text = {
            Column(verticalArrangement = Arrangement.spacedBy(10.dp)) {
                // After an area is chosen, the field shows its name with the formatted monto. The
                // field is disabled when areas is empty.
                DropdownField(
                    label = "Área común",
                    display = area?.let { "${it.nombre} (${formatBs(it.monto)})" } ?: "Seleccione un área",
                    options = areas,
                    optionLabel = { it.nombre },
                    onSelect = { area = it; error = null }
                )
                // A one-item menu serves as the trigger for the calendar, since picking "Abrir
                // calendario" sets showDatePicker.
                DropdownField(
                    label = "Fecha",
                    display = fecha?.let { fechaDisplay(it) } ?: "Seleccione la fecha",
                    options = listOf("picker"),
                    optionLabel = { "Abrir calendario" },
                    onSelect = { showDatePicker = true; error = null }
                )
                Text("Horario", style = MaterialTheme.typography.labelMedium, color = MaterialTheme.colorScheme.onSurfaceVariant)
                Row(horizontalArrangement = Arrangement.spacedBy(8.dp), verticalAlignment = Alignment.Top) {
                    // Each pick replaces the start time and clears any stale error.
                    HoraSelector(label = "Desde", value = horaInicio, onSelect = { horaInicio = it; error = null })
                    HoraSelector(label = "Hasta", value = horaFin, onSelect = { horaFin = it; error = null })
                }
                OutlinedTextField(
                    value = notas,
                    onValueChange = { notas = it; error = null },
                    modifier = Modifier.fillMaxWidth(),
                    label = { Text("Notas (opcional)") },
                    singleLine = true
                )
                // The refundable guarantee is shown only once an area is selected.
                area?.let {
                    Text("Garantía (reembolsable): ${formatBs(it.garantia)}",
                        style = MaterialTheme.typography.labelSmall, color = MaterialTheme.colorScheme.onSurfaceVariant)
                }
                error?.let { Text(it, style = MaterialTheme.typography.labelSmall, color = MaterialTheme.colorScheme.error) }
                // The remote error is shown only when there is no local error, so at most one
                // message appears.
                if (error == null) errorRemoto?.let { Text(it, style = MaterialTheme.typography.labelSmall, color = MaterialTheme.colorScheme.error) }
            }
        }
    )
}

/**
 * Offers 96 choices, 24 hours times four quarter-hours, and passes the chosen "HH:mm" string to
 * onSelect before closing the menu.
 */
@Composable
private fun HoraSelector(label: String, value: String, onSelect: (String) -> Unit) {
    var expanded by remember { mutableStateOf(false) }
    // Locale.US keeps the padded digits ASCII, so the string comparison in the parent behaves as
    // expected.
    val horas = (0..23).map { "%02d".format(Locale.US, it) }
    val mins = listOf("00", "15", "30", "45")
    Column {
        Text(label, style = MaterialTheme.typography.labelSmall, color = MaterialTheme.colorScheme.onSurfaceVariant)
        Column {
            OutlinedButton(onClick = { expanded = true }) { Text(value) }
            DropdownMenu(expanded = expanded, onDismissRequest = { expanded = false }) {
                horas.forEach { h -> mins.forEach { m ->
                    DropdownMenuItem(text = { Text("$h:$m") }, onClick = { onSelect("$h:$m"); expanded = false })
                }}
            }
        }
    }
}

/**
 * The button is disabled when options is empty. Each menu item calls onSelect with its option and
 * then closes the menu.
 */
@Composable
private fun <T> DropdownField(label: String, display: String, options: List<T>, optionLabel: (T) -> String, onSelect: (T) -> Unit) {
    var expanded by remember { mutableStateOf(false) }
    Column {
        Text(label, style = MaterialTheme.typography.labelSmall, color = MaterialTheme.colorScheme.onSurfaceVariant)
        Spacer(Modifier.height(2.dp))
        Column {
            OutlinedButton(onClick = { expanded = true }, enabled = options.isNotEmpty()) {
                Text(display)
            }
            DropdownMenu(expanded = expanded, onDismissRequest = { expanded = false }) {
                options.forEach { option ->
                    DropdownMenuItem(text = { Text(optionLabel(option)) }, onClick = { onSelect(option); expanded = false })
                }
            }
        }
    }
}

/*
 * Provides the reservations tab's fixed content as shared composable lambdas. These are two
 * icon-and-label rows, a cancel icon, and the title, message and two answers of a cancel
 * confirmation. Only the icon and the affirmative answer use the theme's danger colour.
 */
package com.valvovan.app.ui.screens.copropietario

import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.size
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Add
import androidx.compose.material.icons.filled.Cancel
import androidx.compose.material.icons.filled.QrCode2
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

import com.valvovan.app.ui.theme.Danger

object ComposableSingletonsReservasTab {

    internal val nuevaReserva: @Composable RowScope.() -> Unit = { Icon(
        imageVector = Icons.Filled.Add,
        contentDescription = null,
        modifier = Modifier.size(18.dp)
    ); Spacer(modifier = Modifier.size(6.dp)); Text(text = "Nueva reserva") }

    /**
     * Uses the same 18 dp icon and 6 dp gap as nuevaReserva, so both rows have matching spacing.
     */
    internal val verQr: @Composable RowScope.() -> Unit = { Icon(
        imageVector = Icons.Filled.QrCode2,
        contentDescription = null,
        modifier = Modifier.size(18.dp)
    ); Spacer(modifier = Modifier.size(6.dp)); Text(text = "QR") }

    /**
     * This is the only icon here with a contentDescription, so accessibility services still
     * announce it without a label beside it. It takes no receiver and keeps the default icon size.
     */
    internal val iconoCancelar: @Composable () -> Unit = { Icon(
        imageVector = Icons.Filled.Cancel,
        contentDescription = "Cancelar",
        tint = Danger
    ) }

    internal val tituloCancelar: @Composable () -> Unit = { Text(text = "Cancelar reserva") }

    internal val preguntaCancelar: @Composable () -> Unit = { Text(text = "¿Desea cancelar esta reserva?") }

    /**
     * Only the affirmative answer is tinted with danger. noCancelar keeps the inherited text colour.
     */
    internal val confirmarCancelar: @Composable RowScope.() -> Unit = { Text(
        text = "Sí, cancelar",
        color = Danger
    ) }

    internal val noCancelar: @Composable RowScope.() -> Unit = { Text(text = "No") }
}

/*
 * Supplies the new-reservation dialog's fixed labels as shared composable lambdas. The RowScope
 * ones need a row-scoped slot, and the others fit any composable slot.
 */
package com.valvovan.app.ui.screens.copropietario

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.text.font.FontWeight

object ComposableSingletonsNuevaReservaDialog {

    internal val aceptarFecha: @Composable RowScope.() -> Unit = { Text(text = "Aceptar") }

    internal val cancelarFecha: @Composable RowScope.() -> Unit = { Text(text = "Cancelar") }

    internal val titulo: @Composable () -> Unit = { Text(
        text = "Nueva reserva",
        fontWeight = FontWeight.SemiBold
    ) }

    /**
     * Renders the same text as cancelarFecha but is a separate instance.
     */
    internal val cancelar: @Composable RowScope.() -> Unit = { Text(text = "Cancelar") }

    internal val etiquetaObservacion: @Composable () -> Unit = { Text(text = "Observación (opcional)") }
}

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

    internal val `lambda-1`: @Composable RowScope.() -> Unit = { Text(text = "Aceptar") }

    internal val `lambda-2`: @Composable RowScope.() -> Unit = { Text(text = "Cancelar") }

    internal val `lambda-3`: @Composable () -> Unit = { Text(
        text = "Nueva reserva",
        fontWeight = FontWeight.SemiBold
    ) }

    /**
     * Renders the same text as lambda-2 but is a separate instance.
     */
    internal val `lambda-4`: @Composable RowScope.() -> Unit = { Text(text = "Cancelar") }

    internal val `lambda-5`: @Composable () -> Unit = { Text(text = "Observación (opcional)") }
}

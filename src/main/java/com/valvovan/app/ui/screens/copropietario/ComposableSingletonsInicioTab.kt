/*
 * Keeps the start tab's fixed pieces of UI as ready-made composable lambdas in one object, so
 * callers reuse the same instances rather than building new ones. Two are icon-and-label rows and
 * two are lazy-list items: a section title and an empty-state message.
 */
package com.valvovan.app.ui.screens.copropietario

import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.QrCode2
import androidx.compose.material.icons.filled.Refresh
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp

import com.valvovan.app.ui.components.EmptyBox

object ComposableSingletonsInicioTab {

    /**
     * The icon is 18 dp and sits 6 dp from the label once the caller lays these out in a row. The
     * icon's contentDescription is null, so only the text describes the row.
     */
    internal val pagarConQr: @Composable RowScope.() -> Unit = { Icon(
        imageVector = Icons.Filled.QrCode2,
        contentDescription = null,
        modifier = Modifier.size(18.dp)
    ); Spacer(modifier = Modifier.size(6.dp)); Text(text = "Pagar con QR") }

    internal val actualizar: @Composable RowScope.() -> Unit = { Icon(
        imageVector = Icons.Filled.Refresh,
        contentDescription = null,
        modifier = Modifier.size(18.dp)
    ); Spacer(modifier = Modifier.size(6.dp)); Text(text = "Actualizar") }

    /**
     * The LazyItemScope receiver means it can only be invoked as a lazy list item. Its title style
     * is read from MaterialTheme when it composes.
     */
    internal val tituloAvisos: @Composable LazyItemScope.() -> Unit = { Text(
        text = "Avisos",
        fontWeight = FontWeight.SemiBold,
        style = MaterialTheme.typography.titleMedium
    ) }

    internal val sinAvisos: @Composable LazyItemScope.() -> Unit = { EmptyBox(message = "No hay avisos por el momento") }
}

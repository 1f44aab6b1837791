/*
 * Holds fixed Compose content blocks (icon-and-text labels, plain texts and empty-list
 * placeholders) as values of one singleton object. Each lambda is created once, when the object
 * initialises, so every use hands over the same instance. The receiver type says where a block
 * fits: RowScope blocks go into row-scoped content slots, blocks with no receiver go into any
 * plain composable slot, and LazyItemScope blocks are lazy-list item bodies.
 */
package com.valvovan.app.ui.screens.admin

import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Apartment
import androidx.compose.material.icons.filled.Refresh
import androidx.compose.material.icons.filled.Search
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

import com.valvovan.app.ui.components.EmptyBox

internal object ComposableSingletonsAdminShell {
    /**
     * The icon carries its own description because the visible text "Edificio" is shorter than the
     * action it names. It uses a 4.dp gap where the other icon labels use 6.dp.
     */
    val etiquetaEdificio: @Composable RowScope.() -> Unit = {
        Icon(
            imageVector = Icons.Filled.Apartment,
            contentDescription = "Elegir edificio",
            modifier = Modifier.size(18.dp)
        )
        Spacer(modifier = Modifier.size(4.dp))
        Text(text = "Edificio")
    }

    val sinEdificios: @Composable () -> Unit = {
        Text(text = "Sin edificios disponibles")
    }

    /**
     * The description is null because the text beside the icon already says the same words, so
     * accessibility services do not read them twice.
     */
    val etiquetaElegirEdificio: @Composable RowScope.() -> Unit = {
        Icon(
            imageVector = Icons.Filled.Apartment,
            contentDescription = null,
            modifier = Modifier.size(18.dp)
        )
        Spacer(modifier = Modifier.size(6.dp))
        Text(text = "Elegir edificio")
    }

    val etiquetaActualizar: @Composable RowScope.() -> Unit = {
        Icon(
            imageVector = Icons.Filled.Refresh,
            contentDescription = null,
            modifier = Modifier.size(18.dp)
        )
        Spacer(modifier = Modifier.size(6.dp))
        Text(text = "Actualizar indicadores")
    }

    /**
     * Having no receiver, this can fill a slot typed as a bare composable lambda.
     */
    val etiquetaBuscarDeudor: @Composable () -> Unit = {
        Text(text = "Buscar unidad o responsable")
    }

    /**
     * Being a LazyItemScope block, it is emitted as a list item when the filtered list has no
     * rows.
     */
    val sinCoincidencias: @Composable LazyItemScope.() -> Unit = {
        EmptyBox("Sin coincidencias")
    }

    val aceptarDesde: @Composable RowScope.() -> Unit = {
        Text(text = "Aceptar")
    }

    val cancelarDesde: @Composable RowScope.() -> Unit = {
        Text(text = "Cancelar")
    }

    /**
     * Each lambda is a separate instance from aceptarDesde, so editing one leaves the other unchanged.
     */
    val aceptarHasta: @Composable RowScope.() -> Unit = {
        Text(text = "Aceptar")
    }

    val cancelarHasta: @Composable RowScope.() -> Unit = {
        Text(text = "Cancelar")
    }

    val etiquetaBuscarPago: @Composable () -> Unit = {
        Text(text = "Buscar copropietario, concepto, recibo")
    }

    /**
     * The 18.dp icon and 6.dp spacer match the other icon labels, so these buttons line up.
     */
    val etiquetaBuscar: @Composable RowScope.() -> Unit = {
        Icon(
            imageVector = Icons.Filled.Search,
            contentDescription = null,
            modifier = Modifier.size(18.dp)
        )
        Spacer(modifier = Modifier.size(6.dp))
        Text(text = "Buscar")
    }

    val etiquetaLimpiar: @Composable RowScope.() -> Unit = {
        Text(text = "Limpiar")
    }

    /**
     * This is the list item shown instead of payment rows when there are none.
     */
    val sinPagos: @Composable LazyItemScope.() -> Unit = {
        EmptyBox("No hay pagos para mostrar")
    }

    val cerrarSesion: @Composable RowScope.() -> Unit = {
        Text(text = "Cerrar sesión")
    }
}

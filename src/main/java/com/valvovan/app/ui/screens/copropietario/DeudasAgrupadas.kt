/*
 * Groups debts by tipo into GrupoDeuda lists, ordered by a fixed type ranking.
 */
package com.valvovan.app.ui.screens.copropietario

import com.valvovan.app.data.model.Deuda

val ORDEN_TIPOS_DEUDA = listOf("Expensa", "Parqueo", "Servicio", "Cuota Extra", "Mascota", "Multa")

fun agruparDeudas(deudas: List<Deuda>, orden: List<String> = ORDEN_TIPOS_DEUDA): List<GrupoDeuda> =
    deudas.groupBy { it.tipo }
        .entries
        .sortedBy { (tipo, _) ->
            val idx = orden.indexOf(tipo)
            // Unlisted types get orden.size, so "Otro" ranks 6, after "Multa" at 5; stable sorting
            // keeps them in first-seen order.
            if (idx < 0) orden.size else idx
        }
        .map { (tipo, lista) ->
            GrupoDeuda(
                tipo = tipo,
                titulo = tipo.ifBlank { "Otras deudas" },
                deudas = lista
            )
        }

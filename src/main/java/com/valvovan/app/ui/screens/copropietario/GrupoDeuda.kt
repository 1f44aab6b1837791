/*
 * Holds one type's debts and title; subtotal sums each saldo, recomputed on every read.
 */
package com.valvovan.app.ui.screens.copropietario

import com.valvovan.app.data.model.Deuda

data class GrupoDeuda(
    val tipo: String,
    val titulo: String,
    val deudas: List<Deuda>
) {
    val subtotal: Double get() = deudas.sumOf { deuda -> deuda.saldo }
}

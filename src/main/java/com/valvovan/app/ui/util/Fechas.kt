package com.valvovan.app.ui.util

import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import java.util.TimeZone

/**
 * Utilidades de fecha para la UI. Todas las fechas se formatean contra UTC.
 */
private val UTC: TimeZone = TimeZone.getTimeZone("UTC")

/**
 * Locale.US keeps the digits Western whatever the device locale. UTC makes 0 millis print as
 * 01/01/1970 on every device.
 */
private val FMT_API = SimpleDateFormat("dd/MM/yyyy", Locale.US).apply { timeZone = UTC }
/**
 * The same instant as FMT_API in ISO order: 0 millis gives 1970-01-01.
 */
private val FMT_ISO = SimpleDateFormat("yyyy-MM-dd", Locale.US).apply { timeZone = UTC }

/** Formatea un epoch millis a `dd/MM/yyyy`. */
fun fechaApi(millis: Long): String = FMT_API.format(Date(millis))

/** Formatea un epoch millis a `yyyy-MM-dd`. */
fun fechaIso(millis: Long): String = FMT_ISO.format(Date(millis))

/**
 * Formato visual para mostrar una fecha al usuario: `dd/MM/yyyy`.
 */
fun fechaDisplay(millis: Long): String = FMT_API.format(Date(millis))

/**
 * Valida un rango de fechas opcional. Devuelve el mensaje de error o `null`.
 * Una fecha omitida (null) no invalida el rango.
 */
fun errorRangoFechas(desde: Long?, hasta: Long?): String? =
    if (desde != null && hasta != null && desde > hasta) {
        "La fecha 'Hasta' no puede ser anterior a 'Desde'"
    } else null

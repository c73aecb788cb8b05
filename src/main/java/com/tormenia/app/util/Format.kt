package com.tormenia.app.util

import androidx.annotation.StringRes
import androidx.compose.runtime.Composable
import androidx.compose.ui.res.stringResource
import java.math.BigDecimal
import java.math.RoundingMode
import java.text.DecimalFormat
import java.text.DecimalFormatSymbols
import java.time.LocalDate
import java.time.OffsetDateTime
import java.time.ZoneId
import java.time.ZoneOffset
import java.time.format.DateTimeFormatter
import java.util.Locale

object Format {
    // UTC-4 fijo, no el reloj del teléfono.
    private val VET = ZoneOffset.ofHours(-4)
    /**
     * This locale is fixed so separators and month names do not follow the device language.
     */
    private val localeVe = Locale("es", "VE")
    private val moneyFmt =
        DecimalFormat("#,##0.##", DecimalFormatSymbols(localeVe))

    /** Monto con separadores de es-VE y hasta 2 decimales; infinito o NaN => 0. */
    fun money(value: Double): String {
        val v = if (value.isInfinite() || value.isNaN()) 0.0 else value
        return moneyFmt.format(v)
    }

    /** "2026-07-05T17:40:00-04:00" => "5:40 p.m." (hora según el offset del texto). */
    fun vetTime12h(isoWithOffset: String): String = try {
        val t = OffsetDateTime.parse(isoWithOffset)
        val h = t.hour
        val m = t.minute
        val period = if (h < 12) "a.m." else "p.m."
        // Hour 0 becomes 12 a.m. and hours 13-23 become 1-11 p.m. Hour 12 stays 12 p.m.
        val h12 = (h % 12).let { if (it == 0) 12 else it }
        String.format(localeVe, "%d:%02d %s", h12, m, period)
    } catch (e: Exception) {
        "--:--"
    }

    /** Fecha de hoy en Venezuela. */
    fun todayVet(): String =
        OffsetDateTime.now(VET).toLocalDate().format(DateTimeFormatter.ISO_LOCAL_DATE)

    /**
     * Unparseable input returns today's date in UTC-4 instead of throwing.
     */
    fun parseIsoDate(value: String): LocalDate =
        runCatching { LocalDate.parse(value) }.getOrDefault(LocalDate.now(VET))

    /**
     * Fecha corta sin año: día de la semana, día y mes abreviado, con la
     * primera letra en mayúscula.
     * Usa Locale("es","VE") fijo para no depender del idioma del dispositivo.
     */
    fun humanDate(isoDate: String): String = try {
        val d = LocalDate.parse(isoDate)
        val fmt = DateTimeFormatter.ofPattern("EEE d MMM", localeVe)
        val s = d.format(fmt)
        s.replaceFirstChar { it.uppercase(localeVe) }
    } catch (e: Exception) {
        isoDate
    }

    /** Formato americano de odds con signo: +150, -110, null => "—". */
    fun american(value: Int?): String {
        if (value == null) return "—"
        return if (value > 0) "+$value" else value.toString()
    }

    /** Probabilidad 0-1 => "62%" (truncado). */
    fun percent(p: Double?): String {
        if (p == null) return "—"
        // toInt truncates the decimal value as written: 0.629 gives "62%", 0.57 gives "57%" and 1.0
        // gives "100%".
        val pct = BigDecimal.valueOf(p).movePointRight(2).toInt()
        return "$pct%"
    }

    /** Edge 0-1 con signo => "+4,2%", "-1,3%", null => "—". */
    fun edgePct(edge: Double?): String {
        if (edge == null) return "—"
        val pct = edge * 100
        // The sign is chosen before rounding, so -0.0004 prints "-0,0%".
        val sign = if (pct >= 0) "+" else "-"
        val mag = String.format(localeVe, "%.1f", kotlin.math.abs(pct))
        return "$sign$mag%"
    }

    /** Unidades truncadas a 2 decimales: entero si no hay parte fraccional, 2 decimales si la hay. */
    fun units(value: Double): String {
        // Truncates the decimal value toward zero instead of rounding: 2.999 gives 2.99, -1.257 gives
        // -1.25 and 1.15 stays 1.15.
        val truncated = BigDecimal.valueOf(value).setScale(2, RoundingMode.DOWN).toDouble()
        val asLong = truncated.toLong()
        return if (truncated == asLong.toDouble()) {
            asLong.toString()
        } else {
            String.format(localeVe, "%.2f", truncated)
        }
    }

    /** Unidades con signo explícito. */
    fun signedUnits(value: Double): String {
        // The magnitude is formatted on its own so the sign appears once: -2.5 gives "-2,50".
        val mag = units(kotlin.math.abs(value))
        val sign = if (value >= 0) "+" else "-"
        return "$sign$mag"
    }

    /** Texto de error para mostrar: el mensaje recibido o, si viene vacío, el texto [fallback]. */
    @Composable
    fun errorText(message: String?, @StringRes fallback: Int): String =
        message?.takeIf { it.isNotBlank() } ?: stringResource(fallback)
}

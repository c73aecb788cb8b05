/*
 * Draws two shareable PNG cards on an Android Canvas, a combo-bet slip and a win/loss record,
 * saves each under cacheDir/images and hands it to the system share sheet. Each public share
 * method renders a Bitmap, compresses it to a timestamped file, turns that file into a content URI
 * through FileProvider with the authority packageName plus ".fileprovider", and starts an
 * ACTION_SEND chooser that lets the receiver read it. The combo layout grows in height with its
 * number of lines, while the record card has a fixed size. Both renderers share the width, padding
 * and color constants.
 */
package com.tormenia.app.util

import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Canvas
import android.graphics.LinearGradient
import android.graphics.Paint
import android.graphics.RectF
import android.graphics.Shader
import android.graphics.Typeface
import androidx.core.content.FileProvider
import com.tormenia.app.R
import java.io.File
import java.io.FileOutputStream
import kotlin.math.abs

/** Renderiza una imagen atractiva "Mi combinada" en Canvas y abre la hoja de compartir de Android. */
object ShareImage {
    /**
     * Fixed bitmap width in pixels; every x position in render is an offset from PAD or from W
     * minus PAD.
     */
    private const val W = 1080
    private const val PAD = 64f
    /**
     * Opaque ARGB colors written as Long literals; toInt keeps the low 32 bits, which is the
     * packed Int form that Paint.color takes.
     */
    private const val BG_TOP = 0xFF0A0F1C.toInt()
    private const val BG_BOT = 0xFF12294D.toInt()
    private const val GOLD = 0xFFE5A92C.toInt()
    private const val GREEN = 0xFF2BB673.toInt()
    private const val WHITE = 0xFFFFFFFF.toInt()
    private const val MUTED = 0xFF8A97AE.toInt()
    private const val CARD = 0xFF111A2E.toInt()
    private const val SOFT = 0xFFCED7E6.toInt()

    fun shareCombinada(
        context: Context,
        lines: List<ComboLine>,
        combinedOdds: String,
        probPct: String,
        payoutUnits: String?,
        moneyLine: String?,
    ) {
        val bmp = render(context, lines, combinedOdds, probPct, payoutUnits, moneyLine)
        // getUriForFile throws IllegalArgumentException unless this directory is one that the
        // FileProvider is configured to expose.
        val dir = File(context.cacheDir, "images").apply { mkdirs() }
        // The millisecond timestamp gives each share its own file, so an earlier share that is
        // still being read is not overwritten.
        val file = File(dir, "combinada_${System.currentTimeMillis()}.png")
        // use closes the stream even if compress throws; the quality argument has no effect for
        // PNG, which is lossless.
        FileOutputStream(file).use { bmp.compress(Bitmap.CompressFormat.PNG, 100, it) }

        val uri = FileProvider.getUriForFile(
            context,
            "${context.packageName}.fileprovider",
            file
        )

        // The caption travels as EXTRA_TEXT next to the image, so apps that accept only one of the
        // two still get something.
        val text = buildString {
            append("Mi combinada armada con Parley Ganador 💪").append('\n')
            append("Cuota combinada: $combinedOdds  ·  Prob. de acertar: $probPct").append('\n')
            append("Llévala a donde juegas.").append('\n')
            append("El dato te lo dio Parley Ganador · datodeportivo.example")
        }

        val send = Intent(Intent.ACTION_SEND).apply {
            type = "image/png"
            putExtra(Intent.EXTRA_STREAM, uri)
            putExtra(Intent.EXTRA_TEXT, text)
            // Without this grant the receiving app could not open the content URI.
            addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
        }
        val chooser = Intent.createChooser(send, "Compartir mi combinada")
        // Starting an activity from a non-Activity Context needs NEW_TASK, so this flag lets
        // callers pass an application context.
        chooser.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        context.startActivity(chooser)
    }

    private fun render(
        context: Context,
        lines: List<ComboLine>,
        combinedOdds: String,
        probPct: String,
        payoutUnits: String?,
        moneyLine: String?,
    ): Bitmap {
        val bold = Typeface.create(Typeface.DEFAULT, Typeface.BOLD)
        val regular = Typeface.DEFAULT
        val mono = Typeface.create(Typeface.MONOSPACE, Typeface.BOLD)

        // The height is summed from fixed bands: with 3 lines and a moneyLine, 298 + 3·132 + 24 +
        // 360 + 64 = 1142 px; with no lines and no moneyLine it is 686 px.
        val rowH = 132f
        val headerH = 298f
        val footerH = if (moneyLine != null) 360f else 300f
        val cardsH = lines.size * rowH
        val height = (headerH + cardsH + 24f + footerH + PAD).toInt()

        val bmp = Bitmap.createBitmap(W, height, Bitmap.Config.ARGB_8888)
        val c = Canvas(bmp)
        // A single Paint is reused for every draw, so each block sets its own typeface, color and
        // size first, and the order of these assignments matters.
        val p = Paint(Paint.ANTI_ALIAS_FLAG)

        // Fondo degradado
        p.shader = LinearGradient(0f, 0f, 0f, height.toFloat(), BG_TOP, BG_BOT, Shader.TileMode.CLAMP)
        c.drawRect(0f, 0f, W.toFloat(), height.toFloat(), p)
        // Clearing the shader keeps later fills from also being painted with the gradient.
        p.shader = null

        // Logo
        val logo = runCatching { BitmapFactory.decodeResource(context.resources, R.drawable.pg_mark) }.getOrNull()
        // The logo is scaled into a 150 px square at the top-left padding; the header text starts
        // at PAD + 178 to clear it, and a failed decode simply leaves the space empty.
        logo?.let { c.drawBitmap(it, null, RectF(PAD, PAD, PAD + 150f, PAD + 150f), p) }

        // Cabecera
        p.typeface = bold; p.color = WHITE; p.textSize = 66f
        // drawText takes y as the text baseline, not the top edge.
        c.drawText("Parley Ganador", PAD + 178f, PAD + 66f, p)
        p.typeface = regular; p.color = GOLD; p.textSize = 34f
        c.drawText("Combinada armada con Parley Ganador", PAD + 178f, PAD + 116f, p)
        p.color = MUTED; p.textSize = 30f
        c.drawText("Llévala a donde juegas 💪", PAD + 178f, PAD + 158f, p)

        // Tarjetas de selección
        var y = headerH
        // Each line takes one rowH band; the card stops 20 px short of the next band, which leaves
        // the gap between cards.
        for (l in lines) {
            val cardTop = y
            val cardBot = y + rowH
            p.color = CARD
            c.drawRoundRect(RectF(PAD, cardTop, W - PAD, cardBot - 20f), 24f, 24f, p)

            p.typeface = regular; p.color = SOFT; p.textSize = 34f
            // 1080 − 128 − 48 = 904 px wide, which keeps the matchup text inside the rounded card.
            c.drawText(ellipsize(l.matchup, p, W - PAD * 2 - 48f), PAD + 28f, cardTop + 48f, p)

            p.typeface = bold; p.color = GREEN; p.textSize = 42f
            val pickLabel = "✓ ${l.pick}"
            // The pick is capped at 692 px so that it stays left of the odds, which are
            // right-aligned on the same baseline.
            c.drawText(ellipsize(pickLabel, p, 692f), PAD + 28f, cardTop + 96f, p)

            p.typeface = mono; p.color = GOLD; p.textSize = 44f
            // The odds are right-aligned by hand: measuring the text and subtracting its width
            // puts its right edge 28 px inside the card.
            val oddsW = p.measureText(l.odds)
            c.drawText(l.odds, (W - PAD) - 28f - oddsW, cardTop + 96f, p)

            y = cardBot
        }

        // Tarjeta de cuota combinada + pago simulado + frase sugerida
        val saTop = y + 24f
        val saBot = saTop + footerH
        p.color = 0xFF0E1B33.toInt()
        c.drawRoundRect(RectF(PAD, saTop, W - PAD, saBot - 24f), 28f, 28f, p)

        // ty is the running baseline for the stacked footer rows.
        var ty = saTop + 70f
        p.typeface = regular; p.color = MUTED; p.textSize = 32f
        c.drawText("Cuota combinada", PAD + 40f, ty, p)
        // The two stats sit in fixed columns 456 px apart and share one baseline.
        c.drawText("Prob. de acertar", PAD + 496f, ty, p)
        ty += 60f
        p.typeface = mono; p.color = GOLD; p.textSize = 62f
        c.drawText(combinedOdds, PAD + 40f, ty, p)
        p.color = GREEN
        c.drawText(probPct, PAD + 496f, ty, p)

        // ty only advances when a payout is shown, so the moneyLine always sits 52 px below
        // whichever row was drawn last.
        payoutUnits?.let {
            ty += 56f
            p.typeface = regular; p.color = SOFT; p.textSize = 32f
            c.drawText("Pago simulado: $it", PAD + 40f, ty, p)
        }

        // The moneyLine leaves ty as it is; the extra 60 px that footerH adds when moneyLine is
        // present makes room for it.
        moneyLine?.let {
            p.typeface = bold; p.color = WHITE; p.textSize = 34f
            c.drawText(ellipsize(it, p, W - PAD * 2 - 80f), PAD + 40f, ty + 52f, p)
        }

        // Pie de marca
        val fy = saBot - 88f
        p.typeface = bold; p.color = GOLD; p.textSize = 32f
        c.drawText("El dato te lo dio Parley Ganador · datodeportivo.example", PAD + 40f, fy, p)
        p.typeface = regular; p.color = MUTED; p.textSize = 26f
        c.drawText("Contenido informativo. No aceptamos ni facilitamos apuestas.", PAD + 40f, fy + 42f, p)

        return bmp
    }

    /**
     * Drops one character at a time until the text plus "…" fits, then trims trailing spaces; it
     * stops at one character even if that still overflows.
     */
    private fun ellipsize(text: String, paint: Paint, maxWidth: Float): String {
        if (paint.measureText(text) <= maxWidth) return text
        var s = text
        while (s.length > 1 && paint.measureText("$s…") > maxWidth) s = s.substring(0, s.length - 1)
        return s.trimEnd() + "…"
    }

    // === Mi Récord ===
    fun shareRecord(context: Context, wins: Int, losses: Int, pushes: Int, profitUnits: Double) {
        val bmp = renderRecord(context, wins, losses, pushes, profitUnits)
        val dir = File(context.cacheDir, "images").apply { mkdirs() }
        val file = File(dir, "mi_recordo_${System.currentTimeMillis()}.png")
        FileOutputStream(file).use { bmp.compress(Bitmap.CompressFormat.PNG, 95, it) }
        val uri = FileProvider.getUriForFile(context, "${context.packageName}.fileprovider", file)
        val send = Intent(Intent.ACTION_SEND).apply {
            type = "image/png"
            putExtra(Intent.EXTRA_STREAM, uri)
            addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
        }
        context.startActivity(Intent.createChooser(send, "Mi Récord"))
    }

    /**
     * All text is centered on w/2 through the drawText helper, at fixed baselines chosen for the
     * 720 px height.
     */
    private fun renderRecord(context: Context, wins: Int, losses: Int, pushes: Int, profitUnits: Double): Bitmap {
        val w = 1080; val h = 720
        val bmp = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888)
        val c = Canvas(bmp)
        val p = Paint(Paint.ANTI_ALIAS_FLAG)
        p.shader = LinearGradient(0f, 0f, 0f, h.toFloat(), BG_TOP, BG_BOT, Shader.TileMode.CLAMP)
        c.drawRect(0f, 0f, w.toFloat(), h.toFloat(), p)
        p.shader = null

        drawText(c, w / 2f, 120f, "MI RÉCORD", 64f, GOLD, true, true)
        drawText(c, w / 2f, 170f, "Parley Ganador", 36f, MUTED, false, true)

        // Zero counts as a gain and is drawn in green.
        val profColor = if (profitUnits >= 0.0) GREEN else 0xFFE5484D.toInt()
        // The sign is added by hand around abs, formatted as units: -2.5 gives "-2,50u" and -0.0
        // gives "+0u".
        val profStr = "${if (profitUnits >= 0.0) "+" else "-"}${Format.units(abs(profitUnits))}u"
        drawText(c, w / 2f, 340f, profStr, 170f, profColor, true, true)
        drawText(c, w / 2f, 400f, "balance en unidades", 34f, MUTED, false, true)

        // Wins 7, losses 3, pushes 0 gives "7 G  ·  3 P"; the pushes part appears only when pushes
        // is above 0.
        val record = buildString {
            append("$wins G")
            append("  ·  ${losses} P")
            if (pushes > 0) append("  ·  $pushes E")
        }
        drawText(c, w / 2f, 500f, record, 60f, WHITE, true, true)

        // A null decode result skips the logo; the 90 px copy is offset by half its width, 45 px,
        // so that it is centered.
        val logo = BitmapFactory.decodeResource(context.resources, R.drawable.pg_mark)
        if (logo != null) {
            val scaled = Bitmap.createScaledBitmap(logo, 90, 90, true)
            c.drawBitmap(scaled, (w / 2f) - 45f, 560f, null)
        }
        drawText(c, w / 2f, 690f, "El dato te lo dio Parley Ganador", 30f, SOFT, false, true)
        return bmp
    }

    /**
     * Each call builds a fresh Paint, so no size, color or alignment carries over between calls;
     * with center set, x is the horizontal middle of the text.
     */
    private fun drawText(
        c: Canvas, x: Float, y: Float, text: String, size: Float,
        color: Int, bold: Boolean, center: Boolean
    ) {
        val p = Paint(Paint.ANTI_ALIAS_FLAG).apply {
            textSize = size
            this.color = color
            typeface = if (bold) Typeface.DEFAULT_BOLD else Typeface.DEFAULT
            textAlign = if (center) Paint.Align.CENTER else Paint.Align.LEFT
        }
        c.drawText(text, x, y, p)
    }
}

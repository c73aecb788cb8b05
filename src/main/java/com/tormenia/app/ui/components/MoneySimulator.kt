/*
 * Renders a stake calculator in which the user types an amount and picks a currency label, and it
 * shows the payout (amount times multiplier) and the profit (payout minus amount). The typed text
 * and the currency live in remembered state. Each recomposition reparses the text, and the results
 * block appears only when parsing yields a positive number. The currency choice changes only the
 * prefix shown, never the arithmetic.
 */
package com.tormenia.app.ui.components

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.material3.FilterChip
import androidx.compose.material3.FilterChipDefaults
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.OutlinedTextFieldDefaults
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.tormenia.app.ui.theme.gold
import com.tormenia.app.ui.theme.green
import com.tormenia.app.ui.theme.muted
import com.tormenia.app.util.Format

/**
 * Simulador de monto: "¿cuánto pondrías?" → cuánto cobras y cuánta ganancia.
 * Calculadora informativa: la app NO recibe ni paga dinero.
 */
@Composable
fun MoneySimulator(multiplier: Double, modifier: Modifier = Modifier) {
    // The state survives recompositions. Starting at "100" means results are visible before the
    // user types anything.
    var input by remember { mutableStateOf("100") }
    var currency by remember { mutableStateOf("$") } // "$" | "Bs"

    // Dots are treated as thousands separators and the comma as the decimal mark, so "1.250,5"
    // becomes "1250.5", which parses to 1250.5. A lone "12.5" therefore becomes "125".
    val stakeRaw = input.replace(".", "").replace(",", ".")
    // Empty text, zero or an unparseable string such as "1,2,3" (which becomes "1.2.3") yields
    // null, and the results block is skipped.
    val stake = stakeRaw.toDoubleOrNull()?.takeIf { it > 0 }

    Column(modifier = modifier.fillMaxWidth()) {
        Text("¿Cuánto pondrías?", color = muted, fontSize = 12.sp)
        Spacer(Modifier.height(6.dp))
        Row(verticalAlignment = Alignment.CenterVertically, horizontalArrangement = Arrangement.spacedBy(8.dp)) {
            // The value filter keeps only digits, commas and dots and caps the text at 12
            // characters, so the parser never sees other characters.
            OutlinedTextField(
                value = input,
                onValueChange = { v -> input = v.filter { c -> c.isDigit() || c == ',' || c == '.' }.take(12) },
                modifier = Modifier.height(58.dp),
                singleLine = true,
                placeholder = { Text("💵") },
                keyboardOptions = KeyboardOptions(keyboardType = KeyboardType.Number),
                colors = OutlinedTextFieldDefaults.colors(
                    focusedBorderColor = green, unfocusedBorderColor = muted,
                    cursorColor = green,
                    focusedTextColor = Color.White, unfocusedTextColor = Color.White,
                ),
            )
            // The two chips work as a single-choice toggle: clicking one sets currency, and only
            // the matching chip renders as selected.
            for (c in listOf("Bs", "$")) {
                FilterChip(
                    selected = currency == c,
                    onClick = { currency = c },
                    label = { Text(c) },
                    colors = FilterChipDefaults.filterChipColors(
                        selectedContainerColor = green,
                        selectedLabelColor = Color.White,
                    ),
                )
            }
        }

        if (stake != null) {
            // For example, a stake of 100 with a multiplier of 2.5 gives cobras 250 and ganancia
            // 150. A multiplier below 1 makes ganancia negative.
            val cobras = stake * multiplier
            val ganancia = cobras - stake
            Spacer(Modifier.height(10.dp))
            Text(
                "Con $currency${Format.money(stake)} cobras $currency${Format.money(cobras)}",
                color = Color.White,
                fontSize = 14.sp,
            )
            Spacer(Modifier.height(8.dp))
            Row(
                modifier = Modifier.fillMaxWidth(),
                horizontalArrangement = Arrangement.spacedBy(24.dp),
                verticalAlignment = Alignment.Top,
            ) {
                Column {
                    Text("Cobras", color = muted, fontSize = 11.sp)
                    MonoText("$currency ${Format.money(cobras)}", color = gold, fontSize = 20)
                }
                Column {
                    Text("Ganancia", color = muted, fontSize = 11.sp)
                    MonoText("$currency ${Format.money(ganancia)}", color = green, fontSize = 20)
                }
            }
        }

        // This disclaimer sits outside the stake check, so it shows even when the input is
        // invalid.
        Spacer(Modifier.height(6.dp))
        Text(
            "Cálculo informativo. La app no recibe ni paga dinero.",
            color = muted,
            fontSize = 10.sp,
            modifier = Modifier.padding(top = 2.dp),
        )
    }
}

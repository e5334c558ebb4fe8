package br.com.zenleno.app.ui.components

import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Smartphone
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.input.KeyboardType
import br.com.zenleno.app.core.util.normalizePhone

/**
 * Campo de telefone padronizado com máscara visual brasileira `(XX) XXXXX-XXXX`.
 *
 * Armazena apenas dígitos (no máximo 11), recebidos via [normalizedValue]. A formatação
 * fica exclusivamente na camada de exibição.
 */
@Composable
fun PhoneTextField(
    normalizedValue: String,
    onValueChange: (String) -> Unit,
    label: String,
    modifier: Modifier = Modifier,
    errorMessage: String? = null
) {
    // Remembered so the same mask instance is reused across recompositions.
    val visualTransformation = remember { PhoneVisualTransformation() }
    // Keyed on onValueChange so a new callback from the caller is picked up. Pasted or typed
    // symbols are stripped and the value is cut to 11 digits before reaching state, so state never
    // holds more than the mask can show.
    val onNormalizedChange = remember(onValueChange) {
        { input: String -> onValueChange(normalizePhone(input).take(11)) }
    }
    AppTextField(
        value = normalizedValue,
        onValueChange = onNormalizedChange,
        label = label,
        modifier = modifier,
        placeholder = "(11) 98765-4321",
        leadingIcon = Icons.Filled.Smartphone,
        errorMessage = errorMessage,
        keyboardType = KeyboardType.Phone,
        visualTransformation = visualTransformation
    )
}

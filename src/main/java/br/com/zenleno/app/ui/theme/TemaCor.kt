/*
 * Lists the color themes a user can pick, each with a display label and seven colors. aplicarTema
 * copies those colors one by one into the global palette variables, replacing the whole palette at
 * once. fromName turns a stored constant name back into a theme.
 */
package br.com.zenleno.app.ui.theme

import androidx.compose.ui.graphics.Color

/**
 * Tema de cores escolhido pelo usuário nas configurações. Cada opção traz sua
 * própria paleta completa. Aplicar um tema substitui as variáveis globais da UI.
 */
enum class TemaCor(
    val label: String,
    val fundo: Color,
    val claro: Color,
    val delicado: Color,
    val destaque: Color,
    val dourado: Color,
    val caramelo: Color,
    val borda: Color,
) {
    /**
     * Besides being a choice of its own, CORAL is what fromName returns for any name it does not
     * recognize.
     */
    CORAL(
        label = "Coral",
        fundo = Color(0xFFFFF6E8),
        claro = Color(0xFFFDE4EC),
        delicado = Color(0xFFF7CDD6),
        destaque = Color(0xFFF27D7D),
        dourado = Color(0xFFE2C27A),
        caramelo = Color(0xFFD9A26A),
        borda = Color(0xFFF0DCC6),
    ),
    /**
     * These seven colors equal the initial values of the palette variables in Color.kt, so
     * applying AZUL leaves the colors as they are at startup.
     */
    AZUL(
        label = "Azul",
        fundo = Color(0xFFF0F6FB),
        claro = Color(0xFFDCEBF7),
        delicado = Color(0xFFC7DFF2),
        destaque = Color(0xFF5B9BD5),
        dourado = Color(0xFF8AC4DE),
        caramelo = Color(0xFF6FA8C9),
        borda = Color(0xFFD5E6F2),
    ),
    VERDE(
        label = "Verde",
        fundo = Color(0xFFF1F8EF),
        claro = Color(0xFFE1F0DC),
        delicado = Color(0xFFCDE6C4),
        destaque = Color(0xFF6FAE5C),
        dourado = Color(0xFFA9CE8C),
        caramelo = Color(0xFF8FBE72),
        borda = Color(0xFFDCEBD3),
    ),
    ROXO(
        label = "Roxo",
        fundo = Color(0xFFF6F1FA),
        claro = Color(0xFFECE0F5),
        delicado = Color(0xFFDECBEF),
        destaque = Color(0xFF9B72CF),
        dourado = Color(0xFFC9A8E0),
        caramelo = Color(0xFFB490D4),
        borda = Color(0xFFE6D9F2),
    ),
    LARANJA(
        label = "Laranja",
        fundo = Color(0xFFFFF4E8),
        claro = Color(0xFFFFE7CC),
        delicado = Color(0xFFFFD6A8),
        destaque = Color(0xFFF2954D),
        dourado = Color(0xFFF5B87A),
        caramelo = Color(0xFFE8A05F),
        borda = Color(0xFFF5DDBB),
    ),
    /**
     * The label differs from the constant name, and fromName matches only the name, so the stored
     * value must be "ROSA_CHOQUE" and not "Rosa vibrante".
     */
    ROSA_CHOQUE(
        label = "Rosa vibrante",
        fundo = Color(0xFFFDF0F6),
        claro = Color(0xFFFADCE9),
        delicado = Color(0xFFF5C0D9),
        destaque = Color(0xFFE85A97),
        dourado = Color(0xFFEDA0C2),
        caramelo = Color(0xFFDD82AC),
        borda = Color(0xFFF5D3E4),
    );

    companion object {
        /**
         * Matches the constant name exactly and with case, so "azul", an empty string or a label
         * such as "Coral" all fall back to CORAL.
         */
        fun fromName(nome: String): TemaCor = entries.firstOrNull { it.name == nome } ?: CORAL
    }
}

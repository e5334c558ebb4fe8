package br.com.zenleno.app.ui.theme

import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import androidx.compose.ui.graphics.Color

// =====================================================================
//  Paleta do app
// =====================================================================

// Cores principais (podem ser trocadas pelo tema escolhido pelo usuário).
var RosaDelicado by mutableStateOf(Color(0xFFC7DFF2))    // botões / destaques suaves
/**
 * These vars are Compose state, so writes from aplicarTema recompose every reader; their startup
 * values equal the AZUL palette.
 */
var RosaClaro by mutableStateOf(Color(0xFFDCEBF7))       // painéis
var Creme by mutableStateOf(Color(0xFFF0F6FB))           // fundo principal
var Caramelo by mutableStateOf(Color(0xFF6FA8C9))        // ícones / detalhes
var DouradoSuave by mutableStateOf(Color(0xFF8AC4DE))    // detalhes suaves
var CoralDestaque by mutableStateOf(Color(0xFF5B9BD5))   // pequenos destaques
/**
 * aplicarTema assigns exactly these seven vars; a new themable color needs a TemaCor field and an
 * assignment there too.
 */
var BordaSuave by mutableStateOf(Color(0xFFD5E6F2))      // divisores e cards

// Cores fixas (não mudam com o tema).
val Cacau = Color(0xFF4A2E23)             // texto principal
/**
 * Colors from here down stay fixed across every TemaCor.
 */
val VerdeSync = Color(0xFF2E7D32)         // sincronização
val VerdeClaroSync = Color(0xFFEAF6EA)    // fundo da caixa de sincronização
val Erro = Color(0xFFE85D5D)              // erros
val BrancoSuave = Color(0xFFFFFDF8)       // cards e campos de entrada
val CacauSuave = Color(0xFF8A6F63)        // texto secundário
val CacauMedio = Color(0xFF6B4A3D)        // texto médio / contornos
/**
 * Alpha 0x1A is about 10% opacity over the Cacau base color.
 */
val SombraCard = Color(0x1A4A2E23)        // sombra suave (alfa baixo)

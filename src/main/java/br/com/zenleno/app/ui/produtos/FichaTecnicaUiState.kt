package br.com.zenleno.app.ui.produtos

import br.com.zenleno.app.domain.model.Insumo
import br.com.zenleno.app.domain.model.ItemFichaTecnica

/** Ficha técnica do produto: itens + insumos disponíveis. */
data class FichaTecnicaUiState(
    val itens: List<ItemFichaTecnica> = emptyList(),
    val insumosDisponiveis: List<Insumo> = emptyList(),
)

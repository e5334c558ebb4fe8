package br.com.zenleno.app.ui.produtos

/**
 * Handler de clique para remover insumo da ficha técnica.
 */
class FichaItemRemover(
    private val onRemover: (String) -> Unit,
    private val item: br.com.zenleno.app.domain.model.ItemFichaTecnica
) : () -> Unit {
    override fun invoke() {
        // Passes only the item's uuid, so removal matches by identity, not position.
        onRemover(item.uuid)
    }
}

/*
 * Builds the insumo form as lazy list items, reading fields from the shared UI state and routing
 * each edit to a view model handler. Name, unit and category come first; isEdicao then picks
 * either a current-stock field with the last purchase, or purchase quantity, amount paid and a
 * cost preview.
 */
package br.com.zenleno.app.ui.insumos

import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.material3.Text
import androidx.compose.runtime.State
import androidx.compose.ui.text.input.KeyboardType
import br.com.zenleno.app.core.util.formatCurrencyBRL
import br.com.zenleno.app.ui.components.AppTextField
import br.com.zenleno.app.ui.components.MoneyTextField
import br.com.zenleno.app.ui.theme.AppTypography
import br.com.zenleno.app.ui.theme.CacauSuave

/**
 * Implementing the function type lets an instance be passed directly as lazy list content.
 */
class InsumoFormLazyContent(
    private val viewModel: InsumoFormViewModel,
    private val state: State<InsumoFormUiState>,
) : (LazyListScope) -> Unit {

    override fun invoke(scope: LazyListScope) = with(scope) {
        // Each helper is built and invoked at once inside its item, sharing this view model and
        // state.
        item {
            InsumoNomeItem(viewModel, state)()
        }

        item {
            InsumoUnidadeItem(viewModel, state)()
        }
        item {
            InsumoCategoriaItem(viewModel,state)()
        }

        // Editing adjusts the stock directly; a new entry records the purchase instead
        if (state.value.isEdicao) {
            // The last-purchase item and the note share one list item, so the note always renders
            // right below it.
            item {
                InsumoUltimaCompraItem(viewModel,state)()
                Text(
                    text = "Para registrar uma nova compra (atualiza estoque e custo unitario), use 'Registrar nova compra' acima. Editar abaixo so ajusta o estoque atual.",
                    style = AppTypography.bodySmall.copy(color = CacauSuave)
                )
            }
            item {
                AppTextField(
                    value = state.value.estoqueRaw,
                    onValueChange = viewModel::onEstoqueChange,
                    label = "Estoque atual",
                    placeholder = "Quantidade disponível",
                    keyboardType = KeyboardType.Decimal,
                )
            }
        } else {
            item {
                AppTextField(
                    value = state.value.quantidadeCompraRaw,
                    onValueChange = viewModel::onQuantidadeCompraChange,
                    label = "Quantidade comprada *",
                    placeholder = "Ex.: 250",
                    keyboardType = KeyboardType.Decimal,
                )
            }
            item {
                MoneyTextField(
                    rawValue = state.value.valorCompraRaw,
                    onValueChange = viewModel::onValorCompraChange,
                    label = "Valor pago *",
                )
            }

            // Local extension adding the preview as its own item after the amount paid field, only
            // in the new-entry branch.
            fun LazyListScope.calculadoPreview() {
                item {
                    val preco = formatCurrencyBRL(state.value.custoCalculadoPreview)
                    // A blank unit falls back to a generic word, e.g. empty unidadeMedida reads
                    // "por unidade".
                    val unidade = state.value.unidadeMedida.ifBlank { "unidade" }
                    Text(
                        text = "Custo calculado: $preco por $unidade",
                        style = AppTypography.bodySmall.copy(color = CacauSuave),
                    )
                }

            }

            calculadoPreview()
        }
    }
}

/*
 * Keeps the expense form's state in a StateFlow and, when a uuid is given, loads that expense into
 * it before the user edits. Field callbacks write typed text into the state and clear the matching
 * error. salvar takes the current state, converts the value, calls atualizar or criar depending on
 * isEdicao, and turns the result into either a success flag or a field error message. carregando
 * starts true and is cleared straight away in creation mode, or after the load in edit mode.
 */
package br.com.zenleno.app.ui.despesas

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope

import br.com.zenleno.app.data.repository.DespesaError
import br.com.zenleno.app.data.repository.DespesaRepository
import br.com.zenleno.app.domain.model.CategoriaDespesa

import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch

/**
 * ViewModel compartilhada do formulário de despesa.
 *
 * - No modo de edição, o campo [DespesaFormUiState.despesaUuid] determina o caminho;
 *   a data original é preservada em [DespesaFormUiState.dataOriginal].
 *
 * Regras de UI:
 * - Descrição obrigatória.
 * - Valor obrigatório.
 * - Categoria padrão: OUTROS.
 * - Observação é opcional (máximo 250 chars).
 */
class DespesaFormViewModel(
    private val despesaRepository: DespesaRepository,
    despesaUuidInicial: String?,
) : ViewModel() {

    /**
     * The uuid is seeded here, so isEdicao is already true while loading is still in progress.
     */
    private val _uiState = MutableStateFlow(DespesaFormUiState(despesaUuid = despesaUuidInicial))
    val uiState: StateFlow<DespesaFormUiState> = _uiState.asStateFlow()

    init {
        if (despesaUuidInicial == null) {
            _uiState.update { it.copy(carregando = false) }
        } else {
            viewModelScope.launch {
                val despesa = despesaRepository.findByUuid(despesaUuidInicial)
                _uiState.update {
                    // A null result falls back to empty fields, the OUTROS category and a null
                    // dataOriginal. The stored value is shown with a comma decimal, so 12.5
                    // becomes "12,5".
                    it.copy(
                        descricao = despesa?.descricao ?: "",
                        categoria = despesa?.categoria ?: CategoriaDespesa.OUTROS.label,
                        valorRaw = despesa?.valor?.toString()?.replace('.', ',') ?: "",
                        observacao = despesa?.observacao ?: "",
                        dataOriginal = despesa?.data,
                        carregando = false,
                    )
                }
            }
        }
    }

    fun onDescricaoChange(value: String) {
        // Typing clears the earlier validation message so it does not linger.
        _uiState.update { it.copy(descricao = value, erroDescricao = null) }
    }

    fun onCategoriaChange(value: String) {
        _uiState.update { it.copy(categoria = value) }
    }

    fun onValorChange(value: String) {
        _uiState.update { it.copy(valorRaw = value, erroValor = null) }
    }

    fun onObservacaoChange(value: String) {
        // Longer input is cut, so pasting 300 characters keeps only the first 250.
        _uiState.update { it.copy(observacao = value.take(250)) }
    }

    fun salvar() {
        // State is read once, before launching, so edits made after this call are not saved. For
        // example, "12,50" is read as 12.5.
        val state = _uiState.value
        // Valor não numérico vira -1.0.
        val valor = state.valorRaw.replace(',', '.').toDoubleOrNull() ?: -1.0
        // Edits keep the original date; new expenses take the current time.
        val data = state.dataOriginal ?: System.currentTimeMillis()

        viewModelScope.launch {
            _uiState.update { it.copy(salvando = true) }

            val resultado = if (state.isEdicao) {
                despesaRepository.atualizar(
                    uuid = state.despesaUuid!!,
                    descricao = state.descricao,
                    categoria = state.categoria,
                    valor = valor,
                    data = data,
                    observacao = state.observacao,
                )
            } else {
                // map discards criar's success value, so both branches yield the same Result type
                // for the fold below.
                despesaRepository.criar(
                    descricao = state.descricao,
                    categoria = state.categoria,
                    valor = valor,
                    data = data,
                    observacao = state.observacao,
                ).map { }
            }

            // On failure, each error field is set only for its own error type and cleared
            // otherwise, so at most one message shows.
            resultado.fold(
                onSuccess = {
                    _uiState.update { it.copy(salvoComSucesso = true, salvando = false) }
                },
                onFailure = { erro ->
                    _uiState.update {
                        it.copy(
                            salvando = false,
                            erroDescricao = if (erro is DespesaError.DescricaoObrigatoria)
                                "A descri\u00e7\u00e3o \u00e9 obrigat\u00f3ria." else null,
                            erroValor = if (erro is DespesaError.ValorInvalido)
                                "Informe o valor da despesa." else null,
                        )
                    }
                },
            )
        }
    }

    /** Remove a despesa em edição e dispara [onConcluido] após o delete concluir. */
    fun remover(onConcluido: () -> Unit) {
        // In creation mode there is no uuid, so this returns without calling onConcluido.
        val uuid = _uiState.value.despesaUuid ?: return
        viewModelScope.launch {
            despesaRepository.remover(uuid)
            // Runs only after remover returns, inside the coroutine.
            onConcluido()
        }
    }

    companion object {
        /**
         * Labels follow the enum's declaration order.
         */
        val categoriasDisponiveis: List<String> = CategoriaDespesa.entries.map { it.label }
    }
}

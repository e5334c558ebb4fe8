/*
 * Drives the insumo form, with every change going through one MutableStateFlow via copy. Init
 * loads the record when a uuid was given, and the field callbacks copy typed text into state.
 * salvar creates or updates the record through the repository. The purchase dialog is opened with
 * abrirRegistrarCompra, filled through its own callbacks, and confirmed with confirmarCompra,
 * which registers the purchase and then reloads the record.
 */
package br.com.zenleno.app.ui.insumos

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import br.com.zenleno.app.data.repository.InsumoError
import br.com.zenleno.app.data.repository.InsumoRepository
import br.com.zenleno.app.domain.model.CategoriaInsumo
import br.com.zenleno.app.domain.model.Insumo
import br.com.zenleno.app.domain.model.UNIDADES_MEDIDA_SUGERIDAS
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch

class InsumoFormViewModel(
    private val insumoRepository: InsumoRepository,
    insumoUuidInicial: String?
) : ViewModel() {

    /**
     * carregando starts true, and init clears it either at once or after the load finishes.
     */
    private val _uiState = MutableStateFlow(InsumoFormUiState(insumoUuid = insumoUuidInicial))
    val uiState: StateFlow<InsumoFormUiState> = _uiState.asStateFlow()

    init {
        if (insumoUuidInicial == null) {
            _uiState.update { it.copy(carregando = false) }
        } else {
            viewModelScope.launch { carregarInsumo(insumoUuidInicial) }
        }
    }

    private suspend fun carregarInsumo(uuid: String) {
        val insumo = insumoRepository.findByUuid(uuid)
        // A null result from findByUuid blanks the text fields and zeroes the purchase figures
        // rather than reporting an error.
        _uiState.update { it.copy(carregando = false).comInsumo(insumo) }
    }

    /**
     * Shared by loading and confirmarCompra. It overwrites only the persisted fields, so the raw
     * purchase inputs and flags keep their current values.
     */
    private fun InsumoFormUiState.comInsumo(insumo: Insumo?) = copy(
        nome = insumo?.nome ?: "",
        unidadeMedida = insumo?.unidadeMedida ?: "",
        categoria = insumo?.categoria ?: "",
        estoqueRaw = insumo?.estoque?.takeIf { it > 0 }?.toString()?.replace('.', ',') ?: "",
        ultimaCompraQuantidade = insumo?.quantidadeCompra ?: 0.0,
        ultimaCompraValor = insumo?.valorCompra ?: 0.0,
        custoUnitarioAtual = insumo?.custoUnitario ?: 0.0
    )

    /**
     * Editing nome or unidade clears that field's error. Categoria and the numeric fields carry no
     * error of their own.
     */
    fun onNomeChange(value: String) = _uiState.update { it.copy(nome = value, erroNome = null) }
    fun onUnidadeChange(value: String) = _uiState.update { it.copy(unidadeMedida = value, erroUnidade = null) }
    fun onCategoriaChange(value: String) = _uiState.update { it.copy(categoria = value) }
    fun onQuantidadeCompraChange(value: String) = _uiState.update { it.copy(quantidadeCompraRaw = value) }
    fun onValorCompraChange(value: String) = _uiState.update { it.copy(valorCompraRaw = value) }
    fun onEstoqueChange(value: String) = _uiState.update { it.copy(estoqueRaw = value) }

    fun salvar() {
        // The state is read before launching, so edits made after the tap are not included in the
        // save.
        val state = _uiState.value
        // Empty or unparsable stock text is saved as 0.0.
        val estoque = state.estoqueRaw.paraDouble() ?: 0.0
        viewModelScope.launch {
            _uiState.update { it.copy(salvando = true) }
            val categoriaFinal = state.categoria.ifBlank { "Outros" }
            val resultado = if (state.isEdicao) {
                insumoRepository.atualizar(
                    uuid = state.insumoUuid!!,
                    nome = state.nome,
                    unidadeMedida = state.unidadeMedida,
                    estoque = estoque,
                    categoria = categoriaFinal
                )
            } else {
                // No cadastro, o estoque inicial é a própria quantidade comprada.
                val quantidade = state.quantidadeCompraRaw.paraDouble() ?: 0.0
                val valor = state.valorCompraRaw.paraDouble() ?: 0.0
                insumoRepository.criar(
                    nome = state.nome,
                    unidadeMedida = state.unidadeMedida,
                    quantidadeCompra = quantidade,
                    valorCompra = valor,
                    estoque = quantidade,
                    categoria = categoriaFinal
                )
            }
            // Success sets salvoComSucesso for the screen to react to. On failure, only
            // NomeObrigatorio and UnidadeObrigatoria map to field messages; any other error clears
            // both and just stops the spinner.
            resultado.fold(
                onSuccess = {
                    _uiState.update { it.copy(salvando = false, salvoComSucesso = true) }
                },
                onFailure = { erro ->
                    _uiState.update {
                        it.copy(
                            salvando = false,
                            erroNome = when (erro) {
                                is InsumoError.NomeObrigatorio -> "O nome do insumo é obrigatório."
                                else -> null
                            },
                            erroUnidade = when (erro) {
                                is InsumoError.UnidadeObrigatoria -> "Selecione uma unidade."
                                else -> null
                            }
                        )
                    }
                }
            )
        }
    }

    /**
     * Opening the dialog always resets its inputs, so numbers from an earlier attempt don't carry
     * over.
     */
    fun abrirRegistrarCompra() {
        _uiState.update {
            it.copy(
                registrandoCompra = true,
                compraQuantidadeRaw = "",
                compraValorRaw = "",
                compraErro = null
            )
        }
    }

    fun fecharRegistrarCompra() {
        _uiState.update { it.copy(registrandoCompra = false) }
    }

    fun onCompraQuantidadeChange(value: String) {
        _uiState.update { it.copy(compraQuantidadeRaw = value, compraErro = null) }
    }

    /**
     * Unlike the quantity callback, editing the value leaves compraErro in place.
     */
    fun onCompraValorChange(value: String) {
        _uiState.update { it.copy(compraValorRaw = value) }
    }

    fun confirmarCompra() {
        val state = _uiState.value
        // Without a uuid, as in create mode, the call does nothing.
        val uuid = state.insumoUuid ?: return
        val quantidade = state.compraQuantidadeRaw.paraDouble() ?: 0.0
        val valor = state.compraValorRaw.paraDouble() ?: 0.0

        viewModelScope.launch {
            _uiState.update { it.copy(compraSalvando = true) }
            val resultado = insumoRepository.registrarCompra(uuid, quantidade, valor)
            // Every failure shows the quantity message, whatever its actual cause.
            if (resultado.isFailure) {
                _uiState.update {
                    it.copy(
                        compraErro = "Informe uma quantidade válida (maior que zero).",
                        compraSalvando = false
                    )
                }
                return@launch
            }
            // Re-reads the record so the last purchase, unit cost and stock match the repository.
            // This also replaces any unsaved edits to nome, unidade, categoria and estoque, and
            // the dialog closes only on this path.
            val atualizado = insumoRepository.findByUuid(uuid)
            _uiState.update {
                it.comInsumo(atualizado).copy(registrandoCompra = false, compraSalvando = false)
            }
        }
    }

    companion object {
        val unidadesDisponiveis: List<String> = UNIDADES_MEDIDA_SUGERIDAS
        /**
         * Uses the label of every CategoriaInsumo entry, in declaration order.
         */
        val categoriasDisponiveis: List<String> = CategoriaInsumo.entries.map { it.label }
    }
}

// Aceita vírgula como separador decimal
internal fun String.paraDouble() = replace(',', '.').toDoubleOrNull()

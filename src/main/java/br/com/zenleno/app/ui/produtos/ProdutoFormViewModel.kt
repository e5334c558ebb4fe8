/*
 * Backs a product create-or-edit form by keeping every field as raw text in one state flow and
 * turning it into numbers only when costs are derived or the product is saved. Field handlers
 * write into _uiState, and an existing product is loaded into it once at start-up.
 * fichaTecnicaState joins the product's technical-sheet items with the input list, and
 * custoCalculadoState combines that with the form to give a live unit cost. salvar takes a
 * snapshot of the form and calls criar or atualizar, then turns any failure into per-field or
 * general messages.
 */
package br.com.zenleno.app.ui.produtos

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import br.com.zenleno.app.data.repository.FichaTecnicaRepository
import br.com.zenleno.app.data.repository.InsumoRepository
import br.com.zenleno.app.data.repository.ProdutoError
import br.com.zenleno.app.data.repository.ProdutoRepository
import br.com.zenleno.app.domain.model.Categoria
import br.com.zenleno.app.domain.model.calcularCustoPorUnidade
import java.util.Locale
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.flowOf
import kotlinx.coroutines.flow.stateIn
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch

class ProdutoFormViewModel(
    private val produtoRepository: ProdutoRepository,
    private val fichaTecnicaRepository: FichaTecnicaRepository,
    private val insumoRepository: InsumoRepository,
    produtoUuidInicial: String?
) : ViewModel() {

    private val _uiState = MutableStateFlow(ProdutoFormUiState(produtoUuid = produtoUuidInicial))
    val uiState: StateFlow<ProdutoFormUiState> = _uiState.asStateFlow()

    /**
     * The sheet exists only for a product that already has an id; a new product gets one empty
     * state. WhileSubscribed keeps the repository flows running for 5 s after the last collector
     * leaves.
     */
    val fichaTecnicaState: StateFlow<FichaTecnicaUiState> = if (produtoUuidInicial != null) {
        combine(
            fichaTecnicaRepository.listByProduto(produtoUuidInicial),
            insumoRepository.listAll()
        ) { itens, insumos -> FichaTecnicaUiState(itens, insumos) }
            .stateIn(viewModelScope, SharingStarted.WhileSubscribed(5_000L), FichaTecnicaUiState())
    } else {
        flowOf(FichaTecnicaUiState()).stateIn(viewModelScope, SharingStarted.WhileSubscribed(5_000L), FichaTecnicaUiState())
    }

    // Custo por unidade calculado reativamente
    val custoCalculadoState: StateFlow<Double?> = combine(_uiState, fichaTecnicaState) { form, ficha ->
        if (ficha.itens.isEmpty()) return@combine null
        // The flow yields null when the sheet has no items, which tells salvar to use the typed
        // cost instead.
        val custoTotal = ficha.itens.sumOf { it.custoTotal }
        // Comma and dot are both accepted, so "2,5" becomes 2.5; blank, unparseable, zero or
        // negative input falls back to 1.0.
        val rendimento = form.rendimentoRaw.replace(',', '.').toDoubleOrNull()?.takeIf { it > 0 } ?: 1.0
        // A blank or unparseable value counts as 0.0 extra cost.
        val outros = form.outrosCustosRaw.replace(',', '.').toDoubleOrNull() ?: 0.0
        calcularCustoPorUnidade(custoTotal, outros, rendimento)
    }.stateIn(viewModelScope, SharingStarted.WhileSubscribed(5_000L), null)

    init {
        if (produtoUuidInicial == null) {
            _uiState.update { it.copy(carregando = false) }
        } else {
            // When no product is found, every field falls back to its default: empty text,
            // rendimento "1", estoque "0" and ativo true.
            viewModelScope.launch {
                val produto = produtoRepository.findByUuid(produtoUuidInicial)
                // Zero values for custo, rendimento and outrosCustos are shown as blank or "1".
                // Custo 3.5 becomes "3,50", rendimento 2.0 becomes "2" and 2.5 becomes "2,5".
                _uiState.update { atual ->
                    atual.copy(
                        nome = produto?.nome.orEmpty(),
                        categoria = produto?.categoria.orEmpty(),
                        precoRaw = produto?.preco?.toString()?.replace('.', ',').orEmpty(),
                        custoRaw = produto?.custo?.takeIf { it > 0.0 }?.let { "%.2f".format(Locale.US, it).replace('.', ',') }.orEmpty(),
                        rendimentoRaw = produto?.rendimento?.takeIf { it > 0.0 }?.let { if (it == it.toLong().toDouble()) it.toLong().toString() else it.toString().replace('.', ',') } ?: "1",
                        outrosCustosRaw = produto?.outrosCustos?.takeIf { it > 0.0 }?.toString()?.replace('.', ',').orEmpty(),
                        descricao = produto?.descricao.orEmpty(),
                        ativo = produto?.ativo ?: true,
                        estoqueRaw = produto?.estoque?.toString() ?: "0",
                        fotoPath = produto?.fotoPath,
                        carregando = false
                    )
                }
            }
        }
    }

    fun onNomeChange(value: String) = _uiState.update { it.copy(nome = value, erroNome = null) }
    fun onCategoriaChange(value: String) = _uiState.update { it.copy(categoria = value, erroCategoria = null) }
    fun onPrecoChange(value: String) = _uiState.update { it.copy(precoRaw = value, erroPreco = null) }
    fun onCustoChange(value: String) = _uiState.update { it.copy(custoRaw = value) }
    fun onRendimentoChange(value: String) {
        // Only digits and separators are kept, so "1a,5" becomes "1,5". Input such as "1,2,3"
        // still gets through here and falls back to 1.0 when parsed.
        val filtrado = value.filter { it.isDigit() || it == ',' || it == '.' }
        _uiState.update { it.copy(rendimentoRaw = filtrado) }
    }
    fun onOutrosCustosChange(value: String) = _uiState.update { it.copy(outrosCustosRaw = value) }
    /**
     * The description is cut to 250 characters.
     */
    fun onDescricaoChange(value: String) = _uiState.update { it.copy(descricao = value.take(250)) }
    fun onAtivoChange(value: Boolean) = _uiState.update { it.copy(ativo = value) }
    fun onEstoqueChange(value: String) {
        // Only digits are kept, so stock can never be negative; an empty field is saved as 0.
        val filtrado = value.filter { it.isDigit() }
        _uiState.update { it.copy(estoqueRaw = filtrado) }
    }
    fun onFotoSelecionada(path: String?) = _uiState.update { it.copy(fotoPath = path) }

    fun adicionarInsumoNaFicha(insumoUuid: String, quantidade: Double) {
        // Does nothing without a product id. The sheet flow then updates fichaTecnicaState and the
        // cost by itself.
        val produtoUuid = _uiState.value.produtoUuid ?: return
        viewModelScope.launch {
            fichaTecnicaRepository.adicionarItem(produtoUuid, insumoUuid, quantidade)
        }
    }

    fun removerInsumoDaFicha(itemUuid: String) {
        viewModelScope.launch { fichaTecnicaRepository.removerItem(itemUuid) }
    }

    fun salvar() {
        // The state is read before the coroutine starts, so edits made after tapping save are not
        // included.
        val estado = _uiState.value
        // Text that cannot be parsed is sent as -1.0 rather than blocking the save here.
        val preco = estado.precoRaw.replace(',', '.').toDoubleOrNull() ?: -1.0
        val estoque = estado.estoqueRaw.toIntOrNull() ?: 0
        val rendimento = estado.rendimentoRaw.replace(',', '.').toDoubleOrNull()?.takeIf { it > 0 } ?: 1.0
        // A cost derived from the sheet takes priority over the typed cost, which in turn takes
        // priority over 0.0.
        val custo = custoCalculadoState.value ?: estado.custoRaw.replace(',', '.').toDoubleOrNull() ?: 0.0
        val outrosCustos = estado.outrosCustosRaw.replace(',', '.').toDoubleOrNull() ?: 0.0

        viewModelScope.launch {
            // The flag is set inside the coroutine, so it turns on only once the launched work
            // begins.
            _uiState.update { it.copy(salvando = true) }

            val resultado = if (estado.isEdicao) {
                produtoRepository.atualizar(
                    uuid = estado.produtoUuid!!,
                    nome = estado.nome,
                    categoria = estado.categoria,
                    preco = preco,
                    descricao = estado.descricao,
                    fotoPath = estado.fotoPath,
                    ativo = estado.ativo,
                    estoque = estoque,
                    custo = custo,
                    rendimento = rendimento,
                    outrosCustos = outrosCustos
                )
            } else {
                produtoRepository.criar(
                    nome = estado.nome,
                    categoria = estado.categoria,
                    preco = preco,
                    descricao = estado.descricao,
                    fotoPath = estado.fotoPath,
                    ativo = estado.ativo,
                    estoque = estoque,
                    custo = custo,
                    rendimento = rendimento,
                    outrosCustos = outrosCustos
                )
            }

            // Each field error is set only for its matching error and cleared otherwise, so
            // messages from an earlier attempt never remain.
            resultado.fold(
                onSuccess = {
                    _uiState.update { it.copy(salvando = false, salvoComSucesso = true) }
                },
                onFailure = { erro ->
                    _uiState.update {
                        // In erroGeral, other ProdutoError cases give null because their text
                        // already appears on the fields; any exception that is not a ProdutoError
                        // gets the generic retry message.
                        it.copy(
                            salvando = false,
                            erroNome = if (erro is ProdutoError.NomeObrigatorio) "O nome do produto é obrigatório." else null,
                            erroCategoria = if (erro is ProdutoError.CategoriaObrigatoria) "Selecione uma categoria." else null,
                            erroPreco = if (erro is ProdutoError.PrecoInvalido) "Informe o preço do produto." else null,
                            erroGeral = when (erro) {
                                is ProdutoError.LimiteDeProdutosAtingido ->
                                    "Você atingiu o limite de produtos do seu plano. Veja os planos em Mais > Assinatura."
                                is ProdutoError -> null
                                else -> "Não foi possível salvar o produto. Tente novamente."
                            }
                        )
                    }
                }
            )
        }
    }

    companion object {
        /**
         * The labels follow the declaration order of Categoria entries.
         */
        val categoriasDisponiveis = Categoria.entries.map { it.label }
    }
}

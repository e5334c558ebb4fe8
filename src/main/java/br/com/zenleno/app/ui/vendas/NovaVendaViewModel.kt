/*
 * Drives a point-of-sale flow in two stages: first picking an optional customer, then building a
 * cart and finishing the sale. Customer search and quick registration update one
 * ClienteEtapaUiState flow, while the chosen customer is kept in a plain property that is read at
 * checkout. The category filter, cart and payment method are separate flows, combined with the
 * active product list into one PdvUiState. finalizarVenda takes the current customer, cart and
 * payment values and passes them to the sale repository.
 */
package br.com.zenleno.app.ui.vendas

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import br.com.zenleno.app.data.repository.ClienteError
import br.com.zenleno.app.data.repository.ClienteRepository
import br.com.zenleno.app.data.repository.ProdutoRepository
import br.com.zenleno.app.data.repository.VendaRepository
import br.com.zenleno.app.domain.model.CarrinhoItem
import br.com.zenleno.app.domain.model.Cliente
import br.com.zenleno.app.domain.model.FormaPagamento
import br.com.zenleno.app.domain.model.Produto
import br.com.zenleno.app.domain.model.Venda
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.flow.stateIn
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch

class NovaVendaViewModel(
    private val produtoRepository: ProdutoRepository,
    private val clienteRepository: ClienteRepository,
    private val vendaRepository: VendaRepository,
    clienteUuidInicial: String?,
) : ViewModel() {

    /**
     * A null value means the sale is made without a customer. This property is not observable, so
     * the UI must read it after calling a selection method.
     */
    var clienteSelecionado: Cliente? = null
        private set
    private val _clienteEtapa = MutableStateFlow(ClienteEtapaUiState())
    val clienteEtapa: StateFlow<ClienteEtapaUiState> = _clienteEtapa.asStateFlow()

    private val categoriaSelecionada = MutableStateFlow<String?>(null)
    private val carrinho = MutableStateFlow<List<CarrinhoItem>>(emptyList())
    private val formaPagamento = MutableStateFlow(FormaPagamento.DINHEIRO)

    /**
     * Recomputed whenever any of the four sources emits. A null category shows every product;
     * otherwise products are matched by exact equality. Upstream collection stops 5 seconds after
     * the last subscriber leaves.
     */
    val pdvUiState: StateFlow<PdvUiState> = combine(
        produtoRepository.listActive(),
        categoriaSelecionada,
        carrinho,
        formaPagamento
    ) { produtos, categoria, itens, pagamento ->
        PdvUiState(
            produtos = if (categoria != null) produtos.filter { it.categoria == categoria } else produtos,
            categoriaSelecionada = categoria,
            carrinho = itens,
            formaPagamento = pagamento
        )
    }.stateIn(viewModelScope, SharingStarted.WhileSubscribed(5_000), PdvUiState())

    init {
        if (clienteUuidInicial != null) {
            viewModelScope.launch {
                // Only the first emission of the full list is searched. If no uuid matches, the
                // input is cleared but buscou is still true, so the screen shows a search with no
                // result.
                val cliente = clienteRepository.listAll().first().firstOrNull { it.uuid == clienteUuidInicial }
                clienteSelecionado = cliente
                _clienteEtapa.update { it.copy(celularInput = cliente?.celular ?: "", buscou = true, clienteEncontrado = cliente) }
            }
        }
    }

    fun onCelularInputChange(value: String) {
        // Editing the number drops the previous result, so a customer found for an older number
        // can't be selected.
        _clienteEtapa.update { it.copy(celularInput = value, buscou = false, clienteEncontrado = null) }
    }
    fun buscarCliente() {
        viewModelScope.launch {
            _clienteEtapa.update { it.copy(buscando = true) }
            // Searches the input as it stands when the coroutine runs, not as it was when the call
            // was made.
            val encontrado = clienteRepository.buscarPorCelular(_clienteEtapa.value.celularInput)
            _clienteEtapa.update { it.copy(buscando = false, buscou = true, clienteEncontrado = encontrado) }
        }
    }
    fun selecionarClienteEncontrado() {
        // Copies whatever the last search found, which may be null.
        clienteSelecionado = _clienteEtapa.value.clienteEncontrado
    }
    fun onNovoNomeChange(value: String) {
        _clienteEtapa.update { it.copy(novoNome = value, erroNovoNome = null) }
    }
    fun cadastrarClienteRapido(onSucesso: () -> Unit) {
        viewModelScope.launch {
            _clienteEtapa.update { it.copy(cadastrando = true) }
            // onSucesso runs only after the new customer is stored as selected. On failure, only
            // ClienteError.NomeObrigatorio sets a message; any other error just clears the busy
            // flag.
            clienteRepository.criar(_clienteEtapa.value.novoNome, _clienteEtapa.value.celularInput)
                .onSuccess { 
                    clienteSelecionado = it
                    _clienteEtapa.update { u -> u.copy(cadastrando = false) }
                    onSucesso() 
                }
                .onFailure { e -> _clienteEtapa.update { it.copy(cadastrando = false, erroNovoNome = if(e is ClienteError.NomeObrigatorio) "Informe o nome." else null) } }
        }
    }
    fun venderSemCliente() {
        clienteSelecionado = null
    }

    fun onCategoriaSelected(categoria: String?) { categoriaSelecionada.value = categoria }
    fun adicionarProduto(produto: Produto) {
        carrinho.update { itens ->
            if (itens.any { it.produtoUuid == produto.uuid }) itens.map { if (it.produtoUuid == produto.uuid) it.copy(quantidade = it.quantidade + 1) else it }
            else itens + CarrinhoItem(produto.uuid, produto.nome, produto.preco, 1, produto.fotoPath)
        }
    }
    fun incrementar(produtoUuid: String) { carrinho.update { itens -> itens.map { if (it.produtoUuid == produtoUuid) it.copy(quantidade = it.quantidade + 1) else it } } }
    /**
     * An item at quantity 1 is removed rather than dropping to 0, so a quantity goes 2, then 1,
     * then the item disappears.
     */
    fun decrementar(produtoUuid: String) { carrinho.update { itens -> itens.mapNotNull { if (it.produtoUuid == produtoUuid) if (it.quantidade <= 1) null else it.copy(quantidade = it.quantidade - 1) else it } } }
    fun remover(produtoUuid: String) { carrinho.update { itens -> itens.filter { it.produtoUuid != produtoUuid } } }
    fun limparCarrinho() { carrinho.value = emptyList() }
    fun onFormaPagamentoSelected(forma: FormaPagamento) { formaPagamento.value = forma }
    
    /**
     * Reads the flows' current values directly rather than pdvUiState, so it works even with no
     * subscriber. It suspends, so callers must run it in a coroutine.
     */
    suspend fun finalizarVenda(): Result<Venda> = vendaRepository.finalizarVenda(clienteSelecionado?.uuid, carrinho.value, formaPagamento.value)
}

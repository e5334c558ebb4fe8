/*
 * Holds the subscription screen's state in one StateFlow. On creation it starts a background
 * server refresh and merges the stored subscription with the product count. assinar requests a
 * checkout URL. The UI opens abrirUrl and then calls urlAberta to clear it, so the same URL is not
 * opened twice.
 */
package br.com.zenleno.app.ui.assinatura

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope

import br.com.zenleno.app.data.repository.AssinaturaRepository
import br.com.zenleno.app.data.repository.ProdutoRepository
import br.com.zenleno.app.domain.model.PlanoAssinatura

import kotlinx.coroutines.launch
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.update

class AssinaturaViewModel(
    private val assinaturaRepository: AssinaturaRepository,
    private val produtoRepository: ProdutoRepository
) : ViewModel() {

    private val _uiState = MutableStateFlow(AssinaturaUiState())
    val uiState: StateFlow<AssinaturaUiState> = _uiState.asStateFlow()

    init {
        // Atualiza a assinatura a partir do servidor em background.
        viewModelScope.launch { assinaturaRepository.atualizarDoServidor() }

        viewModelScope.launch {
            // combine emits only once both flows have produced a value, so carregando stays true
            // until both arrive. Every later emission from either flow rewrites both fields.
            combine(
                assinaturaRepository.assinatura,
                produtoRepository.listAll()
            ) { assinatura, produtos ->
                assinatura to produtos.size
            }.collect { (assinatura, qtdProdutos) ->
                _uiState.update {
                    it.copy(
                        assinatura = assinatura,
                        produtosCadastrados = qtdProdutos,
                        carregando = false
                    )
                }
            }
        }
    }

    /** Cria o checkout no backend e expõe a URL para a UI abrir no navegador. */
    fun assinar(plano: PlanoAssinatura) {
        // Returns early while a checkout request is already in progress.
        if (_uiState.value.assinando) return
        viewModelScope.launch {
            // Resetting erro here drops the message left by an earlier failed attempt.
            _uiState.update { it.copy(assinando = true, erro = null) }
            assinaturaRepository.criarCheckout(plano)
                .onSuccess { url -> _uiState.update { it.copy(assinando = false, abrirUrl = url) } }
                .onFailure {
                    _uiState.update {
                        it.copy(
                            assinando = false,
                            erro = "Não foi possível iniciar a assinatura agora. Tente novamente em instantes."
                        )
                    }
                }
        }
    }

    /** Chamado pela UI após abrir a URL no navegador. */
    fun urlAberta() {
        // Without this reset, any later state collection would see the old URL and open the
        // browser again.
        _uiState.update { it.copy(abrirUrl = null) }
    }
}

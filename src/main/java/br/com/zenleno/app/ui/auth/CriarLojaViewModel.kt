/*
 * Drives the create-store screen: each name edit puts a new immutable state into a StateFlow the
 * UI observes. criar sends the trimmed name to the repository. On success it runs an immediate
 * sync before setting sucesso; on failure it stores a message in erro.
 */
package br.com.zenleno.app.ui.auth

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import br.com.zenleno.app.data.repository.LojaRepository
import br.com.zenleno.app.data.repository.SyncRepository
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch

class CriarLojaViewModel(
    private val lojaRepository: LojaRepository,
    private val syncRepository: SyncRepository,
) : ViewModel() {

    private val _state = MutableStateFlow(CriarLojaUiState())
    val state: StateFlow<CriarLojaUiState> = _state.asStateFlow()

    fun onNomeLojaChange(valor: String) {
        // Editing the name clears any previous error, so a stale failure message does not stay on
        // screen.
        _state.update { it.copy(nomeLoja = valor, erro = null) }
    }

    fun criar() {
        val atual = _state.value
        // The guard reads the snapshot taken before launching, so nothing is sent while podeEnviar
        // is false.
        if (!atual.podeEnviar) return
        viewModelScope.launch {
            _state.update { it.copy(carregando = true, erro = null) }
            lojaRepository.criarLoja(atual.nomeLoja.trim())
                .onSuccess {
                    // Sincroniza logo após criar a loja.
                    syncRepository.sincronizarAgora()
                    // carregando stays true until the sync returns, so the loading state covers
                    // both creation and sync.
                    _state.update { it.copy(carregando = false, sucesso = true) }
                }
                .onFailure { throwable ->
                    _state.update {
                        it.copy(
                            carregando = false,
                            erro = throwable.message ?: "Erro ao criar loja.",
                        )
                    }
                }
        }
    }
}

/*
 * Drives the join-by-invite screen: code edits update an immutable state in a StateFlow, and
 * entrar submits the code. On success it syncs before setting sucesso; on failure it records the
 * failure message.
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

class EntrarComConviteViewModel(
    private val lojaRepository: LojaRepository,
    private val syncRepository: SyncRepository,
) : ViewModel() {

    private val _state = MutableStateFlow(EntrarComConviteUiState())
    val state: StateFlow<EntrarComConviteUiState> = _state.asStateFlow()

    fun onCodigoChange(valor: String) {
        _state.update { it.copy(codigo = valor, erro = null) }
    }

    fun entrar() {
        val atual = _state.value
        // podeEnviar rejects blank or whitespace-only codes and any resubmission while carregando
        // is true.
        if (!atual.podeEnviar) return
        viewModelScope.launch {
            _state.update { it.copy(carregando = true, erro = null) }
            // The code is passed as typed, without trimming, so surrounding spaces reach the
            // repository.
            lojaRepository.aceitarConvite(atual.codigo)
                .onSuccess {
                    syncRepository.sincronizarAgora()
                    _state.update { it.copy(carregando = false, sucesso = true) }
                }
                .onFailure { throwable ->
                    _state.update {
                        // When the exception has no message, a fixed fallback text is shown
                        // instead.
                        it.copy(
                            carregando = false,
                            erro = throwable.message ?: "Erro ao entrar com convite.",
                        )
                    }
                }
        }
    }
}

/*
 * Keeps one AuthUiState in a state flow that the field handlers edit and that login and cadastrar
 * move through loading, success or error after calling AuthRepository. Both submit methods check
 * podeEnviar on a snapshot and set carregando before the call. They clear carregando on either
 * outcome.
 */
package br.com.zenleno.app.ui.auth

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import br.com.zenleno.app.data.repository.AuthRepository
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch

class AuthViewModel(private val authRepository: AuthRepository) : ViewModel() {

    private val _state = MutableStateFlow(AuthUiState())
    val state: StateFlow<AuthUiState> = _state.asStateFlow()

    fun onEmailChange(valor: String) {
        // Typing clears any error that is shown.
        _state.update { it.copy(email = valor, erro = null) }
    }

    fun onSenhaChange(valor: String) {
        _state.update { it.copy(senha = valor, erro = null) }
    }

    fun login() {
        val atual = _state.value
        // Returns silently when the form is invalid or a request is already running, since
        // carregando makes podeEnviar false.
        if (!atual.podeEnviar) return

        viewModelScope.launch {
            _state.update { it.copy(carregando = true, erro = null) }
            // Sends the snapshot taken before launch, so edits made during the request are not
            // sent; only the email is trimmed.
            val resultado = authRepository.login(atual.email.trim(), atual.senha)

            resultado
                .onSuccess {
                    _state.update { it.copy(carregando = false, sucesso = true) }
                }
                .onFailure { erro ->
                    _state.update {
                        it.copy(
                            carregando = false,
                            erro = erro.message ?: "Erro ao entrar.",
                        )
                    }
                }
        }
    }

    fun cadastrar() {
        val atual = _state.value
        if (!atual.podeEnviar) return

        viewModelScope.launch {
            _state.update { it.copy(carregando = true, erro = null) }
            val resultado = authRepository.cadastrar(atual.email.trim(), atual.senha)

            resultado
                .onSuccess {
                    _state.update { it.copy(carregando = false, sucesso = true) }
                }
                .onFailure { erro ->
                    _state.update {
                        it.copy(
                            carregando = false,
                            erro = erro.message ?: "Erro ao cadastrar.",
                        )
                    }
                }
        }
    }
}

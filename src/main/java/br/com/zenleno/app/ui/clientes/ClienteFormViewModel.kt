/*
 * Drives the client create/edit form, exposing one ClienteFormUiState through a StateFlow. On
 * construction it either marks loading done (create) or loads the existing client's fields from
 * the repository (edit). Text changes update the state directly. salvar() sends a snapshot of the
 * state to the repository and maps the outcome into success, field errors or a general error
 * message.
 */
package br.com.zenleno.app.ui.clientes

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import br.com.zenleno.app.data.repository.ClienteError
import br.com.zenleno.app.data.repository.ClienteRepository
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch

class ClienteFormViewModel(
    private val clienteRepository: ClienteRepository,
    clienteUuidInicial: String?,
) : ViewModel() {

    private val _uiState = MutableStateFlow(ClienteFormUiState(clienteUuid = clienteUuidInicial))
    val uiState: StateFlow<ClienteFormUiState> = _uiState.asStateFlow()

    init {
        if (clienteUuidInicial == null) {
            _uiState.update { it.copy(carregando = false) }
        } else {
            viewModelScope.launch {
                // Takes only the first list emission. If no client matches, the name and phone
                // become empty but the UUID stays, so the form is still in edit mode.
                val cliente = clienteRepository.listAll().first().find { it.uuid == clienteUuidInicial }
                _uiState.update {
                    it.copy(
                        nome = cliente?.nome.orEmpty(),
                        celular = cliente?.celular.orEmpty(),
                        carregando = false,
                    )
                }
            }
        }
    }

    fun onNomeChange(value: String) = _uiState.update { it.copy(nome = value) }
    fun onCelularChange(value: String) = _uiState.update { it.copy(celular = value) }

    fun salvar() {
        // The state is captured before launching, so text typed after tapping save is not part of
        // this save.
        val state = _uiState.value
        viewModelScope.launch {
            _uiState.update { it.copy(salvando = true) }
            val result =
                if (state.isEdicao) {
                    clienteRepository.atualizar(state.clienteUuid!!, state.nome, state.celular)
                } else {
                    // The created value is dropped so that both branches give the same result
                    // type.
                    clienteRepository.criar(state.nome, state.celular).map { }
                }

            result.onSuccess {
                _uiState.update { it.copy(salvando = false, salvoComSucesso = true) }
            }.onFailure { error ->
                _uiState.update {
                    // Every error field is reassigned, which clears stale messages. A ClienteError
                    // subtype not listed here leaves all three fields null.
                    it.copy(
                        salvando = false,
                        erroNome = (error as? ClienteError.NomeObrigatorio)?.let { "O nome é obrigatório." },
                        erroCelular =
                            when (error) {
                                is ClienteError.CelularObrigatorio -> "O celular é obrigatório."
                                is ClienteError.CelularJaCadastrado -> "Já existe um cliente com esse celular."
                                else -> null
                            },
                        erroGeral = if (error !is ClienteError) "Não foi possível salvar o cliente. Tente novamente." else null,
                    )
                }
            }
        }
    }
}

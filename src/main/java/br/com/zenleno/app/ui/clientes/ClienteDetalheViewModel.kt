/*
 * Exposes a client's summary, sale history and loyalty balance as one state stream, and runs point
 * redemptions for that client. Three repository flows keyed by the same client UUID are merged
 * into uiState. Redemption errors travel separately through resgateErro as Portuguese messages,
 * which the screen clears with limparErroResgate.
 */
package br.com.zenleno.app.ui.clientes

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import br.com.zenleno.app.data.repository.ClienteRepository
import br.com.zenleno.app.data.repository.FidelidadeError
import br.com.zenleno.app.data.repository.FidelidadeRepository
import br.com.zenleno.app.data.repository.VendaRepository
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.stateIn
import kotlinx.coroutines.launch

class ClienteDetalheViewModel(
    private val fidelidadeRepository: FidelidadeRepository,
    clienteRepository: ClienteRepository,
    vendaRepository: VendaRepository,
    private val clienteUuid: String,
) : ViewModel() {

    /**
     * combine emits only after all three flows have emitted at least once, so the default state
     * with carregando true stays until then; collection upstream stops five seconds after the last
     * subscriber leaves.
     */
    val uiState: StateFlow<ClienteDetalheUiState> = combine(
        clienteRepository.resumoDoCliente(clienteUuid),
        vendaRepository.historicoDoCliente(clienteUuid),
        fidelidadeRepository.saldoDoCliente(clienteUuid),
    ) { resumo, historico, fidelidade ->
        ClienteDetalheUiState(
            resumo = resumo,
            historico = historico,
            fidelidade = fidelidade,
            carregando = false,
        )
    }.stateIn(viewModelScope, SharingStarted.WhileSubscribed(5_000), ClienteDetalheUiState())

    private val _resgateErro = MutableStateFlow<String?>(null)
    val resgateErro = _resgateErro.asStateFlow()

    /**
     * On failure the error type maps to a message, and any other error gets the generic text;
     * onSucesso runs only on success, after the error is cleared.
     */
    fun resgatar(pontos: Int, descricao: String, onSucesso: () -> Unit) {
        viewModelScope.launch {
            fidelidadeRepository.resgatar(clienteUuid, pontos, descricao)
                .onSuccess {
                    _resgateErro.value = null
                    onSucesso()
                }
                .onFailure { erro ->
                    _resgateErro.value = when (erro) {
                        is FidelidadeError.PontosInvalidos -> "Informe uma quantidade de pontos válida."
                        is FidelidadeError.DescricaoObrigatoria -> "Descreva o prêmio resgatado."
                        is FidelidadeError.SaldoInsuficiente -> "O cliente não tem pontos suficientes."
                        else -> "Não foi possível resgatar os pontos."
                    }
                }
        }
    }

    fun limparErroResgate() {
        _resgateErro.value = null
    }
}

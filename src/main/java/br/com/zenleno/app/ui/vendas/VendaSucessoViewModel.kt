package br.com.zenleno.app.ui.vendas

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import br.com.zenleno.app.data.repository.VendaRepository
import br.com.zenleno.app.domain.model.Venda
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.stateIn

/** The finished sale for the success screen; null until the repository finds it. */
class VendaSucessoViewModel(
    vendaRepository: VendaRepository,
    vendaUuid: String,
) : ViewModel() {
    val venda: StateFlow<Venda?> = vendaRepository.buscarPorUuid(vendaUuid)
        .stateIn(viewModelScope, SharingStarted.WhileSubscribed(5_000), null)
}

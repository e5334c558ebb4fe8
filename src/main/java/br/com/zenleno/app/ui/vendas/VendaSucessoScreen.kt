/*
 * Shows the confirmation screen for a finished sale. A view model is built for the given sale uuid
 * and exposes the sale as state, while the sync chip reads the shared sync repository directly.
 * Until the sale is non-null, the scaffold shows a loading indicator. After that, a lazy column
 * renders the rows built by the LazyListScope extension below. Navigation is left to the caller
 * through the three callbacks, and InfoColuna lays out each label and value pair in the summary
 * row.
 */
package br.com.zenleno.app.ui.vendas

import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.CheckCircle
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.lifecycle.viewmodel.compose.viewModel
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import br.com.zenleno.app.core.GenericViewModelFactory
import br.com.zenleno.app.core.util.formatCurrencyBRL
import br.com.zenleno.app.data.repository.StatusSincronizacao
import br.com.zenleno.app.domain.model.SyncChipState
import br.com.zenleno.app.domain.model.Venda
import br.com.zenleno.app.ui.components.AppScaffold
import br.com.zenleno.app.ui.components.AppTopBar
import br.com.zenleno.app.ui.components.LoadingState
import br.com.zenleno.app.ui.components.OutlineButton
import br.com.zenleno.app.ui.components.PrimaryButton
import br.com.zenleno.app.ui.components.SyncStatusChip
import br.com.zenleno.app.ui.navigation.LocalAppContainer
import br.com.zenleno.app.ui.theme.AppSpacing
import br.com.zenleno.app.ui.theme.VerdeSync

@Composable
fun VendaSucessoScreen(
    vendaUuid: String,
    onNovaVenda: () -> Unit,
    onVerCliente: (clienteUuid: String) -> Unit,
    onVoltarInicio: () -> Unit,
) {
    val container = LocalAppContainer.current
    // The factory lambda captures vendaUuid and the container's repository. viewModel() only calls
    // it when no VendaSucessoViewModel exists yet for the current owner, so the uuid used is the
    // one present at first creation.
    val factory = GenericViewModelFactory {
        VendaSucessoViewModel(container.vendaRepository, vendaUuid)
    }
    val viewModel = viewModel<VendaSucessoViewModel>(factory = factory)
    val venda by viewModel.venda.collectAsStateWithLifecycle()
    // Until the repository flow emits, the chip shows the pending state, built with a zero count
    // and empty text.
    val sync by container.syncRepository.status.collectAsStateWithLifecycle(
        initialValue = StatusSincronizacao(SyncChipState.PENDENTE, 0, ""),
    )

    AppScaffold(
        topBar = {
            AppTopBar(
                title = "ZenleNo",
                actions = { SyncStatusChip(sync.chipState) },
            )
        },
    ) { innerPadding ->
        val v = venda
        // The delegated state is copied into the local v because Kotlin cannot smart-cast a
        // delegated property after a null check.
        if (v == null) {
            LoadingState(Modifier.padding(innerPadding))
        } else {
            // Horizontal insets come from AppSpacing, not from innerPadding. Only the scaffold's
            // top and bottom padding are applied, with an extra lg gap below the last row.
            LazyColumn(
                contentPadding = androidx.compose.foundation.layout.PaddingValues(
                    start = AppSpacing.lg,
                    top = innerPadding.calculateTopPadding(),
                    end = AppSpacing.lg,
                    bottom = innerPadding.calculateBottomPadding() + AppSpacing.lg,
                ),
                verticalArrangement = androidx.compose.foundation.layout.Arrangement.spacedBy(AppSpacing.lg),
            ) {
                vendaSucessoItems(
                    venda = v,
                    onVerCliente = onVerCliente,
                    onNovaVenda = onNovaVenda,
                    onVoltarInicio = onVoltarInicio,
                )
            }
        }
    }
}

/**
 * The success rows: total and customer, then the ways out. "Ver cliente" shows only when the sale
 * has a customer.
 */
private fun LazyListScope.vendaSucessoItems(
    venda: Venda,
    onVerCliente: (clienteUuid: String) -> Unit,
    onNovaVenda: () -> Unit,
    onVoltarInicio: () -> Unit,
) {
    item {
        androidx.compose.foundation.layout.Column(
            modifier = Modifier.fillMaxWidth(),
            horizontalAlignment = Alignment.CenterHorizontally,
        ) {
            Icon(Icons.Filled.CheckCircle, contentDescription = null, tint = VerdeSync, modifier = Modifier.size(64.dp))
            Text("Venda finalizada!", style = br.com.zenleno.app.ui.theme.AppTypography.screenTitle)
            Text(formatCurrencyBRL(venda.valorTotal), style = br.com.zenleno.app.ui.theme.AppTypography.price)
        }
    }
    item {
        Row(horizontalArrangement = androidx.compose.foundation.layout.Arrangement.spacedBy(AppSpacing.xl)) {
            // A sale with no customer name is labelled "Cliente avulso" instead of showing a
            // blank.
            InfoColuna("Cliente", venda.clienteNome ?: "Cliente avulso")
            InfoColuna("Pagamento", venda.formaPagamento)
            // This counts units, not lines. Two items with quantities 3 and 2 show "5", not "2".
            InfoColuna("Itens", venda.itens.sumOf { it.quantidade }.toString())
        }
    }
    item {
        PrimaryButton(text = "Nova venda", onClick = onNovaVenda, modifier = Modifier.fillMaxWidth())
    }
    // The uuid unwrapped here is captured by the button's lambda and passed unchanged to
    // onVerCliente.
    venda.clienteUuid?.let { clienteUuid ->
        item {
            OutlineButton(text = "Ver cliente", onClick = { onVerCliente(clienteUuid) }, modifier = Modifier.fillMaxWidth())
        }
    }
    item {
        TextButton(onClick = onVoltarInicio, modifier = Modifier.fillMaxWidth()) {
            Text("Voltar ao início")
        }
    }
}

@Composable
private fun InfoColuna(label: String, valor: String) {
    androidx.compose.foundation.layout.Column {
        Text(label, style = br.com.zenleno.app.ui.theme.AppTypography.caption)
        // Values are limited to one line with an ellipsis, so a long customer name or payment
        // method is cut short instead of wrapping.
        Text(valor, style = br.com.zenleno.app.ui.theme.AppTypography.cardTitle, maxLines = 1, overflow = TextOverflow.Ellipsis)
    }
}

/*
 * Collects the customer step's state from the shared NovaVendaViewModel and shows one of three
 * middle sections: a found customer, a quick sign-up form after a search with no result, or
 * nothing before any search. Every way forward first tells the view model which customer to use
 * and then leaves through onContinuar. The PDV step reads that choice from the same view model
 * instance. The quick sign-up is the only path that hands onContinuar to the view model instead of
 * calling it here.
 */
package br.com.zenleno.app.ui.vendas

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.ui.Modifier
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import br.com.zenleno.app.core.util.formatPhoneBR
import br.com.zenleno.app.ui.components.AppBottomBar
import br.com.zenleno.app.ui.components.AppScaffold
import br.com.zenleno.app.ui.components.AppTab
import br.com.zenleno.app.ui.components.AppTextField
import br.com.zenleno.app.ui.components.AppTopBar
import br.com.zenleno.app.ui.components.OutlineButton
import br.com.zenleno.app.ui.components.PhoneTextField
import br.com.zenleno.app.ui.components.PrimaryButton
import br.com.zenleno.app.ui.components.SecondaryButton
import br.com.zenleno.app.ui.theme.AppSpacing
import br.com.zenleno.app.ui.theme.AppTypography

/**
 * Step 1 of the sale: search the customer by phone, sell to the one found, quickly register a
 * new one by name, or sell without a customer. Every way out continues to the PDV step.
 */
@Composable
fun NovaVendaClienteScreen(
    viewModel: NovaVendaViewModel,
    onContinuar: () -> Unit,
    onCancelar: () -> Unit,
    onTabSelected: (AppTab) -> Unit,
) {
    // Collection pauses while the screen's lifecycle is below STARTED and resumes with the latest
    // value.
    val etapa by viewModel.clienteEtapa.collectAsStateWithLifecycle()
    // A local val lets the null check below smart-cast cliente to non-null.
    val cliente = etapa.clienteEncontrado

    // The bottom bar always marks the VENDAS tab. The inner padding from the scaffold is applied
    // before verticalScroll, so the content scrolls between the bars. The lg padding is applied
    // inside the scroll.
    AppScaffold(
        topBar = { AppTopBar(title = "ZenleNo", subtitle = "Nova venda • Passo 1 de 2") },
        bottomBar = { AppBottomBar(currentTab = AppTab.VENDAS, onTabSelected = onTabSelected) },
    ) { innerPadding ->
        Column(
            modifier = Modifier
                .fillMaxSize()
                .padding(innerPadding)
                .verticalScroll(rememberScrollState())
                .padding(AppSpacing.lg),
            verticalArrangement = Arrangement.spacedBy(AppSpacing.md),
        ) {
            Text("Quem está comprando?", style = AppTypography.sectionTitle)
            PhoneTextField(
                normalizedValue = etapa.celularInput,
                onValueChange = viewModel::onCelularInputChange,
                label = "Celular do cliente",
            )
            // The search button stays disabled while a search runs and while the input is blank,
            // including input of spaces only. This prevents overlapping or empty searches.
            SecondaryButton(
                text = if (etapa.buscando) "Buscando…" else "Buscar cliente",
                onClick = viewModel::buscarCliente,
                modifier = Modifier.fillMaxWidth(),
                enabled = !etapa.buscando && etapa.celularInput.isNotBlank(),
            )
            // A found customer takes priority: the sign-up form shows only when buscou is set and
            // no customer is held.
            if (cliente != null) {
                Text(cliente.nome, style = AppTypography.cardTitle)
                Text(formatPhoneBR(cliente.celular), style = AppTypography.bodySmall)
                // The customer is selected before onContinuar, so the PDV step already sees the
                // choice when it opens.
                PrimaryButton(
                    text = "Vender para ${cliente.nome}",
                    onClick = {
                        viewModel.selecionarClienteEncontrado()
                        onContinuar()
                    },
                    modifier = Modifier.fillMaxWidth(),
                )
            } else if (etapa.buscou) {
                // Searched and none found: the same phone is used to register the customer.
                Text("Nenhum cliente com esse celular. Cadastre pelo nome:", style = AppTypography.bodySmall)
                AppTextField(
                    value = etapa.novoNome,
                    onValueChange = viewModel::onNovoNomeChange,
                    label = "Nome do cliente",
                    errorMessage = etapa.erroNovoNome,
                )
                // onContinuar is passed to cadastrarClienteRapido rather than called here, so the
                // view model decides whether and when navigation happens. The button is disabled
                // while cadastrando is set, which blocks a second sign-up.
                PrimaryButton(
                    text = "Cadastrar e continuar",
                    onClick = { viewModel.cadastrarClienteRapido(onContinuar) },
                    modifier = Modifier.fillMaxWidth(),
                    enabled = !etapa.cadastrando,
                )
            }
            // This exit is shown in every state, so a sale can go ahead without a customer even
            // after one was found.
            OutlineButton(
                text = "Vender sem cliente",
                onClick = {
                    viewModel.venderSemCliente()
                    onContinuar()
                },
                modifier = Modifier.fillMaxWidth(),
            )
            // Cancel only calls the callback. What leaving means is decided by the caller.
            TextButton(onClick = onCancelar, modifier = Modifier.fillMaxWidth()) {
                Text("Cancelar")
            }
        }
    }
}

/*
 * Shows one customer's detail screen. A ClienteDetalheViewModel built for clienteUuid supplies
 * uiState (resumo, fidelidade, historico) and resgateErro, both collected with lifecycle
 * awareness. Until resumo arrives only a loading indicator is shown. After that a lazy list shows
 * the identity card, spending stats, a new-sale button, an optional loyalty card and the purchase
 * history. Redeeming points opens a dialog whose confirm calls viewModel.resgatar, and whose
 * dismiss clears the redemption error. Back, edit and new-sale navigation leave the screen through
 * the caller's callbacks.
 */
package br.com.zenleno.app.ui.clientes

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.AddShoppingCart
import androidx.compose.material.icons.filled.CalendarMonth
import androidx.compose.material.icons.filled.CardGiftcard
import androidx.compose.material.icons.filled.Edit
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.ElevatedCard
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.LinearProgressIndicator
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.text.style.TextOverflow
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import androidx.lifecycle.viewmodel.compose.viewModel
import br.com.zenleno.app.core.GenericViewModelFactory
import br.com.zenleno.app.core.util.formatCurrencyBRL
import br.com.zenleno.app.core.util.formatDateBR
import br.com.zenleno.app.core.util.formatPhoneBR
import br.com.zenleno.app.domain.model.SaldoFidelidade
import br.com.zenleno.app.ui.components.AppScaffold
import br.com.zenleno.app.ui.components.AppTextField
import br.com.zenleno.app.ui.components.AppTopBar
import br.com.zenleno.app.ui.components.LoadingState
import br.com.zenleno.app.ui.navigation.LocalAppContainer
import br.com.zenleno.app.ui.theme.AppSpacing
import br.com.zenleno.app.ui.theme.AppTypography
import br.com.zenleno.app.ui.theme.Cacau
import br.com.zenleno.app.ui.theme.CacauSuave
import br.com.zenleno.app.ui.theme.CoralDestaque
import br.com.zenleno.app.ui.theme.Erro

/**
 * Entry composable for the customer detail route. It owns no business state itself: data comes
 * from the ViewModel, and the only local state is whether the redemption dialog is open.
 */
@Composable
fun ClienteDetalheScreen(
    clienteUuid: String,
    onVoltar: () -> Unit,
    onNovaVendaParaCliente: (String) -> Unit,
    onEditar: (String) -> Unit,
) {
    val container = LocalAppContainer.current
    // The factory lambda runs only when the current ViewModel store owner has no
    // ClienteDetalheViewModel yet, so clienteUuid and the repositories from LocalAppContainer are
    // captured once per owner.
    val viewModel: ClienteDetalheViewModel = viewModel(
        factory = GenericViewModelFactory {
            ClienteDetalheViewModel(
                fidelidadeRepository = container.fidelidadeRepository,
                clienteRepository = container.clienteRepository,
                vendaRepository = container.vendaRepository,
                clienteUuid = clienteUuid,
            )
        },
    )
    val state by viewModel.uiState.collectAsStateWithLifecycle()
    val resgateErro by viewModel.resgateErro.collectAsStateWithLifecycle()
    val resumo = state.resumo
    // Opened by the loyalty card's button and closed either by dismissing the dialog or by the
    // success callback given to resgatar.
    var mostrarResgate by remember { mutableStateOf(false) }

    AppScaffold(

        topBar = {
            AppTopBar(
                title = "Cliente",
                showBack = true,
                onBack = onVoltar,
                actions = {
                    IconButton(onClick = { onEditar(clienteUuid) }) {
                        Icon(Icons.Default.Edit, contentDescription = "Editar")
                    }
                },
            )
        },
    ) { innerPadding ->
        if (resumo == null) {
            LoadingState(modifier = Modifier.padding(innerPadding))
            // Leaving the content lambda early means neither the list nor the redemption dialog is
            // composed while resumo is null.
            return@AppScaffold
        }
        // Side padding comes from the theme, while top and bottom come from the scaffold so items
        // clear its bars. The bottom gets an extra lg so the last history row does not sit flush
        // against the edge.
        LazyColumn(
            contentPadding = PaddingValues(
                start = AppSpacing.lg,
                end = AppSpacing.lg,
                top = innerPadding.calculateTopPadding(),
                bottom = innerPadding.calculateBottomPadding() + AppSpacing.lg,
            ),
            verticalArrangement = Arrangement.spacedBy(AppSpacing.lg),
        ) {
            item {
                ElevatedCard(modifier = Modifier.fillMaxWidth()) {
                    Column(
                        modifier = Modifier.padding(AppSpacing.lg),
                        verticalArrangement = Arrangement.spacedBy(AppSpacing.sm),
                    ) {
                        Text(resumo.cliente.nome, style = AppTypography.cardTitle)
                        Text(formatPhoneBR(resumo.cliente.celular), style = AppTypography.bodySmall)
                    }
                }
            }
            item {
                ElevatedCard(modifier = Modifier.fillMaxWidth()) {
                    Row(
                        modifier = Modifier
                            .padding(AppSpacing.lg)
                            .fillMaxWidth(),
                        horizontalArrangement = Arrangement.SpaceEvenly,
                    ) {
                        // Totals are formatted as BRL currency. The order count is shown as a
                        // plain integer.
                        EstatisticaCliente("Total gasto", formatCurrencyBRL(resumo.totalGasto))
                        EstatisticaCliente("Ticket médio", formatCurrencyBRL(resumo.ticketMedio))
                        EstatisticaCliente("Pedidos", resumo.quantidadeCompras.toString())
                    }
                }
            }
            item {
                Button(
                    onClick = { onNovaVendaParaCliente(clienteUuid) },
                    modifier = Modifier.fillMaxWidth(),
                    colors = ButtonDefaults.buttonColors(containerColor = CoralDestaque),
                ) {
                    Icon(Icons.Default.AddShoppingCart, contentDescription = null)
                    Spacer(Modifier.size(AppSpacing.sm))
                    Text("Nova venda")
                }
            }
            // The loyalty card is added as a list item only when the state carries loyalty data;
            // otherwise the list goes straight from the sale button to the history.
            state.fidelidade?.let { info ->
                item {
                    ElevatedCard(modifier = Modifier.fillMaxWidth()) {
                        Column(
                            modifier = Modifier.padding(AppSpacing.lg),
                            verticalArrangement = Arrangement.spacedBy(AppSpacing.sm),
                        ) {
                            Text("Programa de fidelidade", style = AppTypography.cardTitle)
                            // The headline number is the current balance (saldo). The progress bar
                            // and message below use pontosGanhos, the points earned, instead.
                            Text("${info.saldo} pontos", style = AppTypography.moneyValue, color = CoralDestaque)
                            LinearProgressIndicator(
                                progress = { info.progressoProximoNivel },
                                modifier = Modifier.fillMaxWidth(),
                                color = CoralDestaque,
                            )
                            Text(info.mensagemProgresso, style = AppTypography.bodySmall, color = Cacau)
                            // Disabled at a zero or negative balance, so the dialog cannot be
                            // opened when there is nothing to redeem.
                            OutlinedButton(
                                onClick = { mostrarResgate = true },
                                enabled = info.saldo > 0,
                                modifier = Modifier.fillMaxWidth(),
                            ) {
                                Icon(Icons.Default.CardGiftcard, contentDescription = null)
                                Spacer(Modifier.size(AppSpacing.sm))
                                Text("Resgatar pontos")
                            }
                        }
                    }
                }
            }
            item {
                Text("Histórico de compras", style = AppTypography.cardTitle)
            }
            // An empty history still shows the section title, followed by a placeholder line
            // instead of rows.
            if (state.historico.isEmpty()) {
                item {
                    Text("Sem vendas", style = AppTypography.bodySmall, color = CacauSuave)
                }
            } else {
                // Keying by the sale uuid keeps row identity stable when the history changes; two
                // entries with the same uuid would make LazyColumn throw.
                items(state.historico, key = { item -> item.uuid }) { item ->
                    HistoricoCompraRow(
                        dataLabel = formatDateBR(item.createdAt),
                        itensResumo = item.itensResumo.orEmpty(),
                        valorFormatado = formatCurrencyBRL(item.valorTotal),
                    )
                }
            }
        }

        if (mostrarResgate) {
            // The dialog closes only when resgatar invokes the lambda passed to it. Otherwise it
            // stays open and shows resgateErro. The balance falls back to 0 if loyalty data is
            // absent.
            ResgatarPontosDialog(
                saldoDisponivel = state.fidelidade?.saldo ?: 0,
                erro = resgateErro,
                onDismiss = { mostrarResgate = false; viewModel.limparErroResgate() },
                onConfirmar = { pontos, descricao ->
                    viewModel.resgatar(pontos, descricao) { mostrarResgate = false }
                },
            )
        }
    }
}

/** Loyalty levels come every PONTOS_POR_NIVEL points earned; the bar shows the way to the next. */
private const val PONTOS_POR_NIVEL = 100

/**
 * The integer remainder is taken first and then divided as a float, giving a fraction from 0 to
 * just under 1. For example, 250 earned gives 50 / 100 = 0.5, and 200 earned gives an empty bar.
 */
private val SaldoFidelidade.progressoProximoNivel: Float
    get() = (pontosGanhos % PONTOS_POR_NIVEL) / PONTOS_POR_NIVEL.toFloat()

/**
 * Uses the same remainder as the bar. For 250 earned the message says 50 points remain. At an
 * exact multiple such as 200 it says 100, never 0.
 */
private val SaldoFidelidade.mensagemProgresso: String
    get() = "Faltam ${PONTOS_POR_NIVEL - pontosGanhos % PONTOS_POR_NIVEL} pontos para o próximo nível"

/**
 * Collects the number of points and a prize description, then hands both to onConfirmar. It does
 * not close itself: closing is up to the caller through onDismiss or its own state.
 */
@Composable
private fun ResgatarPontosDialog(
    saldoDisponivel: Int,
    erro: String?,
    onDismiss: () -> Unit,
    onConfirmar: (Int, String) -> Unit,
) {
    // These fields live only while the dialog is in composition. Because the screen removes the
    // dialog when it closes, reopening it starts with empty fields.
    var pontosTexto by remember { mutableStateOf("") }
    var descricao by remember { mutableStateOf("") }

    // Confirm calls onConfirmar only when the points text parses as an Int. Empty or non-numeric
    // text such as "12a" makes the button do nothing. No comparison with saldoDisponivel is made
    // here.
    AlertDialog(
        onDismissRequest = onDismiss,
        confirmButton = {
            TextButton(onClick = {
                pontosTexto.toIntOrNull()?.let { onConfirmar(it, descricao) }
            }) { Text("Resgatar") }
        },
        dismissButton = {
            TextButton(onClick = onDismiss) { Text("Cancelar") }
        },
        title = { Text("Resgatar pontos") },
        text = {
            Column {
                Text(
                    "Saldo disponível: $saldoDisponivel pts",
                    style = AppTypography.bodySmall.copy(color = CacauSuave),
                    modifier = Modifier.padding(bottom = AppSpacing.sm),
                )
                AppTextField(
                    value = pontosTexto,
                    onValueChange = { pontosTexto = it },
                    label = "Pontos a resgatar",
                    keyboardType = KeyboardType.Number,
                    modifier = Modifier.padding(bottom = AppSpacing.sm),
                )
                AppTextField(
                    value = descricao,
                    onValueChange = { descricao = it },
                    label = "Prêmio resgatado",
                    placeholder = "Ex: brigadeiro grátis",
                )
                // The error line appears below the fields only while the caller passes a non-null
                // message. The screen clears it on dismiss through limparErroResgate.
                if (erro != null) {
                    Text(
                        erro,
                        style = AppTypography.bodySmall.copy(color = Erro),
                        modifier = Modifier.padding(top = AppSpacing.sm),
                    )
                }
            }
        },
    )
}

/**
 * One stat column: a caption above a single-line value. The ellipsis stops long currency strings
 * from wrapping inside the evenly spaced row of three.
 */
@Composable
private fun EstatisticaCliente(
    label: String,
    valor: String,
    modifier: Modifier = Modifier,
) {
    Column(modifier = modifier, horizontalAlignment = Alignment.CenterHorizontally) {
        Text(label, style = AppTypography.caption)
        Text(
            valor,
            style = AppTypography.moneyValue,
            maxLines = 1,
            overflow = TextOverflow.Ellipsis,
        )
    }
}

/**
 * A history row with the date and the one-line item summary on the left, and the sale value on the
 * right. SpaceBetween pushes the value to the far edge whatever the width of the left part.
 */
@Composable
private fun HistoricoCompraRow(
    dataLabel: String,
    itensResumo: String,
    valorFormatado: String,
) {
    Row(
        modifier = Modifier.fillMaxWidth(),
        horizontalArrangement = Arrangement.SpaceBetween,
        verticalAlignment = Alignment.CenterVertically,
    ) {
        Row(verticalAlignment = Alignment.CenterVertically) {
            Icon(Icons.Default.CalendarMonth, contentDescription = null, tint = CoralDestaque)
            // Long item summaries are truncated with an ellipsis instead of wrapping, so every row
            // stays two text lines tall.
            Column(modifier = Modifier.padding(start = AppSpacing.sm)) {
                Text(dataLabel, style = AppTypography.cardTitle)
                Text(
                    itensResumo,
                    style = AppTypography.bodySmall.copy(color = Cacau),
                    maxLines = 1,
                    overflow = TextOverflow.Ellipsis,
                )
            }
        }
        Text(valorFormatado, style = AppTypography.moneyValue)
    }
}

/*
 * Shows the subscription screen: current product usage, the trial end when there is one, and one
 * card per subscription plan with a subscribe button. The screen gets an AssinaturaViewModel built
 * from the app container's subscription and product repositories and renders its uiState. While
 * carregando is true, only a loading indicator is shown. Pressing Assinar calls vm.assinar with
 * that plan; when the state later carries an abrirUrl, an effect opens it with an ACTION_VIEW
 * intent and then calls vm.urlAberta. PlanoCard draws a single plan and gets from the screen
 * whether it is the current plan and a click callback.
 */
package br.com.zenleno.app.ui.assinatura

import android.content.Intent
import android.net.Uri
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.CheckCircle
import androidx.compose.material.icons.filled.Star
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.lifecycle.viewmodel.compose.viewModel
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import br.com.zenleno.app.core.GenericViewModelFactory
import br.com.zenleno.app.core.util.formatCurrencyBRL
import br.com.zenleno.app.core.util.formatDateBR
import br.com.zenleno.app.domain.model.PlanoAssinatura
import br.com.zenleno.app.ui.components.AppCard
import br.com.zenleno.app.ui.components.AppScaffold
import br.com.zenleno.app.ui.components.AppTopBar
import br.com.zenleno.app.ui.components.LoadingState
import br.com.zenleno.app.ui.components.PrimaryButton
import br.com.zenleno.app.ui.navigation.LocalAppContainer
import br.com.zenleno.app.ui.theme.AppSpacing
import br.com.zenleno.app.ui.theme.AppTypography
import br.com.zenleno.app.ui.theme.DouradoSuave
import br.com.zenleno.app.ui.theme.CoralDestaque
import br.com.zenleno.app.ui.theme.Cacau
import br.com.zenleno.app.ui.theme.VerdeSync

/** Tela de assinatura. Abre URL no navegador via Intent. */
@Composable
fun AssinaturaScreen(onVoltar: () -> Unit) {
    val container = LocalAppContainer.current
    // The factory lambda runs only when no AssinaturaViewModel exists yet for this owner; on
    // recomposition or configuration change the existing instance is returned, so the repositories
    // are read from the container only at creation.
    val vm: AssinaturaViewModel = viewModel(factory = GenericViewModelFactory {
        AssinaturaViewModel(container.assinaturaRepository, container.produtoRepository)
    })
    // collectAsStateWithLifecycle stops collecting while the lifecycle is below STARTED, so state
    // changes made in the background are picked up when the screen is visible again.
    val state by vm.uiState.collectAsStateWithLifecycle()
    val context = LocalContext.current

    // The effect restarts only when abrirUrl changes, so a null value does nothing, and the same
    // URL set twice in a row does not reopen the browser unless the value changes in between.
    // urlAberta is called right after startActivity so the ViewModel learns that the URL has been
    // handled.
    LaunchedEffect(state.abrirUrl) {
        state.abrirUrl?.let {
            context.startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(it)))
            vm.urlAberta()
        }
    }

    AppScaffold(
        topBar = {
            AppTopBar(
                showBack = true,
                onBack = onVoltar,
                title = "Assinatura",
            )
        },
    ) { pv ->
        if (state.carregando) {
            LoadingState(Modifier.padding(pv))
            // Returning early from the content lambda means the list, and with it every Assinar
            // button, is absent while loading.
            return@AppScaffold
        }
        val assinatura = state.assinatura
        // Scaffold padding is applied only to the top and bottom. The sides use AppSpacing.lg, and
        // the bottom gets an extra lg so the last card keeps a gap below it.
        LazyColumn(
            contentPadding = PaddingValues(
                start = AppSpacing.lg, top = pv.calculateTopPadding(),
                end = AppSpacing.lg, bottom = pv.calculateBottomPadding() + AppSpacing.lg,
            ),
            verticalArrangement = Arrangement.spacedBy(AppSpacing.lg),
        ) {
            item {
                AppCard {
                    Text("Uso atual", style = AppTypography.cardTitle)
                    Spacer(Modifier.height(AppSpacing.xs))
                    // Example: 3 registered products against a limit of 10 reads "3 de 10 produtos
                    // cadastrados". The count comes from the state and the limit comes from the
                    // subscription.
                    Text(
                        "${state.produtosCadastrados} de ${assinatura.limiteProdutos} produtos cadastrados",
                        style = AppTypography.bodyMedium)
                    Text(
                        "Status: ${assinatura.status}",
                        style = AppTypography.bodySmall.copy(color = Cacau),
                        modifier = Modifier.padding(top = AppSpacing.xs),
                    )
                    // The trial line appears only when trialEndsAt is set, formatted as
                    // day/month/year with two-digit day and month, with the whole days left.
                    assinatura.trialEndsAt.takeIf { it > 0L }?.let {
                        Text("Trial até ${formatDateBR(it)} (${assinatura.diasRestantesTrial} dias restantes)",
                            style = AppTypography.bodySmall.copy(color = DouradoSuave),
                            modifier = Modifier.padding(top = AppSpacing.xs))
                    }
                }
            }
            item(content = planosDisponiveisHeader)
            // A card is marked selected only when its plan equals the subscription's plano. With no
            // current plan, every card offers "Assinar".
            items(PlanoAssinatura.entries) { plano ->
                PlanoCard(
                    plano = plano,
                    selecionado = plano == assinatura.plano,
                    onAssinar = { vm.assinar(plano) },
                )
            }
        }
    }
}

/**
 * Draws one plan. selecionado decides the icon (a check in VerdeSync or a star in CoralDestaque),
 * the button text, and whether the button is enabled.
 */
@Composable
private fun PlanoCard(
    plano: PlanoAssinatura,
    selecionado: Boolean,
    onAssinar: () -> Unit,
) {
    AppCard(modifier = Modifier.fillMaxWidth()) {
        Row(
            Modifier.fillMaxWidth(),
            horizontalArrangement = Arrangement.SpaceBetween,
            verticalAlignment = Alignment.Top,
        ) {
            Column {
                Row(verticalAlignment = Alignment.CenterVertically) {
                    Icon(
                        imageVector = if (selecionado) Icons.Filled.CheckCircle else Icons.Filled.Star,
                        contentDescription = null,
                        tint = if (selecionado) VerdeSync else CoralDestaque,
                        modifier = Modifier.padding(end = AppSpacing.sm),
                    )
                    Text(plano.label, style = AppTypography.cardTitle)
                }
                // This limit is taken from the plan itself, not from the subscription shown in the
                // usage card.
                Text("Até ${plano.limiteProdutos} produtos",
                    style = AppTypography.bodySmall.copy(color = Cacau),
                    modifier = Modifier.padding(top = AppSpacing.xs))
            }
            // The monthly price is formatted with formatCurrencyBRL and suffixed with "/mês".
            Text("${formatCurrencyBRL(plano.precoMensal)}/mês",
                style = AppTypography.moneyValue)
        }
        // The current plan's button is disabled, so onAssinar, and through it vm.assinar, can only
        // be triggered for the other plans.
        PrimaryButton(
            text = if (selecionado) "Plano atual" else "Assinar",
            onClick = onAssinar,
            enabled = !selecionado,
            modifier = Modifier.padding(top = AppSpacing.md),
        )
    }
}

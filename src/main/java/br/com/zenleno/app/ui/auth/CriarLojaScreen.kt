/*
 * Compose screen where the user names a store and creates it through a view model built from the
 * app container's store and sync repositories. The view model's state drives the field text, the
 * error line, the button label and its enabled flag, and text edits and clicks go back to the view
 * model. When the state reports success, a launched effect hands control to the caller through
 * onLojaCriada.
 */
package br.com.zenleno.app.ui.auth

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Storefront
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.ui.Modifier
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import androidx.lifecycle.viewmodel.compose.viewModel
import br.com.zenleno.app.core.GenericViewModelFactory
import br.com.zenleno.app.ui.components.AppCard
import br.com.zenleno.app.ui.components.AppScaffold
import br.com.zenleno.app.ui.components.AppTextField
import br.com.zenleno.app.ui.components.AppTopBar
import br.com.zenleno.app.ui.components.OutlineButton
import br.com.zenleno.app.ui.components.PrimaryButton
import br.com.zenleno.app.ui.navigation.LocalAppContainer
import br.com.zenleno.app.ui.theme.AppSpacing
import br.com.zenleno.app.ui.theme.AppTypography
import br.com.zenleno.app.ui.theme.Erro

/**
 * Onboarding para o dono que ainda não tem loja:
 * pede o nome da loja e, ao criar com sucesso, chama `onLojaCriada`.
 * Oferece também a saída para o fluxo de convite.
 */
@Composable
fun CriarLojaScreen(
    onLojaCriada: () -> Unit,
    onVoltar: () -> Unit,
    onIrParaConvite: () -> Unit = {},
) {
    val container = LocalAppContainer.current
    // The factory object is rebuilt on each recomposition, but viewModel() only calls it when no
    // instance exists yet for this owner, so the first instance is kept across recompositions.
    val factory = GenericViewModelFactory {
        CriarLojaViewModel(container.lojaRepository, container.syncRepository)
    }
    val viewModel: CriarLojaViewModel = viewModel(factory = factory)
    // Collection pauses while the lifecycle is below STARTED, so state updates made in the
    // background are seen once the screen is visible again.
    val state by viewModel.state.collectAsStateWithLifecycle()

    // Keyed on sucesso, so the effect restarts only when that flag changes. The check inside stops
    // the first run, where sucesso is false, from navigating away.
    LaunchedEffect(state.sucesso) {
        if (state.sucesso) onLojaCriada()
    }

    AppScaffold(
        topBar = { AppTopBar(title = "Criar minha loja", showBack = true, onBack = onVoltar) },
    ) { innerPadding ->
        Column(
            modifier = Modifier
                .fillMaxWidth()
                .verticalScroll(rememberScrollState())
                .padding(innerPadding)
                .padding(AppSpacing.lg),
            verticalArrangement = Arrangement.spacedBy(AppSpacing.lg),
        ) {
            Text(
                "Conta criada! Agora dê um nome para sua loja — é assim que ela vai aparecer para você.",
                style = AppTypography.body,
            )
            AppCard(modifier = Modifier.fillMaxWidth()) {
                AppTextField(
                    value = state.nomeLoja,
                    onValueChange = viewModel::onNomeLojaChange,
                    label = "Nome da loja",
                    placeholder = "Ex: Doces da Maria",
                    leadingIcon = Icons.Filled.Storefront,
                )
                // erro is read through the delegated state, so Kotlin cannot smart-cast it to
                // non-null. orEmpty below only satisfies the String parameter.
                if (state.erro != null) {
                    Text(
                        state.erro.orEmpty(),
                        style = AppTypography.bodySmall.copy(color = Erro),
                        modifier = Modifier.padding(top = AppSpacing.sm),
                    )
                }
                // The label reflects carregando, while whether the click is accepted depends only
                // on podeEnviar from the view model.
                PrimaryButton(
                    text = if (state.carregando) "Criando..." else "Criar loja",
                    onClick = viewModel::criar,
                    enabled = state.podeEnviar,
                    modifier = Modifier.padding(top = AppSpacing.lg),
                )
            }
            // Shown in every state. With the default empty callback, tapping it does nothing.
            OutlineButton(
                text = "Já tenho um código de convite",
                onClick = onIrParaConvite,
                modifier = Modifier.fillMaxWidth(),
            )
        }
    }
}

/*
 * Shows the list of insumos held by InsumosViewModel, with a search field on top and a button at
 * the end for creating a new one. The screen reads searchQuery, insumos and vazioPorFiltro from
 * the view model's uiState, and sends each text change back through onSearchChange. Opening,
 * editing, going back and switching tabs are left to the caller's callbacks. Each row shows the
 * name, then the stock as formatted by formatQuantidade, then the unit.
 */
package br.com.zenleno.app.ui.insumos

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Add
import androidx.compose.material.icons.filled.Egg
import androidx.compose.material.icons.filled.Search
import androidx.compose.material.icons.filled.SearchOff
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.ui.Modifier
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import androidx.lifecycle.viewmodel.compose.viewModel

import br.com.zenleno.app.core.GenericViewModelFactory
import br.com.zenleno.app.ui.components.AppBottomBar
import br.com.zenleno.app.ui.components.AppListItem
import br.com.zenleno.app.ui.components.AppScaffold
import br.com.zenleno.app.ui.components.AppTab
import br.com.zenleno.app.ui.components.AppTextField
import br.com.zenleno.app.ui.components.AppTopBar
import br.com.zenleno.app.ui.components.EmptyState
import br.com.zenleno.app.ui.components.PrimaryButton
import br.com.zenleno.app.ui.navigation.LocalAppContainer
import br.com.zenleno.app.ui.theme.AppSpacing

/**
 * The "Novo insumo" button at the end of the list opens the empty form through onNovoInsumo.
 */
@Composable
fun InsumosScreen(
    onNovoInsumo: () -> Unit,
    onEditarInsumo: (uuid: String) -> Unit,
    onVoltar: () -> Unit,
    onTabSelected: (AppTab) -> Unit,
) {
    // The container comes from a composition local, so a provider must be present higher up in the
    // tree. It supplies the insumoRepository the view model is built with.
    val container = LocalAppContainer.current
    // viewModel() returns the instance already kept for the current ViewModelStoreOwner, so the
    // factory lambda runs only when none exists yet, not on every recomposition.
    val viewModel: InsumosViewModel =
        viewModel(factory = GenericViewModelFactory {
            InsumosViewModel(container.insumoRepository)
        })
    // Collection pauses while the lifecycle is below STARTED, and each new state value causes a
    // recomposition.
    val uiState by viewModel.uiState.collectAsStateWithLifecycle()

    // The bottom bar marks AppTab.MAIS as current, even though this screen also offers a back
    // arrow.
    AppScaffold(
        topBar = {
            AppTopBar(
                title = "Insumos",
                showBack = true,
                onBack = onVoltar,
            )
        },
        bottomBar = { AppBottomBar(currentTab = AppTab.MAIS, onTabSelected = onTabSelected) },
    ) { innerPadding ->
        LazyColumn(
            contentPadding = PaddingValues(
                start = AppSpacing.lg,
                top = innerPadding.calculateTopPadding(),
                end = AppSpacing.lg,
                bottom = innerPadding.calculateBottomPadding() + AppSpacing.lg,
            ),
            verticalArrangement = Arrangement.spacedBy(AppSpacing.md),
        ) {
            // The search field is the first lazy item rather than a fixed header, so it scrolls
            // away with the list.
            item {
                AppTextField(
                    value = uiState.searchQuery,
                    onValueChange = viewModel::onSearchChange,
                    label = "",
                    placeholder = "Buscar insumo",
                    leadingIcon = Icons.Filled.Search,
                )
            }
            // An empty list has two meanings. If vazioPorFiltro is true, the search matched
            // nothing, so the SearchOff icon and "Tente outra busca" appear. Otherwise no insumo
            // exists yet, and the Egg icon comes with a prompt to register ingredients.
            if (uiState.insumos.isEmpty()) {
                item {
                    EmptyState(
                        icon = if (uiState.vazioPorFiltro) Icons.Filled.SearchOff else Icons.Filled.Egg,
                        title = if (uiState.vazioPorFiltro) "Nenhum insumo encontrado" else "Nenhum insumo cadastrado",
                        description = if (uiState.vazioPorFiltro) "Tente outra busca."
                        else "Cadastre os ingredientes que você usa pra produzir, e monte a ficha técnica dos produtos.",
                    )
                }
            } else {
                // uuid como chave estável dos itens da lista
                items(uiState.insumos, key = { it.uuid }) { insumo ->
                    AppListItem(
                        title = insumo.nome,
                        subtitle = "${formatQuantidade(insumo.estoque)} ${insumo.unidadeMedida}",
                        onClick = { onEditarInsumo(insumo.uuid) },
                    )
                }
            }
            // This item is added after both branches, so the button follows either the rows or the
            // empty state.
            item {
                PrimaryButton(
                    text = "Novo insumo",
                    onClick = onNovoInsumo,
                    modifier = Modifier.fillMaxWidth(),
                    icon = Icons.Filled.Add,
                )
            }
        }
    }
}

/** Formata uma quantidade sem casa decimal quando é inteira ("7" em vez de "7.0"). */
private fun formatQuantidade(valor: Double): String =
    if (valor == valor.toLong().toDouble()) valor.toLong().toString() else valor.toString()

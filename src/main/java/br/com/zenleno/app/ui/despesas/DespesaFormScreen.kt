package br.com.zenleno.app.ui.despesas

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Save
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.lifecycle.viewmodel.compose.viewModel

import br.com.zenleno.app.ui.components.DangerButton
import br.com.zenleno.app.ui.components.OutlineButton
import br.com.zenleno.app.ui.components.PrimaryButton
import br.com.zenleno.app.ui.theme.AppSpacing

@Composable
fun DespesaFormScreen(
    onSalvo: () -> Unit,
    onCancelar: () -> Unit,
    viewModel: DespesaFormViewModel = viewModel()
) {
    val state by viewModel.state.collectAsState()
    // This flag is held only by remember, so it resets to closed when the composition is
    // recreated.
    var mostrarConfirmacaoExcluir by remember { mutableStateOf(false) }

    FormScaffold(
        title = if (state.isEdicao) "Editar despesa" else "Nova despesa",
        onBack = onCancelar,
        actions = {
            Row(
                modifier = Modifier.fillMaxWidth().padding(AppSpacing.lg),
                horizontalArrangement = Arrangement.spacedBy(AppSpacing.md)
            ) {
                // With weights 1 and 1.4, Cancel takes 1/2.4 (about 42%) of the row width left
                // after spacing, and Save takes about 58%. The top bar's back action uses the same
                // onCancelar.
                OutlineButton("Cancelar", onCancelar, Modifier.weight(1f))
                // Save stays disabled while salvando is true, so repeated taps cannot start a
                // second save. The label shows the progress.
                PrimaryButton(
                    if (state.salvando) "Salvando..." else "Salvar",
                    viewModel::salvar,
                    Modifier.weight(1.4f),
                    Icons.Filled.Save,
                    enabled = !state.salvando
                )
            }
        }
    ) {
        LazyColumn {
            item { DespesaDescricaoSection(viewModel, state) }
            item { DespesaValorSection(viewModel, state) }
            item { DespesaCategoriaSection(viewModel, state) }
            item { DespesaObservacaoSection(viewModel, state) }
            // Only an existing expense can be deleted
            if (state.isEdicao) {
                item {
                    DangerButton(
                        "Excluir despesa",
                        { mostrarConfirmacaoExcluir = true },
                        Modifier.fillMaxWidth()
                    )
                }
            }
        }
    }

    if (mostrarConfirmacaoExcluir) {
        // The flag is cleared before remover runs, so the dialog closes at once and cannot send a
        // second removal. Navigating away is left to remover through onSalvo.
        DeleteConfirmDialog(
            title = "Excluir despesa",
            text = "Tem certeza que deseja excluir esta despesa? Esta ação não poderá ser desfeita.",
            onConfirm = {
                mostrarConfirmacaoExcluir = false
                viewModel.remover(onSalvo)
            },
            onDismiss = { mostrarConfirmacaoExcluir = false }
        )
    }
}

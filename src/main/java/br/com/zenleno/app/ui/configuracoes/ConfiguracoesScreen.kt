package br.com.zenleno.app.ui.configuracoes

import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.content.Intent
import android.net.Uri
import androidx.activity.compose.rememberLauncherForActivityResult
import androidx.activity.result.contract.ActivityResultContracts
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Check
import androidx.compose.material.icons.filled.Dataset
import androidx.compose.material.icons.filled.DeleteForever
import androidx.compose.material.icons.filled.Download
import androidx.compose.material.icons.filled.Group
import androidx.compose.material.icons.filled.Info
import androidx.compose.material.icons.filled.IosShare
import androidx.compose.material.icons.filled.Palette
import androidx.compose.material.icons.filled.PersonAdd
import androidx.compose.material.icons.filled.Refresh
import androidx.compose.material.icons.filled.Storage
import androidx.compose.material.icons.filled.Store
import androidx.compose.material.icons.filled.Sync
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.unit.dp
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import br.com.zenleno.app.BuildConfig
import br.com.zenleno.app.core.AppContainer
import br.com.zenleno.app.core.GenericViewModelFactory
import br.com.zenleno.app.core.util.copyLogoLojaToAppStorage
import br.com.zenleno.app.ui.components.AppBottomBar
import br.com.zenleno.app.ui.components.AppCard
import br.com.zenleno.app.ui.components.AppScaffold
import br.com.zenleno.app.ui.components.AppTab
import br.com.zenleno.app.ui.components.AppTopBar
import br.com.zenleno.app.ui.components.LogoBox
import br.com.zenleno.app.ui.navigation.LocalAppContainer
import br.com.zenleno.app.ui.theme.AppSpacing
import br.com.zenleno.app.ui.theme.AppTypography
import br.com.zenleno.app.ui.theme.brancoSuave
import br.com.zenleno.app.ui.theme.cacau
import br.com.zenleno.app.ui.theme.cacauSuave
import br.com.zenleno.app.ui.theme.coralDestaque
import br.com.zenleno.app.ui.theme.erro
import br.com.zenleno.app.ui.theme.TemaCor
import kotlinx.coroutines.flow.first

@Composable
fun ConfiguracoesScreen(
    onVoltar: () -> Unit,
    onTabSelected: (AppTab) -> Unit,
    onEntrarConta: () -> Unit = {},
    onLogout: () -> Unit = {},
) {
    val container: AppContainer = LocalAppContainer.current
    val context = LocalContext.current
    // The factory runs only when no ConfiguracoesViewModel exists yet for this owner. Later
    // recompositions reuse the same instance and its state.
    val viewModel: ConfiguracoesViewModel = androidx.lifecycle.viewmodel.compose.viewModel(
        factory = GenericViewModelFactory {
            ConfiguracoesViewModel(
                container.configuracaoRepository,
                container.syncRepository,
                container.exportRepository,
                container.produtoRepository,
                container.database,
                container.authRepository,
                container.lojaRepository,
            )
        },
    )
    val state by viewModel.uiState.collectAsStateWithLifecycle()
    // Deleting data takes two dialogs. The first can only open the second, and excluirDados is
    // called only from the second.
    var mostrarConfirmacao1 by remember { mutableStateOf(false) }
    var mostrarConfirmacao2 by remember { mutableStateOf(false) }

    // Cópia local de nome e slogan, editada na tela e salva pelo botão "Salvar".
    var nomeLojaLocal by remember { mutableStateOf<String?>(null) }
    var sloganLocal by remember { mutableStateOf<String?>(null) }

    // This reads only the first emitted configuration, once, when the screen is first composed.
    // Later emissions never overwrite the name or slogan being edited here.
    LaunchedEffect(Unit) {
        val config = container.configuracaoRepository.getConfiguracao().first()
        nomeLojaLocal = config.nomeLoja
        sloganLocal = config.slogan
    }

    val logoLauncher = rememberLauncherForActivityResult(ActivityResultContracts.GetContent()) { uri: Uri? ->
        if (uri != null) {
            // The URI returned by GetContent may stop being readable after this callback, so the
            // image is copied into app storage first. A null result means the copy failed, and the
            // saved logo is left unchanged.
            val requestedPath = copyLogoLojaToAppStorage(context, uri)
            if (requestedPath != null) viewModel.salvarLogoPath(requestedPath)
        }
    }

    // Efeito one-shot: após export, compartilha via ACTION_SEND
    LaunchedEffect(state.arquivoExportadoUri) {
        // The effect is keyed on the URI, so it runs again when a new export arrives. It also runs
        // when the URI is cleared back to null, and that run returns here without sharing
        // anything.
        val uri = state.arquivoExportadoUri ?: return@LaunchedEffect
        val intent = Intent(Intent.ACTION_SEND).apply {
            type = "text/csv"
            putExtra(Intent.EXTRA_STREAM, uri)
            // The receiving app gets read access only to this content URI, and only through this
            // flag. Without it, the target app cannot open the exported CSV.
            addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
        }
        // The chooser is always shown, even if a default app exists for text/csv.
        context.startActivity(Intent.createChooser(intent, "Compartilhar arquivo"))
        // Clearing the URI after launching the chooser keeps a later recomposition or restart of
        // the effect from sharing the same file twice. It also lets an identical export trigger
        // the share again.
        viewModel.limparArquivoExportado()
    }

    AppScaffold(
        topBar = {
            AppTopBar(
                title = "Configurações",
                showBack = true,
                onBack = onVoltar,
            )
        },
        bottomBar = { AppBottomBar(selected = AppTab.MAIS, onSelected = onTabSelected) },
    ) { inner ->
        LazyColumn(
            contentPadding = PaddingValues(
                start = AppSpacing.lg,
                end = AppSpacing.lg,
                top = inner.calculateTopPadding(),
                bottom = inner.calculateBottomPadding() + AppSpacing.lg,
            ),
            verticalArrangement = Arrangement.spacedBy(AppSpacing.lg),
        ) {
            // ── Seção 0: Conta ──────────────────────────────────────────────────────
            item {
                br.com.zenleno.app.ui.auth.SecaoAuth(
                    authLogado = state.authLogado,
                    emailConta = state.emailConta,
                    ultimoSyncFormatado = state.ultimoSyncFormatado,
                    onEntrarConta = onEntrarConta,
                    onLogout = { viewModel.logout(); onLogout() },
                )
            }

            // ── Seção 0b: Membros (só para donos) ─────────────────────────────────
            if (state.authLogado && state.ehDonoDaLoja) {
                item {
                    SecaoConfiguracao(titulo = "Outras contas", icon = Icons.Filled.Group) {
                        Text(
                            "Gere um código para convidar outra conta para operar esta loja.",
                            style = AppTypography.caption,
                        )
                        Spacer(Modifier.height(AppSpacing.sm))
                        OutlinedButton(
                            onClick = viewModel::convidarMembro,
                            modifier = Modifier.fillMaxWidth(),
                        ) {
                            Icon(Icons.Filled.PersonAdd, null)
                            Spacer(Modifier.width(AppSpacing.sm))
                            Text("Gerar código de convite")
                        }
                    }
                }
            }

            // ── Seção 1: Loja ──────────────────────────────────────────────────────
            item {
                SecaoConfiguracao(titulo = "Loja", icon = Icons.Filled.Store) {
                    // Logo
                    val logoPath = state.logoLojaPath

                    Row(verticalAlignment = Alignment.CenterVertically) {
                        LogoBox(
                            logoPath = logoPath,
                            fallbackIcon = Icons.Filled.Store,
                            fallbackTint = coralDestaque,
                            contentDescription = "Logo da loja",
                            modifier = Modifier
                                .size(72.dp)
                                .clip(RoundedCornerShape(10.dp)),
                        )
                        Spacer(Modifier.width(AppSpacing.md))
                        Column {
                            // The picker is limited to image MIME types.
                            OutlinedButton(onClick = { logoLauncher.launch("image/*") }) {
                                Text("Escolher logo")
                            }
                            // "Remover logo" appears only when a logo is set. Saving a null path
                            // clears it, and LogoBox then falls back to the store icon.
                            if (logoPath != null) {
                                TextButton(onClick = { viewModel.salvarLogoPath(null) }) {
                                    Text("Remover logo")
                                }
                            }
                        }
                    }

                    Spacer(Modifier.height(AppSpacing.md))

                    // Nome da loja
                    OutlinedTextField(
                        value = nomeLojaLocal ?: "",
                        onValueChange = { novo ->
                            nomeLojaLocal = novo  // atualiza UI imediatamente
                        },
                        label = { Text("Nome da loja") },
                        singleLine = true,
                        modifier = Modifier.fillMaxWidth(),
                    )

                    Spacer(Modifier.height(AppSpacing.sm))

                    // Slogan
                    OutlinedTextField(
                        value = sloganLocal ?: "",
                        onValueChange = { novo -> sloganLocal = novo },
                        label = { Text("Slogan (aparece na vitrine)") },
                        singleLine = false,
                        maxLines = 2,
                        modifier = Modifier.fillMaxWidth(),
                    )

                    Spacer(Modifier.height(AppSpacing.sm))

                    // Name and slogan are saved together from the local copies. Before the initial
                    // load finishes, both are still null, and null is what gets passed.
                    Button(
                        onClick = {
                            viewModel.salvarNomeLoja(nomeLojaLocal)
                            viewModel.salvarSlogan(sloganLocal)
                        },
                        modifier = Modifier.fillMaxWidth(),
                    ) { Text("Salvar") }
                }
            }

            // ── Seção 2: Tema ───────────────────────────────────────────────────────
            item {
                SecaoConfiguracao(titulo = "Personalização", icon = Icons.Filled.Palette) {
                    Text("Cor destaque", style = AppTypography.caption)
                    Spacer(Modifier.height(AppSpacing.xs))
                    // One swatch is drawn per TemaCor entry, in declaration order. Exactly the
                    // entry equal to state.corTema is drawn as selected.
                    TemaCor.entries.forEach { tema ->
                        TemaSwatch(
                            cor = tema,
                            selecionado = tema == state.corTema,
                            onClick = { viewModel.salvarCorTema(tema) },
                        )
                    }
                }
            }

            // ── Seção 3: Sincronização ──────────────────────────────────────────────
            if (state.authLogado) {
                item {
                    SecaoConfiguracao(titulo = "Sincronização", icon = Icons.Filled.Sync) {
                        Text(
                            "Última tentativa: ${state.ultimoSyncFormatado}",
                            style = AppTypography.caption,
                        )
                        Spacer(Modifier.height(AppSpacing.sm))
                        // The button is disabled while a sync is running, so it cannot start a
                        // second sync in parallel.
                        Button(
                            onClick = viewModel::sincronizar,
                            modifier = Modifier.fillMaxWidth(),
                            enabled = !state.sincronizando,
                        ) {
                            val btnIcon =
                                if (state.sincronizando) Icons.Filled.Refresh else Icons.Filled.Sync
                            Icon(btnIcon, null)
                            Spacer(Modifier.width(AppSpacing.sm))
                            Text(if (state.sincronizando) "Sincronizando..." else "Sincronizar agora")
                        }
                        // The text below uses !! because uiState is a delegated property, so
                        // Kotlin cannot smart-cast it after this null check.
                        if (state.mensagemSync != null) {
                            Spacer(Modifier.height(AppSpacing.sm))
                            Text(
                                text = state.mensagemSync!!,
                                style = AppTypography.body.copy(
                                    color = if (state.erroSync) erro else cacauSuave,
                                ),
                            )
                        }
                    }
                }
            }

            // ── Seção 4: Exportar CSV ───────────────────────────────────────────────
            item {
                SecaoConfiguracao(titulo = "Exportar dados (CSV)", icon = Icons.Filled.IosShare) {
                    LinhaExportar(
                        titulo = "Produtos",
                        onClick = viewModel::exportarProdutosCsv,
                    )
                    LinhaExportar(
                        titulo = "Clientes",
                        onClick = viewModel::exportarClientesCsv,
                    )
                    LinhaExportar(
                        titulo = "Vendas",
                        onClick = viewModel::exportarVendasCsv,
                    )
                    LinhaExportar(
                        titulo = "Tudo (backup completo)",
                        subtitulo = "Gera um .zip com todos os arquivos acima",
                        onClick = viewModel::exportarTudoCsv,
                    )
                }
            }

            // ── Seção 5: Dados ──────────────────────────────────────────────────────
            item {
                SecaoConfiguracao(
                    titulo = "Dados",
                    icon = Icons.Filled.Storage,
                ) {
                    OutlinedButton(
                        onClick = viewModel::gerarCodigoConvite,
                        modifier = Modifier.fillMaxWidth(),
                    ) {
                        Icon(Icons.Filled.PersonAdd, null)
                        Spacer(Modifier.width(AppSpacing.sm))
                        Text("Convidar funcionário (gerar código)")
                    }
                    Spacer(Modifier.height(AppSpacing.sm))
                    OutlinedButton(
                        onClick = viewModel::carregarDadosDemo,
                        modifier = Modifier.fillMaxWidth(),
                    ) {
                        Icon(Icons.Filled.Dataset, null)
                        Spacer(Modifier.width(AppSpacing.sm))
                        Text("Carregar dados de demonstração")
                    }
                    Spacer(Modifier.height(AppSpacing.sm))
                    Button(
                        onClick = { mostrarConfirmacao1 = true },
                        modifier = Modifier.fillMaxWidth(),
                        colors = ButtonDefaults.buttonColors(containerColor = erro),
                    ) {
                        Icon(Icons.Filled.DeleteForever, null)
                        Spacer(Modifier.width(AppSpacing.sm))
                        Text("Excluir todos os dados")
                    }
                }
            }

            // ── Seção 6: Sobre ──────────────────────────────────────────────────────
            item {
                SecaoConfiguracao(
                    titulo = "Sobre",
                    icon = Icons.Filled.Info,
                ) {
                    LinhaInfo(label = "Versão", valor = BuildConfig.VERSION_NAME)
                    LinhaInfo(label = "Arquitetura", valor = "Offline-first • Room + Supabase")
                    LinhaInfo(label = "Privacidade", valor = "Dados armazenados localmente neste dispositivo")
                }
            }
        }
    }

    // ── Modal de código de convite ────────────────────────────────────────────────
    if (state.codigoConvite != null) {
        AlertDialog(
            onDismissRequest = { viewModel.limparConvite() },
            confirmButton = {
                TextButton(onClick = {
                    // Copia o código para a área de transferência
                    val clipboard = context.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
                    clipboard.setPrimaryClip(ClipData.newPlainText("Código de convite", state.codigoConvite ?: ""))
                }) { Text("Entendi") }
            },
            dismissButton = {
                TextButton(onClick = { viewModel.limparConvite() }) { Text("Fechar") }
            },
            title = { Text("Código de convite") },
            text = {
                Column {
                    Text("Compartilhe esse código com quem vai ajudar na loja. Ele expira em 7 dias.")
                    Text(
                        text = state.codigoConvite ?: "",
                        style = AppTypography.screenTitle.copy(color = coralDestaque),
                        modifier = Modifier.padding(top = AppSpacing.md),
                    )
                }
            },
        )
    }

    // ── Modal de confirmação 1 (aviso pesado) ─────────────────────────────────────
    if (mostrarConfirmacao1) {
        AlertDialog(
            onDismissRequest = { mostrarConfirmacao1 = false },
            confirmButton = {
                TextButton(onClick = {
                    mostrarConfirmacao1 = false
                    mostrarConfirmacao2 = true
                }) { Text("Continuar") }
            },
            dismissButton = {
                TextButton(onClick = { mostrarConfirmacao1 = false }) { Text("Cancelar") }
            },
            title = { Text("Excluir todos os dados") },
            text = { Text("Tem certeza que deseja apagar TODOS os dados? Essa ação não pode ser desfeita.") },
        )
    }

    // ── Modal de confirmação 2 ─────────────────────────────────────────────────────
    if (mostrarConfirmacao2) {
        AlertDialog(
            onDismissRequest = { mostrarConfirmacao2 = false },
            confirmButton = {
                TextButton(onClick = {
                    viewModel.excluirDados()
                    mostrarConfirmacao2 = false
                }) { Text("Apagar Tudo") }
            },
            dismissButton = {
                TextButton(onClick = { mostrarConfirmacao2 = false }) { Text("Cancelar") }
            },
            title = { Text("Confirmação final") },
            text = { Text("Todos os produtos, clientes, vendas, cobranças e configurações serão apagados permanentemente deste dispositivo e do backup na nuvem.") },
        )
    }
}

// ── Componentes internos ─────────────────────────────────────────────────────

@Composable
private fun SecaoConfiguracao(
    titulo: String,
    icon: ImageVector,
    content: @Composable ColumnScope.() -> Unit,
) {
    // This is a card with an icon-and-title header. The content lambda runs inside a Column spaced
    // below the header, so sections only supply their own rows.
    AppCard(
        modifier = Modifier.fillMaxWidth(),
    ) {
        Row(verticalAlignment = Alignment.CenterVertically) {
            Icon(icon, null, tint = coralDestaque)
            Text(
                titulo,
                modifier = Modifier.padding(start = AppSpacing.sm),
                style = AppTypography.sectionTitle,
            )
        }
        Column(modifier = Modifier.padding(top = AppSpacing.md), content = content)
    }
}

/**
 * This is a circular color sample for one theme. The selected state adds a border and a check
 * mark.
 */
@Composable
private fun TemaSwatch(cor: TemaCor, selecionado: Boolean, onClick: () -> Unit) {
    Column(horizontalAlignment = Alignment.CenterHorizontally) {
        Box(
            modifier = Modifier
                .size(40.dp)
                .clip(CircleShape)
                .background(cor.destaque)
                .then(if (selecionado) Modifier.border(2.dp, cacau, CircleShape) else Modifier)
                .clickable(onClick = onClick),
            contentAlignment = Alignment.Center,
        ) {
            // The check uses the theme label as its content description, so only the selected
            // swatch is announced with its name.
            if (selecionado) Icon(
                Icons.Filled.Check,
                cor.label,
                modifier = Modifier.size(18.dp),
                tint = brancoSuave,
            )
        }
    }
}

@Composable
private fun LinhaExportar(titulo: String, subtitulo: String? = null, onClick: () -> Unit) {
    Row(
        modifier = Modifier.fillMaxWidth().padding(vertical = AppSpacing.sm),
        horizontalArrangement = Arrangement.SpaceBetween,
        verticalAlignment = Alignment.CenterVertically,
    ) {
        // The weight lets long titles and subtitles wrap instead of pushing the download button
        // off the row.
        Column(modifier = Modifier.weight(1f)) {
            Text(titulo, style = AppTypography.body.copy(color = cacau))
            if (subtitulo != null) Text(subtitulo, style = AppTypography.caption)
        }
        IconButton(onClick = onClick) {
            Icon(Icons.Filled.Download, "Exportar")
        }
    }
}

@Composable
private fun LinhaInfo(label: String, valor: String) {
    Row(
        modifier = Modifier.fillMaxWidth().padding(vertical = AppSpacing.xs),
        horizontalArrangement = Arrangement.SpaceBetween,
        verticalAlignment = Alignment.Top,
    ) {
        Text(label, style = AppTypography.body.copy(color = cacau))
        Text(valor, style = AppTypography.bodySmall.copy(color = cacauSuave))
    }
}

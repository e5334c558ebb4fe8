/*
 * Builds the settings screen. The screen composable creates a ConfiguracoesViewModel from the
 * AppContainer's repositories, collects its UI state and passes it to a lazy list of section
 * cards. Each section reads the shared State<ConfiguracoesUiState> and sends user actions to the
 * view model. Store name and slogan are kept in local MutableStates, seeded once from the
 * configuration repository. Side effects: a picked logo is copied into app storage before its path
 * is saved, and an exported file URI opens a share chooser. Three dialogs hang on state: the
 * invite code, and a two-step delete confirmation driven by flags remembered in the screen.
 */
package br.com.zenleno.app.ui.configuracoes

import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.content.Intent
import android.net.Uri
import androidx.activity.compose.ManagedActivityResultLauncher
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
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Check
import androidx.compose.material.icons.filled.DeleteForever
import androidx.compose.material.icons.filled.Download
import androidx.compose.material.icons.filled.Info
import androidx.compose.material.icons.filled.IosShare
import androidx.compose.material.icons.filled.Palette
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
import androidx.compose.material3.Switch
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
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
import br.com.zenleno.app.ui.theme.BrancoSuave
import br.com.zenleno.app.ui.theme.Cacau
import br.com.zenleno.app.ui.theme.CacauSuave
import br.com.zenleno.app.ui.theme.CoralDestaque
import br.com.zenleno.app.ui.theme.Erro
import br.com.zenleno.app.ui.theme.TemaCor
import kotlinx.coroutines.flow.first

/**
 * Navigation and session actions come from the caller. onEntrarConta and onLogout default to no-op
 * actions, so callers without an account flow can leave them out.
 */
@Composable
fun ConfiguracoesScreen(
    onVoltar: () -> Unit,
    onTabSelected: (AppTab) -> Unit,
    onEntrarConta: () -> Unit = NoOpEntrarContaAction,
    onLogout: () -> Unit = NoOpLogoutAction,
) {
    // Read from a composition local, so some ancestor must provide an AppContainer before this
    // screen is composed.
    val container: AppContainer = LocalAppContainer.current
    val context = LocalContext.current
    // The factory lambda runs only when the owner has no ConfiguracoesViewModel yet. Later
    // recompositions get the same instance and never read the container's repositories again.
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
    // Kept as a State object, not only delegated, because the section composables and
    // CompartilharConviteAction receive it and read .value themselves. They see the value current
    // at read time, not a copy from this composition.
    val uiState = viewModel.uiState.collectAsStateWithLifecycle()
    // Delegated view of the same State, used for reads inside this function.
    val state by uiState
    // Deleting data takes two dialogs. The first can only open the second, and zerarDados is
    // called only from the second.
    val mostrarConfirmacao1 = remember { mutableStateOf(false) }
    // Both flags use remember, not rememberSaveable, so they survive recomposition but reset to
    // false when the activity is recreated. An open confirmation dialog closes then.
    val mostrarConfirmacao2 = remember { mutableStateOf(false) }

    // Cópia local de nome e slogan, editada na tela e salva a cada alteração.
    val nomeLojaLocal = remember { mutableStateOf("") }
    // Both start empty, and the text fields show empty text until the effect below has loaded the
    // stored values.
    val sloganLocal = remember { mutableStateOf("") }

    // Keyed on Unit, so it runs once per entry into the composition. first() takes only the
    // current configuration, so later emissions never overwrite what the user is typing.
    LaunchedEffect(Unit) {
        val config = container.configuracaoRepository.configuracao.first()
        nomeLojaLocal.value = config.nomeLoja
        sloganLocal.value = config.slogan
    }

    // GetContent passes a null Uri when the user backs out of the picker. Nothing is copied or
    // saved in that case.
    val logoLauncher = rememberLauncherForActivityResult(ActivityResultContracts.GetContent()) { uri: Uri? ->
        if (uri != null) {
            // The picked content is copied into the app's own storage, and only that copy's path
            // is saved. When the helper returns null, salvarLogoPath is not called and the
            // previous logo stays.
            val requestedPath = copyLogoLojaToAppStorage(context, uri)
            if (requestedPath != null) viewModel.salvarLogoPath(requestedPath)
        }
    }

    // Efeito one-shot: após export, compartilha via ACTION_SEND
    LaunchedEffect(state.arquivoExportadoUri) {
        // The effect restarts whenever the URI changes. For null it returns at once, so clearing
        // the URI never opens a chooser.
        val uri = state.arquivoExportadoUri ?: return@LaunchedEffect
        val intent = Intent(Intent.ACTION_SEND).apply {
            // The MIME type is picked by suffix only: ".../backup.zip" gives application/zip.
            // Anything else, for example "produtos.csv" or a URI with no extension, is sent as
            // text/csv.
            type = if (uri.toString().endsWith(".zip")) "application/zip" else "text/csv"
            putExtra(Intent.EXTRA_STREAM, uri)
            // Without this grant the receiving app could not open a content URI owned by this app.
            addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
        }
        // The chooser is always shown, even if a default app exists for the file's type.
        context.startActivity(Intent.createChooser(intent, "Compartilhar arquivo"))
        // Runs right after the chooser starts, without waiting for a share result. Once the view
        // model clears the URI, re-entering the composition does not share the same file again.
        viewModel.limparArquivoExportado()
    }

    // The bottom bar pins the MAIS tab as current, and the list padding adds the scaffold's inner
    // top and bottom insets to the horizontal spacing.
    AppScaffold(
        topBar = {
            AppTopBar(
                title = "Configurações",
                showBack = true,
                onBack = onVoltar,
            )
        },
        bottomBar = { AppBottomBar(currentTab = AppTab.MAIS, onTabSelected = onTabSelected) },
    ) { inner ->
        LazyColumn(
            contentPadding = PaddingValues(
                start = AppSpacing.lg,
                end = AppSpacing.lg,
                top = inner.calculateTopPadding(),
                bottom = inner.calculateBottomPadding() + AppSpacing.lg,
            ),
            verticalArrangement = Arrangement.spacedBy(AppSpacing.lg),
            // Seções, na ordem: Conta, Loja, Personalização, Sincronização, Exportar, Sobre e Dados.
            content = ConfiguracoesLazyContent(
                viewModel = viewModel,
                onEntrarConta = onEntrarConta,
                state = uiState,
                onLogout = onLogout,
                logoLauncher = logoLauncher,
                nomeLojaLocal = nomeLojaLocal,
                sloganLocal = sloganLocal,
                mostrarConfirmacao1 = mostrarConfirmacao1,
            ),
        )
    }

    // ── Modal de código de convite ────────────────────────────────────────────────
    if (state.codigoConvite != null) {
        // Shown while codigoConvite is non-null. Tapping outside and the Fechar button both use
        // LimparConviteAction. Compartilhar first copies the code to the clipboard, then runs the
        // share action with uiState. The ?: "" fallbacks are needed because the delegated state is
        // not smart-cast inside lambdas.
        AlertDialog(
            onDismissRequest = LimparConviteAction(viewModel),
            confirmButton = {
                TextButton(onClick = {
                    // Copia o código para a área de transferência e abre o compartilhamento
                    val clipboard = context.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
                    clipboard.setPrimaryClip(ClipData.newPlainText("Código de convite", state.codigoConvite ?: ""))
                    CompartilharConviteAction(context, uiState).invoke()
                }) { Text("Compartilhar") }
            },
            dismissButton = {
                TextButton(onClick = LimparConviteAction(viewModel)) { Text("Fechar") }
            },
            title = { Text("Código de convite") },
            text = {
                Column {
                    // The seven-day expiry in this text is a fixed string. It is not read from the
                    // state.
                    Text("Compartilhe esse código com quem vai ajudar na loja. Ele expira em 7 dias.")
                    // The code itself is shown large, in the screen-title style with the highlight
                    // color, so it can be read aloud or typed by hand.
                    Text(
                        text = state.codigoConvite ?: "",
                        style = AppTypography.screenTitle.copy(color = CoralDestaque),
                        modifier = Modifier.padding(top = AppSpacing.md),
                    )
                }
            },
        )
    }

    // ── Modal de confirmação 1 (aviso pesado) ─────────────────────────────────────
    if (mostrarConfirmacao1.value) {
        // First step: Continuar goes to the second dialog through ShowSecondConfirmacaoAction,
        // which gets both flags. Cancelar and dismissing touch only the first flag, so nothing is
        // deleted from here.
        AlertDialog(
            onDismissRequest = HideConfirmacao1Action(mostrarConfirmacao1),
            confirmButton = {
                TextButton(onClick = ShowSecondConfirmacaoAction(mostrarConfirmacao1, mostrarConfirmacao2)) { Text("Continuar") }
            },
            dismissButton = {
                TextButton(onClick = HideConfirmacao1Action(mostrarConfirmacao1)) { Text("Cancelar") }
            },
            title = { Text("Excluir todos os dados") },
            text = { Text("Tem certeza que deseja apagar TODOS os dados? Essa ação não pode ser desfeita.") },
        )
    }

    // ── Modal de confirmação 2 ─────────────────────────────────────────────────────
    if (mostrarConfirmacao2.value) {
        // Second step: ZerarDadosAction is the only deletion action wired in this file, and it
        // also gets this dialog's flag. Cancelar or tapping outside only hides the dialog.
        AlertDialog(
            onDismissRequest = HideConfirmacao2Action(mostrarConfirmacao2),
            confirmButton = {
                TextButton(onClick = ZerarDadosAction(viewModel, mostrarConfirmacao2)) { Text("Apagar Tudo") }
            },
            dismissButton = {
                TextButton(onClick = HideConfirmacao2Action(mostrarConfirmacao2)) { Text("Cancelar") }
            },
            title = { Text("Confirmação final") },
            text = { Text("Todos os produtos, clientes, vendas, cobranças e configurações serão apagados permanentemente deste dispositivo e do backup na nuvem.") },
        )
    }
}

// ── Componentes internos ─────────────────────────────────────────────────────

// ── Seções da lista (chamadas por ConfiguracoesLazyContent; a Conta é ContaItemContent) ──

@Composable
internal fun LazyItemScope.LojaItemContent(
    state: State<ConfiguracoesUiState>,
    logoLauncher: ManagedActivityResultLauncher<String, Uri?>,
    nomeLojaLocal: MutableState<String>,
    viewModel: ConfiguracoesViewModel,
    sloganLocal: MutableState<String>,
) {
    // The logo comes from the view model state, while name and slogan come from the local copies.
    // A saved logo appears only after the state updates.
    SecaoConfiguracao(titulo = "Loja", icon = Icons.Filled.Store) {
        // Logo
        val logoPath = state.value.configuracao.logoPath

        Row(verticalAlignment = Alignment.CenterVertically) {
            // The logo is drawn at 72dp with rounded corners, and gets a store icon tinted with
            // the highlight color as fallback.
            LogoBox(
                logoPath = logoPath,
                fallbackIcon = Icons.Filled.Store,
                fallbackTint = CoralDestaque,
                contentDescription = "Logo da loja",
                modifier = Modifier
                    .size(72.dp)
                    .clip(RoundedCornerShape(10.dp)),
            )
            Spacer(Modifier.width(AppSpacing.md))
            // The picker launch is wrapped in LogoLauncherAction around the launcher remembered by
            // the screen. The picked image then goes through the screen's copy-and-save callback.
            OutlinedButton(onClick = LogoLauncherAction(logoLauncher)) {
                Text("Escolher logo")
            }
        }

        // Spacing, then the store name field. It is single-line and bound to the local copy, and
        // each change goes to NomeLojaChangeHandler with both the view model and that copy.
        Spacer(Modifier.height(AppSpacing.md))

        // Nome da loja
        OutlinedTextField(
            value = nomeLojaLocal.value,
            onValueChange = NomeLojaChangeHandler(viewModel, nomeLojaLocal),
            label = { Text("Nome da loja") },
            singleLine = true,
            modifier = Modifier.fillMaxWidth(),
        )

        // Spacing, then the slogan field. Unlike the name field it can wrap, but it shows at most
        // two lines at a time.
        Spacer(Modifier.height(AppSpacing.sm))

        // Slogan
        OutlinedTextField(
            value = sloganLocal.value,
            onValueChange = SloganChangeHandler(viewModel, sloganLocal),
            label = { Text("Slogan (aparece na vitrine)") },
            singleLine = false,
            maxLines = 2,
            modifier = Modifier.fillMaxWidth(),
        )
    }
}

/**
 * Accent-color picker; each swatch tap sends the chosen TemaCor to selecionarTema.
 */
@Composable
internal fun LazyItemScope.PersonalizacaoItemContent(state: State<ConfiguracoesUiState>, viewModel: ConfiguracoesViewModel) {
    SecaoConfiguracao(titulo = "Personalização", icon = Icons.Filled.Palette) {
        Text("Cor destaque", style = AppTypography.caption)
        Spacer(Modifier.height(AppSpacing.xs))
        // One swatch is drawn per TemaCor entry, in declaration order. Exactly the entry saved
        // in the configuration is drawn as selected.
        TemaCor.entries.forEach { tema ->
            TemaSwatch(
                cor = tema,
                selecionado = tema == TemaCor.fromName(state.value.configuracao.temaCor),
                onClick = { viewModel.selecionarTema(tema) },
            )
        }
    }
}

/**
 * The whole sync section is left out while sessao is null, so a user without a session sees no
 * sync controls.
 */
@Composable
internal fun LazyItemScope.SincronizacaoItemContent(viewModel: ConfiguracoesViewModel, state: State<ConfiguracoesUiState>) {
    if (state.value.sessao != null) {
        SecaoConfiguracao(titulo = "Sincronização", icon = Icons.Filled.Sync) {
            Row(verticalAlignment = Alignment.CenterVertically) {
                Text(
                    "Backup automático na nuvem",
                    modifier = Modifier.weight(1f),
                    style = AppTypography.body.copy(color = Cacau),
                )
                // The switch shows configuracao.syncEnabled and only forwards toggles. It changes
                // position only after the view model updates the state.
                Switch(
                    checked = state.value.configuracao.syncEnabled,
                    onCheckedChange = { viewModel.alternarSyncAtivado(it) },
                )
            }
            // ultimaSincronizacaoLabel comes formatted from the state, and pendingCount is printed
            // as is, for example "Registros aguardando envio: 3".
            Text(
                "Última tentativa: ${state.value.ultimaSincronizacaoLabel}",
                style = AppTypography.caption,
            )
            Text(
                "Registros aguardando envio: ${state.value.pendingCount}",
                style = AppTypography.caption,
            )
            Spacer(Modifier.height(AppSpacing.sm))
            // Disabled while sincronizando is true, so repeated taps cannot start a second sync
            // from this button.
            Button(
                onClick = viewModel::sincronizarAgora,
                modifier = Modifier.fillMaxWidth(),
                enabled = !state.value.sincronizando,
            ) {
                // During a sync both the icon (Refresh instead of Sync) and the label change, so
                // the disabled button still shows progress.
                val btnIcon =
                    if (state.value.sincronizando) Icons.Filled.Refresh else Icons.Filled.Sync
                Icon(btnIcon, null)
                Spacer(Modifier.width(AppSpacing.sm))
                Text(if (state.value.sincronizando) "Sincronizando..." else "Sincronizar agora")
            }
            // The text below uses !! because state.value is read through the State interface,
            // so Kotlin cannot smart-cast it after this null check.
            if (state.value.mensagemSync != null) {
                Spacer(Modifier.height(AppSpacing.sm))
                Text(
                    text = state.value.mensagemSync!!,
                    style = AppTypography.body.copy(color = CacauSuave),
                )
            }
        }
    }
}

/**
 * Each row calls exportar with its TipoExportacao. The finished file comes back as
 * arquivoExportadoUri, which the screen's effect shares.
 */
@Composable
internal fun LazyItemScope.ExportarItemContent(viewModel: ConfiguracoesViewModel) {
    SecaoConfiguracao(titulo = "Exportar dados (CSV)", icon = Icons.Filled.IosShare) {
        LinhaExportar(
            titulo = "Produtos",
            onClick = { viewModel.exportar(TipoExportacao.PRODUTOS) },
        )
        LinhaExportar(
            titulo = "Clientes",
            onClick = { viewModel.exportar(TipoExportacao.CLIENTES) },
        )
        LinhaExportar(
            titulo = "Vendas",
            onClick = { viewModel.exportar(TipoExportacao.VENDAS) },
        )
        LinhaExportar(
            titulo = "Tudo (backup completo)",
            subtitulo = "Gera um .zip com todos os arquivos acima",
            onClick = { viewModel.exportar(TipoExportacao.BACKUP_COMPLETO) },
        )
    }
}

/**
 * Only the version is read at build time, from BuildConfig; the other two values are fixed text.
 */
@Composable
internal fun LazyItemScope.SobreItemContent() {
    SecaoConfiguracao(
        titulo = "Sobre",
        icon = Icons.Filled.Info,
    ) {
        LinhaInfo(label = "Versão", valor = BuildConfig.VERSION_NAME)
        LinhaInfo(label = "Arquitetura", valor = "Offline-first • Room + Supabase")
        LinhaInfo(label = "Privacidade", valor = "Dados armazenados localmente neste dispositivo")
    }
}

/**
 * This button only opens the first confirmation dialog. The deletion runs only after both dialogs
 * in the screen are confirmed.
 */
@Composable
internal fun LazyItemScope.DadosItemContent(mostrarConfirmacao1: MutableState<Boolean>) {
    SecaoConfiguracao(
        titulo = "Dados",
        icon = Icons.Filled.Storage,
    ) {
        Button(
            onClick = { mostrarConfirmacao1.value = true },
            modifier = Modifier.fillMaxWidth(),
            colors = ButtonDefaults.buttonColors(containerColor = Erro),
        ) {
            Icon(Icons.Filled.DeleteForever, null)
            Spacer(Modifier.width(AppSpacing.sm))
            Text("Excluir todos os dados")
        }
    }
}

/**
 * Shared card frame for every section: an icon and title row, then the content, placed below it
 * with medium top padding. The content lambda runs in a ColumnScope, so its children stack
 * vertically.
 */
@Composable
internal fun SecaoConfiguracao(
    titulo: String,
    icon: ImageVector,
    content: @Composable ColumnScope.() -> Unit,
) {
    // The card takes the full list width, so all sections line up at the same width.
    AppCard(
        modifier = Modifier.fillMaxWidth(),
    ) {
        Row(verticalAlignment = Alignment.CenterVertically) {
            Icon(icon, null, tint = CoralDestaque)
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
 * A 40dp circle filled with the theme's destaque color. The selected swatch gets a 2dp Cacau
 * border and a check icon.
 */
@Composable
private fun TemaSwatch(cor: TemaCor, selecionado: Boolean, onClick: () -> Unit) {
    Column(horizontalAlignment = Alignment.CenterHorizontally) {
        // clickable comes after clip, so its ripple stays inside the circle. The border is added
        // through then only for the selected swatch.
        Box(
            modifier = Modifier
                .size(40.dp)
                .clip(CircleShape)
                .background(cor.destaque)
                .then(if (selecionado) Modifier.border(2.dp, Cacau, CircleShape) else Modifier)
                .clickable(onClick = onClick),
            contentAlignment = Alignment.Center,
        ) {
            // The check icon, and so cor.label as its content description, is present only on the
            // selected swatch.
            if (selecionado) Icon(
                Icons.Filled.Check,
                cor.label,
                modifier = Modifier.size(18.dp),
                tint = BrancoSuave,
            )
        }
    }
}

/**
 * The title column takes the remaining width through weight, which keeps the download button at
 * the end. Only the IconButton is clickable, not the whole row.
 */
@Composable
private fun LinhaExportar(titulo: String, subtitulo: String? = null, onClick: () -> Unit) {
    Row(
        modifier = Modifier.fillMaxWidth().padding(vertical = AppSpacing.sm),
        horizontalArrangement = Arrangement.SpaceBetween,
        verticalAlignment = Alignment.CenterVertically,
    ) {
        Column(modifier = Modifier.weight(1f)) {
            Text(titulo, style = AppTypography.body.copy(color = Cacau))
            if (subtitulo != null) Text(subtitulo, style = AppTypography.caption)
        }
        IconButton(onClick = onClick) {
            Icon(Icons.Filled.Download, "Exportar")
        }
    }
}

/**
 * Label and value sit at opposite ends, top-aligned, so a value that wraps onto several lines
 * still starts level with its label.
 */
@Composable
private fun LinhaInfo(label: String, valor: String) {
    Row(
        modifier = Modifier.fillMaxWidth().padding(vertical = AppSpacing.xs),
        horizontalArrangement = Arrangement.SpaceBetween,
        verticalAlignment = Alignment.Top,
    ) {
        Text(label, style = AppTypography.body.copy(color = Cacau))
        Text(valor, style = AppTypography.bodySmall.copy(color = CacauSuave))
    }
}

package br.com.zenleno.app.ui.produtos

/**
 * Handler de clique para mostrar o diálogo da ficha técnica.
 */
class MostrarDialogoFicha(
    private val mostrarDialog: androidx.compose.runtime.MutableState<Boolean>
) : () -> Unit {
    override fun invoke() {
        // Only sets the flag to true; this handler never clears it.
        mostrarDialog.value = true
    }
}

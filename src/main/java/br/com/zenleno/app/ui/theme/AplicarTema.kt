package br.com.zenleno.app.ui.theme

/**
 * Aplica um [TemaCor] sobrescrevendo as variáveis globais de paleta da UI.
 * Como elas são estado observável do Compose, toda a interface recompõe.
 */
fun aplicarTema(tema: TemaCor) {
    // Each field maps to the var of the same role; fixed colors in Color.kt are left untouched.
    Creme = tema.fundo
    RosaClaro = tema.claro
    RosaDelicado = tema.delicado
    CoralDestaque = tema.destaque
    DouradoSuave = tema.dourado
    Caramelo = tema.caramelo
    BordaSuave = tema.borda
}

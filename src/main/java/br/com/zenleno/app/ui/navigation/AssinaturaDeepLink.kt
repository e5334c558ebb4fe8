package br.com.zenleno.app.ui.navigation

import androidx.navigation.NavDeepLinkDslBuilder

/**
 * Lets an outside link with this exact URI open the subscription destination.
 */
internal object AssinaturaDeepLink : (NavDeepLinkDslBuilder) -> Unit {
    override fun invoke(navDeepLink: NavDeepLinkDslBuilder) {
        navDeepLink.uriPattern = "zenleno://assinatura"
    }
}

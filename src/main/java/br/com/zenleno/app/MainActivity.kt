/*
 * Starts the Compose UI: the theme wraps the navigation host, and the app's single dependency
 * container is handed down through a composition local.
 */
package br.com.zenleno.app

import android.os.Bundle
import androidx.activity.ComponentActivity
import androidx.activity.compose.setContent
import androidx.compose.runtime.CompositionLocalProvider
import br.com.zenleno.app.ui.navigation.AppNavHost
import br.com.zenleno.app.ui.navigation.LocalAppContainer
import br.com.zenleno.app.ui.theme.ZenleNoTheme

/** Launcher activity: shows the app's navigation inside its theme, with the container provided. */
class MainActivity : ComponentActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContent {
            ZenleNoTheme {
                // The cast requires the manifest's application class to be ZenleNoApp. Every
                // recreation of the activity reads the same process-wide container.
                CompositionLocalProvider(LocalAppContainer provides (application as ZenleNoApp).container) {
                    AppNavHost()
                }
            }
        }
    }
}

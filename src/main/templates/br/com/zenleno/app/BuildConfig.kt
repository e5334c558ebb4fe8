package br.com.zenleno.app

/** Written by the build from the pom's properties (what an Android build's BuildConfig holds). */
object BuildConfig {
    const val VERSION_NAME = "${zenleno.versionName}"
    const val VERSION_CODE = ${zenleno.versionCode}
    const val SUPABASE_URL = "${zenleno.supabaseUrl}"
    const val SUPABASE_ANON_KEY = "${zenleno.supabaseAnonKey}"
    const val SITE_URL = "${zenleno.siteUrl}"
}

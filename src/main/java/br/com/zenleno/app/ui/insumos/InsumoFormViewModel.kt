package br.com.zenleno.app.ui.insumos

// Aceita vírgula como separador decimal
internal fun String.paraDouble() = replace(',', '.').toDoubleOrNull()

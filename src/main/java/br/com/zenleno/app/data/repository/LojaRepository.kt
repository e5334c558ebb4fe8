package br.com.zenleno.app.data.repository

/**
 * 32 symbols; I, O, 0 and 1 are absent.
 */
private const val ALFABETO_CODIGO_CONVITE = "ABCDEFGHJKLMNPQRSTUVWXYZ23456789"

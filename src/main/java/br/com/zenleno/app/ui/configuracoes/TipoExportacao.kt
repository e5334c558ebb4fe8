/*
 * Lists the four kinds of data export, including a complete backup.
 */
package br.com.zenleno.app.ui.configuracoes

enum class TipoExportacao { CLIENTES, PRODUTOS, VENDAS, BACKUP_COMPLETO }

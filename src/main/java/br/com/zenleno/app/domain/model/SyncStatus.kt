/*
 * Enum with three status values that carry no extra data per constant.
 */
package br.com.zenleno.app.domain.model

enum class SyncStatus {
    PENDING, SYNCED, ERROR
}

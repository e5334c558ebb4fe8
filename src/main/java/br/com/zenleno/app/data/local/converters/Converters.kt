package br.com.zenleno.app.data.local.converters

import androidx.room.TypeConverter
import br.com.zenleno.app.domain.model.SyncStatus

/**
 * Conversores Room para colunas que não são tipos primitivos suportados.
 *
 * O Room armazena apenas tipos primitivos (String, Int, Long, Double, Boolean,
 * Blob, etc.). O campo `syncStatus` é um enum e precisa ser convertido
 * explicitamente para/de String.
 *
 * Importante: os nomes das constantes do enum são persistidos (não os ordinais).
 * Isso garante que migrações futuras (reordenar ou inserir valores no enum) não
 * corrompam os dados já salvos.
 */
class Converters {

    /**
     * Stores the constant name, so renaming a SyncStatus constant breaks rows already saved under
     * the old name.
     */
    @TypeConverter
    fun fromSyncStatus(value: SyncStatus): String = value.name

    /**
     * valueOf throws IllegalArgumentException when the stored text matches no constant, for
     * example a name removed from the enum.
     */
    @TypeConverter
    fun toSyncStatus(value: String): SyncStatus = SyncStatus.valueOf(value)
}

/*
 * Holds one stored pattern-to-category mapping per space; the unique spaceId and pattern index
 * lets a REPLACE insert overwrite an existing mapping.
 */
package com.milavio.jizhang.core.database

import androidx.room.Entity
import androidx.room.Index
import androidx.room.PrimaryKey
import kotlinx.serialization.Serializable

@Serializable
@Entity(
    tableName = "ai_memories",
    indices = [Index(value = ["spaceId", "pattern"], unique = true)],
)
data class AiMemoryEntity(
    @PrimaryKey(autoGenerate = true) val id: Long = 0,
    val spaceId: String,
    val pattern: String,
    val category: String,
    val subcategory: String,
    val updatedAt: Long,
)

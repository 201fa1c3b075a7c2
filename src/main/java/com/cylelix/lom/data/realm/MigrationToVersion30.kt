package com.cylelix.lom.data.realm

import com.cylelix.lom.data.model.impl.Block
import com.cylelix.lom.data.model.impl.Training
import io.realm.RealmSchema

/**
 * Streamed videos: a training says whether its videos may be kept for offline use, and a video
 * block its kind (plain, 360 or 3D). Existing trainings keep their videos offline as before.
 */
class MigrationToVersion30 : RealmManager.RealmManagerMigration(29) {
    override fun onMigration(schema: RealmSchema) {
        schema[Training.REALM_CLASS.simpleName]?.apply {
            // Required field, so every existing training needs a value.
            addField("offlineVideos", Boolean::class.javaPrimitiveType)
            transform {
                // True keeps existing trainings storing their videos offline.
                it.set("offlineVideos", true)
            }
        }
        schema[Block.REALM_CLASS.simpleName]?.apply {
            addField("videoType", String::class.java)
            transform {
                // Null for existing blocks, which leaves their kind unset.
                it.set("videoType", null)
            }
        }
    }
}

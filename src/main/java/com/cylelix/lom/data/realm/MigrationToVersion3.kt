package com.cylelix.lom.data.realm

import com.cylelix.lom.data.model.impl.Training
import io.realm.RealmSchema

/**
 * Gives trainings the subtitles language chosen by default; version 22 moves that choice to the
 * learner and removes this field again.
 */
class MigrationToVersion3 : RealmManager.RealmManagerMigration(2) {
    override fun onMigration(schema: RealmSchema) {
        schema[Training.REALM_CLASS.simpleName]?.apply {
            // Null for existing trainings, meaning no default language has been chosen.
            addField("defaultSubtitlesLanguageCode", String::class.java)
            transform {
                it.set("defaultSubtitlesLanguageCode", null)
            }
        }
    }
}

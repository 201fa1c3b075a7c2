/*
 * Adds fields to Sequence, Communication, Learner, Block and Session and removes one from
 * Training, and a transform for each class sets the new fields on stored rows to null, false or
 * zero. Each class is changed only if it is present in the schema. Every step touches a different
 * class, so their order does not matter.
 */
package com.cylelix.lom.data.realm

import com.cylelix.lom.data.model.impl.Block
import com.cylelix.lom.data.model.impl.Communication
import com.cylelix.lom.data.model.impl.Learner
import com.cylelix.lom.data.model.impl.Sequence
import com.cylelix.lom.data.model.impl.Session
import com.cylelix.lom.data.model.impl.Training
import io.realm.RealmSchema

class MigrationToVersion22 : RealmManager.RealmManagerMigration(21) {
    override fun onMigration(schema: RealmSchema) {
        schema[Sequence.REALM_CLASS.simpleName]?.apply {
            addField("typeName", String::class.java)

            transform {
                it.set("typeName", null)
            }
        }

        schema[Training.REALM_CLASS.simpleName]?.apply {
            // Removing the field discards its stored values; they are not copied into the Learner
            // field of the same name added below.
            removeField("defaultSubtitlesLanguageCode")
        }

        schema[Communication.REALM_CLASS.simpleName]?.apply {
            addField("layout", String::class.java)
            addField("favorite", Boolean::class.java)
            // viewsCount is a primitive long, so stored communications start with a count of 0.
            addField("viewsCount", Long::class.java)
            addField("viewed", Boolean::class.java)

            transform {
                it.set("layout", null)
                it.set("favorite", false)
                it.set("viewsCount", 0L)
                it.set("viewed", false)
            }
        }

        schema[Learner.REALM_CLASS.simpleName]?.apply {
            addField("title", String::class.java)
            addField("defaultSubtitlesLanguageCode", String::class.java)
            addField("completedTrainings", Int::class.java)

            transform {
                it.set("title", null)
                it.set("defaultSubtitlesLanguageCode", null)
                it.set("completedTrainings", 0)
            }
        }

        schema[Block.REALM_CLASS.simpleName]?.apply {
            addField("imageWidth", Double::class.java)
            addField("imageHeight", Double::class.java)
            addField("subtitles", String::class.java)

            // Stored blocks get zero image dimensions and no subtitles.
            transform {
                it.set("imageWidth", 0.0)
                it.set("imageHeight", 0.0)
                it.set("subtitles", null)
            }
        }

        schema[Session.REALM_CLASS.simpleName]?.apply {
            addField("communicationId", String::class.java)

            transform {
                it.set("communicationId", null)
            }
        }
    }
}

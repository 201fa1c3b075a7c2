package com.cylelix.lom.data.realm

import com.cylelix.lom.data.model.impl.Block
import com.cylelix.lom.data.model.impl.Communication
import com.cylelix.lom.data.model.impl.Learner
import com.cylelix.lom.data.model.impl.Sequence
import com.cylelix.lom.data.model.impl.Session
import com.cylelix.lom.data.model.impl.Training
import io.realm.RealmSchema

/**
 * Sequence type name starts null, so readers must handle a missing type on upgraded rows.
 */
class MigrationToVersion22 : RealmManager.RealmManagerMigration(21) {
    override fun onMigration(schema: RealmSchema) {
        schema[Sequence.REALM_CLASS.simpleName]?.apply {
            addField(Sequence::typeName.name, String::class.java)

            transform {
                it.set(Sequence::typeName.name, null)
            }
        }

        schema[Training.REALM_CLASS.simpleName]?.apply {
            // Dropping this field loses any stored value; the learner gets a new field of the same
            // name below, which starts null rather than copied.
            removeField("defaultSubtitlesLanguageCode")
        }

        // Upgraded communications start unviewed, unfavorited, with zero views and no layout.
        schema[Communication.REALM_CLASS.simpleName]?.apply {
            addField(Communication::layout.name, String::class.java)
            addField(Communication::favorite.name, Boolean::class.java)
            addField(Communication::viewsCount.name, Long::class.java)
            addField(Communication::viewed.name, Boolean::class.java)

            transform {
                it.set(Communication::layout.name, null)
                it.set(Communication::favorite.name, false)
                it.set(Communication::viewsCount.name, 0L)
                it.set(Communication::viewed.name, false)
            }
        }

        schema[Learner.REALM_CLASS.simpleName]?.apply {
            addField(Learner::title.name, String::class.java)
            addField(Learner::defaultSubtitlesLanguageCode.name, String::class.java)
            // Completed trainings count starts at 0 rather than being derived from existing
            // training data.
            addField(Learner::completedTrainings.name, Int::class.java)

            transform {
                it.set(Learner::title.name, null)
                it.set(Learner::defaultSubtitlesLanguageCode.name, null)
                it.set(Learner::completedTrainings.name, 0)
            }
        }

        schema[Block.REALM_CLASS.simpleName]?.apply {
            // Image sizes start at 0.0, so a zero value means an unknown size on upgraded blocks.
            addField(Block::imageWidth.name, Double::class.java)
            addField(Block::imageHeight.name, Double::class.java)
            addField(Block::subtitles.name, String::class.java)

            transform {
                it.set(Block::imageWidth.name, 0.0)
                it.set(Block::imageHeight.name, 0.0)
                it.set(Block::subtitles.name, null)
            }
        }

        // Existing sessions are linked to no communication.
        schema[Session.REALM_CLASS.simpleName]?.apply {
            addField(Session::communicationId.name, String::class.java)

            transform {
                it.set(Session::communicationId.name, null)
            }
        }
    }
}

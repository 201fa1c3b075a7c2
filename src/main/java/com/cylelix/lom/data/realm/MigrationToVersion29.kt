package com.cylelix.lom.data.realm

import com.cylelix.lom.data.model.impl.Learner
import com.cylelix.lom.data.model.impl.Training
import io.realm.RealmSchema

/**
 * Guest access: which trainings a guest may see and whether the learner is a guest; the learner
 * also remembers having been told the platform version is too old.
 */
class MigrationToVersion29 : RealmManager.RealmManagerMigration(28) {
    override fun onMigration(schema: RealmSchema) {
        schema[Training.REALM_CLASS.simpleName]?.apply {
            // Existing trainings get guestAccess 0.
            addField("guestAccess", Int::class.javaPrimitiveType)
            transform {
                it.set("guestAccess", 0)
            }
        }
        schema[Learner.REALM_CLASS.simpleName]?.apply {
            // Existing learners start as non-guests who have not been told about the platform
            // version.
            addField("guest", Boolean::class.javaPrimitiveType)
            addField("userNotifiedWrongPlatformVersion", Boolean::class.javaPrimitiveType)
            transform {
                it.set("guest", false)
                it.set("userNotifiedWrongPlatformVersion", false)
            }
        }
    }
}

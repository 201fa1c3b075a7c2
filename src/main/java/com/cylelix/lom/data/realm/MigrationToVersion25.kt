package com.cylelix.lom.data.realm

import com.cylelix.lom.data.model.impl.Communication
import io.realm.RealmSchema

/**
 * Communications become identified by their uid, so one fetched again (copyToRealmOrUpdate)
 * replaces the stored one instead of being added twice. Fails if two stored communications share a
 * uid.
 */
class MigrationToVersion25 : RealmManager.RealmManagerMigration(24) {
    override fun onMigration(schema: RealmSchema) {
        schema[Communication.REALM_CLASS.simpleName]?.apply {
            // Adding the key fails the migration if existing rows repeat a uid.
            addPrimaryKey("uid")
        }
    }
}

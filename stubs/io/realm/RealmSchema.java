// Stand-in for io.realm:realm-android-library (its native engine cannot load on the JVM): see io/realm/Realm.java.
package io.realm;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import io.realm.internal.ColumnInfo;
import io.realm.internal.OsObjectSchemaInfo;
import io.realm.internal.Property;

/**
 * The classes of a Realm. A DynamicRealm's schema (the one a migration gets) is mutable and holds the stored
 * objects of each class; a typed Realm's schema mirrors its model classes and is read-only.
 */
public class RealmSchema {
    final LinkedHashMap<String, RealmObjectSchema> classes = new LinkedHashMap<>();
    private final boolean mutable;
    /** The typed Realm this schema belongs to, null for a dynamic one. */
    private final BaseRealm realm;
    /** Next free object key (dynamic schemas). */
    long nextKey = 1;

    /** A mutable, empty schema, for a migration. */
    RealmSchema() {
        this.mutable = true;
        this.realm = null;
    }

    /** The read-only schema of a typed Realm. */
    RealmSchema(BaseRealm realm, Collection<OsObjectSchemaInfo> infos) {
        this.mutable = false;
        this.realm = realm;
        for (OsObjectSchemaInfo info : infos) {
            classes.put(info.getClassName(), new RealmObjectSchema(this, info));
        }
    }

    /** The class named className, or null. */
    public RealmObjectSchema get(String className) {
        return classes.get(className);
    }

    public Set<RealmObjectSchema> getAll() {
        return new LinkedHashSet<>(classes.values());
    }

    public RealmObjectSchema create(String className) {
        checkMutable();
        // Only null and empty names are refused in this stub. Realm also rejects class names
        // longer than its class-name limit.
        if (className == null || className.isEmpty()) throw new IllegalArgumentException("Null or empty class names are not allowed");
        if (classes.containsKey(className)) {
            throw new IllegalArgumentException("Class already exists: " + className);
        }
        RealmObjectSchema objectSchema = new RealmObjectSchema(this, className);
        classes.put(className, objectSchema);
        return objectSchema;
    }

    /** Removes a class and its objects; no other class may link to it. */
    public void remove(String className) {
        checkMutable();
        RealmObjectSchema removed = classes.get(className);
        if (removed == null) throw new IllegalArgumentException("Cannot remove class because it is not in this Realm: " + className);
        for (RealmObjectSchema other : classes.values()) {
            if (other == removed) continue;
            for (Property property : other.properties.values()) {
                if (className.equals(property.linkedClassName)) {
                    throw new IllegalStateException("Cannot remove class '" + className + "': field '" + property.name
                            + "' of '" + other.className + "' links to it");
                }
            }
        }
        for (DynamicRealmObject object : removed.objects) object.valid = false;
        classes.remove(className);
    }

    public RealmObjectSchema rename(String oldClassName, String newClassName) {
        checkMutable();
        RealmObjectSchema objectSchema = classes.get(oldClassName);
        if (objectSchema == null) throw new IllegalArgumentException(oldClassName + " doesn't exist in this Realm.");
        if (classes.containsKey(newClassName)) throw new IllegalArgumentException(newClassName + " cannot be used as a class name: it exists already.");
        LinkedHashMap<String, RealmObjectSchema> renamed = new LinkedHashMap<>();
        for (Map.Entry<String, RealmObjectSchema> entry : classes.entrySet()) {
            renamed.put(entry.getKey().equals(oldClassName) ? newClassName : entry.getKey(), entry.getValue());
        }
        classes.clear();
        classes.putAll(renamed);
        objectSchema.className = newClassName;
        for (RealmObjectSchema other : classes.values()) {
            List<Property> relinked = new ArrayList<>();
            for (Iterator<Property> it = other.properties.values().iterator(); it.hasNext(); ) {
                Property property = it.next();
                if (oldClassName.equals(property.linkedClassName)) relinked.add(property);
            }
            for (Property property : relinked) {
                other.properties.put(property.name, new Property(property.name, property.type, newClassName,
                        property.nullable, property.primaryKey, property.indexed));
            }
        }
        return objectSchema;
    }

    public boolean contains(String className) {
        return classes.containsKey(className);
    }

    /** The column info of a model class, made by its proxy (the mediator casts it to the proxy's type). */
    ColumnInfo getColumnInfo(Class<? extends RealmModel> clazz) {
        if (realm == null) throw new IllegalStateException("A dynamic schema has no model classes");
        return realm.store.columnInfo(clazz);
    }

    void checkMutable() {
        if (!mutable) {
            throw new UnsupportedOperationException("This schema is read-only: classes can only be changed in a migration (DynamicRealm).");
        }
    }

    /** A new object of objectSchema with every field at its default (used while reading a file). */
    DynamicRealmObject newObject(RealmObjectSchema objectSchema, long key) {
        DynamicRealmObject object = new DynamicRealmObject(objectSchema, key);
        for (Property property : objectSchema.properties.values()) {
            if (property.type == RealmFieldType.LIST || property.type.isValueList()) {
                object.values.put(property.name, new RealmList<Object>());
            } else if (property.type != RealmFieldType.LINKING_OBJECTS) {
                object.values.put(property.name, ModelInfo.defaultValue(property.type, property.nullable));
            }
        }
        objectSchema.objects.add(object);
        nextKey = Math.max(nextKey, key + 1);
        return object;
    }
}

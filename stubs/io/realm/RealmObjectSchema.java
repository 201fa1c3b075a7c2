// Stand-in for io.realm:realm-android-library (its native engine cannot load on the JVM): see io/realm/Realm.java.
package io.realm;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import io.realm.internal.OsObjectSchemaInfo;
import io.realm.internal.Property;

/**
 * One class of a schema. In a migration (DynamicRealm) the schema is mutable and carries the class's stored
 * objects, so adding, removing and renaming fields rewrites those objects at once; the schema of a typed
 * Realm is read-only.
 */
public class RealmObjectSchema {

    /** Applied to each object of the class by {@link #transform(Function)}. */
    public interface Function {
        void apply(DynamicRealmObject obj);
    }

    final RealmSchema schema;
    String className;
    final LinkedHashMap<String, Property> properties = new LinkedHashMap<>();
    /** The class's objects (dynamic schemas only). */
    final List<DynamicRealmObject> objects = new ArrayList<>();

    RealmObjectSchema(RealmSchema schema, String className) {
        this.schema = schema;
        this.className = className;
    }

    RealmObjectSchema(RealmSchema schema, OsObjectSchemaInfo info) {
        this(schema, info.getClassName());
        for (Property property : info.getProperties()) properties.put(property.name, property);
    }

    public String getClassName() {
        return className;
    }

    public RealmObjectSchema setClassName(String className) {
        schema.rename(this.className, className);
        return this;
    }

    public RealmObjectSchema addField(String fieldName, Class<?> fieldType, FieldAttribute... attributes) {
        checkMutable();
        checkNewFieldName(fieldName);
        RealmFieldType type = RealmFieldType.ofValueClass(fieldType);
        if (type == null) {
            if (fieldType != null && RealmModel.class.isAssignableFrom(fieldType)) {
                throw new IllegalArgumentException("Use addRealmObjectField() instead to add fields that link to other RealmObjects: " + fieldName);
            }
            throw new IllegalArgumentException(String.format("Realm doesn't support this field type: %s(%s)", fieldName, fieldType));
        }
        Set<FieldAttribute> flags = new HashSet<>(Arrays.asList(attributes));
        boolean primaryKey = flags.contains(FieldAttribute.PRIMARY_KEY);
        if (primaryKey && hasPrimaryKey()) {
            throw new IllegalStateException("A primary key is already defined for " + className);
        }
        boolean nullable = !fieldType.isPrimitive() && !flags.contains(FieldAttribute.REQUIRED);
        Property property = new Property(fieldName, type, null, nullable, primaryKey, primaryKey || flags.contains(FieldAttribute.INDEXED));
        Object initial = ModelInfo.defaultValue(type, nullable);
        if (primaryKey && objects.size() > 1) {
            throw new IllegalArgumentException("Field '" + fieldName + "' cannot be a primary key of " + className
                    + ": its " + objects.size() + " objects would share the value " + initial);
        }
        properties.put(fieldName, property);
        for (DynamicRealmObject object : objects) object.values.put(fieldName, initial);
        return this;
    }

    public RealmObjectSchema addRealmObjectField(String fieldName, RealmObjectSchema objectSchema) {
        checkMutable();
        checkNewFieldName(fieldName);
        properties.put(fieldName, new Property(fieldName, RealmFieldType.OBJECT, objectSchema.getClassName(), true, false, false));
        for (DynamicRealmObject object : objects) object.values.put(fieldName, null);
        return this;
    }

    public RealmObjectSchema addRealmListField(String fieldName, RealmObjectSchema objectSchema) {
        checkMutable();
        checkNewFieldName(fieldName);
        properties.put(fieldName, new Property(fieldName, RealmFieldType.LIST, objectSchema.getClassName(), false, false, false));
        for (DynamicRealmObject object : objects) object.values.put(fieldName, new RealmList<DynamicRealmObject>());
        return this;
    }

    public RealmObjectSchema addRealmListField(String fieldName, Class<?> primitiveType) {
        checkMutable();
        checkNewFieldName(fieldName);
        RealmFieldType type = RealmFieldType.ofValueClass(primitiveType);
        if (type == null) {
            throw new IllegalArgumentException("RealmList does not support lists with this type: " + primitiveType);
        }
        properties.put(fieldName, new Property(fieldName, type.listOf(), null, !primitiveType.isPrimitive(), false, false));
        for (DynamicRealmObject object : objects) object.values.put(fieldName, new RealmList<Object>());
        return this;
    }

    public RealmObjectSchema removeField(String fieldName) {
        checkMutable();
        checkFieldExists(fieldName);
        properties.remove(fieldName);
        for (DynamicRealmObject object : objects) object.values.remove(fieldName);
        return this;
    }

    public RealmObjectSchema renameField(String currentFieldName, String newFieldName) {
        checkMutable();
        checkFieldExists(currentFieldName);
        checkNewFieldName(newFieldName);
        LinkedHashMap<String, Property> renamed = new LinkedHashMap<>();
        for (Map.Entry<String, Property> entry : properties.entrySet()) {
            if (entry.getKey().equals(currentFieldName)) {
                renamed.put(newFieldName, entry.getValue().renamed(newFieldName));
            } else {
                renamed.put(entry.getKey(), entry.getValue());
            }
        }
        properties.clear();
        properties.putAll(renamed);
        for (DynamicRealmObject object : objects) object.values.put(newFieldName, object.values.remove(currentFieldName));
        return this;
    }

    public boolean hasField(String fieldName) {
        return properties.containsKey(fieldName);
    }

    public Set<String> getFieldNames() {
        return new LinkedHashSet<>(properties.keySet());
    }

    public RealmFieldType getFieldType(String fieldName) {
        return property(fieldName).type;
    }

    public boolean isNullable(String fieldName) {
        return property(fieldName).nullable;
    }

    public boolean isRequired(String fieldName) {
        return !property(fieldName).nullable;
    }

    public boolean isPrimaryKey(String fieldName) {
        return property(fieldName).primaryKey;
    }

    public boolean hasPrimaryKey() {
        return getPrimaryKey() != null;
    }

    public String getPrimaryKey() {
        for (Property property : properties.values()) {
            if (property.primaryKey) return property.name;
        }
        return null;
    }

    public RealmObjectSchema addPrimaryKey(String fieldName) {
        checkMutable();
        Property property = property(fieldName);
        if (hasPrimaryKey()) {
            throw new IllegalStateException("A primary key is already defined for " + className);
        }
        Set<Object> seen = new HashSet<>();
        for (DynamicRealmObject object : objects) {
            if (!seen.add(object.values.get(fieldName))) {
                throw new IllegalArgumentException("Field '" + fieldName + "' cannot be the primary key of " + className
                        + ": the value " + object.values.get(fieldName) + " is held by more than one object");
            }
        }
        properties.put(fieldName, property.withFlags(property.nullable, true, true));
        return this;
    }

    public RealmObjectSchema setRequired(String fieldName, boolean required) {
        checkMutable();
        Property property = property(fieldName);
        properties.put(fieldName, property.withFlags(!required, property.primaryKey, property.indexed));
        if (required && property.type.elementType() == null && property.type != RealmFieldType.OBJECT
                && property.type != RealmFieldType.LIST) {
            Object initial = ModelInfo.defaultValue(property.type, false);
            for (DynamicRealmObject object : objects) {
                if (object.values.get(fieldName) == null) object.values.put(fieldName, initial);
            }
        }
        return this;
    }

    public RealmObjectSchema setNullable(String fieldName, boolean nullable) {
        return setRequired(fieldName, !nullable);
    }

    /** Runs function on every object of the class (a migration's data step). */
    public RealmObjectSchema transform(Function function) {
        for (DynamicRealmObject object : new ArrayList<>(objects)) {
            function.apply(object);
        }
        return this;
    }

    Property property(String fieldName) {
        Property property = properties.get(fieldName);
        if (property == null) {
            throw new IllegalArgumentException("Field name doesn't exist on object '" + className + "': " + fieldName);
        }
        return property;
    }

    private void checkFieldExists(String fieldName) {
        property(fieldName);
    }

    private void checkNewFieldName(String fieldName) {
        // This stub sets no length limit. Realm also rejects field names longer than 63
        // characters.
        if (fieldName == null || fieldName.isEmpty()) throw new IllegalArgumentException("Field name can not be null or empty");
        if (fieldName.contains(".")) throw new IllegalArgumentException("Field name can not contain '.'");
        if (properties.containsKey(fieldName)) {
            throw new IllegalArgumentException("Field already exists in '" + className + "': " + fieldName);
        }
    }

    private void checkMutable() {
        schema.checkMutable();
    }

    @Override
    public String toString() {
        return "RealmObjectSchema(" + className + ", " + properties.values() + ")";
    }
}

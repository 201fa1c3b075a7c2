// Stand-in for io.realm:realm-android-library (its native engine cannot load on the JVM): see io/realm/Realm.java.
package io.realm;

import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import io.realm.internal.Property;

/**
 * An object read by field name, as a migration sees the stored data. Links hold other DynamicRealmObjects;
 * integers are kept as Long, whatever their field's width.
 */
public class DynamicRealmObject {
    RealmObjectSchema objectSchema;
    final long key;
    final Map<String, Object> values = new HashMap<>();
    boolean valid = true;

    DynamicRealmObject(RealmObjectSchema objectSchema, long key) {
        this.objectSchema = objectSchema;
        this.key = key;
    }

    /** The value of fieldName: Long, Double, Float, Boolean, String, Date, byte[], DynamicRealmObject or RealmList. */
    @SuppressWarnings("unchecked")
    public <E> E get(String fieldName) {
        objectSchema.property(fieldName);
        return (E) values.get(fieldName);
    }

    public String getString(String fieldName) {
        return (String) typed(fieldName, RealmFieldType.STRING);
    }

    public int getInt(String fieldName) {
        return (int) getLong(fieldName);
    }

    public long getLong(String fieldName) {
        Object value = typed(fieldName, RealmFieldType.INTEGER);
        return value == null ? 0 : (Long) value;
    }

    public boolean getBoolean(String fieldName) {
        Object value = typed(fieldName, RealmFieldType.BOOLEAN);
        return value != null && (Boolean) value;
    }

    public double getDouble(String fieldName) {
        Object value = typed(fieldName, RealmFieldType.DOUBLE);
        return value == null ? 0 : (Double) value;
    }

    public Date getDate(String fieldName) {
        return (Date) typed(fieldName, RealmFieldType.DATE);
    }

    public DynamicRealmObject getObject(String fieldName) {
        return (DynamicRealmObject) typed(fieldName, RealmFieldType.OBJECT);
    }

    @SuppressWarnings("unchecked")
    public RealmList<DynamicRealmObject> getList(String fieldName) {
        return (RealmList<DynamicRealmObject>) typed(fieldName, RealmFieldType.LIST);
    }

    public boolean isNull(String fieldName) {
        Object value = get(fieldName);
        return value == null;
    }

    public boolean hasField(String fieldName) {
        return objectSchema.hasField(fieldName);
    }

    public String[] getFieldNames() {
        return objectSchema.getFieldNames().toArray(new String[0]);
    }

    public String getType() {
        return objectSchema.getClassName();
    }

    public RealmFieldType getFieldType(String fieldName) {
        return objectSchema.getFieldType(fieldName);
    }

    public boolean isValid() {
        return valid;
    }

    /**
     * Sets fieldName, converting value to the field's kind (a String is parsed for number, boolean and date
     * fields). Null clears a link or empties a list; a required field refuses it.
     */
    @SuppressWarnings("unchecked")
    public void set(String fieldName, Object value) {
        Property property = objectSchema.property(fieldName);
        switch (property.type) {
            case OBJECT:
                if (value != null) {
                    if (!(value instanceof DynamicRealmObject)) {
                        throw new IllegalArgumentException("Field '" + fieldName + "' links to objects, not to " + value.getClass().getSimpleName());
                    }
                    DynamicRealmObject target = (DynamicRealmObject) value;
                    if (!target.getType().equals(property.linkedClassName)) {
                        throw new IllegalArgumentException("Type of object is wrong: field '" + fieldName + "' links to "
                                + property.linkedClassName + ", not to " + target.getType());
                    }
                }
                values.put(fieldName, value);
                return;
            case LIST:
            case INTEGER_LIST:
            case BOOLEAN_LIST:
            case STRING_LIST:
            case BINARY_LIST:
            case DATE_LIST:
            case FLOAT_LIST:
            case DOUBLE_LIST: {
                RealmList<Object> list = (RealmList<Object>) values.get(fieldName);
                list.clear();
                if (value != null) {
                    if (!(value instanceof List)) throw new IllegalArgumentException("Field '" + fieldName + "' holds a list");
                    RealmFieldType element = property.type.elementType();
                    for (Object item : (List<Object>) value) {
                        list.add(element == null ? item : ModelInfo.canonical(item, element));
                    }
                }
                return;
            }
            case LINKING_OBJECTS:
                throw new IllegalArgumentException("Field '" + fieldName + "' is computed and cannot be set");
            default:
                if (value == null) {
                    if (!property.nullable) {
                        throw new IllegalArgumentException("Field '" + fieldName + "' of " + getType() + " is required and cannot be null");
                    }
                    values.put(fieldName, null);
                } else {
                    if (value instanceof String && property.type == RealmFieldType.DATE) {
                        value = RealmStore.parseDate((String) value);
                    }
                    values.put(fieldName, ModelInfo.canonical(value, property.type));
                }
        }
    }

    private Object typed(String fieldName, RealmFieldType expected) {
        Property property = objectSchema.property(fieldName);
        if (property.type != expected) {
            throw new IllegalArgumentException("Field '" + fieldName + "' is a " + property.type + ", not a " + expected);
        }
        return values.get(fieldName);
    }

    @Override
    public String toString() {
        StringBuilder text = new StringBuilder(getType()).append(" = dynamic[");
        boolean first = true;
        for (String name : objectSchema.getFieldNames()) {
            if (!first) text.append(',');
            first = false;
            Object value = values.get(name);
            text.append('{').append(name).append(':');
            if (value instanceof DynamicRealmObject) {
                text.append(((DynamicRealmObject) value).getType());
            } else if (value instanceof List) {
                text.append("RealmList[").append(((List<?>) value).size()).append(']');
            } else {
                text.append(value);
            }
            text.append('}');
        }
        return text.append(']').toString();
    }
}

// Stand-in for io.realm:realm-android-library (its native engine cannot load on the JVM): see io/realm/Realm.java.
package io.realm;

/** The kinds of stored field. */
public enum RealmFieldType {
    INTEGER,
    BOOLEAN,
    STRING,
    BINARY,
    DATE,
    FLOAT,
    DOUBLE,
    OBJECT,
    LIST,
    LINKING_OBJECTS,
    INTEGER_LIST,
    BOOLEAN_LIST,
    STRING_LIST,
    BINARY_LIST,
    DATE_LIST,
    FLOAT_LIST,
    DOUBLE_LIST;

    /** The list kind holding values of this kind, or null. */
    RealmFieldType listOf() {
        switch (this) {
            case INTEGER: return INTEGER_LIST;
            case BOOLEAN: return BOOLEAN_LIST;
            case STRING: return STRING_LIST;
            case BINARY: return BINARY_LIST;
            case DATE: return DATE_LIST;
            case FLOAT: return FLOAT_LIST;
            case DOUBLE: return DOUBLE_LIST;
            default: return null;
        }
    }

    /** The value kind of a list of values, or null. */
    RealmFieldType elementType() {
        switch (this) {
            case INTEGER_LIST: return INTEGER;
            case BOOLEAN_LIST: return BOOLEAN;
            case STRING_LIST: return STRING;
            case BINARY_LIST: return BINARY;
            case DATE_LIST: return DATE;
            case FLOAT_LIST: return FLOAT;
            case DOUBLE_LIST: return DOUBLE;
            default: return null;
        }
    }

    boolean isValueList() {
        return elementType() != null;
    }

    /** Kind of a Java value type (primitive or boxed), or null when it is not a stored value type. */
    static RealmFieldType ofValueClass(Class<?> type) {
        if (type == null) return null;
        if (type == String.class) return STRING;
        if (type == boolean.class || type == Boolean.class) return BOOLEAN;
        if (type == int.class || type == Integer.class || type == long.class || type == Long.class
                || type == short.class || type == Short.class || type == byte.class || type == Byte.class) return INTEGER;
        if (type == float.class || type == Float.class) return FLOAT;
        if (type == double.class || type == Double.class) return DOUBLE;
        if (type == java.util.Date.class) return DATE;
        if (type == byte[].class) return BINARY;
        return null;
    }
}

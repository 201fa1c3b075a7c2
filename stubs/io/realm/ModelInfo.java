// Stand-in for io.realm:realm-android-library (its native engine cannot load on the JVM): see io/realm/Realm.java.
package io.realm;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import io.realm.annotations.Ignore;
import io.realm.annotations.Index;
import io.realm.annotations.LinkingObjects;
import io.realm.annotations.PrimaryKey;
import io.realm.annotations.Required;
import io.realm.internal.OsObjectSchemaInfo;
import io.realm.internal.Property;
import io.realm.internal.RealmProxyMediator;

/**
 * What the stand-in knows of a model class, read by reflection: its stored fields (every non-static,
 * non-transient field not marked @Ignore, of this class and its model superclasses), their kinds, the
 * primary key and the computed @LinkingObjects fields. Managed objects keep their values in these
 * fields; this class reads, writes and converts them.
 */
final class ModelInfo {
    private static final Map<Class<?>, ModelInfo> CACHE = new ConcurrentHashMap<>();

    final Class<? extends RealmModel> clazz;
    final String name;
    /** Stored fields, in declaration order (superclass fields first). */
    final List<FieldInfo> fields;
    /** Computed backlink fields. */
    final List<FieldInfo> linkingFields;
    final FieldInfo primaryKey;
    private final Map<String, FieldInfo> byName = new LinkedHashMap<>();
    private volatile OsObjectSchemaInfo schemaInfo;

    /** One field of a model class. */
    static final class FieldInfo {
        final Field field;
        final String name;
        final RealmFieldType type;
        /** Model class of an OBJECT, LIST or LINKING_OBJECTS field. */
        final Class<? extends RealmModel> target;
        /** Element class of a list of values. */
        final Class<?> elementClass;
        /** For LINKING_OBJECTS: the field of target that links here. */
        final String linkingField;
        final boolean nullable;
        final boolean primaryKey;
        final boolean indexed;

        FieldInfo(Field field, RealmFieldType type, Class<? extends RealmModel> target, Class<?> elementClass,
                  String linkingField, boolean nullable, boolean primaryKey, boolean indexed) {
            this.field = field;
            this.name = field.getName();
            this.type = type;
            this.target = target;
            this.elementClass = elementClass;
            this.linkingField = linkingField;
            this.nullable = nullable;
            this.primaryKey = primaryKey;
            this.indexed = indexed;
            field.setAccessible(true);
        }

        Object get(Object object) {
            try {
                return field.get(object);
            } catch (IllegalAccessException e) {
                throw new IllegalStateException(e);
            }
        }

        /** Stores value, converted to the field's Java type (a null into a primitive gives its zero). */
        void set(Object object, Object value) {
            try {
                field.set(object, convert(value, field.getType()));
            } catch (IllegalAccessException e) {
                throw new IllegalStateException(e);
            }
        }

        boolean isLink() {
            return type == RealmFieldType.OBJECT;
        }

        boolean isModelList() {
            return type == RealmFieldType.LIST;
        }

        boolean isAnyList() {
            return type == RealmFieldType.LIST || type.isValueList();
        }

        String targetName() {
            return target == null ? null : target.getSimpleName();
        }

        Property toProperty() {
            return new Property(name, type, targetName(), nullable, primaryKey, indexed || primaryKey);
        }
    }

    @SuppressWarnings("unchecked")
    static ModelInfo of(Class<? extends RealmModel> clazz) {
        Class<? extends RealmModel> model = RealmProxyMediator.originalModelClass(clazz);
        ModelInfo info = CACHE.get(model);
        if (info == null) {
            info = new ModelInfo(model);
            CACHE.put(model, info);
        }
        return info;
    }

    static ModelInfo of(RealmModel object) {
        return of(object.getClass());
    }

    private ModelInfo(Class<? extends RealmModel> clazz) {
        this.clazz = clazz;
        this.name = clazz.getSimpleName();
        List<Class<?>> hierarchy = new ArrayList<>();
        // Walking up to the last class below RealmObject makes superclass fields part of the
        // model, which Realm's model classes do not support: Realm has no inheritance between
        // model classes.
        for (Class<?> c = clazz; c != null && c != Object.class && c != RealmObject.class; c = c.getSuperclass()) {
            hierarchy.add(0, c);
        }
        List<FieldInfo> stored = new ArrayList<>();
        List<FieldInfo> linking = new ArrayList<>();
        FieldInfo pk = null;
        for (Class<?> c : hierarchy) {
            for (Field field : c.getDeclaredFields()) {
                int modifiers = field.getModifiers();
                if (Modifier.isStatic(modifiers) || Modifier.isTransient(modifiers) || field.isSynthetic()
                        || field.isAnnotationPresent(Ignore.class)) {
                    continue;
                }
                FieldInfo info = describe(field);
                if (info.type == RealmFieldType.LINKING_OBJECTS) {
                    linking.add(info);
                } else {
                    stored.add(info);
                    if (info.primaryKey) pk = info;
                }
                byName.put(info.name, info);
            }
        }
        this.fields = Collections.unmodifiableList(stored);
        this.linkingFields = Collections.unmodifiableList(linking);
        this.primaryKey = pk;
    }

    @SuppressWarnings("unchecked")
    private FieldInfo describe(Field field) {
        Class<?> type = field.getType();
        boolean required = field.isAnnotationPresent(Required.class);
        boolean pk = field.isAnnotationPresent(PrimaryKey.class);
        boolean indexed = field.isAnnotationPresent(Index.class);
        RealmFieldType valueType = RealmFieldType.ofValueClass(type);
        if (valueType != null) {
            boolean nullable = !type.isPrimitive() && !required;
            return new FieldInfo(field, valueType, null, null, null, nullable, pk, indexed);
        }
        if (RealmModel.class.isAssignableFrom(type)) {
            return new FieldInfo(field, RealmFieldType.OBJECT, (Class<? extends RealmModel>) type, null, null, true, false, false);
        }
        if (type == RealmList.class || type == RealmResults.class) {
            Class<?> element = elementClass(field);
            if (type == RealmResults.class) {
                LinkingObjects linking = field.getAnnotation(LinkingObjects.class);
                // This check runs when the class is first reflected on at run time, whereas
                // Realm's annotation processor rejects such a field when the project is built.
                if (linking == null || element == null || !RealmModel.class.isAssignableFrom(element)) {
                    throw new IllegalArgumentException("Field '" + field.getName() + "' of " + name
                            + ": a RealmResults field needs @LinkingObjects and a model element class");
                }
                return new FieldInfo(field, RealmFieldType.LINKING_OBJECTS, (Class<? extends RealmModel>) element, null,
                        linking.value(), false, false, false);
            }
            if (element != null && RealmModel.class.isAssignableFrom(element)) {
                return new FieldInfo(field, RealmFieldType.LIST, (Class<? extends RealmModel>) element, null, null, false, false, false);
            }
            RealmFieldType elementType = RealmFieldType.ofValueClass(element);
            if (elementType != null) {
                return new FieldInfo(field, elementType.listOf(), null, element, null, !required, false, false);
            }
        }
        // This rejection happens at run time on the class's first use, whereas Realm's annotation
        // processor reports an unsupported field type at build time.
        throw new IllegalArgumentException("Field '" + field.getName() + "' of " + name + " has a type the store cannot keep: "
                + field.getGenericType());
    }

    private static Class<?> elementClass(Field field) {
        Type generic = field.getGenericType();
        if (generic instanceof ParameterizedType) {
            Type argument = ((ParameterizedType) generic).getActualTypeArguments()[0];
            if (argument instanceof Class) return (Class<?>) argument;
            if (argument instanceof ParameterizedType) return (Class<?>) ((ParameterizedType) argument).getRawType();
        }
        return null;
    }

    FieldInfo field(String fieldName) {
        return byName.get(fieldName);
    }

    /** The field named fieldName, or an IllegalArgumentException naming the class. */
    FieldInfo requireField(String fieldName) {
        FieldInfo info = byName.get(fieldName);
        if (info == null) {
            throw new IllegalArgumentException("Invalid query: field '" + fieldName + "' not found in class '" + name + "'.");
        }
        return info;
    }

    /** The fields along a dotted path ("training.publisher.uid"); all but the last must be links or lists. */
    List<FieldInfo> resolvePath(String path) {
        List<FieldInfo> result = new ArrayList<>();
        ModelInfo current = this;
        String[] parts = path.split("\\.");
        for (int i = 0; i < parts.length; i++) {
            FieldInfo info = current.requireField(parts[i]);
            result.add(info);
            if (i < parts.length - 1) {
                if (info.target == null) {
                    throw new IllegalArgumentException("Invalid query: '" + parts[i] + "' in '" + path + "' is not a link of '"
                            + current.name + "'.");
                }
                current = of(info.target);
            }
        }
        return result;
    }

    OsObjectSchemaInfo schemaInfo() {
        OsObjectSchemaInfo info = schemaInfo;
        if (info == null) {
            List<Property> properties = new ArrayList<>();
            for (FieldInfo field : fields) properties.add(field.toProperty());
            for (FieldInfo field : linkingFields) properties.add(field.toProperty());
            info = new OsObjectSchemaInfo(name, properties);
            schemaInfo = info;
        }
        return info;
    }

    /** A new plain (unmanaged) instance through the model's no-argument constructor. */
    <E extends RealmModel> E newPlainInstance() {
        try {
            Constructor<? extends RealmModel> constructor = clazz.getDeclaredConstructor();
            constructor.setAccessible(true);
            @SuppressWarnings("unchecked") E object = (E) constructor.newInstance();
            return object;
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException("Could not create an instance of " + name + " (a public no-argument constructor is needed)", e);
        }
    }

    /**
     * A comparable picture of an object's stored values, for change listeners: links and list elements by
     * identity, everything else by value.
     */
    Object[] fingerprint(Object object) {
        // Listeners here fire only when this picture differs from the one last seen, so writing a
        // field's current value again calls no listener. Realm notifies on such a write too, which
        // is why its ImportFlag CHECK_SAME_VALUES_BEFORE_SET exists.
        Object[] values = new Object[fields.size()];
        for (int i = 0; i < values.length; i++) {
            Object value = fields.get(i).get(object);
            if (value instanceof List) {
                value = ((List<?>) value).toArray();
            } else if (value instanceof byte[]) {
                value = ((byte[]) value).clone();
            } else if (value instanceof Date) {
                value = ((Date) value).getTime();
            }
            values[i] = value;
        }
        return values;
    }

    static boolean sameFingerprint(Object[] a, Object[] b) {
        if (a == b) return true;
        if (a == null || b == null || a.length != b.length) return false;
        for (int i = 0; i < a.length; i++) {
            if (!sameValue(a[i], b[i])) return false;
        }
        return true;
    }

    private static boolean sameValue(Object a, Object b) {
        if (a == b) return true;
        if (a == null || b == null) return false;
        if (a instanceof RealmModel || b instanceof RealmModel) return false; // links compare by identity
        if (a instanceof Object[] && b instanceof Object[]) return sameFingerprint((Object[]) a, (Object[]) b);
        if (a instanceof byte[] && b instanceof byte[]) return Arrays.equals((byte[]) a, (byte[]) b);
        return a.equals(b);
    }

    // ---------------------------------------------------------------------------------------------
    // Value conversion

    /** value (any stored or caller form) as an instance of javaType; null into a primitive gives its zero. */
    static Object convert(Object value, Class<?> javaType) {
        if (javaType.isPrimitive()) {
            if (value == null) return zero(javaType);
        } else if (value == null || javaType.isInstance(value)) {
            return value;
        }
        if (javaType == int.class || javaType == Integer.class) return number(value).intValue();
        if (javaType == long.class || javaType == Long.class) return number(value).longValue();
        if (javaType == short.class || javaType == Short.class) return number(value).shortValue();
        if (javaType == byte.class || javaType == Byte.class) return number(value).byteValue();
        if (javaType == double.class || javaType == Double.class) return number(value).doubleValue();
        if (javaType == float.class || javaType == Float.class) return number(value).floatValue();
        if (javaType == boolean.class || javaType == Boolean.class) {
            if (value instanceof Boolean) return value;
            if (value instanceof String) return Boolean.parseBoolean((String) value);
            if (value instanceof Number) return ((Number) value).longValue() != 0;
        }
        if (javaType == String.class) return String.valueOf(value);
        if (javaType == Date.class) {
            if (value instanceof Number) return new Date(((Number) value).longValue());
        }
        if (javaType == byte[].class && value instanceof String) {
            return java.util.Base64.getDecoder().decode((String) value);
        }
        throw new IllegalArgumentException("Cannot store a " + value.getClass().getSimpleName() + " (" + value + ") in a "
                + javaType.getSimpleName() + " field");
    }

    private static Number number(Object value) {
        if (value instanceof Number) return (Number) value;
        if (value instanceof Boolean) return ((Boolean) value) ? 1 : 0;
        if (value instanceof String) {
            String text = ((String) value).trim();
            if (text.equals("NaN")) return Double.NaN;
            if (text.equals("Infinity")) return Double.POSITIVE_INFINITY;
            if (text.equals("-Infinity")) return Double.NEGATIVE_INFINITY;
            try {
                return Long.parseLong(text);
            } catch (NumberFormatException e) {
                return Double.parseDouble(text);
            }
        }
        throw new IllegalArgumentException("Not a number: " + value);
    }

    static Object zero(Class<?> primitive) {
        if (primitive == boolean.class) return false;
        if (primitive == int.class) return 0;
        if (primitive == long.class) return 0L;
        if (primitive == short.class) return (short) 0;
        if (primitive == byte.class) return (byte) 0;
        if (primitive == double.class) return 0d;
        if (primitive == float.class) return 0f;
        if (primitive == char.class) return (char) 0;
        return null;
    }

    /** The canonical stored form of a value of kind type: Long, Double, Float, Boolean, String, Date or byte[]. */
    static Object canonical(Object value, RealmFieldType type) {
        if (value == null) return null;
        switch (type) {
            case INTEGER: return number(value).longValue();
            case DOUBLE: return number(value).doubleValue();
            case FLOAT: return number(value).floatValue();
            case BOOLEAN: return convert(value, Boolean.class);
            case STRING: return value instanceof String ? value : String.valueOf(value);
            case DATE: return convert(value, Date.class);
            case BINARY: return convert(value, byte[].class);
            default: throw new IllegalArgumentException("Not a value kind: " + type);
        }
    }

    /** Default stored value of a non-nullable field of kind type. */
    static Object defaultValue(RealmFieldType type, boolean nullable) {
        if (nullable) return null;
        switch (type) {
            case INTEGER: return 0L;
            case DOUBLE: return 0d;
            case FLOAT: return 0f;
            case BOOLEAN: return false;
            case STRING: return "";
            case DATE: return new Date(0);
            case BINARY: return new byte[0];
            default: return null;
        }
    }
}

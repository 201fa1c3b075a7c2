// Stand-in for io.realm:realm-android-library (its native engine cannot load on the JVM): see io/realm/Realm.java.
package io.realm;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.function.Predicate;
import java.util.function.Supplier;

/**
 * Conditions on the objects of a class (or of a RealmResults / RealmList), evaluated against the objects'
 * fields by name. Field names may follow links ("training.uid"); through a list a condition holds when it
 * holds for any element. Conditions are joined by AND; or() starts an alternative (AND binds tighter), not()
 * negates the next condition or group, beginGroup()/endGroup() bracket.
 */
public class RealmQuery<E> {
    private final Realm realm;
    private final Class<E> clazz;
    private final ModelInfo info;
    private final Supplier<List<E>> source;
    private Group current = new Group(null, false);
    private boolean negateNext;
    private String[] sortFields;
    private Sort[] sortOrders;

    /** All objects of clazz. */
    @SuppressWarnings("unchecked")
    RealmQuery(Realm realm, Class<? extends RealmModel> clazz) {
        this(realm, (Class<E>) clazz, () -> realm.store.<E>objects(clazz));
    }

    /** The objects source gives (a results' or a list's current elements). */
    @SuppressWarnings("unchecked")
    RealmQuery(Realm realm, Class<E> clazz, Supplier<List<E>> source) {
        this.realm = realm;
        this.clazz = clazz;
        this.info = ModelInfo.of((Class<? extends RealmModel>) clazz);
        this.source = source;
    }

    public boolean isValid() {
        return realm != null && !realm.isClosed();
    }

    // ---------------------------------------------------------------------------------------------
    // Grouping

    public RealmQuery<E> beginGroup() {
        current = new Group(current, takeNegation());
        return this;
    }

    public RealmQuery<E> endGroup() {
        if (current.parent == null) throw new UnsupportedOperationException("endGroup() without a matching beginGroup()");
        Group group = current;
        current = group.parent;
        current.add(group);
        return this;
    }

    public RealmQuery<E> or() {
        current.or();
        return this;
    }

    public RealmQuery<E> and() {
        return this;
    }

    public RealmQuery<E> not() {
        negateNext = !negateNext;
        return this;
    }

    // ---------------------------------------------------------------------------------------------
    // Equality

    public RealmQuery<E> equalTo(String fieldName, String value) {
        return equalTo(fieldName, value, Case.SENSITIVE);
    }

    public RealmQuery<E> equalTo(String fieldName, String value, Case casing) {
        return compareEqual(fieldName, value, casing, false, RealmFieldType.STRING);
    }

    public RealmQuery<E> equalTo(String fieldName, Byte value) {
        return compareEqual(fieldName, value, Case.SENSITIVE, false, RealmFieldType.INTEGER);
    }

    public RealmQuery<E> equalTo(String fieldName, byte[] value) {
        return compareEqual(fieldName, value, Case.SENSITIVE, false, RealmFieldType.BINARY);
    }

    public RealmQuery<E> equalTo(String fieldName, Short value) {
        return compareEqual(fieldName, value, Case.SENSITIVE, false, RealmFieldType.INTEGER);
    }

    public RealmQuery<E> equalTo(String fieldName, Integer value) {
        return compareEqual(fieldName, value, Case.SENSITIVE, false, RealmFieldType.INTEGER);
    }

    public RealmQuery<E> equalTo(String fieldName, Long value) {
        return compareEqual(fieldName, value, Case.SENSITIVE, false, RealmFieldType.INTEGER);
    }

    public RealmQuery<E> equalTo(String fieldName, Double value) {
        return compareEqual(fieldName, value, Case.SENSITIVE, false, RealmFieldType.DOUBLE, RealmFieldType.FLOAT);
    }

    public RealmQuery<E> equalTo(String fieldName, Float value) {
        return compareEqual(fieldName, value, Case.SENSITIVE, false, RealmFieldType.FLOAT, RealmFieldType.DOUBLE);
    }

    public RealmQuery<E> equalTo(String fieldName, Boolean value) {
        return compareEqual(fieldName, value, Case.SENSITIVE, false, RealmFieldType.BOOLEAN);
    }

    public RealmQuery<E> equalTo(String fieldName, Date value) {
        return compareEqual(fieldName, value, Case.SENSITIVE, false, RealmFieldType.DATE);
    }

    public RealmQuery<E> notEqualTo(String fieldName, String value) {
        return notEqualTo(fieldName, value, Case.SENSITIVE);
    }

    public RealmQuery<E> notEqualTo(String fieldName, String value, Case casing) {
        return compareEqual(fieldName, value, casing, true, RealmFieldType.STRING);
    }

    public RealmQuery<E> notEqualTo(String fieldName, Byte value) {
        return compareEqual(fieldName, value, Case.SENSITIVE, true, RealmFieldType.INTEGER);
    }

    public RealmQuery<E> notEqualTo(String fieldName, byte[] value) {
        return compareEqual(fieldName, value, Case.SENSITIVE, true, RealmFieldType.BINARY);
    }

    public RealmQuery<E> notEqualTo(String fieldName, Short value) {
        return compareEqual(fieldName, value, Case.SENSITIVE, true, RealmFieldType.INTEGER);
    }

    public RealmQuery<E> notEqualTo(String fieldName, Integer value) {
        return compareEqual(fieldName, value, Case.SENSITIVE, true, RealmFieldType.INTEGER);
    }

    public RealmQuery<E> notEqualTo(String fieldName, Long value) {
        return compareEqual(fieldName, value, Case.SENSITIVE, true, RealmFieldType.INTEGER);
    }

    public RealmQuery<E> notEqualTo(String fieldName, Double value) {
        return compareEqual(fieldName, value, Case.SENSITIVE, true, RealmFieldType.DOUBLE, RealmFieldType.FLOAT);
    }

    public RealmQuery<E> notEqualTo(String fieldName, Float value) {
        return compareEqual(fieldName, value, Case.SENSITIVE, true, RealmFieldType.FLOAT, RealmFieldType.DOUBLE);
    }

    public RealmQuery<E> notEqualTo(String fieldName, Boolean value) {
        return compareEqual(fieldName, value, Case.SENSITIVE, true, RealmFieldType.BOOLEAN);
    }

    public RealmQuery<E> notEqualTo(String fieldName, Date value) {
        return compareEqual(fieldName, value, Case.SENSITIVE, true, RealmFieldType.DATE);
    }

    public RealmQuery<E> in(String fieldName, String[] values) {
        return in(fieldName, values, Case.SENSITIVE);
    }

    public RealmQuery<E> in(String fieldName, String[] values, Case casing) {
        return anyOf(fieldName, values, casing, RealmFieldType.STRING);
    }

    public RealmQuery<E> in(String fieldName, Integer[] values) {
        return anyOf(fieldName, values, Case.SENSITIVE, RealmFieldType.INTEGER);
    }

    public RealmQuery<E> in(String fieldName, Long[] values) {
        return anyOf(fieldName, values, Case.SENSITIVE, RealmFieldType.INTEGER);
    }

    public RealmQuery<E> in(String fieldName, Boolean[] values) {
        return anyOf(fieldName, values, Case.SENSITIVE, RealmFieldType.BOOLEAN);
    }

    // ---------------------------------------------------------------------------------------------
    // Order

    public RealmQuery<E> greaterThan(String fieldName, int value) {
        return order(fieldName, value, c -> c > 0, RealmFieldType.INTEGER);
    }

    public RealmQuery<E> greaterThan(String fieldName, long value) {
        return order(fieldName, value, c -> c > 0, RealmFieldType.INTEGER);
    }

    public RealmQuery<E> greaterThan(String fieldName, double value) {
        return order(fieldName, value, c -> c > 0, RealmFieldType.DOUBLE, RealmFieldType.FLOAT);
    }

    public RealmQuery<E> greaterThan(String fieldName, float value) {
        return order(fieldName, value, c -> c > 0, RealmFieldType.FLOAT, RealmFieldType.DOUBLE);
    }

    public RealmQuery<E> greaterThan(String fieldName, Date value) {
        return order(fieldName, value, c -> c > 0, RealmFieldType.DATE);
    }

    public RealmQuery<E> greaterThanOrEqualTo(String fieldName, int value) {
        return order(fieldName, value, c -> c >= 0, RealmFieldType.INTEGER);
    }

    public RealmQuery<E> greaterThanOrEqualTo(String fieldName, long value) {
        return order(fieldName, value, c -> c >= 0, RealmFieldType.INTEGER);
    }

    public RealmQuery<E> greaterThanOrEqualTo(String fieldName, double value) {
        return order(fieldName, value, c -> c >= 0, RealmFieldType.DOUBLE, RealmFieldType.FLOAT);
    }

    public RealmQuery<E> greaterThanOrEqualTo(String fieldName, float value) {
        return order(fieldName, value, c -> c >= 0, RealmFieldType.FLOAT, RealmFieldType.DOUBLE);
    }

    public RealmQuery<E> greaterThanOrEqualTo(String fieldName, Date value) {
        return order(fieldName, value, c -> c >= 0, RealmFieldType.DATE);
    }

    public RealmQuery<E> lessThan(String fieldName, int value) {
        return order(fieldName, value, c -> c < 0, RealmFieldType.INTEGER);
    }

    public RealmQuery<E> lessThan(String fieldName, long value) {
        return order(fieldName, value, c -> c < 0, RealmFieldType.INTEGER);
    }

    public RealmQuery<E> lessThan(String fieldName, double value) {
        return order(fieldName, value, c -> c < 0, RealmFieldType.DOUBLE, RealmFieldType.FLOAT);
    }

    public RealmQuery<E> lessThan(String fieldName, float value) {
        return order(fieldName, value, c -> c < 0, RealmFieldType.FLOAT, RealmFieldType.DOUBLE);
    }

    public RealmQuery<E> lessThan(String fieldName, Date value) {
        return order(fieldName, value, c -> c < 0, RealmFieldType.DATE);
    }

    public RealmQuery<E> lessThanOrEqualTo(String fieldName, int value) {
        return order(fieldName, value, c -> c <= 0, RealmFieldType.INTEGER);
    }

    public RealmQuery<E> lessThanOrEqualTo(String fieldName, long value) {
        return order(fieldName, value, c -> c <= 0, RealmFieldType.INTEGER);
    }

    public RealmQuery<E> lessThanOrEqualTo(String fieldName, double value) {
        return order(fieldName, value, c -> c <= 0, RealmFieldType.DOUBLE, RealmFieldType.FLOAT);
    }

    public RealmQuery<E> lessThanOrEqualTo(String fieldName, float value) {
        return order(fieldName, value, c -> c <= 0, RealmFieldType.FLOAT, RealmFieldType.DOUBLE);
    }

    public RealmQuery<E> lessThanOrEqualTo(String fieldName, Date value) {
        return order(fieldName, value, c -> c <= 0, RealmFieldType.DATE);
    }

    public RealmQuery<E> between(String fieldName, int from, int to) {
        return beginGroup().greaterThanOrEqualTo(fieldName, from).lessThanOrEqualTo(fieldName, to).endGroup();
    }

    public RealmQuery<E> between(String fieldName, long from, long to) {
        return beginGroup().greaterThanOrEqualTo(fieldName, from).lessThanOrEqualTo(fieldName, to).endGroup();
    }

    public RealmQuery<E> between(String fieldName, double from, double to) {
        return beginGroup().greaterThanOrEqualTo(fieldName, from).lessThanOrEqualTo(fieldName, to).endGroup();
    }

    public RealmQuery<E> between(String fieldName, Date from, Date to) {
        return beginGroup().greaterThanOrEqualTo(fieldName, from).lessThanOrEqualTo(fieldName, to).endGroup();
    }

    // ---------------------------------------------------------------------------------------------
    // Strings, nulls, emptiness

    public RealmQuery<E> contains(String fieldName, String value) {
        return contains(fieldName, value, Case.SENSITIVE);
    }

    public RealmQuery<E> contains(String fieldName, String value, Case casing) {
        return text(fieldName, value, casing, String::contains);
    }

    public RealmQuery<E> beginsWith(String fieldName, String value) {
        return beginsWith(fieldName, value, Case.SENSITIVE);
    }

    public RealmQuery<E> beginsWith(String fieldName, String value, Case casing) {
        return text(fieldName, value, casing, String::startsWith);
    }

    public RealmQuery<E> endsWith(String fieldName, String value) {
        return endsWith(fieldName, value, Case.SENSITIVE);
    }

    public RealmQuery<E> endsWith(String fieldName, String value, Case casing) {
        return text(fieldName, value, casing, String::endsWith);
    }

    public RealmQuery<E> isNull(String fieldName) {
        List<ModelInfo.FieldInfo> path = info.resolvePath(fieldName);
        checkNullable(fieldName, last(path));
        return add(object -> anyLeaf(object, path, value -> value == null));
    }

    public RealmQuery<E> isNotNull(String fieldName) {
        List<ModelInfo.FieldInfo> path = info.resolvePath(fieldName);
        checkNullable(fieldName, last(path));
        return add(object -> anyLeaf(object, path, value -> value != null));
    }

    public RealmQuery<E> isEmpty(String fieldName) {
        List<ModelInfo.FieldInfo> path = info.resolvePath(fieldName);
        checkEmptiable(fieldName, last(path));
        return add(object -> anyContainer(object, path, RealmQuery::empty));
    }

    public RealmQuery<E> isNotEmpty(String fieldName) {
        List<ModelInfo.FieldInfo> path = info.resolvePath(fieldName);
        checkEmptiable(fieldName, last(path));
        return add(object -> anyContainer(object, path, value -> !empty(value)));
    }

    /** Objects whose link (or list) linkField holds target: the backing query of @LinkingObjects results. */
    RealmQuery<E> linksTo(String linkField, Object target) {
        ModelInfo.FieldInfo field = info.requireField(linkField);
        return add(object -> {
            Object value = field.get(object);
            if (value instanceof List) {
                for (Object item : (List<?>) value) if (item == target) return true;
                return false;
            }
            return value == target;
        });
    }

    // ---------------------------------------------------------------------------------------------
    // Sorting and results

    public RealmQuery<E> sort(String fieldName) {
        return sort(new String[]{fieldName}, new Sort[]{Sort.ASCENDING});
    }

    public RealmQuery<E> sort(String fieldName, Sort sortOrder) {
        return sort(new String[]{fieldName}, new Sort[]{sortOrder});
    }

    public RealmQuery<E> sort(String fieldName1, Sort sortOrder1, String fieldName2, Sort sortOrder2) {
        return sort(new String[]{fieldName1, fieldName2}, new Sort[]{sortOrder1, sortOrder2});
    }

    public RealmQuery<E> sort(String[] fieldNames, Sort[] sortOrders) {
        if (fieldNames.length != sortOrders.length) {
            throw new IllegalArgumentException("Number of fields and sort orders do not match.");
        }
        comparator(info, fieldNames, sortOrders); // checks the fields now
        this.sortFields = fieldNames.clone();
        this.sortOrders = sortOrders.clone();
        return this;
    }

    /** Live results: they follow the data as transactions commit. */
    public RealmResults<E> findAll() {
        return new RealmResults<>(realm, clazz, plan());
    }

    /** The first object matching (in sort order, if sorted), or null. */
    public E findFirst() {
        List<E> matches = plan().get();
        return matches.isEmpty() ? null : matches.get(0);
    }

    public long count() {
        return plan().get().size();
    }

    public Number sum(String fieldName) {
        return aggregate(plan().get(), info, fieldName, "sum");
    }

    public double average(String fieldName) {
        return aggregate(plan().get(), info, fieldName, "average").doubleValue();
    }

    public Number min(String fieldName) {
        return aggregate(plan().get(), info, fieldName, "min");
    }

    public Number max(String fieldName) {
        return aggregate(plan().get(), info, fieldName, "max");
    }

    /** The matching objects as of each call, filtered then sorted; captures this query's conditions now. */
    Supplier<List<E>> plan() {
        if (realm != null) realm.checkIfValid();
        if (current.parent != null) throw new UnsupportedOperationException("Missing endGroup() after beginGroup()");
        Group conditions = current.copy();
        Comparator<Object> order = sortFields == null ? null : comparator(info, sortFields, sortOrders);
        Supplier<List<E>> from = source;
        return () -> {
            List<E> result = new ArrayList<>();
            for (E object : from.get()) {
                if (object instanceof RealmModel && !RealmObject.isValid((RealmModel) object)) continue;
                if (conditions.test(object)) result.add(object);
            }
            if (order != null) result.sort(order);
            return result;
        };
    }

    // ---------------------------------------------------------------------------------------------
    // Conditions

    /** A group of alternatives, each a list of conditions that must all hold. */
    private static final class Group implements Predicate<Object> {
        final Group parent;
        final boolean negated;
        final List<List<Predicate<Object>>> alternatives = new ArrayList<>();

        Group(Group parent, boolean negated) {
            this.parent = parent;
            this.negated = negated;
            alternatives.add(new ArrayList<>());
        }

        void add(Predicate<Object> condition) {
            alternatives.get(alternatives.size() - 1).add(condition);
        }

        void or() {
            if (alternatives.get(alternatives.size() - 1).isEmpty()) {
                throw new UnsupportedOperationException("Missing left-hand side of OR");
            }
            alternatives.add(new ArrayList<>());
        }

        Group copy() {
            Group copy = new Group(parent, negated);
            copy.alternatives.clear();
            for (List<Predicate<Object>> alternative : alternatives) copy.alternatives.add(new ArrayList<>(alternative));
            return copy;
        }

        @Override
        public boolean test(Object object) {
            if (alternatives.size() > 1 && alternatives.get(alternatives.size() - 1).isEmpty()) {
                throw new UnsupportedOperationException("Missing right-hand side of OR");
            }
            boolean result = false;
            for (List<Predicate<Object>> alternative : alternatives) {
                boolean all = true;
                for (Predicate<Object> condition : alternative) {
                    if (!condition.test(object)) {
                        all = false;
                        break;
                    }
                }
                if (all) {
                    result = true;
                    break;
                }
            }
            return negated != result;
        }
    }

    private boolean takeNegation() {
        boolean negate = negateNext;
        negateNext = false;
        return negate;
    }

    private RealmQuery<E> add(Predicate<Object> condition) {
        current.add(takeNegation() ? condition.negate() : condition);
        return this;
    }

    private RealmQuery<E> compareEqual(String fieldName, Object value, Case casing, boolean negate, RealmFieldType... kinds) {
        List<ModelInfo.FieldInfo> path = info.resolvePath(fieldName);
        checkKind(fieldName, last(path), kinds);
        if (value == null) checkNullable(fieldName, last(path));
        Predicate<Object> equal = leaf -> same(leaf, value, casing);
        return add(object -> anyLeaf(object, path, negate ? equal.negate() : equal));
    }

    private RealmQuery<E> anyOf(String fieldName, Object[] values, Case casing, RealmFieldType kind) {
        if (values == null || values.length == 0) {
            throw new IllegalArgumentException("Non-empty 'values' must be provided.");
        }
        List<ModelInfo.FieldInfo> path = info.resolvePath(fieldName);
        checkKind(fieldName, last(path), kind);
        List<Object> choices = Arrays.asList(values.clone());
        return add(object -> anyLeaf(object, path, leaf -> {
            for (Object choice : choices) if (same(leaf, choice, casing)) return true;
            return false;
        }));
    }

    private interface IntTest {
        boolean test(int comparison);
    }

    private RealmQuery<E> order(String fieldName, Object value, IntTest test, RealmFieldType... kinds) {
        List<ModelInfo.FieldInfo> path = info.resolvePath(fieldName);
        checkKind(fieldName, last(path), kinds);
        return add(object -> anyLeaf(object, path, leaf -> leaf != null && test.test(compareValues(leaf, value))));
    }

    private interface TextTest {
        boolean test(String value, String part);
    }

    private RealmQuery<E> text(String fieldName, String part, Case casing, TextTest test) {
        List<ModelInfo.FieldInfo> path = info.resolvePath(fieldName);
        checkKind(fieldName, last(path), RealmFieldType.STRING);
        if (part == null) throw new IllegalArgumentException("Non-null value required for " + fieldName);
        // Case.INSENSITIVE here folds every Unicode letter through toLowerCase(Locale.ROOT),
        // unlike Realm, which ignores case only for Latin-1 characters, so matches on other
        // scripts can differ from the real library.
        String wanted = casing == Case.INSENSITIVE ? part.toLowerCase(Locale.ROOT) : part;
        return add(object -> anyLeaf(object, path, leaf -> leaf != null
                && test.test(casing == Case.INSENSITIVE ? ((String) leaf).toLowerCase(Locale.ROOT) : (String) leaf, wanted)));
    }

    /** True when check holds for a value reached through path (any element of a list on the way). */
    private static boolean anyLeaf(Object object, List<ModelInfo.FieldInfo> path, Predicate<Object> check) {
        List<Object> leaves = new ArrayList<>();
        collect(object, path, 0, leaves, false);
        for (Object leaf : leaves) if (check.test(leaf)) return true;
        return false;
    }

    /** Like anyLeaf, but the last field's value itself (a list or string) is checked. */
    private static boolean anyContainer(Object object, List<ModelInfo.FieldInfo> path, Predicate<Object> check) {
        List<Object> leaves = new ArrayList<>();
        collect(object, path, 0, leaves, true);
        for (Object leaf : leaves) if (check.test(leaf)) return true;
        return false;
    }

    private static void collect(Object object, List<ModelInfo.FieldInfo> path, int index, List<Object> out, boolean keepContainer) {
        ModelInfo.FieldInfo field = path.get(index);
        Object value = field.get(object);
        if (index == path.size() - 1) {
            if (!keepContainer && field.type.isValueList() && value != null) {
                out.addAll((List<?>) value);
            } else {
                out.add(value);
            }
            return;
        }
        if (value instanceof List) {
            for (Object item : (List<?>) value) collect(item, path, index + 1, out, keepContainer);
        } else if (value == null) {
            out.add(null);
        } else {
            collect(value, path, index + 1, out, keepContainer);
        }
    }

    private static boolean empty(Object value) {
        if (value instanceof String) return ((String) value).isEmpty();
        if (value instanceof byte[]) return ((byte[]) value).length == 0;
        if (value instanceof List) return ((List<?>) value).isEmpty();
        return false;
    }

    private static boolean same(Object stored, Object value, Case casing) {
        if (stored == null || value == null) return stored == value;
        if (stored instanceof String && value instanceof String) {
            // equalsIgnoreCase ignores case for any Unicode letter in this stub, while Realm's
            // case-insensitive equality and in() cover only Latin-1 characters.
            return casing == Case.INSENSITIVE ? ((String) stored).equalsIgnoreCase((String) value) : stored.equals(value);
        }
        if (stored instanceof Number && value instanceof Number) return compareValues(stored, value) == 0;
        if (stored instanceof Date && value instanceof Date) return ((Date) stored).getTime() == ((Date) value).getTime();
        if (stored instanceof byte[] && value instanceof byte[]) return Arrays.equals((byte[]) stored, (byte[]) value);
        return stored.equals(value);
    }

    /** Natural order of two stored values of one kind; null sorts first. */
    static int compareValues(Object a, Object b) {
        if (a == null || b == null) return a == null ? (b == null ? 0 : -1) : 1;
        if (a instanceof Number && b instanceof Number) {
            if (isIntegral(a) && isIntegral(b)) return Long.compare(((Number) a).longValue(), ((Number) b).longValue());
            return Double.compare(((Number) a).doubleValue(), ((Number) b).doubleValue());
        }
        if (a instanceof String && b instanceof String) {
            int folded = ((String) a).compareToIgnoreCase((String) b);
            return folded != 0 ? folded : ((String) a).compareTo((String) b);
        }
        if (a instanceof Date && b instanceof Date) return ((Date) a).compareTo((Date) b);
        if (a instanceof Boolean && b instanceof Boolean) return Boolean.compare((Boolean) a, (Boolean) b);
        throw new IllegalArgumentException("Cannot compare " + a.getClass().getSimpleName() + " with " + b.getClass().getSimpleName());
    }

    private static boolean isIntegral(Object number) {
        return number instanceof Long || number instanceof Integer || number instanceof Short || number instanceof Byte;
    }

    private static ModelInfo.FieldInfo last(List<ModelInfo.FieldInfo> path) {
        return path.get(path.size() - 1);
    }

    private void checkKind(String fieldName, ModelInfo.FieldInfo field, RealmFieldType... kinds) {
        RealmFieldType type = field.type.isValueList() ? field.type.elementType() : field.type;
        for (RealmFieldType kind : kinds) if (kind == type) return;
        throw new IllegalArgumentException(String.format(Locale.US, "Invalid query: field '%s' in class '%s' is of invalid type '%s'.",
                fieldName, info.name, field.type));
    }

    private void checkNullable(String fieldName, ModelInfo.FieldInfo field) {
        if (!field.nullable && field.type != RealmFieldType.OBJECT) {
            throw new IllegalArgumentException("Field '" + fieldName + "' of '" + info.name + "' is not nullable.");
        }
    }

    private void checkEmptiable(String fieldName, ModelInfo.FieldInfo field) {
        switch (field.type) {
            case STRING:
            case BINARY:
            case LIST:
            case LINKING_OBJECTS:
                return;
            default:
                if (field.type.isValueList()) return;
                throw new IllegalArgumentException("Field '" + fieldName + "': isEmpty() applies to strings, binaries and lists, not to "
                        + field.type);
        }
    }

    // ---------------------------------------------------------------------------------------------
    // Shared by RealmResults and RealmList

    /** Sort order over fields (single links may be followed); nulls first when ascending. */
    static Comparator<Object> comparator(ModelInfo info, String[] fieldNames, Sort[] sortOrders) {
        List<List<ModelInfo.FieldInfo>> paths = new ArrayList<>();
        for (String fieldName : fieldNames) {
            List<ModelInfo.FieldInfo> path = info.resolvePath(fieldName);
            for (int i = 0; i < path.size(); i++) {
                ModelInfo.FieldInfo field = path.get(i);
                boolean linkStep = i < path.size() - 1;
                if (linkStep ? field.type != RealmFieldType.OBJECT
                        : (field.type == RealmFieldType.BINARY || field.target != null || field.type.isValueList())) {
                    throw new IllegalArgumentException("Sort is not supported on '" + fieldName + "' field '" + field.name
                            + "' with type '" + field.type + "'.");
                }
            }
            paths.add(path);
        }
        return (a, b) -> {
            for (int i = 0; i < paths.size(); i++) {
                int comparison = compareValues(follow(a, paths.get(i)), follow(b, paths.get(i)));
                if (comparison != 0) return sortOrders[i] == Sort.DESCENDING ? -comparison : comparison;
            }
            return 0;
        };
    }

    private static Object follow(Object object, List<ModelInfo.FieldInfo> path) {
        Object value = object;
        for (ModelInfo.FieldInfo field : path) {
            if (value == null) return null;
            value = field.get(value);
        }
        return value;
    }

    static Number aggregate(List<?> objects, ModelInfo info, String fieldName, String operation) {
        ModelInfo.FieldInfo field = info.requireField(fieldName);
        if (field.type != RealmFieldType.INTEGER && field.type != RealmFieldType.FLOAT && field.type != RealmFieldType.DOUBLE) {
            throw new IllegalArgumentException("Field '" + fieldName + "': " + operation + "() needs a number field, not " + field.type);
        }
        List<Number> values = new ArrayList<>();
        for (Object object : objects) {
            Object value = field.get(object);
            if (value != null) values.add((Number) value);
        }
        boolean integral = field.type == RealmFieldType.INTEGER;
        switch (operation) {
            case "sum": {
                if (integral) {
                    long sum = 0;
                    for (Number value : values) sum += value.longValue();
                    return sum;
                }
                double sum = 0;
                for (Number value : values) sum += value.doubleValue();
                return sum;
            }
            case "average": {
                if (values.isEmpty()) return 0d;
                double sum = 0;
                for (Number value : values) sum += value.doubleValue();
                return sum / values.size();
            }
            default: {
                if (values.isEmpty()) return null;
                Number best = Collections.max(values, (x, y) -> compareValues(x, y) * ("min".equals(operation) ? -1 : 1));
                if (integral) return best.longValue();
                return field.type == RealmFieldType.FLOAT ? (Number) best.floatValue() : (Number) best.doubleValue();
            }
        }
    }

    static Date dateAggregate(List<?> objects, ModelInfo info, String fieldName, boolean maximum) {
        ModelInfo.FieldInfo field = info.requireField(fieldName);
        if (field.type != RealmFieldType.DATE) {
            throw new IllegalArgumentException("Field '" + fieldName + "' is not a Date field but " + field.type);
        }
        Date best = null;
        for (Object object : objects) {
            Date value = (Date) field.get(object);
            if (value != null && (best == null || (maximum ? value.after(best) : value.before(best)))) best = value;
        }
        return best;
    }
}

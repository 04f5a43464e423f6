// Stand-in for Firebase Realtime Database's class DataSnapshot: an unchanging view of part of the
// in-memory tree, used because the real library is not served. Also converts between the tree's
// values (maps, String, Long, Double, Boolean) and the app's objects.
package com.google.firebase.database;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Wraps one node of the in-memory tree together with the reference it was read from, and turns app
 * objects into nodes and back by reflection. getValue() always gives nested HashMaps and never a
 * List, which the real library can return for children keyed by integers.
 */
public class DataSnapshot {

    private final DatabaseReference ref;
    final Object node;
    private final String orderBy;

    DataSnapshot(DatabaseReference ref, Object node, String orderBy) {
        this.ref = ref;
        this.node = node;
        this.orderBy = orderBy;
    }

    public String getKey() {
        return ref.getKey();
    }

    public DatabaseReference getRef() {
        return ref;
    }

    public boolean exists() {
        return node != null;
    }

    public DataSnapshot child(String path) {
        return new DataSnapshot(ref.child(path), FirebaseDatabase.read(node, FirebaseDatabase.segments(path)), null);
    }

    public boolean hasChild(String path) {
        return child(path).exists();
    }

    public long getChildrenCount() {
        return node instanceof Map ? ((Map<?, ?>) node).size() : 0;
    }

    public Iterable<DataSnapshot> getChildren() {
        List<DataSnapshot> children = new ArrayList<>();
        for (Map.Entry<String, Object> e : Query.sortedChildren(node, orderBy)) {
            children.add(new DataSnapshot(ref.child(e.getKey()), e.getValue(), null));
        }
        return children;
    }

    public Object getValue() {
        return copy(node);
    }

    public <T> T getValue(Class<T> valueType) {
        return convert(node, valueType);
    }

    // ---- conversion

    @SuppressWarnings("unchecked")
    static Object copy(Object node) {
        if (!(node instanceof Map)) return node;
        Map<String, Object> map = new HashMap<>();
        for (Map.Entry<String, Object> e : ((Map<String, Object>) node).entrySet()) map.put(e.getKey(), copy(e.getValue()));
        return map;
    }

    /** An app value as a tree node: maps, String, Long, Double, Boolean; objects by public getters and fields. */
    static Object toNode(Object value) {
        if (value == null || value instanceof String || value instanceof Boolean) return value;
        if (value instanceof Double || value instanceof Float) return ((Number) value).doubleValue();
        if (value instanceof Number) return ((Number) value).longValue();
        Map<String, Object> map = new HashMap<>();
        if (value instanceof Map) {
            for (Map.Entry<?, ?> e : ((Map<?, ?>) value).entrySet()) put(map, String.valueOf(e.getKey()), e.getValue());
        } else {
            // Lists, arrays and enums are rejected here. The real library stores lists as children
            // keyed by integer and stores enums by name.
            if (value instanceof Iterable || value.getClass().isArray() || value.getClass().isEnum()) {
                throw new DatabaseException("Stand-in cannot store " + value.getClass().getName());
            }
            try {
                for (Field f : value.getClass().getFields()) {
                    if (!Modifier.isStatic(f.getModifiers()) && !Modifier.isTransient(f.getModifiers())) put(map, f.getName(), f.get(value));
                }
                for (Method m : value.getClass().getMethods()) {
                    String n = m.getName();
                    // Only getX methods are read here, so boolean isX getters have no effect, and
                    // neither do the @Exclude and @PropertyName annotations that the real mapper
                    // honours.
                    if (n.startsWith("get") && n.length() > 3 && m.getParameterTypes().length == 0
                            && !Modifier.isStatic(m.getModifiers()) && !n.equals("getClass")) {
                        put(map, Character.toLowerCase(n.charAt(3)) + n.substring(4), m.invoke(value));
                    }
                }
            } catch (ReflectiveOperationException e) {
                throw new DatabaseException("Cannot read " + value.getClass().getName() + ": " + e);
            }
        }
        return map.isEmpty() ? null : map;
    }

    private static void put(Map<String, Object> map, String key, Object value) {
        Object node = toNode(value);
        if (node != null) map.put(key, node); else map.remove(key);
    }

    /** A tree node as the given type, the way the app's model classes expect it. */
    @SuppressWarnings("unchecked")
    static <T> T convert(Object node, Class<T> type) {
        if (node == null) return null;
        if (type == Object.class) return (T) copy(node);
        if (type == String.class) return (T) check(node, String.class, type);
        if (type == Boolean.class || type == boolean.class) return (T) check(node, Boolean.class, type);
        if (type.isPrimitive() || Number.class.isAssignableFrom(type)) {
            Number n = (Number) check(node, Number.class, type);
            if (type == Integer.class || type == int.class) return (T) Integer.valueOf(n.intValue());
            if (type == Long.class || type == long.class) return (T) Long.valueOf(n.longValue());
            if (type == Double.class || type == double.class) return (T) Double.valueOf(n.doubleValue());
            if (type == Float.class || type == float.class) return (T) Float.valueOf(n.floatValue());
            if (type == Short.class || type == short.class) return (T) Short.valueOf(n.shortValue());
            throw new DatabaseException("Stand-in cannot convert to " + type.getName());
        }
        Map<String, Object> map = (Map<String, Object>) check(node, Map.class, type);
        if (type.isAssignableFrom(HashMap.class)) return (T) copy(map);
        try {
            T object = type.getConstructor().newInstance();
            for (Map.Entry<String, Object> e : map.entrySet()) setProperty(object, e.getKey(), e.getValue());
            return object;
        } catch (NoSuchMethodException e) {
            throw new DatabaseException("Class " + type.getName() + " does not define a no-argument constructor.");
        } catch (ReflectiveOperationException e) {
            throw new DatabaseException("Cannot build " + type.getName() + ": " + e);
        }
    }

    private static Object check(Object node, Class<?> expected, Class<?> type) {
        if (expected.isInstance(node)) return node;
        throw new DatabaseException("Failed to convert value of type " + node.getClass().getName() + " to " + type.getSimpleName());
    }

    /** Setter setFoo or public field foo for property "foo"; exact case first, then any case; unknown ones are ignored. */
    private static void setProperty(Object object, String key, Object node) throws ReflectiveOperationException {
        for (boolean exact : new boolean[]{true, false}) {
            for (Method m : object.getClass().getMethods()) {
                String n = m.getName();
                if (n.startsWith("set") && n.length() > 3 && m.getParameterTypes().length == 1 && !Modifier.isStatic(m.getModifiers())
                        && matches(Character.toLowerCase(n.charAt(3)) + n.substring(4), key, exact)) {
                    m.invoke(object, convert(node, m.getParameterTypes()[0]));
                    return;
                }
            }
            for (Field f : object.getClass().getFields()) {
                if (!Modifier.isStatic(f.getModifiers()) && matches(f.getName(), key, exact)) {
                    f.set(object, convert(node, f.getType()));
                    return;
                }
            }
        }
    }

    private static boolean matches(String property, String key, boolean exact) {
        return exact ? property.equals(key) : property.equalsIgnoreCase(key);
    }
}

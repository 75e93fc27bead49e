/*
 * Part of the Firestore stand-in (see FirebaseFirestore): maps an object to the properties of its
 * public getters and back through its public setters, as Firestore's class mapper does.
 */
package com.google.firebase.firestore;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.LinkedHashMap;
import java.util.Map;

final class DocumentMapper {

    private DocumentMapper() {
    }

    static Map<String, Object> toMap(Object object) {
        Map<String, Object> data = new LinkedHashMap<>();
        try {
            // Reads public getters only, whereas Firestore's mapper also stores public fields.
            for (Method method : object.getClass().getMethods()) {
                String property = property(method, "get", "is");
                if (property != null && method.getParameterCount() == 0 && !method.getName().equals("getClass")
                        && documentIdField(object.getClass(), property) == null) {
                    // The value is stored as returned, so a nested object stays that object rather
                    // than becoming a map as Firestore would store it.
                    data.put(property, method.invoke(object));
                }
            }
        } catch (ReflectiveOperationException e) {
            throw new IllegalArgumentException("Could not serialize object of " + object.getClass(), e);
        }
        return data;
    }

    static <T> T toObject(String id, Map<String, Object> data, Class<T> type) {
        try {
            T object = type.getDeclaredConstructor().newInstance();
            for (Method method : type.getMethods()) {
                String property = property(method, "set");
                if (property != null && method.getParameterCount() == 1 && data.containsKey(property)) {
                    method.invoke(object, convert(data.get(property), method.getParameterTypes()[0]));
                }
            }
            for (Field field : type.getDeclaredFields()) {
                if (field.isAnnotationPresent(DocumentId.class)) {
                    field.setAccessible(true);
                    field.set(object, id);
                }
            }
            return object;
        } catch (ReflectiveOperationException e) {
            throw new IllegalArgumentException("Could not deserialize object of " + type, e);
        }
    }

    private static String property(Method method, String... prefixes) {
        for (String prefix : prefixes) {
            String name = method.getName();
            if (name.startsWith(prefix) && name.length() > prefix.length()) {
                String rest = name.substring(prefix.length());
                return Character.toLowerCase(rest.charAt(0)) + rest.substring(1);
            }
        }
        return null;
    }

    private static Field documentIdField(Class<?> type, String property) {
        try {
            Field field = type.getDeclaredField(property);
            return field.isAnnotationPresent(DocumentId.class) ? field : null;
        } catch (NoSuchFieldException e) {
            return null;
        }
    }

    private static Object convert(Object value, Class<?> target) {
        if (value instanceof Number) {
            Number number = (Number) value;
            if (target == double.class || target == Double.class) return number.doubleValue();
            if (target == long.class || target == Long.class) return number.longValue();
            if (target == int.class || target == Integer.class) return number.intValue();
        }
        // Values other than numbers, such as nested maps, reach the setter unchanged, where
        // Firestore would build the nested object.
        return value;
    }
}

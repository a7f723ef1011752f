/*
 * Stand-in for Firebase Realtime Database's snapshot of one node of the JSON document. Children
 * come in key order (integer keys first, by value, then the others as strings); getValue maps a
 * JSON object onto the fields of a class that has a no-argument constructor.
 */
package com.google.firebase.database;

import org.json.JSONObject;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class DataSnapshot {

    private final String key;
    private final Object value;

    DataSnapshot(String key, Object value) {
        this.key = key;
        this.value = value;
    }

    public Iterable<DataSnapshot> getChildren() {
        List<DataSnapshot> children = new ArrayList<>();
        if (value instanceof JSONObject) {
            JSONObject object = (JSONObject) value;
            List<String> keys = new ArrayList<>();
            for (Iterator<String> it = object.keys(); it.hasNext(); ) {
                keys.add(it.next());
            }
            keys.sort(DataSnapshot::compareKeys);
            for (String child : keys) {
                children.add(new DataSnapshot(child, object.opt(child)));
            }
        }
        return children;
    }

    static int compareKeys(String a, String b) {
        // Keys of up to 18 digits sort as numbers here ("9" before "10"); Firebase does so only
        // for keys that parse as 32-bit integers.
        boolean aNumber = a.matches("-?\\d{1,18}"), bNumber = b.matches("-?\\d{1,18}");
        if (aNumber && bNumber) {
            return Long.compare(Long.parseLong(a), Long.parseLong(b));
        }
        return aNumber ? -1 : bNumber ? 1 : a.compareTo(b);
    }

    public <T> T getValue(Class<T> type) {
        if (!(value instanceof JSONObject)) {
            return type.cast(value);
        }
        try {
            Constructor<T> constructor = type.getDeclaredConstructor();
            constructor.setAccessible(true);
            T object = constructor.newInstance();
            for (Field field : type.getDeclaredFields()) {
                Object fieldValue = ((JSONObject) value).opt(field.getName());
                if (fieldValue != null && fieldValue != JSONObject.NULL) {
                    field.setAccessible(true);
                    // Set as JSON gives it, unconverted, unlike Firebase, which converts numbers
                    // and nested objects to the field's type.
                    field.set(object, fieldValue);
                }
            }
            return object;
        } catch (ReflectiveOperationException e) {
            throw new IllegalArgumentException("can't map " + key + " onto " + type.getName(), e);
        }
    }
}

package com.renvitro.utils.json.tojosn.copy;

import com.renvitro.utils.json.annotation.JSONCollection;
import com.renvitro.utils.json.annotation.JSONEntity;
import com.renvitro.utils.json.annotation.JSONMap;
import com.renvitro.utils.json.annotation.JSONValue;

import org.json.JSONArray;
import org.json.JSONObject;

import java.lang.reflect.Array;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.Collection;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

/**
 * 实体转换成json
 * <p>
 * Walks the bean's class and its superclasses and writes every non-static field marked
 * {@link JSONValue}, {@link JSONCollection} or {@link JSONMap} under the field's name. Unmarked
 * fields are left out, and so are null values. A field declared in a subclass hides a superclass
 * field of the same name.
 * <ul>
 * <li>strings, numbers, booleans, JSONObject and JSONArray are written as they are; enums by
 * name; chars as strings;</li>
 * <li>collections and arrays become a JSONArray, maps a JSONObject keyed by String.valueOf(key);</li>
 * <li>an object whose class (or a superclass) is marked {@link JSONEntity} becomes a nested
 * JSONObject built by these same rules;</li>
 * <li>anything else is written as String.valueOf(value).</li>
 * </ul>
 */
public class EntityConversionJSON {

	public static void entityToJSON(Object entity, JSONObject json) {
		if (entity == null || json == null) {
			return;
		}
		Set<String> names = new HashSet<String>();
		for (Class<?> cls = entity.getClass(); cls != null && cls != Object.class; cls = cls.getSuperclass()) {
			for (Field field : cls.getDeclaredFields()) {
				if (Modifier.isStatic(field.getModifiers()) || field.isSynthetic()) {
					continue;
				}
				if (!field.isAnnotationPresent(JSONValue.class) && !field.isAnnotationPresent(JSONCollection.class)
						&& !field.isAnnotationPresent(JSONMap.class)) {
					continue;
				}
				if (!names.add(field.getName())) {
					continue;
				}
				try {
					field.setAccessible(true);
					Object value = toJSONValue(field.get(entity));
					if (value != null) {
						json.put(field.getName(), value);
					}
				} catch (Exception e) {
					// e.g. NaN or infinite numbers, which JSON cannot hold: the field is left out
					e.printStackTrace();
				}
			}
		}
	}

	private static Object toJSONValue(Object value) throws Exception {
		if (value == null) {
			return null;
		}
		if (value instanceof JSONObject || value instanceof JSONArray || value instanceof String
				|| value instanceof Number || value instanceof Boolean) {
			return value;
		}
		if (value instanceof Enum) {
			return ((Enum<?>) value).name();
		}
		if (value instanceof Character) {
			return value.toString();
		}
		if (value instanceof Collection) {
			JSONArray array = new JSONArray();
			for (Object item : (Collection<?>) value) {
				array.put(orNull(toJSONValue(item)));
			}
			return array;
		}
		if (value.getClass().isArray()) {
			JSONArray array = new JSONArray();
			int length = Array.getLength(value);
			for (int i = 0; i < length; i++) {
				array.put(orNull(toJSONValue(Array.get(value, i))));
			}
			return array;
		}
		if (value instanceof Map) {
			JSONObject object = new JSONObject();
			for (Map.Entry<?, ?> entry : ((Map<?, ?>) value).entrySet()) {
				object.put(String.valueOf(entry.getKey()), orNull(toJSONValue(entry.getValue())));
			}
			return object;
		}
		if (isEntity(value.getClass())) {
			JSONObject object = new JSONObject();
			entityToJSON(value, object);
			return object;
		}
		return String.valueOf(value);
	}

	private static Object orNull(Object value) {
		return value == null ? JSONObject.NULL : value;
	}

	private static boolean isEntity(Class<?> cls) {
		for (Class<?> c = cls; c != null; c = c.getSuperclass()) {
			if (c.isAnnotationPresent(JSONEntity.class)) {
				return true;
			}
		}
		return false;
	}
}

/*
 * Turns an object into a map from field name to value, reading only the fields its own class
 * declares and skipping static fields and null values. An object with just some properties set
 * therefore yields only those properties, and an empty object yields an empty map.
 */
package priv.liuge.mybatis.sqlbuildhelper.util;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.HashMap;
import java.util.Map;

/**
 * 反射工具
 **/
public class ReflectUtils {

    /**
     * 持久化对象的非空属性: 属性名 -> 值 (仅本类声明的非 static 字段)
     * @param object 持久化对象 PO
     * @return Map
     */
    public static Map<String, Object> objectToMap(Object object) {
        Map<String, Object> map = new HashMap<>();
        for (Field field : object.getClass().getDeclaredFields()) {
            if (Modifier.isStatic(field.getModifiers())) {
                continue;
            }
            // Private fields such as those of Person cannot be read by reflection until access is
            // opened.
            field.setAccessible(true);
            try {
                Object value = field.get(object);
                if (value != null) {
                    map.put(field.getName(), value);
                }
            } catch (IllegalAccessException e) {
                // The checked exception is rethrown unchecked, so callers need no throws clause.
                throw new IllegalStateException(e);
            }
        }
        return map;
    }
}

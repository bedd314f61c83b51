/*
 * Reads a field's value by reflection from an object, searching its class and then each superclass
 * up to Object.
 */
package com.lorvenor.aiclass.utils;

import android.text.TextUtils;

import java.lang.reflect.Field;

public class GlideGifUtil {

    public static Object getValue(Object object, String fieldName) throws Exception {
        if (object == null)
            return null;
        if (TextUtils.isEmpty(fieldName))
            return null;

        Class<?> aClass = object.getClass();
        // For example, if the field is declared only in the parent class, getDeclaredField throws
        // on the child. The catch then moves to the parent, and the value is returned from there.
        while (aClass != Object.class) {
            try {
                Field field = aClass.getDeclaredField(fieldName);
                field.setAccessible(true);
                return field.get(object);
            } catch (Exception e) {
                aClass = aClass.getSuperclass();
            }
        }
        // A field that is not found returns null, the same result as a field that exists and holds
        // null.
        return null;
    }

}

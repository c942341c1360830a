package com.easy.cool.next.home.screen;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

/**
 * Reflection lookups; each found member is made accessible.
 */
public class ReflectUtils {

    public static Class<?> findClass(String className) throws ClassNotFoundException {
        return Class.forName(className);
    }

    public static Method findMethod(Class<?> clazz, String name, Class<?>... parameterTypes) throws NoSuchMethodException {
        Method method = clazz.getDeclaredMethod(name, parameterTypes);
        method.setAccessible(true);
        return method;
    }

    public static Field getDeclaredField(Class<?> clazz, String name) throws NoSuchFieldException {
        Field field = clazz.getDeclaredField(name);
        field.setAccessible(true);
        return field;
    }
}

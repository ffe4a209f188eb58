package com.jalrolix.common.util;

import java.lang.reflect.Method;

public class ReflectUtil {

    /**
     * Returns the first public method of the class with the given name, or null when there is
     * none.
     */
    public static Method findFirstMethod(Class clazz, String methodName) {
        for (Method method : clazz.getMethods()) {
            if (method.getName().equals(methodName)) {
                return method;
            }
        }
        return null;
    }
}

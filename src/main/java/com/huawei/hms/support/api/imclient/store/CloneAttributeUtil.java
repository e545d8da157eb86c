package com.huawei.hms.support.api.imclient.store;

import android.util.Log;

import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

/**
 * Used for conversion of two object attributes with the same name
 */

public class CloneAttributeUtil {
    private static final String TAG = "CloneAttributeUtil";
    private static CloneAttributeUtil instance = new CloneAttributeUtil();
    private static HashMap<String, String> specialGetMethod = new HashMap<>();
    /**
     * Names as returned by Class.getName(); only fields whose type is in this list are copied.
     */
    String[] types = {"java.lang.Integer", "java.lang.Double",
            "java.lang.Float", "java.lang.Long", "java.lang.Short",
            "java.lang.Byte", "java.lang.Boolean", "java.lang.Character",
            "java.lang.String", "int", "double", "long", "short", "byte",
            "boolean", "char", "float"};

    /**
     * A property already named like "isRead" is its own getter name; "read" becomes "isRead".
     */
    private String getBooleanMethodName(String property) {
        if (specialGetMethod.containsKey(property)) {
            return specialGetMethod.get(property);
        }

        if (property.startsWith("is")) {
            return property;
        } else {
            return "is" + getMethodNameHeadAndTail(property);
        }
    }

    public static CloneAttributeUtil getInstance() {
        return instance;
    }

    private String getMethodName(String property) {
        if (specialGetMethod.containsKey(property)) {
            return specialGetMethod.get(property);
        }

        return ("get" + getMethodNameHeadAndTail(property));
    }

    private String getMethodNameHeadAndTail(String property) {
        // When the second letter is upper case, the name is kept as is ("vCardId" gives
        // "getvCardId"). Otherwise the first letter is capitalised ("msgId" gives "getMsgId"). A
        // two-letter name such as "xY" is always capitalised.
        if (property.length() > 2 && Character.isLowerCase(property.charAt(0))
                && Character.isUpperCase(property.charAt(1))) {
            return property;
        } else {
            return property.substring(0, 1).toUpperCase(Locale.ENGLISH)
                    + property.substring(1);
        }
    }

    /**
     * @param level Parent class specified
     * @return Class
     */
    private Class<?> getTargetClass(Object obj, int level) {
        Class<?> targetClass = obj.getClass();
        int superLevel = 0;
        // Level 0 is the runtime class, and each step climbs one superclass.
        while (superLevel < level) {
            targetClass = targetClass.getSuperclass();
            superLevel++;
        }

        return targetClass;
    }

    private boolean isBaseType(String type) {
        for (String t : types) {
            if (t.equals(type)) {
                return true;
            }
        }
        return false;
    }

    private boolean isBooleanType(String type) {
        // Callers pass Class.toString(), which is "boolean" for the primitive but "class
        // java.lang.Boolean" for the wrapper. So only primitive boolean fields use the is-getter
        // and is-stripped setter.
        return type.equals("boolean") || type.equals("Boolean");
    }

    private boolean isPrivateModifier(String modifierName) {
        return modifierName.equals("private");
    }

    private String setBooleanMethodName(String property) {
        // "isRead" yields "setRead", matching the getter chosen for the same field.
        if (property.startsWith("is")) {
            property = property.substring(2);
        }

        return setMethodName(property);
    }

    private String setMethodName(String property) {
        return "set" + getMethodNameHeadAndTail(property);
    }

    /**
     * @param src Object 1
     * @param des Object 2
     * @param parentDepth Parent level of src
     * @param childParentDepth Parent level of des
     * @return Result of conversion
     */
    public Object cloneAttribute(Object src, Object des, int parentDepth,
            int childParentDepth) {

        // Object 2 with temporary storage of Field as Map type
        Map<String, Field> tagetSuper = new HashMap<>();
        // Parent level specified by obtaining src
        Class<?> srcClass = getTargetClass(src, parentDepth);
        // Parent level of childParentDepth specified by obtaining des
        Class<?> desClass = getTargetClass(des, childParentDepth);
        // All properties accessed by reflection
        Field[] srcFields = srcClass.getDeclaredFields();
        // All properties accessed by reflection
        Field[] desFields = desClass.getDeclaredFields();

        // getDeclaredFields covers only the one class level picked for each side, not inherited
        // fields. Fields are paired by exact name.
        try {
            // Obtain all attributes of object 2
            for (Field f : desFields) {
                // Map the name of the attribute to the attribute
                tagetSuper.put(f.getName(), f);
            }

            // Obtain all attributes of object 1
            for (Field f : srcFields) {
                // Look up the attribute of object 2 with the same name
                Field field = tagetSuper.get(f.getName());
                // Basic attribute and private attribute
                if ((field != null) && isBaseType(field.getType().getName())
                        && isPrivateModifier(Modifier.toString(field.getModifiers()))) {
                    // Modifier.toString must equal "private" exactly, so private static or private
                    // final fields are skipped.
                    String type = field.getType().toString();
                    String name = field.getName();

                    // Call the get() method of object 1 and get the value of the member variable
                    Method getMethod;
                    if (isBooleanType(type)) {
                        // getMethod finds only public methods. The setter must accept the
                        // destination field's exact type.
                        getMethod = srcClass.getMethod(getBooleanMethodName(name));
                    } else {
                        getMethod = srcClass.getMethod(getMethodName(name));
                    }

                    // Call set() method of object 2, and set of the member variable
                    Method setMethod;
                    if (isBooleanType(type)) {
                        setMethod = desClass.getMethod(setBooleanMethodName(name),
                                field.getType());
                    } else {
                        setMethod = desClass.getMethod(setMethodName(name),
                                field.getType());
                    }

                    // A missing getter or setter ends the whole loop. Fields copied before it stay
                    // set, later ones are not copied, and des is still returned.
                    Object object = getMethod.invoke(src);
                    setMethod.invoke(des, object);
                }
            }
        } catch (IllegalAccessException | NoSuchMethodException | InvocationTargetException e) {
            Log.e(TAG, "cloneAttribute exception. ");
        } finally {
            tagetSuper.clear();
        }
        return des;
    }

}

/*
 * Reflection helpers for generic fields and class hierarchies. getCollectionElementType chooses a
 * type-argument position from whether a field is a Map or a List, and getTypeArgument turns that
 * argument into a Class, either directly or by parsing its string form. getAllFields walks up the
 * superclasses, puts their declared fields ahead of the class's own, and drops every field whose
 * name contains '$'.
 */
package com.huawei.hms.support.api.im.impl;

import com.huawei.hms.support.log.HMSLog;

import java.lang.reflect.Field;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class ReflectUtil2 {

    public static Class getCollectionElementType(Field field) {
        // A map's value type is its second type argument, a list's element type its first.
        int position;
        if (Map.class.isAssignableFrom(field.getType())) {
            position = 1;
        } else if (List.class.isAssignableFrom(field.getType())) {
            position = 0;
        } else {
            // Any other field type, such as an array or a Set, yields null.
            return null;
        }

        return getTypeArgument(field, position);
    }

    private static Class getTypeArgument(Field field, int position) {
        Type type = field.getGenericType();
        // A raw field such as a plain List has a Class as its generic type rather than a
        // ParameterizedType, so it falls through to null.
        if (type instanceof ParameterizedType) {
            Type[] types = ((ParameterizedType) type).getActualTypeArguments();
            if (types != null && types.length > position) {
                try {
                    Type arg = types[position];
                    if (arg instanceof Class) {
                        return (Class)arg;
                    }

                    // A nested argument is resolved from its string form. For List<List<String>>
                    // the argument prints as java.util.List<java.lang.String>; it has no "class "
                    // prefix, so begin stays 0, and the cut at '<' loads java.util.List. A string
                    // that names no class makes Class.forName throw, which is logged and yields
                    // null.
                    String str = arg.toString();
                    int begin = str.indexOf("class ");
                    begin = begin < 0 ? 0 : begin + "class ".length();

                    int end = str.indexOf("<");
                    end = end < 0 ? str.length() : end;
                    return Class.forName(str.substring(begin, end));
                } catch (ClassNotFoundException e) {
                    HMSLog.w("ReflectAPI", "getType exception!");
                }
            }
        }
        return null;
    }

    // Fields of the class and all its superclasses, without those whose name contains '$'.
    public static Field[] getAllFields(Class cls) {
        Field[] supFields = null;
        if (cls.getSuperclass() != null) {
            supFields = getAllFields(cls.getSuperclass());
        }
        Field[] fields = cls.getDeclaredFields();
        // The superclass array is already ordered from the farthest ancestor down, so the most
        // distant ancestor's fields lead the merged array.
        if (supFields != null && supFields.length > 0) {
            Field[] tmp = new Field[fields.length + supFields.length];
            System.arraycopy(supFields, 0, tmp, 0, supFields.length);
            System.arraycopy(fields, 0, tmp, supFields.length, fields.length);
            fields = tmp;
        }

        List<Field> result = new ArrayList<Field>();
        for (Field field : fields) {
            if (field.getName().indexOf("$") < 0) {
                result.add(field);
            }
        }

        // When no name contains '$', the merged array is returned as it is, with no copy.
        if (result.size() != fields.length) {
            fields = new Field[result.size()];
            result.toArray(fields);
        }
        return fields;
    }
}

/*
 * Resolves configuration and model classes by naming convention: it strips "Persenter" from a
 * class's simple name and loads a matching class from the app package with Class.forName. Config
 * classes are created through their no-argument constructor, and their fields are read as values.
 */
package com.obsadex.frame.net.biz;

import android.content.Context;

import com.obsadex.frame.ObsaDex;
import com.obsadex.frame.utils.SysoutUtils;

import java.lang.reflect.Field;
import java.util.HashMap;

public class BaseClassLoader {

    public static String getBaseName(Class cl) {
        return cl.getSimpleName().replace("Persenter", "");
    }

    /**
     * 加载自己给出的参数类
     */
    public static Class getClass(String cName, Context context) throws ClassNotFoundException {
        SysoutUtils.out("ssssssssss"+context);
        String pack = context.getPackageName();
        // For the name Login this loads ApiConfig$LoginParams under the app package's config
        // subpackage; a missing class throws ClassNotFoundException to the caller.
        return Class.forName(pack + ".config.ApiConfig$" + cName + "Params");
    }


    /**
     * 获取class .path
     * @param attr  path,type
     */
    public static String getAttr(String attr ,Class clz, Context context)  throws IllegalAccessException, InstantiationException, NoSuchFieldException, ClassNotFoundException {
        String cName =getBaseName(clz);
        Class c = getClass(cName,context);
        Object obj = c.newInstance();
        // The field must be declared on the config class itself and be readable without
        // setAccessible, and its value must be a String, or the cast fails.
        Field field = obj.getClass().getDeclaredField(attr);
        return (String) field.get(obj);
    }

    public static HashMap<String, String> getPublicParams( Class clz, Context context) throws IllegalAccessException, InstantiationException, NoSuchFieldException, ClassNotFoundException {
        Class c = getClass("Public", context);
        HashMap<String, String> map = new HashMap<>();
        Object obj = c.newInstance();
        Field[] fields = obj.getClass().getDeclaredFields();
        System.out.println("run for public");
        for (int i = 0; i < fields.length; i++) {
            Field publicField = fields[i];
            // Fields named serialVersionUID or containing "$" are skipped; every other field
            // becomes a parameter, so its value must be non-null for toString.
            if (!"serialVersionUID".equals(publicField.getName()) && !publicField.getName().contains("$")) {
                map.put(publicField.getName(), publicField.get(obj).toString());
                System.out.println("公共参数键---" + publicField.get(obj) + "---公共参数值--" + publicField.getName());
            }
        }

        return map;
    }


    /**
     * 获取javabean
     * 注意：
     * 1，使用此工具，需要部分规范
     * 2，Bean的命名规则，必须是 mvp.model 包下的 XXX+"Model"
     */
    public static Class getFieldModelParams(Class clazz) {
        String pack = ObsaDex.getInstance().context.getPackageName();
        String name = getBaseName(clazz);
        Class c = null;
        try {
            // When no such class exists this returns null instead of throwing, so callers receive
            // null.
            c = Class.forName(pack + ".mvp.model." + name + "Model");
        } catch (ClassNotFoundException e) {
            System.out.println("javabean命名异常，JavaBean的命名规则必须后边是 XXXXModel ，eg------DemoModel");
            e.printStackTrace();
        }
        return c;
    }

}

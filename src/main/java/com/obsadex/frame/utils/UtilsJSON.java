/*
 * Wraps one shared Gson, configured to write null fields, for validating and converting JSON.
 * Parsing and serialising pass that Gson through NBSGsonInstrumentation rather than calling it
 * directly. The parse methods catch JsonSyntaxException, print the stack trace and return null.
 * toJsonString catches only ArrayIndexOutOfBoundsException and then returns an empty string, so
 * callers must check results. isGoodJson uses isBlank to reject null or whitespace-only input
 * before parsing.
 */
package com.obsadex.frame.utils;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonParseException;
import com.google.gson.JsonParser;
import com.google.gson.JsonSyntaxException;
import com.networkbench.agent.impl.instrumentation.NBSGsonInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;

import java.lang.reflect.Type;

/**
 * Json操作
 *
 */
@NBSInstrumented
public class UtilsJSON {
    /**
     * serializeNulls makes toJsonString write null fields as explicit nulls instead of omitting
     * them.
     */
    private static Gson mGson = new GsonBuilder().serializeNulls().create();
    public static Gson gsonInstance() {
        return mGson;
    }
    /**
     * 判断json是否不合法
     *
     * @param source
     * @return
     */
    public static boolean isBadJson(String source) {
        if (isGoodJson(source)) {
            return false;
        } else {
            return true;
        }
    }

    /**
     * 判断json是否合法
     *
     * @param json
     * @return
     */
    public static boolean isGoodJson(String json) {
        boolean isSuccess = false;
        // Blank input skips parsing entirely and yields false, so null or whitespace-only text
        // counts as bad JSON.
        if (!isBlank(json)) {
            try {
                // Only whether parsing throws matters; the parsed tree is discarded.
                new JsonParser().parse(json);
                isSuccess = true;
            } catch (JsonParseException e) {
                SysoutUtils.out("bad json: " + json);
                isSuccess = false;
            }
        }
        return isSuccess;
    }

    /**
     * 描述：json字符串转换为Java对象.
     * @param <T>
     * @param jsonString
     * @param clazz
     * @return
     */
    public static <T> T getJavaBean(String jsonString, Type clazz) {
        T t = null;
        try {
            Gson gson = UtilsJSON.gsonInstance();
            t = NBSGsonInstrumentation.fromJson(gson, jsonString, clazz);
        } catch (JsonSyntaxException e) {
            e.printStackTrace();
        }
        return t;
    }
    /**
     * Behaves like getJavaBean. T is inferred from the call site, so a mismatch with typeOfT
     * surfaces as a ClassCastException where the result is assigned.
     */
    public static <T> T fromJsonString(String jsonString, Type typeOfT) {
        T t = null;
        try {
            Gson gson = UtilsJSON.gsonInstance();
            t = NBSGsonInstrumentation.fromJson(gson, jsonString, typeOfT);

        } catch (JsonSyntaxException e) {
            e.printStackTrace();
        }

        return t;
    }
    /**
     * 描述：Java对象转换为json字符串.
     *
     * @param object
     * @return
     */
    public static String toJsonString(Object object) {
        String result = "";
        try {
            Gson gson = UtilsJSON.gsonInstance();
            result = NBSGsonInstrumentation.toJson(gson, object);
        } catch (ArrayIndexOutOfBoundsException e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * 是否为空
     *
     * @param cs
     * @return
     */
    public static boolean isBlank(CharSequence cs) {
        int strLen;
        // The assignment inside the condition caches the length for the loop. Null or zero length
        // returns true before the loop runs.
        if (cs == null || (strLen = cs.length()) == 0) {
            return true;
        }
        // Any non-whitespace character, for example the a in " a ", makes the sequence non-blank.
        for (int i = 0; i < strLen; i++) {
            if (!Character.isWhitespace(cs.charAt(i))) {
                return false;
            }
        }
        return true;
    }

}

/*
 * Wraps one shared Gson instance for serializing and parsing, plus an org.json helper that reads a
 * single string field. fromJsonOrNull and fromJsonType return null for empty input, a null class
 * or type, or malformed JSON, while fromJson lets Gson's exceptions reach the caller.
 */
package com.fm.util;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonSyntaxException;

import java.lang.reflect.Type;

import org.json.JSONException;
import org.json.JSONObject;

public class GsonUtil {
    public static Gson gson = new GsonBuilder().create();


    public static String toJson(Object obj) {
        return gson.toJson(obj);
    }


    public static <T> T fromJson(String jsonStr, Class<T> cls) {
        return gson.fromJson(jsonStr, cls);
    }


    public static <T> T fromJsonOrNull(String jsonStr, Class<T> cls) {
        try {
            if (cls != null) {
                if (!TextUtils.isEmpty(jsonStr)) {
                    return gson.fromJson(jsonStr, cls);
                }
            }
        } catch (JsonSyntaxException jsonSyntaxException) {
            jsonSyntaxException.printStackTrace();
        }
        return null;
    }


    /**
     * Takes a Type, such as one from a Gson TypeToken, to parse generic targets like List<Foo>
     * that a Class cannot express.
     */
    public static <T> T fromJsonType(String jsonStr, Type type) {
        try {
            if (type != null) {
                if (!TextUtils.isEmpty(jsonStr)) {
                    return gson.fromJson(jsonStr, type);
                }
            }
        } catch (JsonSyntaxException jsonSyntaxException) {
            jsonSyntaxException.printStackTrace();
        }
        return null;
    }

    @javax.annotation.Nullable
    public static String getJsonString(String result, String key) {
        try {
            // Returns null when result is not a JSON object or has no value for key.
            JSONObject jsonObj = new JSONObject(result);
            return jsonObj.getString(key);
        } catch (JSONException e) {
            e.printStackTrace();
            return null;
        }
    }
}

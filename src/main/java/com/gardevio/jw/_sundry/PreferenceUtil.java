/*
 * Static wrappers over SharedPreferences files opened in private mode and named by fileName.
 * Writes choose the typed editor call from the value's runtime type and finish through
 * EditorCompat, which uses apply when reflection finds it and commit otherwise. Reads choose the
 * typed getter from the default value's type, so callers must pass a default of the same type that
 * was stored.
 */
package com.gardevio.jw._sundry;

import android.content.Context;
import android.content.SharedPreferences;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.Map;

/**
 * 工具类 - 本地数据存储(持久化),该类用于操作xml键值对文件
 */
public class PreferenceUtil {

    /**
     * 存数据的封装类
     *
     * @param context
     * @param fileName
     * @param key
     * @param value
     */
    public static void putPreference(Context context, String fileName, String key, Object value){

        // Null values are ignored entirely, so null cannot be used to clear a key;
        // removePreference does that.
        if(value != null){
            SharedPreferences setting = context.getSharedPreferences(fileName, Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = setting.edit();
            if(value instanceof String){
                editor.putString(key, (String)value);
            }else if(value instanceof Integer){
                editor.putInt(key, (Integer)value);
            }else if(value instanceof Boolean){
                editor.putBoolean(key, (Boolean)value);
            }else if(value instanceof Float){
                editor.putFloat(key, (Float)value);
            }else if(value instanceof Long){
                editor.putLong(key, (Long)value);
            }else{
                // Any other type is stored as its toString text, e.g. a Double 1.5 becomes the
                // String "1.5" and must be read back with a String default.
                editor.putString(key, value.toString());
            }
            // Each call commits its single key on its own; a batch of puts means one editor and
            // one write per key.
            EditorCompat.apply(editor);
        }
    }

    /**
     * 取数据的封装类
     *
     * @param context
     * @param fileName
     * @param key
     * @param defValue
     * @return
     */
    public static Object getPreference(Context context, String fileName, String key, Object defValue) {
        // If the stored value has a different type than defValue, SharedPreferences throws
        // ClassCastException. For example, a value saved as Long cannot be read with an Integer
        // default.
        SharedPreferences setting = context.getSharedPreferences(fileName, Context.MODE_PRIVATE);

        if (defValue instanceof String) {
            return setting.getString(key, (String) defValue);
        } else if (defValue instanceof Integer) {
            return setting.getInt(key, (Integer) defValue);
        } else if (defValue instanceof Boolean) {
            return setting.getBoolean(key, (Boolean) defValue);
        } else if (defValue instanceof Float) {
            return setting.getFloat(key, (Float) defValue);
        } else if (defValue instanceof Long) {
            return setting.getLong(key, (Long) defValue);
        }

        // Reached when defValue is null or of an unsupported type, even if the key exists.
        return null;
    }

    /**
     * 删除指定preferencefile中的某个key
     *
     * @param context
     * @param fileName
     * @param key
     */
    public static void removePreference(Context context, String fileName, String key) {
        SharedPreferences setting = context.getSharedPreferences(fileName, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = setting.edit();
        editor.remove(key);
        EditorCompat.apply(editor);
    }

    /**
     * 清空指定preferencefile中所有数据
     *
     * @param context
     * @param fileName
     */
    public static void clearPreferences(Context context, String fileName) {
        SharedPreferences setting = context.getSharedPreferences(fileName, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = setting.edit();
        editor.clear();
        EditorCompat.apply(editor);
    }


    /**
     * 指定preferencefile是否包含了某key
     *
     * @param context
     * @param fileName
     * @param key
     * @return
     */
    public static boolean containsPreference(Context context, String fileName, String key) {
        SharedPreferences setting = context.getSharedPreferences(fileName, Context.MODE_PRIVATE);
        return setting.contains(key);
    }

    /**
     * 指定preferencefile中所有的键值对
     *
     * @param context
     * @param fileName
     * @return
     */
    public static Map<String, ?> getAllPreferences(Context context, String fileName) {
        SharedPreferences setting = context.getSharedPreferences(fileName, Context.MODE_PRIVATE);
        // The map holds each stored value in its own type (String, Integer, Boolean, Float or
        // Long).
        return setting.getAll();
    }

    /**
     * Chooses between asynchronous apply and synchronous commit for finishing an editor.
     */
    private static class EditorCompat {
        //通过反射调用apply，不可用时退回commit
        private static final Method APPLY_METHOD = findApplyMethod();

        /**
         * Runs once when EditorCompat is first loaded; a missing apply method leaves APPLY_METHOD
         * null.
         */
        private static Method findApplyMethod() {
            try {
                Class<SharedPreferences.Editor> cls = SharedPreferences.Editor.class;
                return cls.getMethod("apply");
            } catch (NoSuchMethodException unused) {
                return null;
            }
        }

        public static void apply(SharedPreferences.Editor editor) {
            try {
                // On success it returns at once; any reflection failure falls through to commit,
                // so the edit is still written.
                if (APPLY_METHOD != null) {
                    APPLY_METHOD.invoke(editor);
                    return;
                }
            } catch (InvocationTargetException unused) {
            } catch (IllegalAccessException unused) {
            } catch (IllegalArgumentException unused) {
            }
            editor.commit();
        }
    }
}

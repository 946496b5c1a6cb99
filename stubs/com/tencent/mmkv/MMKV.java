// Stands in for MMKV (com.tencent.mmkv): the served one loads a native library that cannot load on
// the JVM. Each id is a Properties file under filesDir/mmkv, rewritten on every change.
package com.tencent.mmkv;

import android.content.Context;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.HashMap;
import java.util.Map;
import java.util.Properties;

public class MMKV {
    private static String rootDir;
    private static final Map<String, MMKV> instances = new HashMap<>();

    private final File file;
    private final Properties values = new Properties();

    private MMKV(File file) {
        this.file = file;
        if (file.exists()) {
            try (InputStream in = new FileInputStream(file)) {
                values.load(in);
            } catch (IOException e) {
                throw new IllegalStateException(e);
            }
        }
    }

    public static String initialize(Context context) {
        rootDir = new File(context.getFilesDir(), "mmkv").getAbsolutePath();
        return rootDir;
    }

    public static synchronized MMKV mmkvWithID(String id) {
        if (rootDir == null) throw new IllegalStateException("You should Call MMKV.initialize() first.");
        File file = new File(rootDir, id);
        MMKV kv = instances.get(file.getPath());
        if (kv == null) {
            kv = new MMKV(file);
            instances.put(file.getPath(), kv);
        }
        return kv;
    }

    private synchronized boolean put(String key, String value) {
        values.setProperty(key, value);
        file.getParentFile().mkdirs();
        try (OutputStream out = new FileOutputStream(file)) {
            values.store(out, null);
            return true;
        } catch (IOException e) {
            return false;
        }
    }

    private synchronized String get(String key) {
        return values.getProperty(key);
    }

    public boolean encode(String key, boolean value) {
        return put(key, String.valueOf(value));
    }

    /**
     * A null value makes Properties throw NullPointerException here, whereas MMKV treats encoding
     * a null string as removing the key.
     */
    public boolean encode(String key, String value) {
        return put(key, value);
    }

    public boolean decodeBool(String key, boolean defaultValue) {
        String v = get(key);
        return v == null ? defaultValue : Boolean.parseBoolean(v);
    }

    public String decodeString(String key, String defaultValue) {
        String v = get(key);
        return v == null ? defaultValue : v;
    }
}

// Stand-in for MMKV (the served artifact is native code only): a working key-value store kept in
// SharedPreferences files, one per id; only the members this app calls.
package com.tencent.mmkv;

import android.content.Context;
import android.content.SharedPreferences;
import java.io.File;
import java.util.Map;
import java.util.Set;

public class MMKV implements SharedPreferences, SharedPreferences.Editor {
    public static final int SINGLE_PROCESS_MODE = 1;
    public static final int MULTI_PROCESS_MODE = 2;
    private static Context appContext;
    private static String rootDir;

    private final String name;
    private final boolean multiProcess;

    private MMKV(String id, int mode) {
        name = "mmkv_" + id;
        multiProcess = mode == MULTI_PROCESS_MODE;
    }

    public static String initialize(Context context) {
        appContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        rootDir = new File(appContext.getFilesDir(), "mmkv").getAbsolutePath();
        return rootDir;
    }

    public static String getRootDir() { return rootDir; }

    public static MMKV defaultMMKV() { return mmkvWithID("mmkv.default", SINGLE_PROCESS_MODE); }
    public static MMKV mmkvWithID(String id) { return mmkvWithID(id, SINGLE_PROCESS_MODE); }
    public static MMKV mmkvWithID(String id, int mode) {
        if (appContext == null) throw new IllegalStateException("You should Call MMKV.initialize() first.");
        return new MMKV(id, mode);
    }

    @SuppressWarnings("deprecation")
    private SharedPreferences sp() { return appContext.getSharedPreferences(name, multiProcess ? Context.MODE_MULTI_PROCESS : Context.MODE_PRIVATE); }

    /**
     * Single-process writes go out with apply(), so the file on disk is updated later, while MMKV
     * writes each value into its memory-mapped file at once.
     */
    private boolean save(SharedPreferences.Editor e) {
        if (multiProcess) return e.commit();
        e.apply();
        return true;
    }

    public boolean encode(String key, boolean v) { return save(sp().edit().putBoolean(key, v)); }
    public boolean encode(String key, int v) { return save(sp().edit().putInt(key, v)); }
    public boolean encode(String key, long v) { return save(sp().edit().putLong(key, v)); }
    public boolean encode(String key, float v) { return save(sp().edit().putFloat(key, v)); }
    public boolean encode(String key, double v) { return save(sp().edit().putString(key, Double.toString(v))); }
    public boolean encode(String key, String v) { return save(v == null ? sp().edit().remove(key) : sp().edit().putString(key, v)); }

    private Object raw(String key) { return sp().getAll().get(key); }

    public boolean decodeBool(String key) { return decodeBool(key, false); }
    public boolean decodeBool(String key, boolean def) { Object v = raw(key); return v instanceof Boolean ? (Boolean) v : def; }
    public int decodeInt(String key) { return decodeInt(key, 0); }
    public int decodeInt(String key, int def) { Object v = raw(key); return v instanceof Number ? ((Number) v).intValue() : def; }
    public long decodeLong(String key) { return decodeLong(key, 0L); }
    public long decodeLong(String key, long def) { Object v = raw(key); return v instanceof Number ? ((Number) v).longValue() : def; }
    public float decodeFloat(String key, float def) { Object v = raw(key); return v instanceof Number ? ((Number) v).floatValue() : def; }
    public double decodeDouble(String key) { return decodeDouble(key, 0.0); }
    public double decodeDouble(String key, double def) {
        Object v = raw(key);
        if (v instanceof Number) return ((Number) v).doubleValue();
        try { return v instanceof String ? Double.parseDouble((String) v) : def; } catch (NumberFormatException e) { return def; }
    }
    public String decodeString(String key) { return decodeString(key, null); }
    public String decodeString(String key, String def) { Object v = raw(key); return v instanceof String ? (String) v : def; }

    public void removeValueForKey(String key) { save(sp().edit().remove(key)); }
    public boolean containsKey(String key) { return sp().contains(key); }
    public String[] allKeys() { return sp().getAll().keySet().toArray(new String[0]); }
    public long count() { return sp().getAll().size(); }

    // SharedPreferences
    @Override public Map<String, ?> getAll() { return sp().getAll(); }
    @Override public String getString(String key, String def) { return decodeString(key, def); }
    @Override public Set<String> getStringSet(String key, Set<String> def) { return sp().getStringSet(key, def); }
    @Override public int getInt(String key, int def) { return decodeInt(key, def); }
    @Override public long getLong(String key, long def) { return decodeLong(key, def); }
    @Override public float getFloat(String key, float def) { return decodeFloat(key, def); }
    @Override public boolean getBoolean(String key, boolean def) { return decodeBool(key, def); }
    @Override public boolean contains(String key) { return containsKey(key); }
    @Override public Editor edit() { return this; }
    /**
     * Listeners go to the backing SharedPreferences and are called on changes, unlike MMKV, which
     * throws UnsupportedOperationException for register and unregister.
     */
    @Override public void registerOnSharedPreferenceChangeListener(OnSharedPreferenceChangeListener l) { sp().registerOnSharedPreferenceChangeListener(l); }
    @Override public void unregisterOnSharedPreferenceChangeListener(OnSharedPreferenceChangeListener l) { sp().unregisterOnSharedPreferenceChangeListener(l); }

    // Editor: every write is kept at once, as MMKV does
    @Override public Editor putString(String key, String v) { encode(key, v); return this; }
    @Override public Editor putStringSet(String key, Set<String> v) { save(sp().edit().putStringSet(key, v)); return this; }
    @Override public Editor putInt(String key, int v) { encode(key, v); return this; }
    @Override public Editor putLong(String key, long v) { encode(key, v); return this; }
    @Override public Editor putFloat(String key, float v) { encode(key, v); return this; }
    @Override public Editor putBoolean(String key, boolean v) { encode(key, v); return this; }
    @Override public Editor remove(String key) { removeValueForKey(key); return this; }
    @Override public Editor clear() { save(sp().edit().clear()); return this; }
    @Override public boolean commit() { return true; }
    @Override public void apply() { }
}

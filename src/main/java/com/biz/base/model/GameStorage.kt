/*
 * Reads and writes small flags, counters, longs, floats, strings and formatted time stamps in MMKV
 * stores returned by MmkvProvider. Each method opens its store on every call, using the
 * Application from GameBusinessSdk, from GameBusinessGameProcessSdk, or one passed in. Where a key
 * parameter is given, it either selects the store through openMmkv or openMmkvWithSuffix, or names
 * the entry inside the application-only store. Entry names come from StringDecoder.decrypt,
 * sometimes with a user or model id appended so that one store holds one value per id. Counters
 * are updated by reading and then putting, and the date checks compare a freshly computed string
 * against one written by a matching save method.
 */
package com.biz.base.model

import android.app.Application
import com.blankj.utilcode.util.TimeUtils
import com.tencent.mmkv.MMKV
import com.daltatix.yhyyb.game.bussiness.api.GameBusinessGameProcessSdk
import com.daltatix.yhyyb.game.bussiness.api.GameBusinessSdk

/**
 * 本地化存储
 */
object GameStorage {
    /**
     * Getter that returns the object itself, so GameStorage.instance and GameStorage refer to the
     * same singleton.
     */
    val instance: GameStorage get() = this

    /**
     * Reads from the store that openMmkv selects for key. MMKV's getString can yield null, and the
     * elvis operator turns that into an empty string, so callers never receive null. Strings reach
     * key-selected stores through saveStringByName and saveStringByNameAlt.
     */
    fun loadString(key: String): String =
        MmkvProvider.openMmkv(GameBusinessSdk.getApplication(), key)
            .getString(StringDecoder.decrypt(""), "") ?: ""

    /**
     * Writes into the key-selected store. Readers that open stores the same way differ in their
     * fallback: loadBooleanByName returns false when the entry is missing, while
     * loadBooleanTrueByName, loadBooleanTrueAlt and loadBooleanTrueOf return true.
     */
    fun saveBoolean(flag: Boolean, key: String) {
        MmkvProvider.openMmkv(GameBusinessSdk.getApplication(), key)
            .putBoolean(StringDecoder.decrypt(""), flag)
    }

    fun peekLong() {
        MmkvProvider.openMmkv(GameBusinessSdk.getApplication())
            .getLong(StringDecoder.decrypt(""), 0L)
    }

    /**
     * Opens the store with openMmkvWithSuffix instead of openMmkv for the same key.
     * loadBooleanTrue reads through that opener and falls back to true.
     */
    fun saveBooleanByName(flag: Boolean, key: String) {
        MmkvProvider.openMmkvWithSuffix(GameBusinessSdk.getApplication(), key)
            .putBoolean(StringDecoder.decrypt(""), flag)
    }

    /**
     * Reads from the store that openMmkv returns for the Application alone, and returns 0 when the
     * entry is absent.
     */
    fun loadInt(): Int =
        MmkvProvider.openMmkv(GameBusinessSdk.getApplication())
            .getInt(StringDecoder.decrypt(""), 0)

    /**
     * Writes to the application-only store. saveFlagDefault, saveFlagQuiet and saveFlagReset share
     * this body shape.
     */
    fun saveFlag(flag: Boolean) {
        MmkvProvider.openMmkv(GameBusinessSdk.getApplication())
            .putBoolean(StringDecoder.decrypt(""), flag)
    }

    fun peekLongDefault() {
        MmkvProvider.openMmkv(GameBusinessSdk.getApplication())
            .getLong(StringDecoder.decrypt(""), 0L)
    }

    fun saveFlagDefault(flag: Boolean) {
        MmkvProvider.openMmkv(GameBusinessSdk.getApplication())
            .putBoolean(StringDecoder.decrypt(""), flag)
    }

    /**
     * String concatenation appends model to the decoded prefix, so one key-selected store keeps a
     * separate long per model. For model 7 the entry name ends in "7". A missing entry reads as 0.
     * addLongToKey builds its entry names the same way, from userId.
     */
    fun loadLongForKey(key: String, model: Long): Long =
        MmkvProvider.openMmkv(GameBusinessSdk.getApplication(), key)
            .getLong(StringDecoder.decrypt("") + model, 0L)

    fun saveFlagQuiet(flag: Boolean) {
        MmkvProvider.openMmkv(GameBusinessSdk.getApplication())
            .putBoolean(StringDecoder.decrypt(""), flag)
    }

    /**
     * Int counterpart of loadLongForKey. incrementKeyWithSuffix builds entry names the same way,
     * from a key and an id.
     */
    fun loadIntForKey(key: String, model: Long): Int =
        MmkvProvider.openMmkv(GameBusinessSdk.getApplication(), key)
            .getInt(StringDecoder.decrypt("") + model, 0)

    fun saveFlagByName(flag: Boolean, key: String) {
        MmkvProvider.openMmkv(GameBusinessSdk.getApplication(), key).putBoolean(StringDecoder.decrypt(""), flag)
    }

    fun loadCounter(): Int =
        MmkvProvider.openMmkv(GameBusinessSdk.getApplication())
            .getInt(StringDecoder.decrypt(""), 0)

    fun saveFlagScoped(flag: Boolean, key: String) {
        MmkvProvider.openMmkv(GameBusinessSdk.getApplication(), key).putBoolean(StringDecoder.decrypt(""), flag)
    }

    /**
     * Takes the Application from GameBusinessGameProcessSdk instead of GameBusinessSdk.
     * incrementProcessCounter writes through the same source.
     */
    fun loadProcessCounter(): Int =
        MmkvProvider.openMmkv(GameBusinessGameProcessSdk.getApplication())
            .getInt(StringDecoder.decrypt(""), 0)

    fun saveFlagReset(flag: Boolean) {
        MmkvProvider.openMmkv(GameBusinessSdk.getApplication()).putBoolean(StringDecoder.decrypt(""), flag)
    }

    /**
     * The counter restarts at 1 when the stored value is negative: -3 becomes 1, 0 becomes 1 and 4
     * becomes 5. Int.MAX_VALUE + 1 wraps to Int.MIN_VALUE, and the next call resets that to 1.
     */
    fun incrementCounter() {
        val mmkv = MmkvProvider.openMmkv(GameBusinessSdk.getApplication())
        val value = mmkv.getInt(StringDecoder.decrypt(""), 0)
        mmkv.putInt(StringDecoder.decrypt(""), if (value >= 0) value + 1 else 1)
    }

    fun saveLong(process: Long) {
        MmkvProvider.openMmkv(GameBusinessSdk.getApplication())
            .putLong(StringDecoder.decrypt(""), process)
    }

    /**
     * Returns false when the key-selected store has no such entry.
     */
    fun loadBooleanByName(key: String): Boolean {
        return MmkvProvider.openMmkv(GameBusinessSdk.getApplication(), key).getBoolean(StringDecoder.decrypt(""), false)
    }

    /**
     * Compares the string in the suffix-opened store with GameBusinessSdk.getProcessName(); it
     * does not compare a date. It returns true whenever the two differ. saveCurrentDate writes the
     * process name through the same opener and key.
     */
    fun isDateChangedByName(key: String): Boolean {
        val processName = GameBusinessSdk.getProcessName()
        val mmkv = MmkvProvider.openMmkvWithSuffix(GameBusinessSdk.getApplication(), key)
        val currentDate = mmkv.getString(StringDecoder.decrypt(""), "")
        return currentDate != processName
    }

    fun loadBoolean(): Boolean = MmkvProvider.openMmkv(GameBusinessSdk.getApplication()).getBoolean(
        StringDecoder.decrypt(""), false
    )

    /**
     * Formats System.currentTimeMillis() with TimeUtils.millis2String and a decoded pattern, then
     * compares the result with the stored string. The check is plain string inequality, so a
     * change of pattern also reads as a change. The saveTodayDate methods store strings formatted
     * the same way.
     */
    fun isDateChanged(): Boolean {
        val mmkv = MmkvProvider.openMmkv(GameBusinessSdk.getApplication())
        val currentDate = TimeUtils.millis2String(System.currentTimeMillis(), StringDecoder.decrypt(""))
        val savedDate = mmkv.getString(StringDecoder.decrypt(""), "")
        return currentDate != savedDate
    }

    /**
     * Here key names the entry in the application-only store rather than choosing a store, and a
     * missing entry reads as true. saveBooleanKeyed writes entries of this kind.
     */
    fun loadBooleanOrTrue(key: String): Boolean {
        return MmkvProvider.openMmkv(GameBusinessSdk.getApplication()).getBoolean(key, true)
    }

    /**
     * Same formatted-time comparison as isDateChanged, with its own decoded pattern and entry
     * name.
     */
    fun isDailyDateChanged(): Boolean {
        val mmkv = MmkvProvider.openMmkv(GameBusinessSdk.getApplication())
        val today = TimeUtils.millis2String(System.currentTimeMillis(), StringDecoder.decrypt(""))
        val lastDate = mmkv.getString(StringDecoder.decrypt(""), "")
        return today != lastDate
    }

    fun loadFlag(): Boolean = MmkvProvider.openMmkv(GameBusinessSdk.getApplication())
        .getBoolean(StringDecoder.decrypt(""), false)

    /**
     * Also formats the current time and compares it with a stored string; true means the two
     * strings differ.
     */
    fun isDateStale(): Boolean {
        val mmkv = MmkvProvider.openMmkv(GameBusinessSdk.getApplication())
        val today = TimeUtils.millis2String(System.currentTimeMillis(), StringDecoder.decrypt(""))
        val prev = mmkv.getString(StringDecoder.decrypt(""), "")
        return today != prev
    }

    fun loadFlagAlt(): Boolean = MmkvProvider.openMmkv(GameBusinessSdk.getApplication())
        .getBoolean(StringDecoder.decrypt(""), false)

    /**
     * Same comparison again, with the stored value read inline.
     */
    fun isDateOutdated(): Boolean {
        val mmkv = MmkvProvider.openMmkv(GameBusinessSdk.getApplication())
        val currentDate = TimeUtils.millis2String(
            System.currentTimeMillis(), StringDecoder.decrypt("")
        )
        return currentDate != mmkv.getString(StringDecoder.decrypt(""), "")
    }

    fun loadFlagDefaultFalse(): Boolean =
        MmkvProvider.openMmkv(GameBusinessSdk.getApplication())
            .getBoolean(StringDecoder.decrypt(""), false)

    /**
     * loadFloat reads key-selected floats with a fallback of 1f, so a value that was never saved
     * reads as 1 rather than 0.
     */
    fun saveFloat(process:Float,key:String) {
        MmkvProvider.openMmkv(GameBusinessSdk.getApplication(), key).putFloat(StringDecoder.decrypt(""), process)
    }

    fun loadFlagP(): Boolean = MmkvProvider.openMmkv(GameBusinessSdk.getApplication()).getBoolean(
        StringDecoder.decrypt(""), false
    )

    /**
     * Overwrites the stored int in the application-only store, whatever it held before.
     */
    fun saveInt(reward: Int) {
        val mmkv = MmkvProvider.openMmkv(GameBusinessSdk.getApplication())
        mmkv.putInt(StringDecoder.decrypt(""), reward)
    }

    fun loadFlagQ(): Boolean = MmkvProvider.openMmkv(GameBusinessSdk.getApplication()).getBoolean(
        StringDecoder.decrypt(""), false
    )

    /**
     * Adds to a per-user long whose entry name is the decoded prefix plus userId. With userId 42
     * the name ends in "42", and a current value of 100 plus value 25 stores 125. A negative value
     * subtracts, and an overflowing sum wraps around.
     */
    fun addLongToKey(key: String, value: Long, userId: Long) {
        val mmkv = MmkvProvider.openMmkv(GameBusinessSdk.getApplication(), key)
        val storageKey = StringDecoder.decrypt("") + userId
        val current = mmkv.getLong(storageKey, 0L)
        mmkv.putLong(storageKey, current + value)
    }

    /**
     * Uses the Application the caller passes instead of GameBusinessSdk's. markTrueForApp writes
     * through the same opener and argument.
     */
    fun loadBooleanForApp(application: Application): Boolean {
        return MmkvProvider.openMmkv(application).getBoolean(StringDecoder.decrypt(""), false)
    }

    fun saveIntByName(reward: Int, key: String) {
        MmkvProvider.openMmkv(GameBusinessSdk.getApplication(), key).putInt(StringDecoder.decrypt(""), reward)
    }

    fun saveIntByNameAlt(reward: Int, key: String) {
        MmkvProvider.openMmkv(GameBusinessSdk.getApplication(), key).putInt(StringDecoder.decrypt(""), reward)
    }

    fun markTrueByName(key: String) {
        MmkvProvider.openMmkv(GameBusinessSdk.getApplication(), key)
            .putBoolean(StringDecoder.decrypt(""), true)
    }

    fun markTrue() {
        val mmkv = MmkvProvider.openMmkv(GameBusinessSdk.getApplication())
        mmkv.putBoolean(StringDecoder.decrypt(""), true)
    }

    /**
     * Stores the current time formatted with a decoded pattern. The date checks compute their
     * comparison string with the same TimeUtils call. saveTodayDateY, saveTodayDateD and
     * saveTodayDateE have the same shape.
     */
    fun saveTodayDate() {
        val mmkv = MmkvProvider.openMmkv(GameBusinessSdk.getApplication())
        mmkv.putString(
            StringDecoder.decrypt(""),
            TimeUtils.millis2String(System.currentTimeMillis(), StringDecoder.decrypt(""))
        )
    }

    fun markDailyCashRewardShown() {
        MmkvProvider.openMmkv(GameBusinessSdk.getApplication())
            .putBoolean(StringDecoder.decrypt(""), true)
    }

    fun saveTodayDateY() {
        MmkvProvider.openMmkv(GameBusinessSdk.getApplication()).putString(
            StringDecoder.decrypt(""),
            TimeUtils.millis2String(System.currentTimeMillis(), StringDecoder.decrypt(""))
        )
    }

    fun markSignInRewardShown() {
        MmkvProvider.openMmkv(GameBusinessSdk.getApplication())
            .putBoolean(StringDecoder.decrypt(""), true)
    }

    /**
     * Increments in the key-selected store with no guard against negatives, unlike
     * incrementCounter, so -1 becomes 0.
     */
    fun incrementByName(key: String) {
        val mmkv = MmkvProvider.openMmkv(GameBusinessSdk.getApplication(), key)
        val current = mmkv.getInt(StringDecoder.decrypt(""), 0)
        mmkv.putInt(StringDecoder.decrypt(""), current + 1)
    }

    fun markDailyCashRespNewShown() {
        MmkvProvider.openMmkv(GameBusinessSdk.getApplication())
            .putBoolean(StringDecoder.decrypt(""), true)
    }

    fun incrementKey(key: String) {
        val storage = MmkvProvider.openMmkv(GameBusinessSdk.getApplication(), key)
        val value = storage.getInt(StringDecoder.decrypt(""), 0)
        storage.putInt(StringDecoder.decrypt(""), value + 1)
    }

    fun incrementPropsTipsCount() {
        val storage = MmkvProvider.openMmkv(GameBusinessSdk.getApplication())
        val current = storage.getInt(StringDecoder.decrypt(""), 0)
        storage.putInt(StringDecoder.decrypt(""), current + 1)
    }

    fun increment() {
        val mmkv = MmkvProvider.openMmkv(GameBusinessSdk.getApplication())
        val current = mmkv.getInt(StringDecoder.decrypt(""), 0)
        mmkv.putInt(StringDecoder.decrypt(""), current + 1)
    }

    fun markSeen() {
        MmkvProvider.openMmkv(GameBusinessSdk.getApplication()).putBoolean(
            StringDecoder.decrypt(""), true
        )
    }

    /**
     * Per-user counter in the key-selected store: the entry name is the decoded prefix plus
     * userId, so each id counts separately. A missing entry starts at 0, so the first call stores
     * 1.
     */
    fun incrementKeyWithSuffix(key: String, userId: Long) {
        val mmkv = MmkvProvider.openMmkv(GameBusinessSdk.getApplication(), key)
        val storageKey = StringDecoder.decrypt("") + userId
        val value = mmkv.getInt(storageKey, 0)
        mmkv.putInt(storageKey, value + 1)
    }

    fun saveTodayDateD() {
        MmkvProvider.openMmkv(GameBusinessSdk.getApplication()).putString(
            StringDecoder.decrypt(""), TimeUtils.millis2String(System.currentTimeMillis(),
                StringDecoder.decrypt("")
            )
        )
    }

    /**
     * Decodes the entry name once and reuses it for both the read and the write, so both refer to
     * the same entry.
     */
    fun incrementKeyDefault() {
        val mmkv = MmkvProvider.openMmkv(GameBusinessSdk.getApplication())
        val key = StringDecoder.decrypt("")
        mmkv.putInt(key, mmkv.getInt(key, 0) + 1)
    }

    fun saveTodayDateE() {
        MmkvProvider.openMmkv(GameBusinessSdk.getApplication()).putString(
            StringDecoder.decrypt(""), TimeUtils.millis2String(System.currentTimeMillis(),
                StringDecoder.decrypt("")
            )
        )
    }

    /**
     * Same single-decode increment, but the store comes through GameBusinessGameProcessSdk's
     * Application, which loadProcessCounter also uses.
     */
    fun incrementProcessCounter() {
        val mmkv = MmkvProvider.openMmkv(GameBusinessGameProcessSdk.getApplication())
        val key = StringDecoder.decrypt("")
        mmkv.putInt(key, mmkv.getInt(key, 0) + 1)
    }

    /**
     * Counter in the suffix-opened store. loadGroupInt and loadGroupIntAlt read through the same
     * opener.
     */
    fun incrementGroupCounter(key: String) {
        val mmkv = MmkvProvider.openMmkvWithSuffix(GameBusinessSdk.getApplication(), key)
        val current = mmkv.getInt(StringDecoder.decrypt(""), 0)
        mmkv.putInt(StringDecoder.decrypt(""), current + 1)
    }

    /**
     * Writes 0 directly, discarding any earlier value.
     */
    fun resetCounter() {
        MmkvProvider.openMmkv(GameBusinessSdk.getApplication()).putInt(StringDecoder.decrypt(""), 0)
    }

    fun saveLongByName(reward: Long, key: String) {
        MmkvProvider.openMmkv(GameBusinessSdk.getApplication(), key)
            .putLong(StringDecoder.decrypt(""), reward)
    }

    fun resetCounterDefault() {
        MmkvProvider.openMmkv(GameBusinessSdk.getApplication()).putInt(StringDecoder.decrypt(""), 0)
    }

    fun incrementGroupCounterAlt(key: String) {
        val mmkv = MmkvProvider.openMmkvWithSuffix(GameBusinessSdk.getApplication(), key)
        val value = mmkv.getInt(StringDecoder.decrypt(""), 0)
        mmkv.putInt(StringDecoder.decrypt(""), value + 1)
    }

    /**
     * Decrement clamped at zero: 3 becomes 2, 1 becomes 0, and 0 or any negative value becomes 0,
     * so the stored value is never negative after this call.
     */
    fun decrementCounter() {
        val count = MmkvProvider.openMmkv(GameBusinessSdk.getApplication())
        val value = count.getInt(StringDecoder.decrypt(""), 0)
        count.putInt(StringDecoder.decrypt(""), if (value > 0) value - 1 else 0)
    }

    /**
     * Stores the parameter named userId in the application-only store. loadStringDefault reads
     * that store and maps null to an empty string.
     */
    fun saveString(userId: String) {
        val mmkv = MmkvProvider.openMmkv(GameBusinessSdk.getApplication())
        mmkv.putString(StringDecoder.decrypt(""), userId)
    }

    fun loadCounterDefault(): Int {
        return MmkvProvider.openMmkv(GameBusinessSdk.getApplication())
            .getInt(StringDecoder.decrypt(""), 0)
    }

    fun saveStringByName(key: String, userId: String) {
        MmkvProvider.openMmkv(GameBusinessSdk.getApplication(), key)
            .putString(StringDecoder.decrypt(""), userId)
    }

    /**
     * key is the entry name in the application-only store, not a store selector. saveIntDefault
     * writes entries named this way.
     */
    fun loadIntByName(key: String): Int {
        val mmkv = MmkvProvider.openMmkv(GameBusinessSdk.getApplication())
        return mmkv.getInt(key, 0)
    }

    fun saveStringByNameAlt(key: String, userId: String) {
        MmkvProvider.openMmkv(GameBusinessSdk.getApplication(), key)
            .putString(StringDecoder.decrypt(""), userId)
    }

    fun loadIntOfKey(key: String): Int {
        return MmkvProvider.openMmkv(GameBusinessSdk.getApplication(), key)
            .getInt(StringDecoder.decrypt(""), 0)
    }

    fun markTrueForApp(application: Application) {
        MmkvProvider.openMmkv(application).putBoolean(StringDecoder.decrypt(""), true)
    }

    fun loadIntForName(key: String): Int {
        return MmkvProvider.openMmkv(GameBusinessSdk.getApplication(), key).getInt(StringDecoder.decrypt(""), 0)
    }

    /**
     * Stores the process name from GameBusinessSdk, not a date, in the suffix-opened store for
     * key. isDateChangedByName compares against the process name.
     */
    fun saveCurrentDate(key: String) {
        val now = GameBusinessSdk.getProcessName()
        val mmkv = MmkvProvider.openMmkvWithSuffix(GameBusinessSdk.getApplication(), key)
        mmkv.putString(StringDecoder.decrypt(""), now)
    }

    fun loadIntValue(key: String): Int {
        return MmkvProvider.openMmkv(GameBusinessSdk.getApplication(), key).getInt(StringDecoder.decrypt(""), 0)
    }

    fun markSeenAgain() {
        MmkvProvider.openMmkv(GameBusinessSdk.getApplication())
            .putBoolean(StringDecoder.decrypt(""), true)
    }

    fun loadIntOfStore(key: String): Int {
        return MmkvProvider.openMmkv(GameBusinessSdk.getApplication(), key).getInt(StringDecoder.decrypt(""), 0)
    }

    fun loadBooleanTrue(key: String): Boolean {
        return MmkvProvider.openMmkvWithSuffix(GameBusinessSdk.getApplication(), key)
            .getBoolean(StringDecoder.decrypt(""), true)
    }

    fun loadCounterValue(): Int =
        MmkvProvider.openMmkv(GameBusinessSdk.getApplication())
            .getInt(StringDecoder.decrypt(""), 0)

    fun loadFlagTrue(): Boolean =
        MmkvProvider.openMmkv(GameBusinessSdk.getApplication())
            .getBoolean(StringDecoder.decrypt(""), true)

    /**
     * Falls back to 1f when the key-selected store has no such entry.
     */
    fun loadFloat(key: String):Float =
        MmkvProvider.openMmkv(GameBusinessSdk.getApplication(), key).getFloat(StringDecoder.decrypt(""), 1f)

    fun loadFlagTrueQ(): Boolean =
        MmkvProvider.openMmkv(GameBusinessSdk.getApplication())
            .getBoolean(StringDecoder.decrypt(""), true)

    fun loadLongDefault(): Long =
        MmkvProvider.openMmkv(GameBusinessSdk.getApplication())
            .getLong(StringDecoder.decrypt(""), 0L)

    fun loadFlagTrueR(): Boolean =
        MmkvProvider.openMmkv(GameBusinessSdk.getApplication())
            .getBoolean(StringDecoder.decrypt(""), true)

    fun loadGroupInt(key: String): Int =
        MmkvProvider.openMmkvWithSuffix(GameBusinessSdk.getApplication(), key)
            .getInt(StringDecoder.decrypt(""), 0)

    fun loadBooleanTrueByName(key: String): Boolean {
        return MmkvProvider.openMmkv(GameBusinessSdk.getApplication(), key)
            .getBoolean(StringDecoder.decrypt(""), true)
    }

    /**
     * Combines openMmkvWithSuffix with GameBusinessGameProcessSdk's Application. It is the only
     * reader in this object that uses both.
     */
    fun loadProcessInt(key: String): Int =
        MmkvProvider.openMmkvWithSuffix(GameBusinessGameProcessSdk.getApplication(), key)
            .getInt(StringDecoder.decrypt(""), 0)

    fun loadBooleanTrueAlt(key: String): Boolean {
        return MmkvProvider.openMmkv(GameBusinessSdk.getApplication(), key).getBoolean(StringDecoder.decrypt(""), true)
    }

    fun loadLongByName(key: String): Long =
        MmkvProvider.openMmkv(GameBusinessSdk.getApplication(), key)
            .getLong(StringDecoder.decrypt(""), 0L)

    fun loadBooleanTrueOf(key: String): Boolean =
        MmkvProvider.openMmkv(GameBusinessSdk.getApplication(), key)
            .getBoolean(StringDecoder.decrypt(""), true)

    /**
     * One-shot flag. A missing entry counts as true, and a true value is replaced with false
     * before it is returned. So the first call returns true, and later calls return false until
     * something writes true again. When the value is already false, nothing is written.
     */
    fun consumeFlag(): Boolean {
        val store = MmkvProvider.openMmkv(GameBusinessSdk.getApplication())
        val has = store.getBoolean(StringDecoder.decrypt(""), true)
        if (has) {
            store.putBoolean(StringDecoder.decrypt(""), false)
        }
        return has
    }

    fun loadFlagTrueV(): Boolean =
        MmkvProvider.openMmkv(GameBusinessSdk.getApplication())
            .getBoolean(StringDecoder.decrypt(""), true)

    fun loadGroupIntAlt(key: String): Int =
        MmkvProvider.openMmkvWithSuffix(GameBusinessSdk.getApplication(), key)
            .getInt(StringDecoder.decrypt(""), 0)

    /**
     * key is the entry name in the application-only store. loadIntByName(key) reads entries named
     * this way.
     */
    fun saveIntDefault(key: String,id:Int) {
        MmkvProvider.openMmkv(GameBusinessSdk.getApplication()).putInt(key,id)
    }

    fun loadIntOf(key: String): Int =
        MmkvProvider.openMmkv(GameBusinessSdk.getApplication(), key)
            .getInt(StringDecoder.decrypt(""), 0)

    /**
     * Overwrites a long in the application-only store. loadLongDefault reads longs there with a
     * fallback of 0.
     */
    fun saveLongDefault(id:Long) {
        MmkvProvider.openMmkv(GameBusinessSdk.getApplication()).putLong(StringDecoder.decrypt(""),id)
    }

    fun loadStringDefault(): String {
        return MmkvProvider.openMmkv(GameBusinessSdk.getApplication())
            .getString(StringDecoder.decrypt(""),"") ?: ""
    }

    /**
     * Same key-as-entry pattern for booleans. loadBooleanOrTrue(key) reads such entries and falls
     * back to true.
     */
    fun saveBooleanKeyed(key: String,aBoolean: Boolean) {
        MmkvProvider.openMmkv(GameBusinessSdk.getApplication()).putBoolean(key,aBoolean)
    }

    /**
     * Reads from the key-selected store and maps null to an empty string, like loadString.
     */
    fun loadStringByName(key: String): String {
        return MmkvProvider.openMmkv(GameBusinessSdk.getApplication(), key)
            .getString(StringDecoder.decrypt(""),"") ?: ""
    }

    /**
     * Same body shape as saveLongDefault.
     */
    fun saveLongAlt(id:Long) {
        MmkvProvider.openMmkv(GameBusinessSdk.getApplication()).putLong(StringDecoder.decrypt(""),id)
    }
}

/*
 * Collects signals about how and where the app is running and reports them. reportDeviceInfo
 * builds one JSON object from a data-directory check, a line-by-line file scan, the user id and
 * index, and an emulator flag, sends it as an analytics event and then logs it. The standalone
 * checks compare the app's uid with shell output, count installed entries with the app's package
 * name, or match text against the shared suspiciousPaths list. tryLockSocket binds a named local
 * server socket once and keeps it in the volatile socket field.
 */
package com.biz.base.model

import android.content.Context
import android.net.LocalServerSocket
import android.os.Build
import android.os.Process
import android.os.UserHandle
import android.util.Log
import com.blankj.utilcode.util.FileUtils
import com.blankj.utilcode.util.ShellUtils
import com.blankj.utilcode.util.StringUtils
import org.json.JSONObject
import java.io.BufferedReader
import java.io.FileReader
import java.io.IOException
import java.util.Locale

object DeviceInfoReporter {


    /**
     * Set only by tryLockSocket. Nothing here closes or clears it, so once it is bound every later
     * tryLockSocket call returns false at once.
     */
    @Volatile
    private var socket: LocalServerSocket? = null

    // Parses the shell output between two markers and formats the number minus 10000
    private val appUid: String?
        get() {
            // Any failure returns null: a negative shell result, empty output, a missing marker, a
            // bad substring range or a non-numeric value.
            return try {
                val res = ShellUtils.execCmd(StringDecoder.decrypt(""), false)
                if (res.result < 0) return null

                val success = res.successMsg
                if (success.isNullOrEmpty()) {
                    null
                } else {
                    val stringPackage = success.indexOf(StringDecoder.decrypt(""))
                    val endUid = success.indexOf(StringDecoder.decrypt(""))

                    if (stringPackage < 0) return null
                    if (endUid <= 0) return null

                    // Starts four characters past the first marker. If the second marker comes
                    // before that point, substring throws and the catch returns null.
                    val localId = success.substring(stringPackage + 4, endUid)
                    val localIdNum = localId.replace("\n", "")
                        .toIntOrNull() ?: return null
                    // For example, a parsed value of 10123 is formatted as 123.
                    String.format(
                        Locale.getDefault(),
                        StringDecoder.decrypt(""),
                        localIdNum - 10000
                    )
                }
            } catch (e: Exception) {
                e.printStackTrace()
                null
            }
        }





    /**
     * Shared by hasSuspiciousMount (case-sensitive match), isInSuspiciousDir (case-insensitive
     * match) and getSuspiciousPaths, which returns this same list.
     */
    private val suspiciousPaths: List<String> = listOf(
        StringDecoder.decrypt(""), StringDecoder.decrypt(""), StringDecoder.decrypt(""), StringDecoder.decrypt(""), StringDecoder.decrypt(""), StringDecoder.decrypt("")
    )

    /**
     * Every exception is swallowed, so a failure in any step sends nothing and logs nothing.
     */
    fun reportDeviceInfo(context: Context) {
        try {
            val packageName = context.packageName
            val dataDir = context.filesDir.path.toString()

            val defaultPath1 = StringDecoder.decrypt("") + packageName + StringDecoder.decrypt("")
            val defaultPath2 = StringDecoder.decrypt("") + packageName + StringDecoder.decrypt("")
            // True only when filesDir matches one of the two paths built from the package name
            // exactly, as a string comparison.
            val isDataDirDefault = dataDir == defaultPath1 || dataDir == defaultPath2

            val suspiciousMount = hasSuspiciousMount()

            val userId = getUserId()

            val userIndex = getUserIndex()

            val isEmulator = EnvironmentChecker(context).isEmulator()

            val props = JSONObject().apply {
                put(StringDecoder.decrypt(""), packageName)
                put(StringDecoder.decrypt(""), dataDir)
                put(StringDecoder.decrypt(""), isDataDirDefault)
                put(StringDecoder.decrypt(""), suspiciousMount)
                put(StringDecoder.decrypt(""), userId)
                put(StringDecoder.decrypt(""), userIndex)
                put(StringDecoder.decrypt(""), isEmulator)
            }

            val json = props.toString()

            // The event is sent before the log line. Both carry the same serialized JSON.
            Analytics.newEvent(StringDecoder.decrypt(""))
                .dispatch(
                    StringDecoder.decrypt(""),
                    json
                )
                .send()

            Logger.log(
                StringDecoder.decrypt(""),
                StringDecoder.decrypt("") + json
            )

        } catch (e: Exception) {
        }
    }

    /**
     * Returns true only when binding the name throws IOException. Returns false after a successful
     * bind and also when a socket is already held, without trying again.
     */
    fun tryLockSocket(socketName: String): Boolean {
        if (socket != null) return false
        return try {
            socket = LocalServerSocket(socketName)
            false
        } catch (e: IOException) {
            true
        }
    }

    //判断是不是充多开APP
    fun hasDuplicateInstall(): Boolean {
        // With no uid from the first command, the second command is never run.
        val appUid = appUid

        if (appUid.isNullOrEmpty()) {
            return false
        }

        val res = ShellUtils.execCmd(StringDecoder.decrypt(""), false)
        if (StringUtils.isEmpty(res.successMsg)) return false
        val stdout = res.successMsg
        var count = 0

        val lines = stdout.split("\n")
        if (lines.isEmpty()) return false

        for (line in lines) {
            if (line.contains(appUid)) {
                // Takes the text after the first space, or the whole line when it has no space or
                // starts with one. For example, "abc 10" gives "10".
                val localStart = line.indexOf(" ")
                val localNum = line.length
                val userId = if (localStart > 0) {
                    line.substring(localStart + 1, localNum)
                } else {
                    line.substring(0, localNum)
                }
                val userDir = String.format(Locale.getDefault(), StringDecoder.decrypt(""), userId)
                // Only lines whose derived path exists on disk are counted.
                if (FileUtils.isFileExists(userDir)) {
                    count++
                }
            }
        }

        // Logs the full raw output of the second command.
        Log.d(StringDecoder.decrypt(""), res.successMsg.toString())

        // More than one matching user directory counts as a duplicate install. A single match
        // returns false.
        return count > 1
    }

    /**
     * Returns true at the first line that contains any suspiciousPaths entry. A missing file or a
     * read error returns false.
     */
    fun hasSuspiciousMount(): Boolean {
        var reader: BufferedReader? = null
        return try {
            reader = BufferedReader(FileReader(StringDecoder.decrypt("")))
            var line = reader.readLine()
            while (line != null) {
                if (suspiciousPaths.any { path -> line.contains(path) }) {
                    reader.close()
                    return true
                }
                line = reader.readLine()
            }
            reader.close()
            false
        } catch (e: Exception) {
            try {
                reader?.close()
            } catch (e2: Exception) {
            }
            false
        }
    }

    /**
     * Counts entries from getInstalledPackages whose name equals this app's own package name. Only
     * two or more entries give true.
     */
    fun hasDuplicatePackage(context: Context): Boolean {
        return try {
            val packageName = context.packageName
            val packages = context.packageManager.getInstalledPackages(0)

            var count = 0
            for (pkg in packages) {
                if (packageName == pkg.packageName) {
                    count++
                }
            }

            count > 1
        } catch (e: Exception) {
            false
        }
    }

    fun isInSuspiciousDir(context: Context): Boolean {
        val dataDir = context.filesDir.path.toString()
        return suspiciousPaths.any { dataDir.contains(it, ignoreCase = true) }
    }

    /**
     * Returns -1 below API 17, when the reflective call fails, or when its result is not an Int.
     */
    fun getUserId(): Int {
        return if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            try {
                // Hidden static method on UserHandle, called by reflection
                val method = UserHandle::class.java.getDeclaredMethod(StringDecoder.decrypt(""))
                method.isAccessible = true
                method.invoke(null) as? Int ?: -1
            } catch (e: Exception) {
                -1
            }
        } else {
            -1
        }
    }

    fun getUserIndex(): Int {
        // Each Android user owns a range of 100000 uids
        val uid = Process.myUid()
        // For example, uid 1010123 gives index 10, and uid 10123 gives 0.
        return uid / 100000
    }

    fun getSuspiciousPaths(): List<String> {
        return suspiciousPaths
    }
}

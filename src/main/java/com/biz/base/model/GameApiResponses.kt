package com.biz.base.model

import android.content.Context
import kotlinx.serialization.Serializable
import org.json.JSONObject

// Answers of the GameApiClient calls that no screen reads yet: kept as they come.
@Serializable class WalletInfoBean
@Serializable class TaskOverviewBean
@Serializable class PackageMatchBean
@Serializable class HistoryInfoBean
@Serializable class FilteredPageBean
@Serializable class ExchangeInfoBean
@Serializable class CenterEntryBean
@Serializable class BonusInfoBean
@Serializable class BannerConfigBean
class CodeQueryResult(val json: JSONObject)
class ToggleResultBean(val json: JSONObject)

/** Parsers of the GameApiClient answers read as JSON. */
object ResponseParser {
    @JvmStatic fun parsePagedRecordList(json: JSONObject?): RecordPage? = RecordPage.fromJson(json)
    @JvmStatic fun parseFirstPageList(json: JSONObject?): ProductList? = json?.let { ProductList.parse(it) }
    @JvmStatic fun parseCodeQueryResult(json: JSONObject?): CodeQueryResult? = json?.let { CodeQueryResult(it) }
    @JvmStatic fun parseToggleResult(json: JSONObject?): ToggleResultBean? = json?.let { ToggleResultBean(it) }
}

/** Remembers that the one-time report went out. */
class UploadStateStore private constructor() {
    fun isUploaded(): Boolean = KvStore.getStore("upload_state").decodeBool("uploaded", false)

    fun markUploaded() {
        KvStore.getStore("upload_state").encode("uploaded", true)
    }

    companion object {
        private val instance = UploadStateStore()

        @JvmStatic
        fun getInstance(): UploadStateStore = instance
    }
}

/** The packages installed on the device, matched against the server's list. */
class DeviceTagProvider {
    companion object {
        fun getTags(context: Context): List<String> = context.packageManager.getInstalledPackages(0).map { it.packageName }
    }
}

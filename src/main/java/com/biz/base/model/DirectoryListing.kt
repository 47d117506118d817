/*
 * Holds a root app record and its entries' names, types, sizes and child counts.
 */
package com.biz.base.model

data class DirectoryListing(
    val root: GameAppInfo,
    val entries: List<FileEntry>
) {
    data class FileEntry(
        val name: String = "",
        val isDir: Boolean = false,
        val fileSize: Long = 0,
        val childCount: Int = 0
    )
}

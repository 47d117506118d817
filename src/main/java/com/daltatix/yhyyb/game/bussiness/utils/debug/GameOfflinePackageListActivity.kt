/*
 * Lists the offline game package records stored in the app database, each paired with the entries
 * found in that package's version folder on internal storage. Loading happens in refresh: records
 * are read and folders scanned on the IO dispatcher, then the finished list goes to the adapter on
 * the main thread. initData triggers the first load once initView has attached the adapter. A long
 * press asks for confirmation, then deletes the record and the game's files and calls refresh
 * again.
 */
package com.daltatix.yhyyb.game.bussiness.utils.debug

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.LinearLayoutManager
import com.biz.base.page.AbstractActivity
import com.blankj.utilcode.util.FileUtils
import com.blankj.utilcode.util.PathUtils
import com.biz.base.model.CommonDialog
import com.biz.base.model.DirectoryListing
import com.biz.base.model.StringDecoder
import com.daltatix.yhyyb.game.bussiness.databinding.WanGameBusinessListGameOfflinePackageBinding
import com.daltatix.yhyyb.game.bussiness.db.GameBusinessDatabase
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class GameOfflinePackageListActivity : AbstractActivity<WanGameBusinessListGameOfflinePackageBinding>() {
    /**
     * Every launch below overrides the dispatcher to Main, so Default serves only as the scope's
     * base context.
     */
    private val coroutineScope = CoroutineScope(Dispatchers.Default)

    private val adapter = OfflinePackageAdapter()

    /**
     * Safe to call repeatedly; each call replaces the adapter's whole data set rather than
     * appending.
     */
    fun refresh() {
        coroutineScope.launch(Dispatchers.Main) {
            val list = withContext(Dispatchers.IO) {
                GameBusinessDatabase.getInstance().gameOfflinePackageDao.getAll().map {
                    // The folder is built as internal files path / decoded segment / gameAppId /
                    // thisVersionFolderName, so only the current version's folder is listed.
                    val fileFolder = PathUtils.join(
                        PathUtils.join(
                            PathUtils.join(
                                PathUtils.getInternalAppFilesPath(),
                                StringDecoder.decrypt("")
                            ), it.gameAppId
                        ), it.thisVersionFolderName
                    )
                    val files = FileUtils.listFilesInDir(fileFolder)

                    // childCount lists recursively, so for a directory it includes entries nested
                    // in its subfolders, not just direct children.
                    val fileList = files.map { file ->
                        DirectoryListing.FileEntry(
                            name = file.name,
                            isDir = file.isDirectory,
                            fileSize = FileUtils.getLength(file),
                            childCount = FileUtils.listFilesInDir(file, true).size
                        )
                    }
                    // The database record is kept as root so the long-press handler can delete it
                    // and read its app id and name.
                    DirectoryListing(root = it, entries = fileList)
                }
            }
            // Runs back on Main after the IO block returns; wrapping in a new ArrayList gives the
            // adapter its own mutable list.
            adapter.setNewInstance(ArrayList(list))
        }
    }

    override fun getBinding(
        inflater: LayoutInflater,
        container: ViewGroup?
    ): WanGameBusinessListGameOfflinePackageBinding {
        return WanGameBusinessListGameOfflinePackageBinding.inflate(inflater, container, false)
    }

    override fun initData() {
        refresh()
    }

    override fun initView() {
        binding.rvList.layoutManager = LinearLayoutManager(this)
        binding.rvList.adapter = adapter

        adapter.setOnItemLongClickListener { adapter, view, position ->
            val item = adapter.data[position] as? DirectoryListing ?: return@setOnItemLongClickListener false

            CommonDialog.Builder(this)
                .confirm(
                    StringDecoder.decrypt(""),
                    StringDecoder.decrypt("") + item.root.gameAppName + StringDecoder.decrypt("") + item.root.gameAppId + StringDecoder.decrypt("")
                ) {
                    coroutineScope.launch(Dispatchers.Main) {
                        // Removes the database record and the game's unpacked files
                        withContext(Dispatchers.IO) {
                            GameBusinessDatabase.getInstance().gameOfflinePackageDao.delete(item.root)
                            // This deletes the whole gameAppId directory, one level above the
                            // version folder that was listed, so every version stored for the game
                            // goes with it.
                            FileUtils.delete(
                                PathUtils.join(
                                    PathUtils.join(
                                        PathUtils.getInternalAppFilesPath(),
                                        StringDecoder.decrypt("")
                                    ), item.root.gameAppId
                                )
                            )
                        }
                        // Called only after the IO block finishes, so the reloaded list no longer
                        // contains the deleted record.
                        refresh()
                    }
                }.show()
            // Returning true marks the long press as consumed.
            true
        }
    }
}

/*
 * Declares how widget config records are read, watched and written. The lookup by id is nullable,
 * so it may return null when no record matches. observeById gives a Flow that can emit null the
 * same way. update takes any number of records and returns an Int.
 */
package com.biz.base.model

import kotlinx.coroutines.flow.Flow

/** The widget records' DAO of AppDatabase; [EntryDao] is its Room implementation. */
abstract class BaseEntryDao {
    abstract fun getAll(): List<WidgetConfigEntity>
    abstract fun getListByType(type: Int): List<WidgetConfigEntity>
    abstract fun getListByTypeAndName(type: Int, name: String): List<WidgetConfigEntity>
    abstract fun getById(id: Int): WidgetConfigEntity?
    abstract fun delete(config: WidgetConfigEntity)
    abstract fun observeById(id: Int): Flow<WidgetConfigEntity?>
    abstract fun updateNameById(name: String, id: Int)
    abstract fun insert(config: WidgetConfigEntity): Long
    abstract fun update(vararg configs: WidgetConfigEntity): Int
}

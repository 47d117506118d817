/*
 * A search-history entry view that inflates item_search_history into itself and binds to it. Its
 * label is read and written through the bound TextView, and edit mode only toggles the delete
 * icon's visibility.
 */
package com.daltatix.yhyyb.home.search

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import androidx.constraintlayout.widget.ConstraintLayout
import com.daltatix.yhyyb.R
import com.daltatix.yhyyb.databinding.ItemSearchHistoryBinding

class ItemSearchHistoryView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : ConstraintLayout(context, attrs, defStyleAttr) {
    private val binding: ItemSearchHistoryBinding

    /**
     * The getter reads the TextView, not the backing field, so it returns whatever the view
     * currently shows.
     */
    var text: String = ""
        get() = binding.tvHistory.text.toString()
        set(value) {
            binding.tvHistory.text = value
            field = value
        }

    private var _editMode = false
    val editMode: Boolean
        get() = _editMode

    init {
        LayoutInflater.from(context).inflate(R.layout.item_search_history, this)
        binding = ItemSearchHistoryBinding.bind(this)
    }

    /**
     * Hidden uses GONE, so the icon takes no space outside edit mode.
     */
    fun switchEditMode(isEdit: Boolean) {
        _editMode = isEdit
        binding.ivDelete.visibility = if (isEdit) VISIBLE else GONE
    }
}

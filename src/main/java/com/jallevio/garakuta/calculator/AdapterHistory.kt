/*
 * Shows calculation history entries as rows, each a list of DataCalculate steps rendered as one
 * text by UtilCalculate.convertEquation. setItems replaces the whole backing list and redraws
 * every row. Clicks behave in two modes switched by setEnableSelect: with selection off, a click
 * passes the row position to the registered AdapterClickIF. With selection on, a click toggles
 * that position in a SparseBooleanArray shared by all view holders, which getSelectedItems and
 * getSelectedItemCount read back. Selection is keyed by position, not by entry.
 */
package com.jallevio.garakuta.calculator

import android.app.Activity
import android.util.SparseBooleanArray
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.ItemTouchHelper
import androidx.recyclerview.widget.RecyclerView
import com.jallevio.garakuta.commonlib.UtilityView

/**
 * [RecyclerView.Adapter] that displays the calculation history entries.
 */
class AdapterHistory(context: Activity)
    : RecyclerView.Adapter<AdapterHistory.ViewHolder>() {

    /**
     * Each element is one history entry, the ordered DataCalculate steps of one equation.
     */
    private val mValues: MutableList<List<DataCalculate>> = mutableListOf()

    private val mActivity: Activity = context

    private var mOnItemClick: AdapterClickIF? = null

    /**
     * Holds only selected positions, because deselecting deletes the key, so size() is the number
     * of selected rows.
     */
    private val mSelectedItems = SparseBooleanArray()
    private var mIsEnableSelect: Boolean = false

    var mItemTouchHelper: ItemTouchHelper? = null

    /**
     * Returns the backing list itself, so a later setItems changes what a caller holding it sees.
     */
    val items: List<List<DataCalculate>>
        get() = mValues

    fun setOnItemClickListener(listener: AdapterClickIF?) {
        mOnItemClick = listener
    }

    fun setItems(items: List<List<DataCalculate>>?) {
        mValues.clear()
        // A null argument throws NullPointerException here, after the old items are already
        // cleared.
        mValues.addAll(items!!)

        notifyDataSetChanged()
    }

    fun setEnableSelect(isEnable: Boolean) {
        mIsEnableSelect = isEnable
    }

    /**
     * With isNotify false the map is emptied but visible rows keep their selected look until they
     * are bound again.
     */
    fun clearSelections(isNotify: Boolean) {
        mSelectedItems.clear()

        if (isNotify) {
            notifyDataSetChanged()
        }
    }

    fun getSelectedItemCount(): Int {
        return mSelectedItems.size()
    }

    /**
     * SparseBooleanArray keeps keys in ascending order, so selecting rows 3 then 0 returns [0, 3].
     */
    fun getSelectedItems(): List<Int> {
        val items: MutableList<Int> = ArrayList(mSelectedItems.size())
        val size = mSelectedItems.size()
        for (i in 0 until size) {
            items.add(mSelectedItems.keyAt(i))
        }
        return items
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val view = LayoutInflater.from(parent.context)
                .inflate(R.layout.item_history, parent, false)
        return ViewHolder(view)
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        holder.mItem = mValues[position]
        val equation = mValues[position]
        holder.mTitle.text = UtilCalculate.convertEquation(equation, mActivity)
        // Bound views are reused for other rows, so each bind shows the row's own selection.
        holder.setSelect(holder.mView, mSelectedItems[position, false])
    }

    override fun getItemCount(): Int = mValues.size

    inner class ViewHolder(val mView: View) : RecyclerView.ViewHolder(mView), View.OnClickListener {
        val mTitle: TextView = mView.findViewById(R.id.title)
        var mItem: List<DataCalculate>? = null

        init {
            mView.setOnClickListener(this)
        }

        override fun toString(): String {
            return super.toString() + " '" + mTitle.text + "'"
        }

        override fun onClick(view: View) {
            // Selection off: the click is forwarded only when a listener is registered.
            if (!mIsEnableSelect) {
                if (mOnItemClick != null) {
                    UtilityView.preventInput(view)
                    mOnItemClick!!.onItemClicked(adapterPosition)
                }
            } else {
                // A position missing from the map counts as unselected, so the first click on a
                // row selects it.
                val isSelected = !mSelectedItems[adapterPosition, false]
                setSelect(view, isSelected)
            }
        }

        /**
         * Updates the shared map and the view's selected state together, using this holder's
         * current adapter position as the key.
         */
        fun setSelect(view: View?, isSelect: Boolean) {
            if (isSelect) {
                mSelectedItems.put(adapterPosition, true)

                view?.setSelected(true)
            } else {
                mSelectedItems.delete(adapterPosition)

                view?.setSelected(false)
            }
        }
    }
}

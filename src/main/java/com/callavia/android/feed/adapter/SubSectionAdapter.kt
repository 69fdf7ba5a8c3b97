/*
 * Shows section topics as a selectable list in which the selected topic's row has a white
 * background and the rest are transparent. Selection is kept in currentTopic and compared by
 * title; the first non-empty list sets it to its first topic, and a click moves it, redraws every
 * row and passes the topic to the listener set with setListener.
 */
package com.callavia.android.feed.adapter

import android.graphics.Color
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.AsyncListDiffer
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.RecyclerView
import com.callavia.android.databinding.ItemSubSectionBinding
import com.callavia.android.sections.model.SectionTopic

class SubSectionAdapter : RecyclerView.Adapter<SubSectionAdapter.SubSectionHolder>() {

    /**
     * Held across setValues calls, so later lists keep the user's choice instead of resetting to
     * their first topic.
     */
    private var currentTopic: SectionTopic? = null
    private var listener: ((SectionTopic) -> Unit)? = null

    private val differ = AsyncListDiffer(this, object : DiffUtil.ItemCallback<SectionTopic>() {
        // Title is the row identity here, matching how the selection is compared.
        override fun areItemsTheSame(oldItem: SectionTopic, newItem: SectionTopic): Boolean {
            return oldItem.title == newItem.title
        }

        override fun areContentsTheSame(oldItem: SectionTopic, newItem: SectionTopic): Boolean {
            return oldItem == newItem
        }
    })

    fun setValues(list: List<SectionTopic>) {
        if (currentTopic == null && list.isNotEmpty()) {
            currentTopic = list[0]
        }
        differ.submitList(list)
    }

    override fun getItemCount(): Int {
        return differ.currentList.size
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): SubSectionHolder {
        val layoutInflater = LayoutInflater.from(parent.context)
        val binding = ItemSubSectionBinding.inflate(layoutInflater, parent, false)
        return SubSectionHolder(binding)
    }

    override fun onBindViewHolder(holder: SubSectionHolder, position: Int) {
        val item = differ.currentList[position]
        holder.binding.tvSubSection.text = item.title
        if (item.title == currentTopic?.title) holder.binding.tvSubSection.setBackgroundColor(Color.WHITE) else holder.binding.tvSubSection.setBackgroundColor(Color.TRANSPARENT)

        holder.itemView.setOnClickListener {
            currentTopic = item
            // Rebinding every row is what clears the highlight on the previously selected row,
            // whose position is not tracked.
            notifyDataSetChanged()
            listener?.invoke(item)
        }
    }

    fun setListener(listener: (SectionTopic) -> Unit) {
        this.listener = listener
    }

    class SubSectionHolder(val binding: ItemSubSectionBinding) : RecyclerView.ViewHolder(binding.root)
}

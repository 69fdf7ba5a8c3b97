/*
 * Lists notification topics as rows separated by dividers, each with a label and a switch that
 * subscribes or unsubscribes through the activity's shared MainViewModel. Lists passed to
 * setValues are diffed by AsyncListDiffer, whose currentList feeds getItemCount and binding. The
 * switch starts from NotificationConfig's stored state; a user change sends an analytics event,
 * routes subscriptions through the registration check, wraps the view model call in a progress
 * dialog, and reverts the switch when the call reports failure.
 */
package com.callavia.android.feed.adapter

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.core.view.isVisible
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.AsyncListDiffer
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.RecyclerView
import com.callavia.android.AnalyticsCollector
import com.callavia.android.config.NotificationConfig
import com.callavia.android.config.model.NotificationTopic
import com.callavia.android.databinding.ItemNotificationBlockBinding
import com.callavia.android.feed.model.Block
import com.callavia.android.mainactivity.MainViewModel
import com.callavia.android.utilities.activity

class NotificationTopicsAdapter(val block: Block) : RecyclerView.Adapter<NotificationTopicsAdapter.NotificationViewHolder>() {

    /**
     * Topics keep their row when the id matches; a row is rebound only when the whole topic is no
     * longer equal.
     */
    private val differ = AsyncListDiffer(this, object : DiffUtil.ItemCallback<NotificationTopic>() {
        override fun areItemsTheSame(oldItem: NotificationTopic, newItem: NotificationTopic): Boolean {
            return oldItem.id == newItem.id
        }

        override fun areContentsTheSame(oldItem: NotificationTopic, newItem: NotificationTopic): Boolean {
            return oldItem == newItem
        }
    })

    fun setValues(list: List<NotificationTopic>) {
        differ.submitList(list)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): NotificationViewHolder {
        val layoutInflater = LayoutInflater.from(parent.context)
        val binding = ItemNotificationBlockBinding.inflate(layoutInflater, parent, false)
        return NotificationViewHolder(binding)
    }

    override fun onBindViewHolder(holder: NotificationViewHolder, position: Int) {
        val item = differ.currentList[position]
        val bind = holder.binding
        val viewModel = ViewModelProvider(bind.root.activity()).get(MainViewModel::class.java)
        bind.tvTitle.text = item.label
        // Only the last row hides its divider: with three topics, positions 0 and 1 show it and
        // position 2, equal to size minus one, does not.
        bind.vDivider.isVisible = (position != differ.currentList.size - 1)
        // Assigned before the new listener, so any listener still attached from an earlier bind
        // sees the change with isPressed false and ignores it.
        bind.swSubscribe.isChecked = NotificationConfig.isTopicSubscribed(item)

        // Acting only on pressed changes keeps the programmatic reverts below from triggering
        // another analytics event or view model call.
        bind.swSubscribe.setOnCheckedChangeListener { swSubscribe, isChecked ->
            if (swSubscribe.isPressed) {
                AnalyticsCollector.sendNotificationSubscribeEvent("card", item.label, item.id, isChecked)
                if (isChecked) {
                    // Subscribing waits on the registration check; an unregistered result shows a
                    // toast and turns the switch back off.
                    NotificationConfig.showNotRegisteredDialogIfNeeded(bind.root.activity()) { isRegistered ->
                        if (isRegistered) {
                            bind.root.activity().showProgressDialog()
                            viewModel.subscribeToNotifications(item) { isSuccess ->
                                bind.root.activity().hideProgressDialog()
                                if (!isSuccess) bind.swSubscribe.isChecked = false
                            }
                        } else {
                            bind.root.activity().showToast("Error")
                            bind.swSubscribe.isChecked = false
                        }
                    }
                } else {
                    bind.root.activity().showProgressDialog()
                    viewModel.unSubscribeFromNotifications(item) { isSuccess ->
                        bind.root.activity().hideProgressDialog()
                        // A failed unsubscribe leaves the topic subscribed, so the switch is put
                        // back on.
                        if (!isSuccess) bind.swSubscribe.isChecked = true
                    }
                }
            }
        }
    }

    override fun getItemCount(): Int {
        return differ.currentList.size
    }

    class NotificationViewHolder(val binding: ItemNotificationBlockBinding) : RecyclerView.ViewHolder(binding.root)
}

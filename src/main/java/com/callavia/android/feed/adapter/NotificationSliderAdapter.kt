/*
 * Shows notification topics as a row of cards, each with a label and a switch that subscribes or
 * unsubscribes the user through the activity's shared MainViewModel. A list handed to setValues is
 * diffed by AsyncListDiffer, whose currentList then drives getItemCount and binding. Card colors
 * come from CustomizationConfig for the block given at construction, and each switch starts from
 * NotificationConfig's stored subscription state. A switch change sends an analytics event, shows
 * a progress dialog around the view model call, and flips the switch back if the call reports
 * failure.
 */
package com.callavia.android.feed.adapter

import android.content.res.ColorStateList
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.AsyncListDiffer
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.RecyclerView
import com.callavia.android.AnalyticsCollector
import com.callavia.android.config.CustomizationConfig
import com.callavia.android.config.NotificationConfig
import com.callavia.android.config.model.NotificationTopic
import com.callavia.android.databinding.ItemNotificationSliderBlockBinding
import com.callavia.android.feed.model.Block
import com.callavia.android.mainactivity.MainViewModel
import com.callavia.android.utilities.activity

class NotificationSliderAdapter(val block: Block)  : RecyclerView.Adapter<NotificationSliderAdapter.NotificationViewHolder>() {

    /**
     * Rows are matched by topic id, so a topic whose label changes but keeps its id is rebound in
     * place rather than removed and reinserted; content equality uses the topic's equals.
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
        val binding = ItemNotificationSliderBlockBinding.inflate(layoutInflater, parent, false)
        return NotificationViewHolder(binding)
    }

    override fun onBindViewHolder(holder: NotificationViewHolder, position: Int) {
        val item = differ.currentList[position]
        val bind = holder.binding
        // ViewModelProvider on the hosting activity returns the one MainViewModel scoped to it, so
        // every card shares it with the rest of the screen.
        val viewModel = ViewModelProvider(bind.root.activity()).get(MainViewModel::class.java)
        bind.tvTitle.text = item.label
        bind.tvTitle.setTextColor(CustomizationConfig.getTextColor(block))
        bind.root.backgroundTintList = ColorStateList.valueOf(CustomizationConfig.getBackgroundColor(block))
        // Set before the new listener is attached; a listener left from a previous bind of this
        // recycled holder may still fire here, but its isPressed check makes it ignore the change.
        bind.swSubscribe.isChecked = NotificationConfig.isTopicSubscribed(item)

        // The isPressed check limits the listener to changes made by touching the switch, so the
        // bind-time state and the reverts below do not send analytics or call the view model
        // again.
        bind.swSubscribe.setOnCheckedChangeListener { swSubscribe, isChecked ->
            if (swSubscribe.isPressed) {
                AnalyticsCollector.sendNotificationSubscribeEvent("card", item.label, item.id, isChecked)
                if (isChecked) {
                    // Turning on first goes through the registration check; if it reports not
                    // registered, the switch is turned back off and nothing is subscribed.
                    NotificationConfig.showNotRegisteredDialogIfNeeded(bind.root.activity()) { isRegistered ->
                        if (isRegistered) {
                            bind.root.activity().showProgressDialog()
                            viewModel.subscribeToNotifications(item) { isSuccess ->
                                bind.root.activity().hideProgressDialog()
                                // On failure the switch is reverted so it matches the unchanged
                                // subscription.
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
                        // Unsubscribe failure puts the switch back on.
                        if (!isSuccess) bind.swSubscribe.isChecked = true
                    }
                }
            }
        }
    }

    override fun getItemCount(): Int {
        return differ.currentList.size
    }

    class NotificationViewHolder(val binding: ItemNotificationSliderBlockBinding) : RecyclerView.ViewHolder(binding.root)
}

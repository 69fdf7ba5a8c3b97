/*
 * Holds main-screen state. fragmentToOpen carries screen requests to observers. The subscribe
 * calls run the repository on viewModelScope, record a confirmed change in NotificationConfig and
 * report the outcome through the caller's callback.
 */
package com.callavia.android.mainactivity

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.callavia.android.config.NotificationConfig
import com.callavia.android.config.model.NotificationTopic
import com.callavia.android.config.repository.NotificationRepository
import com.callavia.android.db.Prefs
import dagger.hilt.android.lifecycle.HiltViewModel
import javax.inject.Inject
import kotlinx.coroutines.launch

@HiltViewModel
class MainViewModel @Inject constructor(
    val notificationRepository: NotificationRepository
) : ViewModel() {
    /**
     * The name of the screen the user asked for, e.g. "favorites".
     */
    val fragmentToOpen = MutableLiveData<String>()

    fun openFragment(name: String) {
        fragmentToOpen.value = name
    }

    fun subscribeToNotifications(topic: NotificationTopic, callback: (Boolean) -> Unit) =
        changeSubscription(callback) {
            // NotificationConfig changes only when the repository returns true, so the local
            // subscribed set follows what the server confirmed.
            notificationRepository.subscribe(Prefs.getFirebaseToken(), topic.id).also {
                if (it) NotificationConfig.addSubscribedTopic(topic)
            }
        }

    fun unSubscribeFromNotifications(topic: NotificationTopic, callback: (Boolean) -> Unit) =
        changeSubscription(callback) {
            notificationRepository.unsubscribe(Prefs.getFirebaseToken(), topic.id).also {
                if (it) NotificationConfig.removeSubscribedTopic(topic)
            }
        }

    /**
     * A failed call answers false.
     */
    private fun changeSubscription(callback: (Boolean) -> Unit, call: suspend () -> Boolean) {
        viewModelScope.launch {
            // Any exception from the call, including one from the NotificationConfig update,
            // becomes false, so the callback gets exactly one answer per request.
            callback(try { call() } catch (e: Exception) { false })
        }
    }
}

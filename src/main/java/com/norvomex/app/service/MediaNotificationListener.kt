/*
 * Declares a notification listener service whose posted and removed callbacks are empty, so every
 * notification event is ignored.
 */
package com.norvomex.app.service

import android.service.notification.NotificationListenerService
import android.service.notification.StatusBarNotification

class MediaNotificationListener : NotificationListenerService() {
    override fun onNotificationPosted(sbn: StatusBarNotification?) {}
    override fun onNotificationRemoved(sbn: StatusBarNotification?) {}
}

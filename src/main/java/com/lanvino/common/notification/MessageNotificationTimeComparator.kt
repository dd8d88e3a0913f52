package com.lanvino.common.notification

class MessageNotificationTimeComparator : Comparator<MessageNotificationData?> {
    /**
     * Throws NullPointerException if either element is null, despite the nullable type.
     */
    override fun compare(data: MessageNotificationData?, data2: MessageNotificationData?): Int {
        // to sort message notifications from oldest to newest
        return compareValues(data!!.time, data2!!.time)
    }
}

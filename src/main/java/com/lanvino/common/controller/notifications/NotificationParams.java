package com.lanvino.common.controller.notifications;

/**
 * What a notification is about. The notification code keeps the ids it posted under their type,
 * to cancel them by type; a few notifications are posted under their type's ordinal as id.
 */
public class NotificationParams {

	public enum ENotificationType {
		Ongoing,
		IncomingCall,
		IncomingCallSilent,
		IncomingCallWithoutHeadsUp,
		IncomingCallSilentWithoutHeadsUp,
		Call,
		MissedCall,
		CallReminder,
		VoiceMail,
		UnreadIM,
		UnreadSMS,
		XmppSubscRequest,
		RemoteDebug
	}
}

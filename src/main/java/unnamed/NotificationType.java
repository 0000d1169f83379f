package unnamed;

/** The kinds of notification cards. */
public enum NotificationType implements ItemType {
	/**
	 * Subscription notices are the only kind of card this enum names.
	 */
	SUBSCRIPTIONNOTIFICATION
}

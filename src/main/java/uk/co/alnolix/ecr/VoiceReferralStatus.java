package uk.co.alnolix.ecr;

/**
 * Voice referral status.
 * @see VoiceReferralEvent
 */
public enum VoiceReferralStatus {

	/**
	 * Cancelled by user.
	 */
	CANCELLED,
	
	/**
	 * Declined by acquirer or merchant.
	 */
	DECLINED,
	
	/**
	 * Accepted by acquirer or merchant.  The authorisation code must be provided to
	 * {@link VoiceReferralEventOut#setReferralStatus(VoiceReferralStatus, String)}.
	 * @see VoiceReferralEventOut#setReferralStatus(VoiceReferralStatus, String)
	 */
	ACCEPTED;
	
}

package uk.co.alnolix.ecr;

/**
 * Package-private output half of VoiceReferralEvent. Status and code are set in one call so the
 * pairing rule is checked as a unit: ACCEPTED needs a code, and any other status must have none.
 */
interface VoiceReferralEventOut {

	/**
	 * Gets the voice referral status.
	 * @return Voice referral status.
	 */
	public VoiceReferralStatus getReferralStatus();
	
	/**
	 * Gets the authorisation code.
	 * @return Authorisation code.
	 */
	public String getAuthCode();
	
	/**
	 * Sets the voice referral status and authorisation code.
	 * Must be called by handlers.  Setting {@link VoiceReferralStatus#ACCEPTED} requires a non-null {@code authCode}.
	 * Other status values require {@code authCode} to be {@code null}.
	 * @param referralStatus Voice referral status.
	 * @param authCode Authorisation code, or {@code null}.
	 * @throws IllegalArgumentException If {@code authCode} is non-null and {@code referralStatus} is not
	 *                                  {@link VoiceReferralStatus#ACCEPTED}, or if {@code authCode} is {@code null}
	 *                                  and {@code referralStatus} is {@link VoiceReferralStatus#ACCEPTED}.
	 */
	public void setReferralStatus(VoiceReferralStatus referralStatus, String authCode)
	throws IllegalArgumentException;

}

package uk.co.alnolix.ecr;

/**
 * Package-private input half of VoiceReferralEvent, carrying the referral request details.
 */
interface VoiceReferralEventIn {
	
	/**
	 * Gets the voice referral information.
	 * @return Voice referral information.
	 */
	public VoiceReferralInfo getReqInfo();

}

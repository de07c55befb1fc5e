package uk.co.alnolix.ecr;

/**
 * Voice referral information for {@link VoiceReferralEvent}.
 */
public interface VoiceReferralInfo {

	/**
	 * Read-only request details; handlers answer through VoiceReferralEventOut instead.
	 */
	public String getAcquirerMID();
	public String getPhoneNumber();
	public String getHostMessage();

}

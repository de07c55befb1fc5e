package uk.co.alnolix.ecr;

/**
 * Event describing a voice referral request from the terminal.
 * Handlers should call {@link #setReferralStatus(VoiceReferralStatus, String)} to set the result of the voice referral.
 * @see VoiceReferralStatus
 * @see VoiceReferralEventListener#performVoiceReferral(VoiceReferralEvent)
 */
public interface VoiceReferralEvent extends VoiceReferralEventIn, VoiceReferralEventOut {
	
	/**
	 * Gets the source of the event.
	 * @return Source of the event.
	 */
	public Terminal getSource();

}

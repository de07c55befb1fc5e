package uk.co.alnolix.ecr;

import java.util.EventListener;

/**
 * EventListener for voice referral requests from the terminal.
 * @see VoiceReferralEvent
 */
public interface VoiceReferralEventListener extends EventListener {

	/**
	 * Called when a voice referral is required.
	 * Handlers should call {@link VoiceReferralEvent#setReferralStatus(VoiceReferralStatus, String)} to set the result
	 * of the voice referral.
	 * @param e Voice referral event.
	 * @see VoiceReferralEvent#setReferralStatus(VoiceReferralStatus, String)
	 */
	public void performVoiceReferral(VoiceReferralEvent e);

}

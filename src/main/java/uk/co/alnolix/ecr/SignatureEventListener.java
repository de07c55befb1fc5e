package uk.co.alnolix.ecr;

import java.util.EventListener;

/**
 * EventListener for signature check requests from the terminal.
 * @see SignatureEvent
 */
public interface SignatureEventListener extends EventListener {

	/**
	 * Called when a signature check is required.
	 * Handlers should call {@link SignatureEvent#setSignStatus(SignatureStatus)} to set the result of the signature
	 * check.
	 * @param e Signature event.
	 * @see SignatureEvent#setSignStatus(SignatureStatus)
	 */
	public void checkSignature(SignatureEvent e);

}

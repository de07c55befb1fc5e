package uk.co.alnolix.ecr;

/**
 * Event describing a signature check request from the terminal.
 * Handlers should call {@link #setSignStatus(SignatureStatus)} to set the result of the signature check.
 * @see SignatureStatus
 * @see SignatureEventListener#checkSignature(SignatureEvent)
 */
public interface SignatureEvent extends SignatureEventIn, SignatureEventOut {

	/**
	 * Gets the source of the event.
	 * @return Source of the event.
	 */
	public Terminal getSource();

}

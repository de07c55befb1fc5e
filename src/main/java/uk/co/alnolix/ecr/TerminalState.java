package uk.co.alnolix.ecr;

/**
 * Terminal states.
 */
public enum TerminalState {
	
	/**
	 * ordinal() follows declaration order, so inserting a state shifts the ordinals of all later
	 * ones.
	 */
	UNKNOWN,     // only occurs before first status response is received or after a protocol error
	IDLE,        // home screen
	BUSY,        // transacting or menu mode
	CARD_INSERT, // waiting for card/card appeared
	PIN_VERIFY,  // PIN entry
	AUTHORISING, // pre-auth, auth, refund, cash, etc.
	COMPLETION,
	CANCELLED;   // transaction aborted and associated messages displayed but before return to idle screen
	
}

package uk.co.alnolix.ecr;

/**
 * Transaction type.
 */
public enum TxnType {
	
	/**
	 * Sale.  All amounts accepted.
	 */
	SALE(0L),

	/**
	 * Refund.  Positive amounts only.
	 */
	REFUND(1L),

	/**
	 * Cash advance.  Positive amounts only.  Merchants must be permitted to process cash-advance transactions.
	 */
	CASH_ADVANCE(4L),

	/**
	 * Paperless withdrawal.  Positive amounts only.
	 */
	PWCB(5L),

	/**
	 * Pre-authorisation.  Positive amounts only.
	 */
	PRE_AUTH(6L),

	/**
	 * Completion.  Positive amounts only.
	 */
	COMPLETION(7L),

	/**
	 * Verify cardholder.  Zero amounts only.
	 */
	VERIFY_CARDHOLDER(8L),

	/**
	 * Verify account.  Zero amounts only.
	 */
	VERIFY_ACCOUNT(9L),

	/**
	 * Authorisation reversal.  Positive amounts only.
	 */
	REVERSAL(10L);

	/**
	 * This is the wire identifier, not the ordinal; ids 2 and 3 are unused, so from CASH_ADVANCE
	 * on, ordinal and id differ.
	 */
	private final long id;

	TxnType(long id) {
		this.id = id;
	}

	public long getId() {
		return id;
	}

	/**
	 * Converts a numeric ID to {@link TxnType}.
	 * @param txnTypeId Numeric ID to convert.
	 * @return Value matching {@code txnTypeId}.
	 * @throws ECRException Thrown if {@code txnTypeId} is unrecognised.
	 */
	public static TxnType valueOf(long txnTypeId) throws ECRException {
		// Overloads the enum's built-in valueOf(String) and searches by id: valueOf(4) returns
		// CASH_ADVANCE, and valueOf(2) throws.
		for (TxnType txnType : TxnType.values()) {
			if (txnType.getId() == txnTypeId) {
				return txnType;
			}
		}
		throw new ECRException("Unknown transaction type " + txnTypeId);
	}

}

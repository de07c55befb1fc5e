/*
 * Maps cashback acceptance to fixed numeric ids, 0 for not accepted and 1 for accepted, and back
 * again.
 */
package uk.co.alnolix.ecr;

public enum CashBackAdditionStatus {
	CASHBACK_NOT_ACCEPTED(0), 
	CASHBACK_ACCEPTED(1);

	private final long id;

	private CashBackAdditionStatus(long id) {
		this.id = id;
	}

	public long getId() {
		return id;
	}

	/**
	 * Searches both constants, so an id matching neither, such as 2, raises ECRException rather
	 * than returning null.
	 */
	public static CashBackAdditionStatus valueOf(long id) throws ECRException {
		for (CashBackAdditionStatus type : CashBackAdditionStatus.values()) {
			if (type.getId() == id) {
				return type;
			}
		}
		throw new ECRException("Chashback Addition Status " + id);
	}
}

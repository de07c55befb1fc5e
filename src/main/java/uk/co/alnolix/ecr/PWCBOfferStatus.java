package uk.co.alnolix.ecr;

/** Indicates the payWithCashBack offer status for the next transaction.
 */
public enum PWCBOfferStatus {
    /**
     * Next transaction not processed as pay with cashback.
     */
    OFFER_PWCB_DISABLED(0),
    /**
     * Cash back facility available and applicable to next transaction.
     */
    OFFER_PWCB_ENABLED(1);

    /**
     * Wire id, kept separate from the ordinal. For both constants it currently equals the ordinal.
     */
    private final long id;

    PWCBOfferStatus(long id) {
        this.id = id;
    }

    /**
     * Gets the id for the Offer status
     *
     * @return the id of this Offer status
     */
    public long getId() {
        return id;
    }

    /**
     * Creates a Offer status object from the long value passed in
     *
     * @param id the long value representing a Offer status
     * @return the Offer status represented by the input value
     * @throws ECRException if the value does not match one of the known status values
     */
    public static PWCBOfferStatus valueOf(long id) throws ECRException {
        // Overloads the built-in valueOf(String), which matches by name instead. This one scans
        // the ids linearly.
        for (PWCBOfferStatus type : values()) {
            if (type.getId() == id) {
                return type;
            }
        }

        // An unknown id raises a checked ECRException rather than returning null.
        throw new ECRException("Unknown PWCB Offer Status " + id);
    }
}

package uk.co.alnolix.ecr;

/**
 * Package-private, so callers reach it only through DccCurSelectionEvent.
 */
interface DccCurSelectionEventIn {
	/**
	 * The method to get information for DCC sent by the EFT application.
	 *
	 * @return the DCC currency request information
	 */
	public DccCurSelectionInfo getReqInfo();
}

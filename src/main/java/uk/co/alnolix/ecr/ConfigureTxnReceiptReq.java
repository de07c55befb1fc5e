package uk.co.alnolix.ecr;

import android.os.Parcel;

import java.util.ArrayList;

public class ConfigureTxnReceiptReq extends ECRCommand<Void> {
	private boolean remotePrintingEnabled;

	@Override
	boolean hasEvents() {
		return false;
	}

	/**
	 * A method to determine if the remote printing has been enabled.
	 *
	 * @return true, if remote printing is enabled; false otherwise
	 */
	public boolean isRemotePrintingEnabled() {
		return remotePrintingEnabled;
	}

	/**
	 * A method to define whether remote printing is allowed.
	 *
	 * @param remotePrintingEnabled true, if remote printing is allowed; false otherwise
	 */
	public void setRemotePrintingEnabled(boolean remotePrintingEnabled) {
		this.remotePrintingEnabled = remotePrintingEnabled;
	}

	@Override
	ECRMessage buildRequest() throws ECRException {
		final ArrayList<ECRTag> tags = new ArrayList<>();
		// The flag is sent as a one-digit numeric string, 1 or 0.
		tags.add(new ECRTag.ECRNumericStringTag(ECRTagType.TXN_RECEIPT_STATE, 1, remotePrintingEnabled ? 1 : 0));
		return new ECRMessage(ECRMessageType.INIT_TXN_RECEIPT_REQ, tags);
	}

	@Override
	Void buildResponse(ECRMessage response) throws ECRException {
		if (response.getType() != ECRMessageType.INIT_TXN_RECEIPT_RESP) {
			throw new ResponseTypeMismatchException(response.getType());
		}

		// A successful reply carries no data; only its message type is checked.
		return null;
	}

	@Override
	int getPort() {
		return ECRConstants.TERM_REQ_PORT;
	}

	@Override
	int getTimeout() {
		// Five seconds, much shorter than the 60 used for eligibility checks.
		return 5;
	}

	@Override
	public void readFromParcel(final Parcel in) {
		// The flag travels as one byte; any nonzero byte reads as true, which matches
		// writeToParcel.
		setRemotePrintingEnabled(in.readByte() != 0);
	}

	@Override
	public void writeToParcel(final Parcel out, final int flags) {
		out.writeByte((byte) (isRemotePrintingEnabled() ? 1 : 0));
	}
}

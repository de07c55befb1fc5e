/*
 * Result of a set-time request: success stays null until SetDateTimeReq sets it from the inverted
 * status flag, and a null there signals that the tag was missing.
 */
package uk.co.alnolix.ecr;

import android.os.Parcel;

public class SetDateTimeResp implements ECRParcelable {

	private Boolean success;
	
	SetDateTimeResp() {
	}

	public Boolean isSuccessful() {
		return success;
	}
	
	void setSuccessful(final boolean success) {
		this.success = success;
	}

	@Override
	public void readFromParcel(Parcel in) {
		success = ParcelUtil.readBoolean(in);
	}

	@Override
	public void writeToParcel(Parcel out, int flags) {
		ParcelUtil.writeBoolean(out, success);
	}
	
}

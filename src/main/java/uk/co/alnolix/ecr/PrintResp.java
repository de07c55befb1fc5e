/*
 * Result of a print request: success stays null until PrintReq sets it from the status tag, and
 * that null signals missing data.
 */
package uk.co.alnolix.ecr;

import android.os.Parcel;

public class PrintResp implements ECRParcelable {

	private Boolean success;
	
	PrintResp() {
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

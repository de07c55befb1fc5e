package uk.co.alnolix.ecr;

import android.os.Parcel;

/**
 * Reads and writes an object's state from and to a {@link Parcel}.
 */
interface ECRParcelable {
	/**
	 * readFromParcel must read fields in the same order writeToParcel wrote them.
	 */
	void writeToParcel(Parcel parcel, int flags);

	void readFromParcel(Parcel parcel);
}

/*
 * Holds the serial number the PED returned and whether it matched the expected one. Parceling
 * writes the flag before the serial, and reading must keep that order.
 */
package uk.co.alnolix.ecr;

import android.os.Parcel;

/**
 * Represents the response to the PED Authentication Request message
 */
public class PEDAuthenticationResp implements ECRParcelable {
    private String serialNumber;
    private boolean authenticated;

    public String getSerialNumber() {
        return serialNumber;
    }

    void setSerialNumber(String serialNumber) {
        this.serialNumber = serialNumber;
    }

    public boolean isAuthenticated() {
        return authenticated;
    }

    void setAuthenticated(boolean authenticated) {
        this.authenticated = authenticated;
    }

    @Override
    public void readFromParcel(Parcel in) {
        // The flag is stored through writeValue as a boxed Boolean and then unboxed into the
        // primitive field.
        authenticated = ParcelUtil.readBoolean(in);
        serialNumber = in.readString();
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
        ParcelUtil.writeBoolean(out, authenticated);
        out.writeString(serialNumber);
    }
}

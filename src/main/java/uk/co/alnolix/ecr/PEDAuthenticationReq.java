/*
 * Asks the PED for its serial number. When the caller has set an expected serial before sending,
 * the reply is checked against it. The request itself carries no tags; the expected serial stays
 * local, is compared only in buildResponse, and is carried through parceling. The reply's
 * authenticated flag is true only when an expected serial was set and equals the returned one
 * exactly.
 */
package uk.co.alnolix.ecr;

import android.os.Parcel;

import java.util.Collections;

/**
 * Represents a request from the ECR for the PED to return its serial number for authentication
 * <p>
 * Setting the serial number before sending this command will allow authentication checks to be
 * carried out
 */
@SuppressWarnings("CloneableClassWithoutClone")
public class PEDAuthenticationReq extends ECRCommand<PEDAuthenticationResp> {
    /**
     * Expected serial. When it is null no check is made, and the reply always reports not
     * authenticated.
     */
    private String serialNumber;

    public String getSerialNumber() {
        return serialNumber;
    }

    public void setSerialNumber(String serialNumber) {
        this.serialNumber = serialNumber;
    }

    @Override
    int getPort() {
        return ECRConstants.TERM_REQ_PORT;
    }

    @Override
    boolean hasEvents() {
        return false;
    }

    @Override
    int getTimeout() {
        return 5;
    }

    @Override
    ECRMessage buildRequest() throws ECRException {
        return new ECRMessage(ECRMessageType.PED_AUTHENTICATION_REQ, Collections.emptyList());
    }

    @Override
    PEDAuthenticationResp buildResponse(ECRMessage response) throws ECRException {
        //noinspection SwitchStatementWithoutDefaultBranch
        switch (response.getType()) {
            case PED_AUTHENTICATION_RESP:
                PEDAuthenticationResp resp = new PEDAuthenticationResp();
                for (ECRTag tag : response.getData()) {
                    // tags we don't understand are ignored
                    //noinspection SwitchStatementWithoutDefaultBranch
                    switch (tag.getType()) {
                        case R_PED_SERIAL_NUM:
                            resp.setSerialNumber(((ECRTag.ECRDataStringTag)tag).getText());
                            break;
                    }
                }
                // The comparison is exact and case-sensitive: an expected A1 against a returned A1
                // gives true, and against a1 gives false.
                if (serialNumber == null) {
                    resp.setAuthenticated(false);
                } else {
                    resp.setAuthenticated(serialNumber.equals(resp.getSerialNumber()));
                }
                // The flag is set before this check, but a reply missing the serial number is
                // still rejected rather than returned.
                if (resp.getSerialNumber() == null) {
                    throw new ResponseDataMissingException(ECRTagType.R_PED_SERIAL_NUM);
                }
                return resp;
        }
        throw new ResponseTypeMismatchException(response.getType());
    }

    @Override
    public void readFromParcel(Parcel in) {
        serialNumber = in.readString();
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
        out.writeString(serialNumber);
    }
}

/*
 * Queries the terminal for the current state of its software on the dedicated state port, sending
 * GET_STATE_REQ with no tags. A GET_STATE_RESP reply is scanned for the R_SS_STATE byte tag, whose
 * unsigned value indexes TerminalState's declared constants. A reply without that tag, or of any
 * other type, raises an exception.
 */
package uk.co.alnolix.ecr;

import android.os.Parcel;

import java.util.Collections;

/**
 * Represents a request for the Point of Sale terminal to return the current state of the PoS software
 */
@SuppressWarnings("CloneableClassWithoutClone")
public class GetTerminalStateReq extends ECRCommand<GetTerminalStateResp> {
    @Override
    int getPort() {
        // Unlike the other requests here, which use TERM_REQ_PORT, state queries go to
        // TERM_STATE_PORT.
        return ECRConstants.TERM_STATE_PORT;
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
        return new ECRMessage(ECRMessageType.GET_STATE_REQ, Collections.emptyList());
    }

    @Override
    GetTerminalStateResp buildResponse(ECRMessage response) throws ECRException {
        //noinspection SwitchStatementWithoutDefaultBranch
        switch (response.getType()) {
            case GET_STATE_RESP :
                GetTerminalStateResp resp = new GetTerminalStateResp();
                for (ECRTag tag : response.getData()) {
                    //noinspection SwitchStatementWithoutDefaultBranch
                    switch (tag.getType()) {
                        case R_SS_STATE :
                            // A byte of 0 selects the first declared TerminalState, and values
                            // past the last constant throw ArrayIndexOutOfBoundsException.
                            resp.setTerminalState(TerminalState.values()[((ECRTag.ECRByteTag)tag).getValue() & 0xff]);
                            break;
                    }
                }

                if (resp.getTerminalState() == null) {
                    throw new ResponseDataMissingException(ECRTagType.R_SS_STATE);
                }
                return resp;
        }
        throw new ResponseTypeMismatchException(response.getType());
    }

    @Override
    public void readFromParcel(Parcel in) {
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
    }
}

/*
 * Carries the single terminal state from a Get Terminal State reply. Only this package can create
 * or set it, and it parcels the state by enum constant name, null included.
 */
package uk.co.alnolix.ecr;

import android.os.Parcel;

/**
 * Represents the reply to the Get Terminal State message
 */
public class GetTerminalStateResp implements ECRParcelable {
    private TerminalState terminalState;

    GetTerminalStateResp() {
    }

    public TerminalState getTerminalState() {
        return terminalState;
    }

    void setTerminalState(TerminalState terminalState) {
        this.terminalState = terminalState;
    }

    @Override
    public void readFromParcel(Parcel in) {
        terminalState = ParcelUtil.readEnum(in, TerminalState.class);
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
        ParcelUtil.writeEnum(out, terminalState);
    }
}

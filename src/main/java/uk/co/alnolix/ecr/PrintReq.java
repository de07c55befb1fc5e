/*
 * Sends a print buffer to the terminal and turns the reply into a PrintResp. buildRequest packs
 * the buffer as one tag, and buildResponse accepts only a PRINT_INFO_RESP. The port, the 60-second
 * timeout and the absence of events tell the command runner how to send it, and only the buffer
 * crosses a Parcel.
 */
package uk.co.alnolix.ecr;

import android.os.Parcel;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

public class PrintReq extends ECRCommand<PrintResp> {
	
	private String printBuffer;
	
	public String getPrintBuffer() {
		return printBuffer;
	}
	
	public void setPrintBuffer(String printBuffer) {
		this.printBuffer = printBuffer;
	}

	@Override
	ECRMessage buildRequest() throws ECRException {
		List<ECRTag> tags = new ArrayList<>();
		tags.add(new ECRTag.ECRPrintStringTag(ECRTagType.PR_PRINT_BUFFER, printBuffer));
		// WAIT_INTERVAL is added only when the compatibility level is TUA_01_05 or later and the
		// keepalive interval is positive.
		if (TUAVersion.ge(TUAVersion.TUA_01_05) && ECRConstants.KEEPALIVE_INTERVAL > 0) {
			tags.add(new ECRTag.ECRByteTag(ECRTagType.WAIT_INTERVAL, ECRConstants.KEEPALIVE_INTERVAL));
		}
		return new ECRMessage(ECRMessageType.PRINT_INFO_REQ, tags);
	}

	@Override
	PrintResp buildResponse(ECRMessage response) throws ECRException {
		if(response.getType() != ECRMessageType.PRINT_INFO_RESP)
			throw new ResponseTypeMismatchException(response.getType());
		final PrintResp resp = new PrintResp();
		for (ECRTag tag : response.getData()) {
			// noinspection SwitchStatementWithoutDefaultBranch
			switch(tag.getType()) {
			case R_PS_PRINT_STAUS:
				// Status 0 records success; any other value records failure.
				resp.setSuccessful(((ECRTag.ECRNumericStringTag) tag).getValue() == 0);
				break;
			}
		}
		// Null here means no status tag arrived, because unrelated tags are skipped by the switch.
		if(resp.isSuccessful() == null)
			throw new ResponseDataMissingException(ECRTagType.R_PS_PRINT_STAUS);
		return resp;
	}

	@Override
	int getPort() {
		return ECRConstants.TERM_REQ_PORT;
	}

	@Override
	int getTimeout() {
		return (int) TimeUnit.MINUTES.toSeconds(1);
	}

	@Override
	boolean hasEvents() {
		return false;
	}

	@Override
	public void readFromParcel(Parcel in) {
		printBuffer = in.readString();
	}

	@Override
	public void writeToParcel(Parcel out, int flags) {
		out.writeString(printBuffer);
	}

}

/*
 * Asks the terminal to read card tracks and collects the reply into a ReadTracksResp. The request
 * carries no data beyond an optional WAIT_INTERVAL tag, so the Parcel methods have nothing to read
 * or write.
 */
package uk.co.alnolix.ecr;

import android.os.Parcel;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

public class ReadTracksReq extends ECRCommand<ReadTracksResp> {

	@Override
	ECRMessage buildRequest() throws ECRException {
		List<ECRTag> tags = new ArrayList<>();

		// Same rule as the print request: the tag is sent only from TUA_01_05 onward and only with
		// a positive keepalive interval.
		if (TUAVersion.ge(TUAVersion.TUA_01_05) && ECRConstants.KEEPALIVE_INTERVAL > 0) {
			tags.add(new ECRTag.ECRByteTag(ECRTagType.WAIT_INTERVAL, ECRConstants.KEEPALIVE_INTERVAL));
		}

		return new ECRMessage(ECRMessageType.READ_CARD_TRACKS_REQ, tags);
	}

	@Override
	ReadTracksResp buildResponse(ECRMessage response) throws ECRException {
		if (response.getType() != ECRMessageType.READ_CARD_TRACKS_RESP)
			throw new ResponseTypeMismatchException(response.getType());
		final ReadTracksResp resp = new ReadTracksResp();
		// No tag is mandatory here, so a track whose tags are absent keeps null fields, and
		// unlisted tags are ignored.
		for (ECRTag tag : response.getData()) {
			switch (tag.getType()) {
				case R_TRACK1_STATUS:
					// The numeric status is used as an ordinal into TrackStatus, so 0 gives OK and
					// 4 gives LUHN_ERROR.
					resp.setTrack1Status(TrackStatus.values()[(int) ((ECRTag.ECRNumericStringTag) tag).getValue()]);
					break;
				case R_TRACK1:
					resp.setTrack1Buffer(((ECRTag.ECRDataStringTag) tag).getText());
					break;
				case R_TRACK2_STATUS:
					resp.setTrack2Status(TrackStatus.values()[(int) ((ECRTag.ECRNumericStringTag) tag).getValue()]);
					break;
				case R_TRACK2:
					resp.setTrack2Buffer(((ECRTag.ECRDataStringTag) tag).getText());
					break;
				case R_TRACK3_STATUS:
					resp.setTrack3Status(TrackStatus.values()[(int) ((ECRTag.ECRNumericStringTag) tag).getValue()]);
					break;
				case R_TRACK3:
					resp.setTrack3Buffer(((ECRTag.ECRDataStringTag) tag).getText());
					break;
			}
		}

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
	}

	@Override
	public void writeToParcel(Parcel out, int flags) {
	}
}

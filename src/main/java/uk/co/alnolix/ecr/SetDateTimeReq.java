/*
 * Sets the terminal clock from a Date and a TimeZone. Each constructor and setter stores these and
 * calls updateLocalDateTime, which derives the calendar fields that buildRequest sends as six
 * two-digit tags. The reply must be a SET_TIME_RESP that holds only a status tag.
 */
package uk.co.alnolix.ecr;

import android.os.Parcel;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.List;
import java.util.TimeZone;

public class SetDateTimeReq extends ECRCommand<SetDateTimeResp> {

	private LocalDateTime localDateTime;
	/**
	 * Kept as a private copy so that a caller changing its own Date cannot leave localDateTime
	 * stale.
	 */
	private Date date;
	private TimeZone timeZone;
	
	/**
	 * Defaults to the current instant in the JVM default time zone.
	 */
	public SetDateTimeReq() {
		this(new Date(), TimeZone.getDefault());
	}

	public SetDateTimeReq(final Date date) {
		this(date, TimeZone.getDefault());
	}

	public SetDateTimeReq(final TimeZone timeZone) {
		this(new Date(), timeZone);
	}

	public SetDateTimeReq(final Date date, final TimeZone timeZone) {
		this.date = new Date(date.getTime());
		this.timeZone = timeZone;
		updateLocalDateTime();
	}
	
	public LocalDateTime getLocalDateTime() {
		return localDateTime;
	}
	
	public Date getDate() {
		// Returns a copy for the same reason the constructor copies.
		return new Date(date.getTime());
	}
	
	public void setDate(final Date date) {
		this.date = new Date(date.getTime());
		updateLocalDateTime();
	}
	
	public TimeZone getTimeZone() {
		return timeZone;
	}
	
	public void setTimeZone(final TimeZone timeZone) {
		this.timeZone = timeZone;
		updateLocalDateTime();
	}
	
	/**
	 * Must run after any change to date or timeZone, because buildRequest reads only
	 * localDateTime.
	 */
	void updateLocalDateTime() {
		Calendar c = new GregorianCalendar(timeZone);
		c.setTime(date);
		localDateTime = new LocalDateTime(c);
	}

	@Override
	ECRMessage buildRequest() {
		List<ECRTag> tags = new ArrayList<>();
		// The year is taken modulo 100, so only its last two digits are sent.
		tags.add(new ECRTag.ECRNumericStringTag(ECRTagType.ST_YEAR, 2, localDateTime.getYear() % 100));
		tags.add(new ECRTag.ECRNumericStringTag(ECRTagType.ST_MONTH, 2, localDateTime.getMonthValue()));
		tags.add(new ECRTag.ECRNumericStringTag(ECRTagType.ST_DAY, 2, localDateTime.getDayOfMonth()));
		tags.add(new ECRTag.ECRNumericStringTag(ECRTagType.ST_HOUR, 2, localDateTime.getHour()));
		tags.add(new ECRTag.ECRNumericStringTag(ECRTagType.ST_MINUTE, 2, localDateTime.getMinute()));
		tags.add(new ECRTag.ECRNumericStringTag(ECRTagType.ST_SECONDS, 2, localDateTime.getSecond()));
		return new ECRMessage(ECRMessageType.SET_TIME_REQ, tags);
	}

	@Override
	SetDateTimeResp buildResponse(ECRMessage response) throws ECRException {
		if(response.getType() != ECRMessageType.SET_TIME_RESP)
			throw new ResponseTypeMismatchException(response.getType());
		final SetDateTimeResp resp = new SetDateTimeResp();
		for (ECRTag tag : response.getData()) {
			switch(tag.getType()) {
			case R_ST_STATUS:  // "reversed" semantics: 0=OK, 1=failed
				resp.setSuccessful(!((ECRTag.ECRBooleanTag) tag).isValue());
				break;
			// Any tag other than the status fails the whole response, unlike the print and track
			// requests, which skip unknown tags.
			default:
				throw new UnknownTagException(tag.getType());
			}
		}
		if(resp.isSuccessful() == null)
			throw new ResponseDataMissingException(ECRTagType.R_ST_STATUS);
		return resp;
	}

	@Override
	int getPort() {
		return ECRConstants.TERM_REQ_PORT;
	}

	@Override
	int getTimeout() {
		return 5;  // seconds
	}

	@Override
	boolean hasEvents() {
		return false;
	}

	/**
	 * Restores localDateTime as written rather than recomputing it, and the read order must match
	 * writeToParcel. TimeZone.getTimeZone returns GMT for an unrecognised ID.
	 */
	@Override
	public void readFromParcel(Parcel in) {
		localDateTime = ParcelUtil.readLocalDateTime(in);
		date = ParcelUtil.readDate(in);
		timeZone = TimeZone.getTimeZone(in.readString());
	}

	@Override
	public void writeToParcel(Parcel out, int flags) {
		ParcelUtil.writeLocalDateTime(out, localDateTime);
		ParcelUtil.writeDate(out, date);
		out.writeString(timeZone.getID());
	}
	
}

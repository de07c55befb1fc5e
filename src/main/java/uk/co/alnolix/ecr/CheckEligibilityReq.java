/*
 * Sends a check eligibility request for one transaction type to the terminal request port and
 * turns the reply into a CheckEligibilityResp. The type must be set before buildRequest runs,
 * since both the setter and buildRequest reject null. The request carries the type's id as a
 * numeric tag of length 2 and, from TUA_01_05 on, the keepalive interval as a wait interval.
 * buildResponse accepts only CHECK_ELIGIBILITY_RESP, copies the known tags into the response and
 * requires an eligibility result. The command raises no events and allows one minute.
 */
package uk.co.alnolix.ecr;

import android.os.Parcel;

import com.google.common.base.Preconditions;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

public class CheckEligibilityReq extends ECRCommand<CheckEligibilityResp> {
	private TxnType transactionType;

	@Override
	boolean hasEvents() {
		return false;
	}

	public TxnType getReqTransactionType() {
		return transactionType;
	}

	public void setReqTransactionType(TxnType transactionType) {
		Preconditions.checkNotNull(transactionType);
		this.transactionType = transactionType;
	}

	@Override
	ECRMessage buildRequest() throws ECRException {
		Preconditions.checkNotNull(transactionType, "Transaction Type required");
        
		List<ECRTag> tags = new ArrayList<>();
		tags.add(new ECRTag.ECRNumericStringTag(ECRTagType.CE_TXN_TYPE, 2, transactionType.getId()));
        
		//Pass the keepalive interval value in the wait interval
		if(TUAVersion.ge(TUAVersion.TUA_01_05)) {
			// With a zero or negative interval the request carries no wait interval tag.
			if( ECRConstants.KEEPALIVE_INTERVAL > 0 ) {
				tags.add(new ECRTag.ECRByteTag(ECRTagType.WAIT_INTERVAL, ECRConstants.KEEPALIVE_INTERVAL));
			}
		}
		return new ECRMessage(ECRMessageType.CHECK_ELIGIBILITY_REQ, tags);
	}

	@Override
	CheckEligibilityResp buildResponse(ECRMessage response) throws ECRException {
		if (response.getType() != ECRMessageType.CHECK_ELIGIBILITY_RESP) {
			throw new ResponseTypeMismatchException(response.getType());
		}

		CheckEligibilityResp resp = new CheckEligibilityResp();
		for (ECRTag tag : response.getData()) {
			// Tags of any other type are skipped, and a repeated tag overwrites the earlier value.
			switch (tag.getType()) {
				case R_ELIGIBILITY_RESULT: {
					// The value is used as an ordinal into EligibilityStatus, so 0 selects the
					// first constant and an out-of-range value throws
					// ArrayIndexOutOfBoundsException.
					resp.setEligibilityResult(EligibilityStatus.values()[(byte) ((ECRTag.ECRNumericStringTag) tag).getValue()]);
					break;
				}
				case R_CURRENCY_SYMB: {
					// Also an ordinal lookup, into EligibilityCurrency, but the response stores
					// that constant's id rather than the ordinal.
					resp.setCurrency(EligibilityCurrency.values()[(int) ((ECRTag.ECRNumericStringTag) tag).getValue()].getId());
					break;
				}
				case R_CEILING_LIMIT: {
					resp.setCeilingLimit(((ECRTag.ECRNumericStringTag) tag).getValue());
					break;
				}
				case R_CASHBACK_ELIGIBILITY: {
					// Only the value 1 allows cashback; any other value, or a missing tag, leaves
					// it false.
					resp.setCashbackAllowed(((ECRTag.ECRNumericStringTag) tag).getValue() == 1);
					break;
				}
				case R_CASH_CEILING_LIMIT: {
					resp.setCashCeilingLimit(((ECRTag.ECRNumericStringTag) tag).getValue());
					break;
				}
			}
		}

		// The result is the one required tag; a missing currency or limit stays 0.
		if (resp.getEligibilityResult() == null) {
			throw new ResponseDataMissingException(ECRTagType.R_ELIGIBILITY_RESULT);
		}

		return resp;
	}

	@Override
	int getPort() {
		return ECRConstants.TERM_REQ_PORT;
	}

	@Override
	int getTimeout() {
		// One minute, returned as 60 seconds.
		return (int) TimeUnit.MINUTES.toSeconds(1);
	}

	@Override
	public void readFromParcel(Parcel in) {
		// Only the transaction type is parcelled, so this reads exactly what writeToParcel writes.
		transactionType = ParcelUtil.readEnum(in, TxnType.class);
	}

	@Override
	public void writeToParcel(Parcel out, int flags) {
		ParcelUtil.writeEnum(out, transactionType);
	}
}

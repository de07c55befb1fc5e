/*
 * Builds the request message that starts a card transaction and turns the terminal's reply into a
 * DoTransactionResp. Setters check lengths and ranges as values arrive, while buildRequest checks
 * the required fields and the version-dependent rules, then emits tags in a fixed order.
 * buildResponse accepts only a DO_TRANSACTION_RESP message, copies each recognised tag into the
 * matching response setter and insists on a status tag. The two parcel methods must read and write
 * the fields in the same order, because a Parcel is read purely by position.
 */
package uk.co.alnolix.ecr;

import android.os.Parcel;

import com.google.common.base.Preconditions;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import uk.co.alnolix.ecr.ECRTag.ECRBooleanTag;
import uk.co.alnolix.ecr.ECRTag.ECRByteTag;
import uk.co.alnolix.ecr.ECRTag.ECRDataStringTag;
import uk.co.alnolix.ecr.ECRTag.ECRDateTimeTag;
import uk.co.alnolix.ecr.ECRTag.ECREndDateTag;
import uk.co.alnolix.ecr.ECRTag.ECRNumericStringTag;
import uk.co.alnolix.ecr.ECRTag.ECRStartDateTag;

import static uk.co.alnolix.ecr.ECRConstants.KEEPALIVE_INTERVAL;
import static uk.co.alnolix.ecr.ECRConstants.TERM_REQ_PORT;
import static uk.co.alnolix.ecr.ECRConstants.TUA_COMPAT;
import static uk.co.alnolix.ecr.ECRMessageType.DO_TRANSACTION_REQ;
import static uk.co.alnolix.ecr.ECRMessageType.DO_TRANSACTION_RESP;
import static uk.co.alnolix.ecr.ECRTagType.R_TR_STATUS;
import static uk.co.alnolix.ecr.TUAVersion.TUA_01_04;
import static uk.co.alnolix.ecr.TUAVersion.TUA_01_05;

/**
 * Initiates a card transaction.
 */
public class DoTransactionReq extends ECRCommand<DoTransactionResp>
{
	/**
	 * Maximum number of characters allowed in the amount fields.
	 */
	public static final int MAX_AMOUNT_LEN = 7;

	/**
	 * Maximum number of characters allowed in the amount labels.
	 */
	public static final int MAX_LABEL_LEN = 19;

	/**
	 * Maximum number of characters allowed in the reference.
	 */
	public static final int MAX_REFERENCE_LEN = 20;

	/**
	 * Limited to 0-99 by the setter so that it fits the 2-digit numeric tag it is encoded into; 0
	 * is sent when the setter was never called.
	 */
	private int        messageNumber = 0;
	/**
	 * Each amount is encoded into a numeric-string tag of width MAX_AMOUNT_LEN (7). Amounts 3 and
	 * 4 must stay 0 when the protocol version is below TUA_01_04, or buildRequest throws.
	 */
	private long       amount1       = 0;
	private long       amount2       = 0;
	private long       amount3       = 0;
	private long       amount4       = 0;
	/**
	 * amount1Label is mandatory at build time; labels 2-4 are optional and their tags are omitted
	 * while null.
	 */
	private String     amount1Label  = null;
	private String     amount2Label  = null;
	private String     amount3Label  = null;
	private String     amount4Label  = null;
	/**
	 * Must be set before buildRequest, which also uses it to decide whether a transaction id or
	 * auth code may be sent.
	 */
	private TxnType    transactionType = null;
	private String     reference = null;
	/**
	 * Only accepted by buildRequest for COMPLETION or PRE_AUTH transactions; the auth code below
	 * is accepted only for COMPLETION.
	 */
	private String     reqTransactionId = null;
	private String     reqAuthCode = null;
	/**
	 * When non-null it is sent as a single byte holding the enum's ordinal, so reordering
	 * PWCBOfferStatus constants changes what is sent.
	 */
	private PWCBOfferStatus pwcbOffState = null;

	public DoTransactionReq() {}

	/**
	 * Gets the message number.
	 * @return the message number for this Request, or 0 if it has not been set.
	 */
	public int getReqMessageNumber()
	{
		return messageNumber;
	}

	/**
	 * Sets the message number for this request.
	 * @param messageNumber a 2 digit message number in the range 0-99.
	 */
	public void setReqMessageNumber( int messageNumber )
	{
		// Values outside 0-99 throw IllegalArgumentException; for example 100 is rejected because
		// it would need three digits.
		Preconditions.checkArgument( messageNumber >= 0 && messageNumber <= 99, "Message number must be in the range 0-99" );

		this.messageNumber = messageNumber;
	}

	/**
	 * Gets Amount (in minor currency units) for the first payment method.
	 */
	public long getAmount1()
	{
		return amount1;
	}

	/**
	 * No range check here; the version rule for amounts 3 and 4 is only enforced when buildRequest
	 * runs.
	 */
	public void setAmount1( long amount1 )
	{
		this.amount1 = amount1;
	}

	public long getAmount2()
	{
		return amount2;
	}

	public void setAmount2( long amount2 )
	{
		this.amount2 = amount2;
	}

	public long getAmount3()
	{
		return amount3;
	}

	public void setAmount3( long amount3 )
	{
		this.amount3 = amount3;
	}

	public long getAmount4()
	{
		return amount4;
	}

	public void setAmount4( long amount4 )
	{
		this.amount4 = amount4;
	}

	/**
	 * Gets the label for the first payment method.
	 * @return a label of <= {@link #MAX_LABEL_LEN} characters decribing payment method.
	 */
	public String getAmount1Label()
	{
		return amount1Label;
	}

	/**
	 * Sets the label for the first payment method.
	 * @param amount1Label a label <= {@link #MAX_LABEL_LEN} characters decribing payment method.
	 */
	public void setAmount1Label( String amount1Label )
	{
		// Unlike labels 2-4, null throws NullPointerException here, matching the required-field
		// check in buildRequest. A 20-character label fails the length check with
		// IllegalArgumentException.
		Preconditions.checkNotNull( amount1Label );
		Preconditions.checkArgument( amount1Label.length() <= MAX_LABEL_LEN, "Maximum label length " + MAX_LABEL_LEN );

		this.amount1Label = amount1Label;
	}

	public String getAmount2Label()
	{
		return amount2Label;
	}

	/**
	 * Sets the label for the second payment method.
	 * @param amount2Label a label <= {@link #MAX_LABEL_LEN} characters describing the payment methods.
	 */
	public void setAmount2Label( String amount2Label )
	{
		// Null is allowed and clears the label, which drops its tag from the message; only
		// non-null values are length-checked.
		if( amount2Label != null ) Preconditions.checkArgument( amount2Label.length() <= MAX_LABEL_LEN, "Maximum label length " + MAX_LABEL_LEN );

		this.amount2Label = amount2Label;
	}

	public String getAmount3Label()
	{
		return amount3Label;
	}

	/**
	 * Sets the label for the third payment method.
	 * @param amount3Label a label <= {@link #MAX_LABEL_LEN} characters describing the payment methods.
	 */
	public void setAmount3Label( String amount3Label )
	{
		if( amount3Label != null ) Preconditions.checkArgument( amount3Label.length() <= MAX_LABEL_LEN, "Maximum label length " + MAX_LABEL_LEN );

		this.amount3Label = amount3Label;
	}

	public String getAmount4Label()
	{
		return amount4Label;
	}

	/**
	 * Sets the label for the fourth payment method.
	 * @param amount4Label a label <= {@link #MAX_LABEL_LEN} characters describing the payment methods.
	 */
	public void setAmount4Label( String amount4Label )
	{
		if( amount4Label != null ) Preconditions.checkArgument( amount4Label.length() <= MAX_LABEL_LEN, "Maximum label length " + MAX_LABEL_LEN );

		this.amount4Label = amount4Label;
	}

	public TxnType getReqTransactionType()
	{
		return transactionType;
	}

	/**
	 * Sets the transaction type.
	 */
	public void setReqTransactionType( TxnType transactionType )
	{
		// Null throws NullPointerException, so the type can be replaced but not cleared through
		// this setter.
		Preconditions.checkNotNull( transactionType );

		this.transactionType = transactionType;
	}

	public String getReqReference()
	{
		return reference;
	}

	/**
	 * Sets a reference for this transaction, can be up to {@link #MAX_REFERENCE_LEN}
	 * characters long.
	 */
	public void setReqReference( String reference )
	{
		// Null clears the reference; a 21-character value exceeds MAX_REFERENCE_LEN (20) and
		// throws.
		if( reference != null ) Preconditions.checkArgument( reference.length() <= MAX_REFERENCE_LEN, "Maximum reference length " + MAX_REFERENCE_LEN );

		this.reference = reference;
	}

	public String getReqTransactionId()
	{
		return reqTransactionId;
	}

	/**
	 * Sets the transaction ID for Completion or Pre-authorisation requests.
	 */
	public void setReqTransactionId( String reqTransactionId )
	{
		// Not validated here; buildRequest checks it against the transaction type, so the setters
		// can be called in any order.
		this.reqTransactionId = reqTransactionId;
	}

	public String getReqAuthCode()
	{
		return reqAuthCode;
	}

	/**
	 * Sets the authorisation code. Used for pre-authorised transactions to be completed.
	 */
	public void setReqAuthCode( String reqAuthCode )
	{
		this.reqAuthCode = reqAuthCode;
	}

	public PWCBOfferStatus getPwcbOffState()
	{
		return pwcbOffState;
	}


	public void setPwcbOffState( PWCBOfferStatus pwcbOffState )
	{
		// Null means no offer tag is added to the request.
		this.pwcbOffState = pwcbOffState;
	}


	@Override
	ECRMessage buildRequest()
	{
		// Both checks throw NullPointerException with the given message before any tag is built.
		Preconditions.checkNotNull( amount1Label, "Amount 1 Label required" );
		Preconditions.checkNotNull( transactionType, "Transaction Type required" );

		List<ECRTag> tags = new ArrayList<ECRTag>();

		// Tags are appended in a fixed order: message number, amounts, labels, transaction type,
		// then the optional reference, id, auth code, offer and wait interval.
		tags.add( new ECRNumericStringTag( ECRTagType.TR_MSG_NUMBER, 2, messageNumber ) );
		tags.add( new ECRNumericStringTag( ECRTagType.TR_AMOUNT_1, MAX_AMOUNT_LEN, amount1 ) );
		tags.add( new ECRNumericStringTag( ECRTagType.TR_AMOUNT_2, MAX_AMOUNT_LEN, amount2 ) );
		
		// Amount tags 3 and 4 are added only when TUAVersion.ge reports at least TUA_01_04;
		// otherwise non-zero values cause an IllegalArgumentException.
		if( TUAVersion.ge( TUA_01_04 ) )
		{
			tags.add( new ECRNumericStringTag( ECRTagType.TR_AMOUNT_3, MAX_AMOUNT_LEN, amount3 ) );
			tags.add( new ECRNumericStringTag( ECRTagType.TR_AMOUNT_4, MAX_AMOUNT_LEN, amount4 ) );
		}
		else
		{
			// Amounts 3 & 4 are not supported before TUA_01_04
			Preconditions.checkArgument( amount3 == 0, "Amount 3 is not supported by " + TUA_COMPAT );
			Preconditions.checkArgument( amount4 == 0, "Amount 4 is not supported by " + TUA_COMPAT );
		}

		tags.add( new ECRDataStringTag( ECRTagType.TR_AMOUNT_1_LABEL, amount1Label ) );
		if( amount2Label != null )
		{
			tags.add( new ECRDataStringTag( ECRTagType.TR_AMOUNT_2_LABEL, amount2Label ) );
		}
		// For older versions labels 3 and 4 are left out without any error, unlike amounts 3 and
		// 4, which throw when non-zero.
		if( TUAVersion.ge( TUA_01_04 ) )
		{
			if( amount3Label != null )
			{
				tags.add( new ECRDataStringTag( ECRTagType.TR_AMOUNT_3_LABEL, amount3Label ) );
			}
			if( amount4Label != null )
			{
				tags.add( new ECRDataStringTag( ECRTagType.TR_AMOUNT_4_LABEL, amount4Label ) );
			}
		}
		// The transaction type travels as its numeric id in a 2-digit numeric tag.
		tags.add( new ECRNumericStringTag( ECRTagType.TR_TRANSACTION_TYPE, 2, transactionType.getId() ) );

		if( reference != null )
		{
			tags.add( new ECRDataStringTag( ECRTagType.TR_REFERENCE, reference ) );
		}

		if( reqTransactionId != null )
		{
			if( transactionType == TxnType.COMPLETION || transactionType == TxnType.PRE_AUTH)
			{
				tags.add( new ECRDataStringTag( ECRTagType.TAG_TR_TRANSACTION_ID, reqTransactionId ) );
			}
			else
			{
				// This branch is reached only when the type is neither COMPLETION nor PRE_AUTH, so
				// the check always fails and throws IllegalArgumentException.
				Preconditions.checkArgument( transactionType == TxnType.COMPLETION || transactionType == TxnType.PRE_AUTH, "Transaction id only relevant for Completion Or Authorisation  requests" );
			}
		}

		if( reqAuthCode != null )
		{
			if( transactionType == TxnType.COMPLETION )
			{
				tags.add( new ECRDataStringTag( ECRTagType.TAG_TR_AUTHORISATION_CODE, reqAuthCode ) );
			}
			else
			{
				// Reached only for non-COMPLETION types, so this check always throws
				// IllegalArgumentException.
				Preconditions.checkArgument( transactionType == TxnType.COMPLETION, "Auth code only relevant for Completion requests" );
			}
		}

		if( pwcbOffState != null )
		{
			tags.add( new ECRByteTag( ECRTagType.TAG_TR_OFFER_PWCB, (byte) pwcbOffState.ordinal() ) );
		}

		// The wait-interval tag is added only from TUA_01_05 onward and only when
		// KEEPALIVE_INTERVAL is positive.
		if( TUAVersion.ge( TUA_01_05 ) && KEEPALIVE_INTERVAL > 0 )
		{
			tags.add( new ECRByteTag( ECRTagType.WAIT_INTERVAL, KEEPALIVE_INTERVAL ) );
		}
		
		return new ECRMessage( DO_TRANSACTION_REQ, tags );
	}

	@Override
	DoTransactionResp buildResponse( ECRMessage response )
	throws ECRException
	{
		// Any other message type is rejected before parsing, so the tag casts below only run on a
		// transaction reply.
		if( response.getType() != DO_TRANSACTION_RESP )
		{
			throw new ResponseTypeMismatchException(response.getType());
		}

		DoTransactionResp resp = new DoTransactionResp();

		// Each tag is cast to the class its type is expected to carry. If a tag type appears
		// twice, the later value overwrites the earlier one because its setter is simply called
		// again.
		for( ECRTag tag : response.getData() )
		{
			switch( tag.getType() )
			{
			case R_TR_MSG_NUMBER:
				resp.setRespMessageNumber( (int) ((ECRNumericStringTag)tag).getValue() );
				break;

			case R_TR_STATUS:
				// The numeric value is used as an index into the TransactionStatus declaration
				// order, so value 2 selects the third constant; a value beyond the last constant
				// throws ArrayIndexOutOfBoundsException.
				resp.setTransactionStatus( TransactionStatus.values()[(int) ((ECRNumericStringTag)tag).getValue() ] );
				break;

			case R_TR_ENTRY_METHOD:
				// Uses the same positional lookup as the status, so EntryMethod's declaration
				// order must match the wire values.
				resp.setEntryMethod( EntryMethod.values()[(int)((ECRNumericStringTag)tag).getValue()] );
				break;

			case R_TR_RECEIPT_NUMBER:
				resp.setReceiptNumber( (int) ((ECRNumericStringTag)tag).getValue() );
				break;

			case R_TR_ACQUIRER_MERCH_ID:
				resp.setAcquirerMID( ((ECRDataStringTag)tag).getText() );
				break;

			case R_TR_DATE_TIME:
				resp.setDateTime( ((ECRDateTimeTag)tag).getValue() );
				break;

			case R_TR_CURRENCY:
				resp.setCurrency( (int)((ECRNumericStringTag)tag).getValue() );
				break;

			case R_TR_CARD_SCHEME_NAME:
				resp.setCardSchemeName( ((ECRDataStringTag)tag).getText() );
				break;

			case R_TR_PAN:
				resp.setPAN( ((ECRDataStringTag)tag).getText() );
				break;

			case R_TR_EXPIRY_DATE:
				resp.setExpiryDate( ((ECREndDateTag)tag).getValue() );
				break;

			case R_TR_GEMS_RECEIPT_ID:
				resp.setGemsReceiptID( ((ECRDataStringTag)tag).getText() );
				break;

			case R_TR_AUTHORIZATION_CODE:
				resp.setAuthCode( ((ECRDataStringTag)tag).getText() );
				break;
				
			case R_TR_ACQUIRER_RSP_CODE:
				resp.setAcquirerResponseCode( ((ECRDataStringTag)tag).getText() );
				break;

			case R_TR_REFERENCE:
				resp.setRespReference( ((ECRDataStringTag)tag).getText() );
				break;

			case R_TR_MERCH_NAME:
				resp.setMerchantName( ((ECRDataStringTag)tag).getText() );
				break;

			case R_TR_ADDRESS_1:
				resp.setMerchantAddress1( ((ECRDataStringTag)tag).getText() );
				break;

			case R_TR_ADDRESS_2:
				resp.setMerchantAddress2( ((ECRDataStringTag)tag).getText() );
				break;

			case R_TR_AID:
				resp.setAID( ((ECRDataStringTag)tag).getText() );
				break;

			case R_TR_PAN_SEQ_NUM:
				resp.setPANSequenceNum( ((ECRDataStringTag)tag).getText() );
				break;

			case R_TR_START_DATE:
				resp.setStartDate( ((ECRStartDateTag)tag).getValue() );
				break;

			case R_TR_TERMINAL_IDENTITY:
				resp.setTerminalIdentity( ((ECRDataStringTag)tag).getText() );
				break
				;

			case R_TR_TXN_AMOUNT:
				resp.setTransactionAmount( ((ECRNumericStringTag)tag).getValue() );
				break;

			case R_TR_IS_DCC_TXN:
				resp.setConvertedTxn( ((ECRBooleanTag)tag).isValue() );
				break;

			case R_TR_IS_BONUS_TXN:
				resp.setLoyaltyTxn( ((ECRBooleanTag)tag).isValue() );
				break;

			case R_TR_CONVERTED_AMOUNT:
				resp.setConvertedAmountUnscaled( ((ECRNumericStringTag)tag).getValue() );
				break;

			case R_TR_DONATION_AMOUNT:
				resp.setDonationAmount( ((ECRNumericStringTag)tag).getValue() );
				break;

			case R_TR_REDEEMED_AMOUNT:
				resp.setRedeemedAmount( ((ECRNumericStringTag)tag).getValue() );
				break;

			case R_TR_DCC_CURRENCY_CODE:
				resp.setConvertedCurrency( (int) ((ECRNumericStringTag)tag).getValue() );
				break;

			case R_TR_FX_EXP_APPLIED:
				// Masking with 0xff turns the signed byte into 0-255, so a byte of -1 becomes 255
				// instead of a negative value.
				resp.setFXRateScale(((ECRByteTag)tag).getValue() & 0xff );
				break;
				
			case R_TR_FX_RATE_APPLIED:
				resp.setFXRateUnscaled( ((ECRNumericStringTag)tag).getValue() );
				break;

			case R_TR_DCC_CURRENCY_EXP:
				resp.setConvertedCurrencyExponent( ((ECRByteTag)tag).getValue() & 0xff  );
				break;

			case R_TR_HOST_MESSAGE:
				resp.setHostMessage( ((ECRDataStringTag)tag).getText() );
				break;

			case R_TR_TRANSACTION_TYPE:
				// Uses TxnType.valueOf on the numeric value rather than the positional values()
				// lookup used for the other enums.
				resp.setRespTransactionType( TxnType.valueOf( ((ECRNumericStringTag)tag).getValue() ) );
				break;

			case R_TR_CVM:
				// The byte is masked to 0-255 and then used as an index into
				// CardholderVerificationMethod's declaration order.
				resp.setCardholderVerificationMethod( CardholderVerificationMethod.values()[(((ECRByteTag)tag).getValue() & 0xff)] );
				break;

			case R_TR_GRATUITY_AMOUNT:
				resp.setGratuityAmount( ((ECRNumericStringTag)tag).getValue() );
				break;

			case R_TR_CASH_AMOUNT:
				resp.setCashAmount( ((ECRNumericStringTag)tag).getValue() );
				break;
				
			case R_TR_TOTAL_TXN_AMOUNT:
				resp.setTotalAmount( ((ECRNumericStringTag)tag).getValue() );
				break;
				
			case R_TR_ICC_APP_FILE_NAME:
				resp.setAppLabel( ((ECRDataStringTag)tag).getText() );
				break;
				
			case R_TR_ICC_APP_PREFERRED_NAME:
				resp.setAppPreferredName( ((ECRDataStringTag)tag).getText() );
				break;
				
			case TAG_R_TR_TRANSACTION_ID:
				resp.setRespTransactionId( ((ECRDataStringTag)tag).getText() );
				break;

			// Unrecognised tag types are skipped, so extra tags from the terminal do not make
			// parsing fail.
			default:
				// ignore
			}
		}

		// The status is the only tag whose absence makes parsing fail; every other field may stay
		// unset.
		if( resp.getTransactionStatus() == null )
		{
			throw new ResponseDataMissingException( R_TR_STATUS );
		}

		return resp;
	}

	@Override
	int getPort()
	{
		return TERM_REQ_PORT;
	}

	@Override
	int getTimeout()
	{
		// Six minutes converted to seconds, which gives 360.
		return (int)TimeUnit.MINUTES.toSeconds( 6 );
	}

	@Override
	boolean hasEvents()
	{
		return true;
	}

	@Override
	public void readFromParcel( Parcel in )
	{
		// Fields are read in exactly the order writeToParcel writes them: the message number, then
		// each amount followed by its label, then the type, reference, id, auth code and offer
		// status.
		messageNumber = in.readInt();
		amount1 = in.readLong();
		amount1Label  = in.readString();
		amount2 = in.readLong();
		amount2Label  = in.readString();
		amount3 = in.readLong();
		amount3Label  = in.readString();
		amount4 = in.readLong();
		amount4Label  = in.readString();
		
		transactionType = ParcelUtil.readEnum(in, TxnType.class );
		reference = in.readString();
		reqTransactionId = in.readString();
		reqAuthCode = in.readString();
		
		pwcbOffState = ParcelUtil.readEnum(in, PWCBOfferStatus.class );
	}

	@Override
	public void writeToParcel( Parcel out, int flags )
	{
		// The order must stay in step with readFromParcel. Adding a field to one method without
		// adding it to the other at the same position shifts every value after it.
		out.writeInt( messageNumber );
		out.writeLong( amount1);
		out.writeString( amount1Label );
		out.writeLong( amount2 );
		out.writeString( amount2Label );
		out.writeLong( amount3 );
		out.writeString( amount3Label );
		out.writeLong( amount4 );
		out.writeString( amount4Label );
		ParcelUtil.writeEnum( out, transactionType );
		out.writeString( reference );
		out.writeString( reqTransactionId );
		out.writeString( reqAuthCode );
		ParcelUtil.writeEnum( out, pwcbOffState );
	}
}

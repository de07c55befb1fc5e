package uk.co.alnolix.ecr;

import uk.co.alnolix.ecr.ECRTag.ECRBooleanTag;
import uk.co.alnolix.ecr.ECRTag.ECRByteTag;
import uk.co.alnolix.ecr.ECRTag.ECRDataStringTag;
import uk.co.alnolix.ecr.ECRTag.ECRDateTimeTag;
import uk.co.alnolix.ecr.ECRTag.ECREndDateTag;
import uk.co.alnolix.ecr.ECRTag.ECRIntTag;
import uk.co.alnolix.ecr.ECRTag.ECRNumericStringTag;
import uk.co.alnolix.ecr.ECRTag.ECRPrintStringTag;
import uk.co.alnolix.ecr.ECRTag.ECRStartDateTag;

/**
 * Enumeration of all possible tag types
 */
enum ECRTagType {

    /**
     * Tag associated to fields storing the Message ID for amount display
     * transactions
     */
    TR_MSG_NUMBER((short) 0x0100, ECRNumericStringTag.class),
    /**
     * Tag associated to fields storing the amount <B>1</B> for display in a
     * transaction
     */
    TR_AMOUNT_1((short) 0x0101, ECRNumericStringTag.class),
    /**
     * Tag associated to fields storing the amount <B>2</B> for display in a
     * transaction
     */
    TR_AMOUNT_2((short) 0x0102, ECRNumericStringTag.class),
    /**
     * Tag associated to fields storing the amount <B>3</B> for display in a
     * transaction
     */
    TR_AMOUNT_3((short) 0x0106, ECRNumericStringTag.class),
    /**
     * Tag associated to fields storing the amount <B>4</B> for display in a
     * transaction
     */
    TR_AMOUNT_4((short) 0x0107, ECRNumericStringTag.class),
    /**
     * Tag associated to fields storing the amount <B>1</B> label for display in
     * a transaction
     */
    TR_AMOUNT_1_LABEL((short) 0x0103, ECRDataStringTag.class),
    /**
     * Tag associated to fields storing the amount <B>2</B> label for display in
     * a transaction
     */
    TR_AMOUNT_2_LABEL((short) 0x0104, ECRDataStringTag.class),
    /**
     * Tag associated to fields storing the amount <B>3</B> label for display in
     * a transaction
     */
    TR_AMOUNT_3_LABEL((short) 0x0108, ECRDataStringTag.class),
    /**
     * Tag associated to fields storing the amount <B>4</B> label for display in
     * a transaction
     */
    TR_AMOUNT_4_LABEL((short) 0x0109, ECRDataStringTag.class),
    /**
     * Tag associated to fields storing the transaction type
     */
    TR_TRANSACTION_TYPE((short) 0x0105, ECRNumericStringTag.class),
    /**
     * Tag associated to fields storing the merchant defined transaction
     * reference
     */
    TR_REFERENCE((short) 0x010A, ECRDataStringTag.class),
    /**
     * Tag used to store Unique ATP Transaction id
     */
    TAG_TR_TRANSACTION_ID((short) 0x010B, ECRDataStringTag.class),
    /**
     * Tag used to store Authorisation code in refund request
     */
    TAG_TR_AUTHORISATION_CODE((short) 0x010C, ECRDataStringTag.class),
    /**
     * Tag used to store PWCB status in refund request
     */
    TAG_TR_OFFER_PWCB((short) 0x010D, ECRByteTag.class),
    /**
     * Tag associated to fields storing the hours the system is set to
     */
    ST_HOUR((short) 0x0200, ECRNumericStringTag.class),
    /**
     * Tag associated to fields storing the minutes the system is set to
     */
    ST_MINUTE((short) 0x0201, ECRNumericStringTag.class),
    /**
     * Tag associated to fields storing the seconds the system is set to
     */
    ST_SECONDS((short) 0x0202, ECRNumericStringTag.class),
    /**
     * Tag associated to fields storing the day of month the system is set to
     */
    ST_DAY((short) 0x0203, ECRNumericStringTag.class),
    /**
     * Tag associated to fields storing the month the system is set to
     */
    ST_MONTH((short) 0x0204, ECRNumericStringTag.class),
    /**
     * Tag associated to fields storing the year the system is set to
     */
    ST_YEAR((short) 0x0205, ECRNumericStringTag.class),
    /**
     * Tag associated to fields storing a Line to be printed immediately to the
     * Ingenico receipt printer
     */
    @Hidden
    PR_MICROLINE((short) 0x0400, ECRPrintStringTag.class),
    /**
     * Tag associated to fields storing the state of the receipt printer
     */
    PR_STATUS((short) 0x0401),
    /**
     * Tag associated to fields which are an integer number that represents a
     * marker allowing the ordering of the microline response
     */
    PR_MARKER((short) 0x0402, ECRIntTag.class),
    /**
     * Tag associated to fields storing the PED serial number
     */
    GT_PED_SERIAL_NUM((short) 0x0500, ECRNumericStringTag.class),
    /**
     * Tag associated to fields storing the state of card reader
     */
    RD_READ_TRACKS((short) 0x0600),
    /**
     * Tag associated to fields storing state of printers present on the PED
     */
    PR_PRINT_BUFFER((short) 0x0700),
    /**
     * Tag associated to fields storing the type of card entry expected by the
     * customer engine application
     */
    CE_TXN_TYPE((short) 0x0800),
    /**
     * Tag associated to fields storing the action the ECR takes on the
     * current transaction
     */
    TXN_RECEIPT_STATE((short) 0x0900, ECRNumericStringTag.class),
    /**
     * Tag associated to fields storing the notification interval when PED is
     * waiting for user input
     */
    WAIT_INTERVAL((short) 0x0A00, ECRByteTag.class),
    /**
     * Tag associated to fields storing the user signature status
     */
    R_SIG_STATUS((short) 0x0C00, ECRByteTag.class),
    /**
     * Tag associated to fields storing the voucher redemption authorisation
     * status
     */
    R_VR_AUTHORISATION_STATUS((short) 0x0E00, ECRByteTag.class),
    /**
     * Tag associated to fields storing the voucher redemption authorisation
     * code
     */
    R_VR_AUTHORISATION_CODE((short) 0x0E01, ECRDataStringTag.class),
    /**
     * Tag associated to fields storing the transaction message ID
     */
    R_TR_MSG_NUMBER((short) 0x1000, ECRNumericStringTag.class),
    /**
     * Tag associated to fields storing the status returned by a transaction
     */
    R_TR_STATUS((short) 0x1001, ECRNumericStringTag.class),
    /**
     * Tag associated to fields storing the entry method used to read the card
     */
    R_TR_ENTRY_METHOD((short) 0x1002, ECRNumericStringTag.class),
    /**
     * Tag associated to fields storing the receipt number for the transaction
     */
    R_TR_RECEIPT_NUMBER((short) 0x1003, ECRNumericStringTag.class),
    /**
     * Tag associated to fields storing the Acquirer Merchant Id for the
     * transaction
     */
    R_TR_ACQUIRER_MERCH_ID((short) 0x1004, ECRDataStringTag.class),
    /**
     * Tag associated to fields storing the GRG date/time for the transaction
     */
    R_TR_DATE_TIME((short) 0x1005, ECRDateTimeTag.class),
    /**
     * Tag associated to fields storing the transaction currency
     */
    R_TR_CURRENCY((short) 0x1006, ECRNumericStringTag.class),
    /**
     * Tag associated to fields storing the Card Scheme Name for the transaction
     */
    R_TR_CARD_SCHEME_NAME((short) 0x1007, ECRDataStringTag.class),
    /**
     * Tag associated to fields storing the PAN (Primary Account Number) for the
     * transaction
     */
    @Hidden
    R_TR_PAN((short) 0x1008, ECRDataStringTag.class),
    /**
     * Tag associated to fields storing the PAN Expiry Date for the transaction
     */
    @Hidden
    R_TR_EXPIRY_DATE((short) 0x1009, ECREndDateTag.class),
    /**
     * Tag associated to fields storing the GEMS receipt Id for the transaction
     */
    R_TR_GEMS_RECEIPT_ID((short) 0x100A, ECRDataStringTag.class),
    /**
     * Tag associated to fields storing the Authorization Code for the
     * transaction
     */
    R_TR_AUTHORIZATION_CODE((short) 0x100B, ECRDataStringTag.class),
    /**
     * Tag associated to fields storing the acquirer response code for the
     * transaction
     */
    R_TR_ACQUIRER_RSP_CODE((short) 0x100C, ECRDataStringTag.class),
    /**
     * Tag associated to fields storing the reference for the transaction
     */
    R_TR_REFERENCE((short) 0x100D, ECRDataStringTag.class),
    /**
     * Tag associated to fields storing the merchants name for GIO receipt
     */
    R_TR_MERCH_NAME((short) 0x100E, ECRDataStringTag.class),
    /**
     * Tag associated to fields storing the first merchant address line
     */
    R_TR_ADDRESS_1((short) 0x100F, ECRDataStringTag.class),
    /**
     * Tag associated to fields storing the second merchant address line
     */
    R_TR_ADDRESS_2((short) 0x1010, ECRDataStringTag.class),
    /**
     * Tag associated to fields storing the AID for an ICC txn
     */
    R_TR_AID((short) 0x1011, ECRDataStringTag.class),
    /**
     * Tag associated to fields storing the PAN sequence number for an ICC txn
     */
    @Hidden
    R_TR_PAN_SEQ_NUM((short) 0x1012, ECRDataStringTag.class),
    /**
     * Tag associated to fields storing the PAN start date for an ICC txn
     */
    @Hidden
    R_TR_START_DATE((short) 0x1013, ECRStartDateTag.class),
    /**
     * Tag associated to fields storing the the Logicallidentifier for the Card
     * Engine
     */
    R_TR_TERMINAL_IDENTITY((short) 0x1014, ECRDataStringTag.class),
    /**
     * Tag associated to fields storing the transaction Amount
     */
    R_TR_TXN_AMOUNT((short) 0x1015, ECRNumericStringTag.class),
    /**
     * Tag associated to fields storing the flag indicating the transaction is a
     * DCC transaction
     */
    R_TR_IS_DCC_TXN((short) 0x1016, ECRBooleanTag.class),
    /**
     * Tag associated to fields storing the flag indicating the transaction is a
     * Bonus Currency transaction
     */
    R_TR_IS_BONUS_TXN((short) 0x1017, ECRBooleanTag.class),
    /**
     * Tag associated to fields storing the DCC converted Amount
     */
    R_TR_CONVERTED_AMOUNT((short) 0x1018, ECRNumericStringTag.class),
    /**
     * Tag associated to fields storing the Bonus donation Amount
     */
    R_TR_DONATION_AMOUNT((short) 0x1019, ECRNumericStringTag.class),
    /**
     * Tag associated to fields storing the Bonus redeemed Amount
     */
    R_TR_REDEEMED_AMOUNT((short) 0x101A, ECRNumericStringTag.class),
    /**
     * Tag associated to fields storing the DCC currency code
     */
    R_TR_DCC_CURRENCY_CODE((short) 0x101B, ECRNumericStringTag.class),
    /**
     * Tag associated to fields storing fx exponent
     */
    R_TR_FX_EXP_APPLIED((short) 0x101C, ECRByteTag.class),
    /**
     * Tag associated to fields storing fx rate
     */
    R_TR_FX_RATE_APPLIED((short) 0x101D, ECRNumericStringTag.class),
    /**
     * Tag associated to fields storing DCC currency Exponent
     */
    R_TR_DCC_CURRENCY_EXP((short) 0x101E, ECRByteTag.class),
    /**
     * Tag associated to fields storing the host displayable string messages
     * (transaction decline reasons, error messages etc.)
     */
    R_TR_HOST_MESSAGE((short) 0x101F, ECRDataStringTag.class),
    /**
     * Tag associated to fields storing the Transaction type
     */
    R_TR_TRANSACTION_TYPE((short) 0x1020, ECRNumericStringTag.class),
    /**
     * Tag associated to fields storing the cvm
     */
    R_TR_CVM((short) 0x1021, ECRByteTag.class),
    /**
     * Tag associated to fields storing the gratuity amount
     */
    R_TR_GRATUITY_AMOUNT((short) 0x1022, ECRNumericStringTag.class),
    /**
     * Tag associated to fields storing the cash amount
     */
    R_TR_CASH_AMOUNT((short) 0x1023, ECRNumericStringTag.class),
    /**
     * Tag associated to fields storing the total transaction amount
     */
    R_TR_TOTAL_TXN_AMOUNT((short) 0x1024, ECRNumericStringTag.class),
    /**
     * ICC Application File Name tag
     */
    R_TR_ICC_APP_FILE_NAME((short) 0x1025, ECRDataStringTag.class),
    /**
     * ICC Application Preferred Name tag
     */
    R_TR_ICC_APP_PREFERRED_NAME((short) 0x1026, ECRDataStringTag.class),
    /**
     * Tag used to store ATP transaction unique id
     */
    TAG_R_TR_TRANSACTION_ID((short) 0x1027, ECRDataStringTag.class),
    /**
     * Tag associated to fields storing the Sale Transaction status for the
     * request. Pass/Fail only for unsolicited message
     */
    R_ST_STATUS((short) 0x2000, ECRBooleanTag.class),
    /**
     * Tag associated to fields storing the State of PED
     */
    R_SS_STATE((short) 0x3000, ECRByteTag.class),
    /**
     * Tag associated to fields storing the Status of the printer
     * (<I>Connected/Not connected</I>)
     */
    R_SS_STATUS_PRINTER((short) 0x4000),
    /**
     * Tag associated to fields storing the PED serial number
     */
    R_PED_SERIAL_NUM((short) 0x5000, ECRDataStringTag.class),
    /**
     * Tag associated to fields storing the track 1 details
     */
    @Hidden
    R_TRACK1((short) 0x6000, ECRDataStringTag.class),
    /**
     * Tag associated to fields storing the track 2 details
     */
    @Hidden
    R_TRACK2((short) 0x6001, ECRDataStringTag.class),
    /**
     * Tag associated to fields storing the track 3 details
     */
    @Hidden
    R_TRACK3((short) 0x6002, ECRDataStringTag.class),
    /**
     * Tag associated to fields storing the status of track 1
     */
    R_TRACK1_STATUS((short) 0x6003, ECRNumericStringTag.class),
    /**
     * Tag associated to fields storing the status of track 2
     */
    R_TRACK2_STATUS((short) 0x6004, ECRNumericStringTag.class),
    /**
     * Tag associated to fields storing the status of track 3
     */
    R_TRACK3_STATUS((short) 0x6005, ECRNumericStringTag.class),
    /**
     * Tag associated to fields storing the status of print of receipt
     */
    R_PS_PRINT_STAUS((short) 0x7000, ECRNumericStringTag.class),
    /**
     * Tag associated to fields storing eligibility result
     */
    R_ELIGIBILITY_RESULT((short) 0x8000, ECRNumericStringTag.class),
    /**
     * Tag associated to fields storing currency symbol
     */
    R_CURRENCY_SYMB((short) 0x8001, ECRNumericStringTag.class),
    /**
     * Tag associated to fields storing ceiling limit
     */
    R_CEILING_LIMIT((short) 0x8002, ECRNumericStringTag.class),
    /**
     * Tag associated to enhanced eligibility cashback amount
     */
    R_CASHBACK_ELIGIBILITY((short) 0x8003, ECRNumericStringTag.class),
    /**
     * Tag associated to enhanced eligibility cash ceiling limit
     */
    R_CASH_CEILING_LIMIT((short) 0x8004, ECRNumericStringTag.class),
    /**
     * Tag associated to fields storing Sale Transaction Message ID
     */
    R_GLTD_MSG_NUMBER((short) 0xA000, ECRNumericStringTag.class),
    /**
     * Tag associated to fields storing the amount <B>1</B> for display in a
     * transaction
     */
    R_GLTD_AMOUNT_1((short) 0xA001, ECRNumericStringTag.class),
    /**
     * Tag associated to fields storing the amount <B>2</B> for display in a
     * transaction
     */
    R_GLTD_AMOUNT_2((short) 0xA002, ECRNumericStringTag.class),
    /**
     * Tag associated to fields storing the amount <B>1</B> label for display in
     * a transaction
     */
    R_GLTD_AMOUNT_1_LABEL((short) 0xA003, ECRDataStringTag.class),
    /**
     * Tag associated to fields storing the amount <B>2</B> label for display in
     * a transaction
     */
    R_GLTD_AMOUNT_2_LABEL((short) 0xA004, ECRDataStringTag.class),
    /**
     * Tag associated to fields storing the transaction type
     */
    R_GLTD_TRANSACTION_TYPE_REQ((short) 0xA005, ECRNumericStringTag.class),
    /**
     * Tag associated to fields storing the status returned by a transaction
     */
    R_GLTD_STATUS((short) 0xA006, ECRNumericStringTag.class),
    /**
     * Tag associated to fields storing the entry method used to read the card
     */
    R_GLTD_ENTRY_METHOD((short) 0xA007, ECRNumericStringTag.class),
    /**
     * Tag associated to fields storing the receipt number for the transaction
     */
    R_GLTD_RECEIPT_NUMBER((short) 0xA008, ECRNumericStringTag.class),
    /**
     * Tag associated to fields storing the Acquirer Merchant Id for the
     * transaction
     */
    R_GLTD_ACQUIRER_MERCH_ID((short) 0xA009, ECRDataStringTag.class),
    /**
     * Tag associated to fields storing the GRG date/time for the transaction
     */
    R_GLTD_DATE_TIME((short) 0xA00A, ECRDateTimeTag.class),
    /**
     * Tag associated to fields storing the transaction currency
     */
    R_GLTD_CURRENCY((short) 0xA00B, ECRNumericStringTag.class),
    /**
     * Tag associated to fields storing the Card Scheme Name for the transaction
     */
    R_GLTD_CARD_SCHEME_NAME((short) 0xA00C, ECRDataStringTag.class),
    /**
     * Tag associated to fields storing the PAN (Primary Account Number) for the
     * transaction
     */
    @Hidden
    R_GLTD_PAN((short) 0xA00D, ECRDataStringTag.class),
    /**
     * Tag associated to fields storing the PAN Expiry Date for the transaction
     */
    @Hidden
    R_GLTD_EXPIRY_DATE((short) 0xA00E, ECREndDateTag.class),
    /**
     * Tag associated to fields storing the GEMS receipt Id for the transaction
     */
    R_GLTD_GEMS_RECEIPT_ID((short) 0xA00F, ECRDataStringTag.class),
    /**
     * Tag associated to fields storing the Authorization Code for the
     * transaction
     */
    R_GLTD_AUTHORIZATION_CODE((short) 0xA010, ECRDataStringTag.class),
    /**
     * Tag associated to fields storing the acquirer response code for the
     * transaction
     */
    R_GLTD_ACQUIRER_RSP_CODE((short) 0xA011, ECRDataStringTag.class),
    /**
     * Tag associated to fields storing the reference for the transaction
     */
    R_GLTD_REFERENCE_REQ((short) 0xA012, ECRDataStringTag.class),
    /**
     * Tag associated to fields storing the merchants name for GIO receipt
     */
    R_GLTD_MERCH_NAME((short) 0xA013, ECRDataStringTag.class),
    /**
     * Tag associated to fields storing the first merchant address line
     */
    R_GLTD_ADDRESS_1((short) 0xA014, ECRDataStringTag.class),
    /**
     * Tag associated to fields storing the second merchant address line
     */
    R_GLTD_ADDRESS_2((short) 0xA015, ECRDataStringTag.class),
    /**
     * Tag associated to fields storing the AID for an ICC txn
     */
    R_GLTD_AID((short) 0xA016, ECRDataStringTag.class),
    /**
     * Tag associated to fields storing the PAN sequence number for an ICC txn
     */
    @Hidden
    R_GLTD_PAN_SEQ_NUM((short) 0xA017, ECRDataStringTag.class),
    /**
     * Tag associated to fields storing the PAN start date for an ICC txn
     */
    @Hidden
    R_GLTD_START_DATE((short) 0xA018, ECRStartDateTag.class),
    /**
     * Tag associated to fields storing the the Logicallidentifier for the Card
     * Engine
     */
    R_GLTD_TERMINAL_IDENTITY((short) 0xA019, ECRDataStringTag.class),
    /**
     * Tag associated to fields storing the transaction Amount
     */
    R_GLTD_TXN_AMOUNT((short) 0xA01A, ECRNumericStringTag.class),
    /**
     * Tag associated to fields storing the flag indicating the transaction is a
     * DCC transaction
     */
    R_GLTD_IS_DCC_TXN((short) 0xA01B, ECRBooleanTag.class),
    /**
     * Tag associated to fields storing the flag indicating the transaction is a
     * Bonus currency transaction
     */
    R_GLTD_IS_BONUS_TXN((short) 0xA01C, ECRBooleanTag.class),
    /**
     * Tag associated to fields storing the DCC converted Amount
     */
    R_GLTD_CONVERTED_AMOUNT((short) 0xA01D, ECRNumericStringTag.class),
    /**
     * Tag associated to fields storing the Bonus donation Amount
     */
    R_GLTD_DONATION_AMOUNT((short) 0xA01E, ECRNumericStringTag.class),
    /**
     * Tag associated to fields storing the Bonus redeemed Amount
     */
    R_GLTD_REDEEMED_AMOUNT((short) 0xA01F, ECRNumericStringTag.class),
    /**
     * Tag associated to fields storing the DCC currency code
     */
    R_GLTD_DCC_CURRENCY_CODE((short) 0xA020, ECRNumericStringTag.class),
    /**
     * Tag associated to fields storing fx exponent
     */
    R_GLTD_FX_EXP_APPLIED((short) 0xA021, ECRByteTag.class),
    /**
     * Tag associated to fields storing fx rate
     */
    R_GLTD_FX_RATE_APPLIED((short) 0xA022, ECRNumericStringTag.class),
    /**
     * Tag associated to fields storing DCC currency Exponent
     */
    R_GLTD_DCC_CURRENCY_EXP((short) 0xA023, ECRByteTag.class),
    /**
     * Tag associated to fields storing the amount <B>3</B> for display in a
     * transaction
     */
    R_GLTD_AMOUNT_3((short) 0xA024, ECRNumericStringTag.class),
    /**
     * Tag associated to fields storing the amount <B>4</B> for display in a
     * transaction
     */
    R_GLTD_AMOUNT_4((short) 0xA025, ECRNumericStringTag.class),
    /**
     * Tag associated to fields storing the amount <B>3</B> label for display in
     * a transaction
     */
    R_GLTD_AMOUNT_3_LABEL((short) 0xA026, ECRDataStringTag.class),
    /**
     * Tag associated to fields storing the amount <B>4</B> label for display in
     * a transaction
     */
    R_GLTD_AMOUNT_4_LABEL((short) 0xA027, ECRDataStringTag.class),
    /**
     * Tag associated to fields storing the host displayable string messages
     * (transaction decline reasons, error messages etc.)
     */
    R_GLTD_HOST_MESSAGE((short) 0xA028, ECRDataStringTag.class),
    /**
     * Tag associated to fields storing merchant defined transaction reference
     */
    R_GLTD_REFERENCE_RESP((short) 0xA029, ECRDataStringTag.class),
    /**
     * Tag associated to fields storing the Transaction type
     */
    R_GLTD_TRANSACTION_TYPE_RESP((short) 0xA02A, ECRNumericStringTag.class),
    /**
     * Tag associated to fields storing the cvm
     */
    R_GLTD_CVM((short) 0xA02B, ECRByteTag.class),
    /**
     * Tag associated to fields storing the gratuity amount
     */
    R_GLTD_GRATUITY_AMOUNT((short) 0xA02C, ECRNumericStringTag.class),
    /**
     * Tag associated to fields storing the cash amount
     */
    R_GLTD_CASH_AMOUNT((short) 0xA02D, ECRNumericStringTag.class),
    /**
     * Tag associated to fields storing the total transaction amount
     */
    R_GLTD_TOTAL_TXN_AMOUNT((short) 0xA02E, ECRNumericStringTag.class),
    /**
     * ICC Application File Name tag
     */
    R_GLTD_ICC_APP_FILE_NAME((short) 0xA02F, ECRDataStringTag.class),
    /**
     * ICC Application Preferred Name tag
     */
    R_GLTD_ICC_APP_PREFERRED_NAME((short) 0xA030, ECRDataStringTag.class),
    /**
     * Tag used to store Transaction ID which is unique ID assigned to each and
     * every transaction by ATP
     */
    TAG_R_GLTD_TRANSACTION_ID_REQ((short) 0xA031, ECRDataStringTag.class),
    /**
     * Tag used to store Authorization Code of Pay with Card back transaction
     * used for linked refund transaction
     */
    TAG_R_GLTD_AUTHORISATION_CODE_REQ((short) 0xA032, ECRDataStringTag.class),
    /**
     * Tag used to store Transaction ID which is unique ID assigned to each and
     * every transaction by ATP
     */
    TAG_R_GLTD_TRANSACTION_ID_RESP((short) 0xA033, ECRDataStringTag.class),
    /**
     * Tag used to store Pay With Card Back(PWCB) opted by customer at POS
     */
    TAG_R_GLTD_OFFER_PWCB((short) 0xA034, ECRByteTag.class),
    /**
     * Tag associated to fields storing the entry method used to read the card
     */
    CHS_ENTRY_METHOD((short) 0xB000, ECRNumericStringTag.class),
    /**
     * Tag associated to fields storing the receipt number for the transaction
     */
    CHS_RECEIPT_NUMBER((short) 0xB001, ECRNumericStringTag.class),
    /**
     * Tag associated to fields storing the Acquirer Merchant Id for the
     * transaction
     */
    CHS_ACQUIRER_MERCH_ID((short) 0xB002, ECRDataStringTag.class),
    /**
     * Tag associated to fields storing the GRG date/time for the transaction
     */
    CHS_DATE_TIME((short) 0xB003, ECRDateTimeTag.class),
    /**
     * Tag associated to fields storing the transaction currency
     */
    CHS_CURRENCY((short) 0xB004, ECRNumericStringTag.class),
    /**
     * Tag associated to fields storing the Card Scheme Name for the transaction
     */
    CHS_CARD_SCHEME_NAME((short) 0xB005, ECRDataStringTag.class),
    /**
     * Tag associated to fields storing the PAN (Primary Account Number) for the
     * transaction
     */
    @Hidden
    CHS_PAN((short) 0xB006, ECRDataStringTag.class),
    /**
     * Tag associated to fields storing the PAN Expiry Date for the transaction
     */
    @Hidden
    CHS_EXPIRY_DATE((short) 0xB007, ECREndDateTag.class),
    /**
     * Tag associated to fields storing the GEMS receipt Id for the transaction
     */
    CHS_GEMS_RECEIPT_ID((short) 0xB008, ECRDataStringTag.class),
    /**
     * Tag associated to fields storing the Authorization Code for the
     * transaction
     */
    CHS_AUTHORIZATION_CODE((short) 0xB009, ECRDataStringTag.class),
    /**
     * Tag associated to fields storing the acquirer response code for the
     * transaction
     */
    CHS_ACQUIRER_RSP_CODE((short) 0xB00A, ECRDataStringTag.class),
    /**
     * Tag associated to fields storing the reference for the transaction
     */
    CHS_REFERENCE((short) 0xB00B, ECRDataStringTag.class),
    /**
     * Tag associated to fields storing the merchants name for GIO receipt
     */
    CHS_MERCH_NAME((short) 0xB00C, ECRDataStringTag.class),
    /**
     * Tag associated to fields storing the first merchant address line
     */
    CHS_ADDRESS_1((short) 0xB00D, ECRDataStringTag.class),
    /**
     * Tag associated to fields storing the second merchant address line
     */
    CHS_ADDRESS_2((short) 0xB00E, ECRDataStringTag.class),
    /**
     * Tag associated to fields storing the AID for an ICC txn
     */
    CHS_AID((short) 0xB00F, ECRDataStringTag.class),
    /**
     * Tag associated to fields storing the PAN sequence number for an ICC txn
     */
    @Hidden
    CHS_PAN_SEQ_NUM((short) 0xB010, ECRDataStringTag.class),
    /**
     * Tag associated to fields storing the PAN start date for an ICC txn
     */
    @Hidden
    CHS_START_DATE((short) 0xB011, ECRStartDateTag.class),
    /**
     * Tag associated to fields storing the the Logicallidentifier for the Card
     * Engine
     */
    CHS_TERMINAL_IDENTITY((short) 0xB012, ECRDataStringTag.class),
    /**
     * Tag associated to fields storing the transaction Amount
     */
    CHS_TXN_AMOUNT((short) 0xB013, ECRNumericStringTag.class),
    /**
     * Tag associated to fields storing the flag indicating the transaction is a
     * DCC transaction
     */
    CHS_IS_DCC_TXN((short) 0xB014, ECRBooleanTag.class),
    /**
     * Tag associated to fields storing the flag indicating the transaction is a
     * Bonus currency transaction
     */
    CHS_IS_BONUS_TXN((short) 0xB015, ECRBooleanTag.class),
    /**
     * Tag associated to fields storing the DCC converted Amount
     */
    CHS_CONVERTED_AMOUNT((short) 0xB016, ECRNumericStringTag.class),
    /**
     * Tag associated to fields storing the Bonus donation Amount
     */
    CHS_DONATION_AMOUNT((short) 0xB017, ECRNumericStringTag.class),
    /**
     * Tag associated to fields storing the Bonus redeemed Amount
     */
    CHS_REDEEMED_AMOUNT((short) 0xB018, ECRNumericStringTag.class),
    /**
     * Tag associated to fields storing the DCC currency code
     */
    CHS_DCC_CURRENCY_CODE((short) 0xB019, ECRNumericStringTag.class),
    /**
     * Tag associated to fields storing fx exponent
     */
    CHS_FX_EXP_APPLIED((short) 0xB01A, ECRByteTag.class),
    /**
     * Tag associated to fields storing fx rate
     */
    CHS_FX_RATE_APPLIED((short) 0xB01B, ECRNumericStringTag.class),
    /**
     * Tag associated to fields storing DCC currency Exponent
     */
    CHS_DCC_CURRENCY_EXP((short) 0xB01C, ECRByteTag.class),
    /**
     * Tag associated to fields storing the host displayable string messages
     * (transaction decline reasons, error messages etc.)
     */
    CHS_HOST_MESSAGE((short) 0xB01D, ECRDataStringTag.class),
    /**
     * Tag associated to fields storing the Transaction type
     */
    CHS_TRANSACTION_TYPE((short) 0xB01E, ECRNumericStringTag.class),
    /**
     * Tag associated to fields storing the cvm
     */
    CHS_CVM((short) 0xB01F, ECRByteTag.class),
    /**
     * Tag associated to fields storing the gratuity amount
     */
    CHS_GRATUITY_AMOUNT((short) 0xB020, ECRNumericStringTag.class),
    /**
     * Tag associated to fields storing the cash amount
     */
    CHS_CASH_AMOUNT((short) 0xB021, ECRNumericStringTag.class),
    /**
     * Tag associated to fields storing the total transaction amount
     */
    CHS_TOTAL_TXN_AMOUNT((short) 0xB022, ECRNumericStringTag.class),
    /**
     * ICC Application File Name tag
     */
    CHS_ICC_APP_FILE_NAME((short) 0xB023, ECRDataStringTag.class),
    /**
     * ICC Application Preferred Name tag
     */
    CHS_ICC_APP_PREFERRED_NAME((short) 0xB024, ECRDataStringTag.class),
    /**
     * Tag used to store Transaction ID which is unique ID assigned to each and
     * every transaction by ATP
     */
    TAG_CHS_TRANSACTION_ID((short) 0xB025, ECRDataStringTag.class),
    /**
     * Tag containing the voucher redemption phone number passed from ATP
     */
    VR_PHONE_NUMBER((short) 0xD000, ECRDataStringTag.class),
    /**
     * Tag containing the voucher redemption merchant id passed from ATP
     */
    VR_MERCHANT_ID((short) 0xD001, ECRDataStringTag.class),
    /**
     * Tag containing the voucher redemption host display message from ATP
     */
    VR_HOST_DISP_MSG((short) 0xD002, ECRDataStringTag.class),
    /**
     * Tag used to store DCC quotation terminal amount
     */
    TAG_DCC_QUOT_TERMINAL_TXN_AMOUNT((short) 0x2100, ECRDataStringTag.class),
    /**
     * Tag used to store DCC quotation terminal currency code
     */
    TAG_DCC_QUOT_TERMINAL_CURRENCY_CODE((short) 0x2101, ECRDataStringTag.class),
    /**
     * Tag used to store DCC quotation terminal currency exponent
     */
    TAG_DCC_QUOT_TERMINAL_CURRENCY_EXP((short) 0x2102, ECRByteTag.class),
    /**
     * Tag used to store DCC quotation DCC transaction amount
     */
    TAG_DCC_QUOT_DCC_TRANSACTION_AMOUNT((short) 0x2103, ECRDataStringTag.class),
    /**
     * Tag used to store DCC quotation DCC currency code
     */
    TAG_DCC_QUOT_DCC_CURRENCY_CODE((short) 0x2104, ECRDataStringTag.class),
    /**
     * Tag used to store DCC quotation DCC currency exponent
     */
    TAG_DCC_QUOT_DCC_CURRENCY_EXP((short) 0x2105, ECRByteTag.class),
    /**
     * Tag used to store DCC quotation fx rate
     */
    TAG_DCC_QUOT_FX_RATE((short) 0x2106, ECRDataStringTag.class),
    /**
     * Tag used to store DCC quotation fx exponent
     */
    TAG_DCC_QUOT_FX_EXP((short) 0x2107, ECRByteTag.class),
    /**
     * Tag used to store DCC quotation commission percentage
     */
    TAG_DCC_QUOT_COMMISSION_PERCENTAGE((short) 0x2108, ECRDataStringTag.class),
    /**
     * Tag used to store DCC quotation markup percentage
     */
    TAG_DCC_QUOT_MARKUP_PERCENTAGE((short) 0x2109, ECRDataStringTag.class),
    /**
     * Tag used to store DCC quotation receipt record
     */
    TAG_DCC_QUOT_RECEIPT_RECORD((short) 0x210A, ECRDataStringTag.class),
    /**
     * Tag used to store DCC quotation date time
     */
    TAG_DCC_QUOT_DATE_TIME((short) 0x210B, ECRDateTimeTag.class),
    /**
     * Tag used to store DCC quotation current attempt
     */
    TAG_DCC_QUOT_CURRENT_ATTEMPT((short) 0x210C, ECRByteTag.class),
    /**
     * Tag used to store DCC quotation maximum attempt
     */
    TAG_DCC_QUOT_MAX_ATTEMPTS((short) 0x210D, ECRByteTag.class),
    /**
     * Tag used to store currency selection states
     */
    TAG_DCC_CURR_S_SELECTION_STATUS((short) 0x3100, ECRByteTag.class),
    /**
     * Tag used to store DCC currency selection transaction amount
     */
    TAG_DCC_CURR_S_TRANSACTION_AMOUNT((short) 0x3101, ECRDataStringTag.class),
    /**
     * Tag used to store DCC currency selection currency code
     */
    TAG_DCC_CURR_S_CURRENCY_CODE((short) 0x3102, ECRDataStringTag.class),
    /**
     * Tag used to store DCC currency selection currency exponent
     */
    TAG_DCC_CURR_S_CURRENCY_EXP((short) 0x3103, ECRByteTag.class),
    /**
     * Tag used to store DCC currency selection fx rate
     */
    TAG_DCC_CURR_S_FX_RATE((short) 0x3104, ECRDataStringTag.class),
    /**
     * Tag used to store DCC currency selection fx exponent
     */
    TAG_DCC_CURR_S_FX_EXP((short) 0x3105, ECRByteTag.class),
    /**
     * Tag used to store DCC quotation print status
     */
    TAG_R_DCC_QUOT_PRINT_STATUS((short) 0x1200, ECRByteTag.class),
    /**
     * Tag used to store currency selection states
     */
    TAG_R_DCC_S_CURR_SELECTION_STATUS((short) 0x1300, ECRByteTag.class),
    /**
     * Tag associated to request tag containing the currency code in which the
     * additional cashback is expected
     */
    TAG_CHCB_ADD_CURRENCY_CODE((short) 0x4100, ECRByteTag.class),
    /**
     * Tag associated to request tag containing the Ceiling limit for additional
     * cashback amount
     */
    TAG_CHCB_ADD_CEILING_LIMIT((short) 0x4101, ECRDataStringTag.class),
    /**
     * Tag associated to request tag containing the ceiling limit for amount
     * spent and cashback
     */
    TAG_CHCB_ADD_CASH_CEILING_LIMIT((short) 0x4102, ECRDataStringTag.class),
    /**
     * Tag associated to response tag containing the status of Additional CHCB
     * Transaction
     */
    TAG_R_CHCB_ADD_ADDITION_STATUS((short) 0x1400, ECRByteTag.class),
    /**
     * Tag associated to response tag containing the Additional CHCB amount
     */
    TAG_R_CHCB_ADD_CASHBACK_AMOUNT((short) 0x1401, ECRNumericStringTag.class),
    /**
     * Tag associated to response tag containing the label of Additional CHCB
     * amount
     */
    TAG_R_CHCB_ADD_CASHBACK_AMOUNT_LABEL((short) 0x1402, ECRDataStringTag.class)
    ;
    /**
     * Holds the id as passed to the constructor. Every constant is written as a (short) cast, so
     * ids of 0x8000 and above are sign-extended when widened to int. For example, (short) 0xA000
     * is stored here as -24576 (0xFFFFA000). Only the low 16 bits carry meaning, so compare ids
     * through getId() rather than reading this field directly.
     */
    private final int id;
    /**
     * This is null for every constant built with the one-argument constructor: PR_STATUS,
     * RD_READ_TRACKS, PR_PRINT_BUFFER, CE_TXN_TYPE and R_SS_STATUS_PRINTER. Any code that
     * instantiates tags from this class must handle that case.
     */
    private final Class<? extends ECRTag> clazz;

    /**
     * Forwarder constructor
     *
     * @param tag
     *            the id to set to the tag
     */
    ECRTagType(int tag) {
        // Delegates with a null class, so tags declared this way have no instantiation type and
        // getClazz() returns null for them.
        this(tag, null);
    }

    /**
     * Constructor
     *
     * @param tag
     *            the id to set to the tag
     * @param clazz
     *            the instantiation type for the tag
     */
    ECRTagType(int tag, Class<? extends ECRTag> clazz) {
        // No range check is made here. Any int is accepted, and only its low 16 bits survive in
        // getId(), so two constants whose ids differ only above bit 15 would collide in
        // valueOf(short).
        id = tag;
        // A null class is kept as-is and not replaced by a default. Null means the tag has no
        // associated ECRTag subtype.
        this.clazz = clazz;
    }

    /**
     * Retrieve the tag id as short.
     *
     * @return a short value. The type returned is short (signed 16 bit) but the
     *         real content is the lower 16 bit of the int
     */
    public short getId() {
        // The mask keeps the low 16 bits, and the short cast puts the sign back. For example,
        // stored -24576 & 0xFFFF gives 40960 (0xA000), and casting that to short gives -24576
        // again. Ids up to 0x7FFF come back unchanged and positive, while ids from 0x8000 to
        // 0xFFFF come back negative. The cast by itself would keep the same low 16 bits, so the
        // result equals (short) id either way. Callers that need the unsigned value must apply &
        // 0xFFFF themselves.
        return (short) (id & 0xFFFF);
    }

    /**
     * Gets the ECRTag class instance associated to the tag type.
     *
     * @return a Class<? extends ECRTag> instance that can be used to retrieve
     *         the relative constructor
     */
    public Class<? extends ECRTag> getClazz() {
        // Returns null for the constants built with the single-argument constructor, so callers
        // must check for null before looking up a constructor on the result.
        return clazz;
    }

    /**
     * Tests that a field should be hidden
     *
     * @return true if the enum field corresponding to the value carries the
     *         Hidden annotation, meaning the value should be hidden in the
     *         command data
     */
    public boolean isHidden() {
        // Both exceptions lead to true, so a failed reflective lookup hides the value instead of
        // exposing it. The lookup is repeated on every call; nothing is cached.
        try {
            // getClass() resolves to ECRTagType only while no constant declares a class body of
            // its own. If a constant gains a body, getClass() returns that constant's anonymous
            // subclass, the field is not declared there, and NoSuchFieldException makes the
            // constant report as hidden. Hidden is found here only if the annotation is retained
            // at runtime.
            return getClass().getDeclaredField(name()).isAnnotationPresent(
                    Hidden.class);
        } catch (SecurityException e) {
            // Should never happen; treat the field as hidden to be safe
            return true;
        } catch (NoSuchFieldException e) {
            // Should never happen; treat the field as hidden to be safe
            return true;
        }
    }

    /**
     * Get the ECRTagType associated to the id
     *
     * @param id
     *            the id to search
     * @return the enum instance associated to the id
     * @throws UnknownTagException
     *             when no association is found
     */
    public static ECRTagType valueOf(short id) throws UnknownTagException {
        // Scans all constants in declaration order, and values() builds a new array on each call.
        // The first constant whose getId() equals the argument wins, so ids must stay unique
        // across the enum or a later duplicate can never be returned. Both sides of the comparison
        // are signed shorts, so a high id such as 0xA000 matches only when the caller passes
        // (short) 0xA000, which is -24576. The int 40960 has no matching overload and will not
        // compile. The declaration order is not sorted by id, for example TR_AMOUNT_3 (0x0106) is
        // declared before TR_TRANSACTION_TYPE (0x0105), so nothing here may assume sorted ids.
        // This overload takes a short and is separate from the name-based valueOf(String) every
        // enum has.
        for (ECRTagType value : values())
            if (value.getId() == id)
                return value;
        // Reached only when no constant matches. The exception receives the signed short exactly
        // as passed, so an unknown id of 0x8000 or above arrives negative.
        throw new UnknownTagException(id);
    }
}

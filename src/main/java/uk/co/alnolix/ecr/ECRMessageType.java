/*
 * Maps each protocol message type to the one-byte id that the encoder writes and the decoder reads
 * after the length and version fields; request and response constants are looked up from a
 * received byte by scanning every constant.
 */
package uk.co.alnolix.ecr;

/**
 * Message type.
 */
enum ECRMessageType {
	WAIT(0x00),

	DO_TRANSACTION_REQ(0x01),
	SET_TIME_REQ(0x02),
	GET_STATE_REQ(0x03),
	DO_PRINTER_JOB_REQ(0x04),
	PED_AUTHENTICATION_REQ(0x05),
	READ_CARD_TRACKS_REQ(0x06),
	PRINT_INFO_REQ(0x07),
	CHECK_ELIGIBILITY_REQ(0x08),
	INIT_TXN_RECEIPT_REQ(0x09),
	GET_LAST_TXN_DATA_REQ(0x0A),
	SET_SIGNATURE_RESP(0x0C),
	SET_VOICE_REFERRAL_RESP(0x0E),
	DCC_QUOTATION_DATA_RESP(0x12),
	DCC_SELECT_CURRENCY_RESP(0x13),
	SET_CASHBACK_ADDITION_RESP(0x14),

	DO_TRANSACTION_RESP(0x10),
	SET_TIME_RESP(0x20),
	GET_STATE_RESP(0x30),
	DO_PRINTER_JOB_RESP(0x40),
	PED_AUTHENTICATION_RESP(0x50),
	READ_CARD_TRACKS_RESP(0x60),
	PRINT_INFO_RESP(0x70),
	CHECK_ELIGIBILITY_RESP(0x80),
	INIT_TXN_RECEIPT_RESP(0x90),
	GET_LAST_TXN_DATA_RESP(0xA0),
	CHECK_SIGNATURE_REQ(0xB0),
	CHECK_VOICE_REFERRAL_REQ(0xD0),
	DCC_QUOTATION_DATA_REQ(0x21),
	DCC_SELECT_CURRENCY_REQ(0x31),
	CHECK_CASHBACK_ADDITION_REQ(0x41),
	;

	private final int id;

	ECRMessageType(int id) {
		this.id = id;
	}

	/**
	 * The mask keeps the low eight bits, so ids above 0x7F become negative bytes: 0xA0 yields
	 * (byte) -96, which equals the signed byte the decoder reads for 0xA0, so the comparison in
	 * valueOf matches.
	 */
	public byte getId() {
		return (byte) (id & 0xff);
	}

	/**
	 * Compares the byte against each constant's getId in declaration order; a byte that matches no
	 * constant throws instead of returning null.
	 */
	public static ECRMessageType valueOf(byte id) throws UnknownMessageTypeException {
		for (ECRMessageType type : values()) {
			if (type.getId() == id) {
				return type;
			}
		}
		throw new UnknownMessageTypeException(id);
	}
}

/*
 * Handles a printer-job event from a terminal by walking the message tags in order. Print marker
 * tags move the handler's shared print state (current print type and whether a printout is in
 * progress) and fire reset, started and finished callbacks. Microline text tags become one
 * print-line event per line, tagged with the current type. The immediate response always carries
 * the same printer-status tag, and each Event strips Microline formatting lazily when plain text
 * is asked for.
 */
package uk.co.alnolix.ecr;

import com.google.common.collect.ImmutableList;

import java.nio.ByteBuffer;
import java.nio.channels.SocketChannel;
import java.util.List;

/**
 * Print message.
 */
@ImmediateResponse
class ECRPrintMessage extends ECREvent {
	/**
	 * Read-only, so this shared static buffer cannot be written through by any response that sends
	 * it.
	 */
	public static final ByteBuffer PAPER_OK_RESPONSE = ByteBuffer.wrap(new byte[] { 0, 0, 0, 0, 1 })
			.asReadOnlyBuffer();

	public static final List<ECRTag> RESPONSE_TAGS = ImmutableList.of(new ECRTag(ECRTagType.R_SS_STATUS_PRINTER,
			PAPER_OK_RESPONSE));

	static enum PrintMarkerType {
		NOT_A_RECEIPT, MERCHANT_RECEIPT, CUSTOMER_RECEIPT, MERCHANT_NOTE, CUSTOMER_NOTE;

		/**
		 * The high byte of the marker is used as an index into the constants, so their declaration
		 * order is part of the protocol: 0x0201 gives 2, CUSTOMER_RECEIPT, and any byte of 5 or
		 * more gives NOT_A_RECEIPT.
		 */
		public static PrintMarkerType valueOf(int printMarker) {
			int pmType = ((printMarker >> 8) & 0xff);
			if (pmType < values().length) {
				return values()[pmType];
			} else {
				return NOT_A_RECEIPT;
			}
		}
	}

	static enum PrintMarkerState {
		TERMINAL_RESET, START_RECEIPT, END_RECEIPT;

		/**
		 * The low byte selects the state the same way: 0x0201 gives 1, START_RECEIPT, and any byte
		 * of 3 or more falls back to TERMINAL_RESET.
		 */
		public static PrintMarkerState valueOf(int printMarker) {
			int pmState = (printMarker & 0xff);
			if (pmState < values().length) {
				return values()[pmState];
			} else {
				return TERMINAL_RESET;
			}
		}
	}

	static class Event implements PrintEvent {
		private Terminal source;
		private PrintType type;
		private String formattedText;
		private String plainText = null;

		Event() {
			super();
		}

		public Event(Terminal source, PrintType type, String formattedText) {
			this.source = source;
			this.type = type;
			this.formattedText = formattedText;
		}

		@Override
		public Terminal getSource() {
			return source;
		}

		@Override
		public PrintType getType() {
			return type;
		}

		void setType(PrintType type) {
			this.type = type;
		}

		@Override
		public synchronized String getFormattedText() {
			return formattedText;
		}

		/**
		 * Clearing the cached plain text makes the next getPlainText recompute it from the new
		 * formatted text; both methods hold the same lock, so the pair stays consistent.
		 */
		synchronized void setFormattedText(String formattedText) {
			this.formattedText = formattedText;
			this.plainText = null;
		}

		@Override
		public synchronized String getPlainText() {
			if (formattedText == null) {
				return null;
			} else {
				if (plainText == null) {
					plainText = convertToPlainText(formattedText);
				}
				return plainText;
			}
		}
	}

	// Microline formatting control characters and command codes
	private static final char ML_DOUBLE_WIDTH = 0x0e;
	private static final char ML_DOUBLE_SIZE = 0x12;
	private static final char ML_CMD = 0x1b;
	private static final char ML_CMD_HALF_SIZE = 0x0f;
	private static final char ML_CMD_HEIGHT = 0x1f;
	private static final char ML_CMD_NORMAL = 0x49;
	private static final char ML_CMD_BOLD = 0x54;
	private static final char ML_CMD_ALIGN = 0x61;

	public ECRPrintMessage(ECREventHandler handler, SocketChannel socketChannel, ByteBuffer buffer)
			throws ECRException {
		super(handler, socketChannel, buffer);
	}

	@Override
	public void dispatchRequest() throws ECRException {
		PrintState state = getHandler().getPrintState();

		for (ECRTag tag : getMessage().getData()) {
			PrintType eventType;// stores the print event type before the state changes

			// Tags of any other type match no case and are skipped.
			switch (tag.getType()) {
			case PR_MARKER:
				int printMarker = ((ECRTag.ECRIntTag) tag).getValue();
				PrintMarkerState pmState = PrintMarkerState.valueOf(printMarker);
				PrintMarkerType pmType = PrintMarkerType.valueOf(printMarker);

				// Captured before the marker changes the state, so events that close the previous
				// printout report the type it was printed under.
				eventType = state.type;

				switch (pmType) {
				case MERCHANT_RECEIPT:
					state.type = PrintType.MERCHANT_RECEIPT;
					break;
				case CUSTOMER_RECEIPT:
					state.type = PrintType.CUSTOMER_RECEIPT;
					break;
				case MERCHANT_NOTE:
					state.type = PrintType.MERCHANT_NOTE;
					break;
				case CUSTOMER_NOTE:
					state.type = PrintType.CUSTOMER_NOTE;
					break;
				default:
					// markers that are not receipts are treated as a terminal reset
					state.type = PrintType.TERMINAL_MESSAGE;
					pmState = PrintMarkerState.TERMINAL_RESET;
					break;
				}

				// events closing the previous state use the old type
				switch (pmState) {
				// A reset fires only terminalReset, never printingFinished, even when a printout
				// was in progress.
				case TERMINAL_RESET:
					getHandler().terminalReset(new Event(getTerminal(), eventType, null));
					state.printing = false;
					state.type = PrintType.TERMINAL_MESSAGE;
					break;
				case START_RECEIPT:
					// a start marker while printing finishes the current printout
					if (state.printing) {
						getHandler().printingFinished(new Event(getTerminal(), eventType, null));
						state.printing = false;
					}
					break;
				default:
					break;
				}

				// events for the new state use the new type
				eventType = state.type;

				switch (pmState) {
				case START_RECEIPT:
					if (!state.printing) {
						getHandler().printingStarted(new Event(getTerminal(), eventType, null));
						state.printing = true;
					}
					break;
				// For example, marker 0x0102 while printing fires printingFinished with
				// MERCHANT_RECEIPT. The type then returns to TERMINAL_MESSAGE, so later text
				// outside a receipt is tagged that way.
				case END_RECEIPT:
					if (state.printing) {
						getHandler().printingFinished(new Event(getTerminal(), eventType, null));
						state.printing = false;
					}
					state.type = PrintType.TERMINAL_MESSAGE;
					break;
				default:
					break;
				}
				break;
			case PR_MICROLINE:
				eventType = state.type;

				// one print event per line
				for (String line : ((ECRTag.ECRPrintStringTag) tag).getText().split("\n", 0)) {
					getHandler().printLine(new Event(getTerminal(), eventType, line));
				}
				break;
			}
		}
	}

	@Override
	public void sendResponse() throws ECRException {
		writeResponse(new ECRMessage(ECRMessageType.DO_PRINTER_JOB_RESP, RESPONSE_TAGS));
	}

	/**
	 * Walks the characters once: ML_CMD makes the next character a command code, and the height
	 * and align commands consume one further argument character. For example, ESC, 'a', 0x01, "Hi"
	 * gives "Hi".
	 */
	private static String convertToPlainText(String formattedText) {
		StringBuilder sb = new StringBuilder();
		int skip = 0;
		boolean cmd = false;

		for (char c : formattedText.toCharArray()) {
			if (skip > 0) {
				skip--;
			} else if (cmd) {
				// commands are one char
				switch (c) {
				case ML_DOUBLE_WIDTH:
					// no-op
					break;
				case ML_DOUBLE_SIZE:
					// no-op
					break;
				case ML_CMD:
					// no-op
					break;
				case ML_CMD_HALF_SIZE:
					// no-op
					break;
				case ML_CMD_HEIGHT:
					// skip arg
					skip = 1;
					break;
				case ML_CMD_NORMAL:
					// no-op
					break;
				case ML_CMD_BOLD:
					// no-op
					break;
				case ML_CMD_ALIGN:
					// skip arg
					skip = 1;
					break;
				}
				// Every character after ML_CMD is consumed as a command, including codes no case
				// lists, so none of them reach the output.
				cmd = false;
			} else {
				switch (c) {
				case ML_DOUBLE_WIDTH:
					// no plain text analogue for this
					break;
				case ML_DOUBLE_SIZE:
					// no plain text analogue for this
					break;
				case ML_CMD:
					// next char will be a command
					cmd = true;
					break;
				default:
					sb.append(c);
				}
			}
		}

		return sb.toString();
	}
}

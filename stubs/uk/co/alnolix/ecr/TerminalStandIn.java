/*
 * Stands in for the payment terminal, for the example and the tests: a plain stand-in for the
 * device, not part of the library. It speaks the ECR protocol on 127.0.0.1 with the library's own
 * codec and computes every answer from what it is sent, its state and its settings.
 */
package uk.co.alnolix.ecr;

import java.io.Closeable;
import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Collections;
import java.util.GregorianCalendar;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.TimeZone;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.TimeUnit;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * The payment terminal's side of the protocol. Settings are read from the given properties under
 * {@link #PREFIX}, each with a default.
 */
public class TerminalStandIn implements Closeable {

    public static final String PREFIX = "uk.co.alnolix.ecr.terminal.";

    private static final Logger log = LoggerFactory.getLogger(TerminalStandIn.class);

    private final Properties settings;
    private final List<ServerSocket> listeners = new ArrayList<>();
    private final List<Thread> threads = new ArrayList<>();
    /** Milliseconds from the system clock to the terminal's clock, whose fields read as UTC. */
    private volatile long clockOffset = TimeZone.getDefault().getOffset(System.currentTimeMillis());
    private volatile boolean busy = false;
    private volatile boolean remotePrinting = true;
    private int receiptNumber = 0;
    private volatile Map<String, Object> lastTransaction = null;

    public TerminalStandIn(Properties settings) {
        this.settings = settings;
    }

    private String setting(String name, String defaultValue) {
        return settings.getProperty(PREFIX + name, defaultValue);
    }

    private long limit(String name, String defaultValue) {
        return Long.parseLong(setting(name, defaultValue));
    }

    private String pan() { return setting("cardPan", "4761739001010119"); }
    private String cardStart() { return setting("cardStart", "2201"); }
    private String cardExpiry() { return setting("cardExpiry", "2912"); }
    private int cardCurrency() { return Integer.parseInt(setting("cardCurrency", "978")); }
    private int currency() { return Integer.parseInt(setting("currency", "826")); }
    private String merchantId() { return setting("merchantId", "MID-0042"); }
    private List<String> txnTypes() { return Arrays.asList(setting("txnTypes", "SALE,REFUND,PWCB").split(",")); }

    /** Listens at the request port and, on a thread of its own, at the state port. */
    public TerminalStandIn start() throws IOException {
        for (int port : new int[] { ECRConstants.TERM_REQ_PORT, ECRConstants.TERM_STATE_PORT }) {
            ServerSocket server = new ServerSocket();
            server.setReuseAddress(true);
            server.bind(new InetSocketAddress(InetAddress.getLoopbackAddress(), port));
            listeners.add(server);
            Thread thread = new Thread(() -> serve(server), "TerminalStandIn-" + port);
            thread.setDaemon(true);
            thread.start();
            threads.add(thread);
        }
        return this;
    }

    /** Stops listening; the ports are free again when this returns. */
    @Override
    public void close() throws IOException {
        for (ServerSocket server : listeners) {
            server.close();
        }
        try {
            for (Thread thread : threads) {
                thread.join();
            }
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
    }

    /** One request per connection: read it, answer it, close. */
    private void serve(ServerSocket server) {
        while (!server.isClosed()) {
            try (Socket socket = server.accept()) {
                OutputStream out = socket.getOutputStream();
                ECRMessage request = receive(socket.getInputStream());
                ECRMessage response = answer(request, socket.getInetAddress(), out);
                synchronized (out) {
                    send(out, response);
                }
            } catch (IOException | ECRException | RuntimeException e) {
                if (!server.isClosed()) {
                    log.warn("Request failed", e);
                }
            }
        }
    }

    /** Writes one frame. */
    static void send(OutputStream out, ECRMessage message) throws IOException, ECRException {
        ByteBuffer data = new ECRMessageEncoder(message).getData();
        byte[] bytes = new byte[data.remaining()];
        data.get(bytes);
        out.write(bytes);
        out.flush();
    }

    /** Reads one frame: the 7-byte header, then the body. */
    static ECRMessage receive(InputStream in) throws IOException, ECRException {
        DataInputStream data = new DataInputStream(in);
        byte[] frame = new byte[ECRMessage.ECRHeader.HEADER_SIZE];
        data.readFully(frame);
        int length = new ECRMessage.ECRHeader(ByteBuffer.wrap(frame), "peer").getLength();
        frame = Arrays.copyOf(frame, frame.length + length);
        data.readFully(frame, ECRMessage.ECRHeader.HEADER_SIZE, length);
        return new ECRMessageDecoder(ByteBuffer.wrap(frame)).getMessage();
    }

    private static Map<ECRTagType, ECRTag> tags(ECRMessage message) {
        Map<ECRTagType, ECRTag> tags = new LinkedHashMap<>();
        for (ECRTag tag : message.getData()) {
            tags.put(tag.getType(), tag);
        }
        return tags;
    }

    private static long number(Map<ECRTagType, ECRTag> tags, ECRTagType type, long defaultValue) {
        ECRTag tag = tags.get(type);
        if (tag == null) {
            return defaultValue;
        }
        if (tag instanceof ECRTag.ECRByteTag) {
            return ((ECRTag.ECRByteTag) tag).getValue() & 0xff;
        }
        // tags with no registered class arrive as raw ASCII digits
        return new ECRTag.ECRNumericStringTag(tag).getValue();
    }

    private static String text(Map<ECRTagType, ECRTag> tags, ECRTagType type) {
        ECRTag tag = tags.get(type);
        return tag == null ? null : ((ECRTag.ECRStringTag) tag).getText();
    }

    /** Encodes a value as the tag's registered class wants it. */
    private static ECRTag tag(ECRTagType type, Object value) {
        Class<?> clazz = type.getClazz();
        if (clazz == ECRTag.ECRNumericStringTag.class) {
            long number = ((Number) value).longValue();
            return new ECRTag.ECRNumericStringTag(type, Long.toString(number).length(), number);
        } else if (clazz == ECRTag.ECRBooleanTag.class) {
            return new ECRTag.ECRBooleanTag(type, (Boolean) value);
        } else if (clazz == ECRTag.ECRByteTag.class) {
            return new ECRTag.ECRByteTag(type, ((Number) value).byteValue());
        } else if (clazz == ECRTag.ECRIntTag.class) {
            return new ECRTag.ECRIntTag(type, ((Number) value).intValue());
        } else if (clazz == ECRTag.ECRDateTimeTag.class) {
            return new ECRTag.ECRDateTimeTag(type, (LocalDateTime) value);
        } else if (clazz == ECRTag.ECRStartDateTag.class) {
            return new ECRTag.ECRStartDateTag(type, (LocalDate) value);
        } else if (clazz == ECRTag.ECREndDateTag.class) {
            return new ECRTag.ECREndDateTag(type, (LocalDate) value);
        } else if (clazz == ECRTag.ECRPrintStringTag.class) {
            return new ECRTag.ECRPrintStringTag(type, (String) value);
        }
        return new ECRTag.ECRDataStringTag(type, value.toString());
    }

    /**
     * The transaction's fields as the tags of one message kind: R_TR_, R_GLTD_ or CHS_. A field the
     * kind has no tag for is left out.
     */
    private static List<ECRTag> tags(String prefix, Map<String, Object> fields) {
        List<ECRTag> tags = new ArrayList<>();
        for (Map.Entry<String, Object> field : fields.entrySet()) {
            String name = field.getKey();
            for (String candidate : new String[] { prefix + name, prefix + name + "_RESP", "TAG_" + prefix + name }) {
                try {
                    tags.add(tag(ECRTagType.valueOf(candidate), field.getValue()));
                    break;
                } catch (IllegalArgumentException e) {
                    // no tag of that name
                }
            }
        }
        return tags;
    }

    private ECRMessage answer(ECRMessage request, InetAddress host, OutputStream out) throws ECRException {
        Map<ECRTagType, ECRTag> tags = tags(request);
        List<ECRTag> reply = new ArrayList<>();
        switch (request.getType()) {
        case GET_STATE_REQ:
            reply.add(tag(ECRTagType.R_SS_STATE, (busy ? TerminalState.BUSY : TerminalState.IDLE).ordinal()));
            return new ECRMessage(ECRMessageType.GET_STATE_RESP, reply);
        case SET_TIME_REQ:
            // R_ST_STATUS reads 0 as success
            reply.add(tag(ECRTagType.R_ST_STATUS, !setClock(tags)));
            return new ECRMessage(ECRMessageType.SET_TIME_RESP, reply);
        case PED_AUTHENTICATION_REQ:
            reply.add(tag(ECRTagType.R_PED_SERIAL_NUM, setting("serialNumber", "SN-4711-0042")));
            return new ECRMessage(ECRMessageType.PED_AUTHENTICATION_RESP, reply);
        case READ_CARD_TRACKS_REQ:
            String holder = setting("cardHolder", "A N OTHER");
            reply.add(tag(ECRTagType.R_TRACK1, "%B" + pan() + "^" + holder + "^" + cardExpiry() + "201?"));
            reply.add(tag(ECRTagType.R_TRACK1_STATUS, TrackStatus.OK.ordinal()));
            reply.add(tag(ECRTagType.R_TRACK2, ";" + pan() + "=" + cardExpiry() + "201?"));
            reply.add(tag(ECRTagType.R_TRACK2_STATUS, TrackStatus.OK.ordinal()));
            reply.add(tag(ECRTagType.R_TRACK3_STATUS, TrackStatus.NO_DATA.ordinal()));
            return new ECRMessage(ECRMessageType.READ_CARD_TRACKS_RESP, reply);
        case PRINT_INFO_REQ:
            ECRTag buffer = tags.get(ECRTagType.PR_PRINT_BUFFER);
            System.out.println(buffer == null ? "" : new ECRTag.ECRPrintStringTag(buffer).getText());
            reply.add(tag(ECRTagType.R_PS_PRINT_STAUS, buffer == null ? 1 : 0));
            return new ECRMessage(ECRMessageType.PRINT_INFO_RESP, reply);
        case CHECK_ELIGIBILITY_REQ:
            TxnType type = TxnType.valueOf(number(tags, ECRTagType.CE_TXN_TYPE, -1));
            boolean accepted = txnTypes().contains(type.name());
            reply.add(tag(ECRTagType.R_ELIGIBILITY_RESULT,
                    (accepted ? EligibilityStatus.ACCEPTED : EligibilityStatus.NOT_ACCEPTED).ordinal()));
            int cardCurrencyIndex = currencyIndex(cardCurrency());
            if (cardCurrencyIndex >= 0) {
                reply.add(tag(ECRTagType.R_CURRENCY_SYMB, cardCurrencyIndex));
            }
            reply.add(tag(ECRTagType.R_CEILING_LIMIT, limit("ceilingLimit", "100000")));
            reply.add(tag(ECRTagType.R_CASHBACK_ELIGIBILITY, accepted && txnTypes().contains("PWCB") ? 1 : 0));
            reply.add(tag(ECRTagType.R_CASH_CEILING_LIMIT, limit("cashCeilingLimit", "10000")));
            return new ECRMessage(ECRMessageType.CHECK_ELIGIBILITY_RESP, reply);
        case INIT_TXN_RECEIPT_REQ:
            remotePrinting = number(tags, ECRTagType.TXN_RECEIPT_STATE, 1) == 1;
            return new ECRMessage(ECRMessageType.INIT_TXN_RECEIPT_RESP, reply);
        case DO_TRANSACTION_REQ:
            return new ECRMessage(ECRMessageType.DO_TRANSACTION_RESP,
                    tags("R_TR_", transactWhileWaiting(tags, host, out)));
        case GET_LAST_TXN_DATA_REQ:
            Map<String, Object> last = lastTransaction;
            if (last == null) {
                last = Collections.singletonMap("STATUS", TransactionStatus.NOT_PROCESSED.ordinal());
            }
            return new ECRMessage(ECRMessageType.GET_LAST_TXN_DATA_RESP, tags("R_GLTD_", last));
        default:
            throw new UnknownMessageTypeException(request.getType().getId());
        }
    }

    /** Sets the clock from the six fields; false, with the clock unchanged, for an impossible date. */
    private boolean setClock(Map<ECRTagType, ECRTag> tags) {
        Calendar c = new GregorianCalendar(ECRConstants.UTC);
        c.setLenient(false);
        c.clear();
        c.set((int) (2000 + number(tags, ECRTagType.ST_YEAR, -1)), (int) number(tags, ECRTagType.ST_MONTH, -1) - 1,
                (int) number(tags, ECRTagType.ST_DAY, -1), (int) number(tags, ECRTagType.ST_HOUR, -1),
                (int) number(tags, ECRTagType.ST_MINUTE, -1), (int) number(tags, ECRTagType.ST_SECONDS, -1));
        try {
            clockOffset = c.getTimeInMillis() - System.currentTimeMillis();
            return true;
        } catch (IllegalArgumentException e) {
            return false;
        }
    }

    private LocalDateTime clock() {
        Calendar c = new GregorianCalendar(ECRConstants.UTC);
        c.setTimeInMillis(System.currentTimeMillis() + clockOffset);
        return new LocalDateTime(c);
    }

    private static LocalDate cardDate(String yyMM, boolean lastDay) {
        Calendar c = new GregorianCalendar(ECRConstants.UTC);
        c.clear();
        c.set(2000 + Integer.parseInt(yyMM.substring(0, 2)), Integer.parseInt(yyMM.substring(2)) - 1, 1);
        if (lastDay) {
            c.set(Calendar.DAY_OF_MONTH, c.getActualMaximum(Calendar.DAY_OF_MONTH));
        }
        return new LocalDate(c);
    }

    /** Runs the transaction while WAIT frames go out on the command's connection at its interval. */
    private Map<String, Object> transactWhileWaiting(Map<ECRTagType, ECRTag> tags, InetAddress host,
            OutputStream out) throws ECRException {
        long interval = number(tags, ECRTagType.WAIT_INTERVAL, 0);
        Timer timer = new Timer("TerminalStandIn-wait", true);
        if (interval > 0) {
            timer.schedule(new TimerTask() {
                @Override
                public void run() {
                    try {
                        synchronized (out) {
                            send(out, new ECRMessage(ECRMessageType.WAIT, Collections.<ECRTag>emptyList()));
                        }
                    } catch (IOException | ECRException e) {
                        cancel();
                    }
                }
            }, 0, interval * 1000);
        }
        busy = true;
        try {
            return transact(tags, host);
        } finally {
            busy = false;
            timer.cancel();
        }
    }

    private synchronized Map<String, Object> transact(Map<ECRTagType, ECRTag> tags, InetAddress host)
            throws ECRException {
        TxnType type = TxnType.valueOf(number(tags, ECRTagType.TR_TRANSACTION_TYPE, -1));
        long amount = 0;
        Map<String, Object> txn = new LinkedHashMap<>();
        txn.put("MSG_NUMBER", number(tags, ECRTagType.TR_MSG_NUMBER, 0));
        for (int i = 1; i <= 4; i++) {
            long amountI = number(tags, ECRTagType.valueOf("TR_AMOUNT_" + i), 0);
            amount += amountI;
            txn.put("AMOUNT_" + i, amountI);
            String label = text(tags, ECRTagType.valueOf("TR_AMOUNT_" + i + "_LABEL"));
            if (label != null) {
                txn.put("AMOUNT_" + i + "_LABEL", label);
            }
        }
        txn.put("TRANSACTION_TYPE_REQ", type.getId());
        String reference = text(tags, ECRTagType.TR_REFERENCE);
        if (reference != null) {
            txn.put("REFERENCE_REQ", reference);
            txn.put("REFERENCE", reference);
        }
        if (tags.containsKey(ECRTagType.TAG_TR_TRANSACTION_ID)) {
            txn.put("TRANSACTION_ID_REQ", text(tags, ECRTagType.TAG_TR_TRANSACTION_ID));
        }
        if (tags.containsKey(ECRTagType.TAG_TR_AUTHORISATION_CODE)) {
            txn.put("AUTHORISATION_CODE_REQ", text(tags, ECRTagType.TAG_TR_AUTHORISATION_CODE));
        }
        boolean offerPwcb = number(tags, ECRTagType.TAG_TR_OFFER_PWCB, 0) == PWCBOfferStatus.OFFER_PWCB_ENABLED.ordinal();
        txn.put("OFFER_PWCB", offerPwcb ? 1 : 0);
        txn.put("TRANSACTION_TYPE", type.getId());
        txn.put("DATE_TIME", clock());
        txn.put("TXN_AMOUNT", amount);

        TransactionStatus status = TransactionStatus.AUTHORISED;
        if (!txnTypes().contains(type.name())) {
            txn.put("STATUS", TransactionStatus.NOT_PROCESSED.ordinal());
            return lastTransaction = txn;
        }
        int receipt = ++receiptNumber;
        String authCode = String.format("A%05d", receipt * 37 % 100000);
        txn.put("RECEIPT_NUMBER", receipt);
        txn.put("ENTRY_METHOD", EntryMethod.INSERTED.ordinal());
        txn.put("ACQUIRER_MERCH_ID", merchantId());
        txn.put("CURRENCY", currency());
        txn.put("CARD_SCHEME_NAME", setting("cardScheme", "VISA"));
        txn.put("PAN", pan().replaceAll(".(?=.{4})", "*"));
        txn.put("EXPIRY_DATE", cardDate(cardExpiry(), true));
        txn.put("START_DATE", cardDate(cardStart(), false));
        txn.put("MERCH_NAME", setting("merchantName", "STAND-IN STORE"));
        txn.put("AID", setting("cardAid", "A0000000031010"));
        txn.put("TERMINAL_IDENTITY", setting("terminalId", "TID00042"));
        txn.put("IS_DCC_TXN", false);

        // 1. DCC, for a card in another currency
        if (cardCurrency() != currency()) {
            dcc(txn, amount, host);
        }
        // 2. cashback, where the request offers it
        long cash = 0;
        if (offerPwcb) {
            ECRMessage reply = ask(host, ECRConstants.HOST_REQ_PORT, ECRMessageType.CHECK_CASHBACK_ADDITION_REQ,
                    Arrays.asList(tag(ECRTagType.TAG_CHCB_ADD_CURRENCY_CODE, currencyIndex(currency())),
                            tag(ECRTagType.TAG_CHCB_ADD_CEILING_LIMIT, setting("ceilingLimit", "100000")),
                            tag(ECRTagType.TAG_CHCB_ADD_CASH_CEILING_LIMIT, setting("cashCeilingLimit", "10000"))));
            Map<ECRTagType, ECRTag> replyTags = reply == null ? Collections.emptyMap() : tags(reply);
            if (number(replyTags, ECRTagType.TAG_R_CHCB_ADD_ADDITION_STATUS, 0)
                    == CashBackAdditionStatus.CASHBACK_ACCEPTED.ordinal()) {
                cash = number(replyTags, ECRTagType.TAG_R_CHCB_ADD_CASHBACK_AMOUNT, 0);
                // no tag carries the label: it shows on the receipts
                txn.put("CASHBACK_LABEL", text(replyTags, ECRTagType.TAG_R_CHCB_ADD_CASHBACK_AMOUNT_LABEL));
            }
        }
        txn.put("CASH_AMOUNT", cash);
        long total = amount + cash;
        txn.put("TOTAL_TXN_AMOUNT", total);

        // 3. voice referral, from its limit up
        if (total >= limit("referralLimit", "20000")) {
            ECRMessage reply = ask(host, ECRConstants.HOST_REQ_PORT, ECRMessageType.CHECK_VOICE_REFERRAL_REQ,
                    Arrays.asList(tag(ECRTagType.VR_PHONE_NUMBER, setting("referralPhone", "0800 123 456")),
                            tag(ECRTagType.VR_MERCHANT_ID, merchantId()),
                            tag(ECRTagType.VR_HOST_DISP_MSG, setting("referralMessage", "CALL AUTH CENTRE"))));
            Map<ECRTagType, ECRTag> replyTags = reply == null ? Collections.emptyMap() : tags(reply);
            long referral = number(replyTags, ECRTagType.R_VR_AUTHORISATION_STATUS, VoiceReferralStatus.CANCELLED.ordinal());
            if (referral == VoiceReferralStatus.ACCEPTED.ordinal()) {
                authCode = text(replyTags, ECRTagType.R_VR_AUTHORISATION_CODE);
            } else {
                status = referral == VoiceReferralStatus.DECLINED.ordinal()
                        ? TransactionStatus.NOT_AUTHORISED : TransactionStatus.CANCELLED;
            }
        }
        boolean signature = total >= limit("signatureLimit", "10000");
        txn.put("CVM", (signature ? CardholderVerificationMethod.SIGNATURE : CardholderVerificationMethod.PIN).ordinal());
        txn.put("AUTHORIZATION_CODE", authCode);

        // 4. signature check, from its limit up
        if (status == TransactionStatus.AUTHORISED && signature) {
            ECRMessage reply = ask(host, ECRConstants.HOST_REQ_PORT, ECRMessageType.CHECK_SIGNATURE_REQ, tags("CHS_", txn));
            long sign = reply == null ? SignatureStatus.CANCELLED.ordinal()
                    : number(tags(reply), ECRTagType.R_SIG_STATUS, SignatureStatus.CANCELLED.ordinal());
            if (sign == SignatureStatus.NOT_ACCEPTED.ordinal()) {
                status = TransactionStatus.NOT_AUTHORISED;
            } else if (sign != SignatureStatus.ACCEPTED.ordinal()) {
                status = TransactionStatus.CANCELLED;
            }
        }
        if (status != TransactionStatus.AUTHORISED) {
            txn.remove("AUTHORIZATION_CODE");
        }
        txn.put("STATUS", status.ordinal());

        // 5. receipts, when printed remotely
        if (remotePrinting) {
            if (status == TransactionStatus.AUTHORISED) {
                printReceipt(host, PrintType.MERCHANT_RECEIPT, type, txn, status);
                printReceipt(host, PrintType.CUSTOMER_RECEIPT, type, txn, status);
            } else {
                ask(host, ECRConstants.HOST_PRN_PORT, ECRMessageType.DO_PRINTER_JOB_REQ,
                        Arrays.asList(tag(ECRTagType.PR_MARKER, ECRPrintMessage.PrintMarkerState.TERMINAL_RESET.ordinal()),
                                tag(ECRTagType.PR_MICROLINE, status.name())));
            }
        }
        return lastTransaction = txn;
    }

    /** The currency's index in EligibilityCurrency's order, or -1 for one it does not list. */
    private static int currencyIndex(int currency) {
        for (EligibilityCurrency c : EligibilityCurrency.values()) {
            if (c.getId() == currency) {
                return c.ordinal();
            }
        }
        return -1;
    }

    /** DCC quotation, then the currency selection that its reply leads to. */
    private void dcc(Map<String, Object> txn, long amount, InetAddress host) {
        int exponent = Integer.parseInt(setting("fxExponent", "4"));
        long rate = Long.parseLong(setting("fxRate", "11500"));
        long converted = Math.round(amount * rate / Math.pow(10, exponent));
        String cardCurrency = Integer.toString(cardCurrency());
        ECRMessage reply = ask(host, ECRConstants.HOST_REQ_PORT, ECRMessageType.DCC_QUOTATION_DATA_REQ, Arrays.asList(
                tag(ECRTagType.TAG_DCC_QUOT_TERMINAL_TXN_AMOUNT, amount),
                tag(ECRTagType.TAG_DCC_QUOT_TERMINAL_CURRENCY_CODE, currency()),
                tag(ECRTagType.TAG_DCC_QUOT_TERMINAL_CURRENCY_EXP, 2),
                tag(ECRTagType.TAG_DCC_QUOT_DCC_TRANSACTION_AMOUNT, converted),
                tag(ECRTagType.TAG_DCC_QUOT_DCC_CURRENCY_CODE, cardCurrency),
                tag(ECRTagType.TAG_DCC_QUOT_DCC_CURRENCY_EXP, 2),
                tag(ECRTagType.TAG_DCC_QUOT_FX_RATE, rate),
                tag(ECRTagType.TAG_DCC_QUOT_FX_EXP, exponent),
                tag(ECRTagType.TAG_DCC_QUOT_MARKUP_PERCENTAGE, setting("markup", "3.00")),
                tag(ECRTagType.TAG_DCC_QUOT_DATE_TIME, clock()),
                tag(ECRTagType.TAG_DCC_QUOT_CURRENT_ATTEMPT, 1),
                tag(ECRTagType.TAG_DCC_QUOT_MAX_ATTEMPTS, Integer.parseInt(setting("dccMaxAttempts", "3")))));
        boolean printed = reply != null && number(tags(reply), ECRTagType.TAG_R_DCC_QUOT_PRINT_STATUS, 0)
                == DccQuotationPrnStatus.PRINT_OK.ordinal();
        DccCurSelectionStatus selection = printed
                ? DccCurSelectionStatus.CARDHOLDER_CURRENCY : DccCurSelectionStatus.MERCHANT_CURRENCY;
        ask(host, ECRConstants.HOST_REQ_PORT, ECRMessageType.DCC_SELECT_CURRENCY_REQ, Arrays.asList(
                tag(ECRTagType.TAG_DCC_CURR_S_SELECTION_STATUS, selection.ordinal()),
                tag(ECRTagType.TAG_DCC_CURR_S_TRANSACTION_AMOUNT, printed ? converted : amount),
                tag(ECRTagType.TAG_DCC_CURR_S_CURRENCY_CODE, printed ? cardCurrency : Integer.toString(currency())),
                tag(ECRTagType.TAG_DCC_CURR_S_CURRENCY_EXP, 2),
                tag(ECRTagType.TAG_DCC_CURR_S_FX_RATE, rate),
                tag(ECRTagType.TAG_DCC_CURR_S_FX_EXP, exponent)));
        if (printed) {
            txn.put("IS_DCC_TXN", true);
            txn.put("CONVERTED_AMOUNT", converted);
            txn.put("DCC_CURRENCY_CODE", cardCurrency());
            txn.put("FX_EXP_APPLIED", exponent);
            txn.put("FX_RATE_APPLIED", rate);
            txn.put("DCC_CURRENCY_EXP", 2);
        }
    }

    private void printReceipt(InetAddress host, PrintType receipt, TxnType type, Map<String, Object> txn,
            TransactionStatus status) {
        String symbol = currency() == EligibilityCurrency.POUND.getId() ? "\u00a3" : currency() + " ";
        String lines = "\u000e" + txn.get("MERCH_NAME") + "\n"
                + "\u001ba1" + (receipt == PrintType.MERCHANT_RECEIPT ? "MERCHANT COPY" : "CUSTOMER COPY") + "\n"
                + type.name() + "\n"
                + txn.get("PAN") + "\n"
                + (txn.containsKey("CASHBACK_LABEL")
                        ? txn.get("CASHBACK_LABEL") + " " + money(symbol, (Long) txn.get("CASH_AMOUNT")) + "\n" : "")
                + "\u001bTTOTAL " + money(symbol, (Long) txn.get("TOTAL_TXN_AMOUNT")) + "\n"
                + (txn.containsKey("REFERENCE") ? "REF " + txn.get("REFERENCE") + "\n" : "")
                + "AUTH CODE " + txn.get("AUTHORIZATION_CODE") + "\n"
                + status.name();
        // the marker's high byte is the receipt's kind, its low byte the state
        int marker = (receipt == PrintType.MERCHANT_RECEIPT ? ECRPrintMessage.PrintMarkerType.MERCHANT_RECEIPT
                : ECRPrintMessage.PrintMarkerType.CUSTOMER_RECEIPT).ordinal() << 8;
        ask(host, ECRConstants.HOST_PRN_PORT, ECRMessageType.DO_PRINTER_JOB_REQ, Arrays.asList(
                tag(ECRTagType.PR_MARKER, marker | ECRPrintMessage.PrintMarkerState.START_RECEIPT.ordinal()),
                tag(ECRTagType.PR_MICROLINE, lines),
                tag(ECRTagType.PR_MARKER, marker | ECRPrintMessage.PrintMarkerState.END_RECEIPT.ordinal())));
    }

    private static String money(String symbol, long amount) {
        return symbol + String.format("%d.%02d", amount / 100, amount % 100);
    }

    /** Sends one event on a connection of its own and waits for the reply; null for no answer. */
    private ECRMessage ask(InetAddress host, int port, ECRMessageType type, List<ECRTag> tags) {
        try (Socket socket = new Socket(host, port)) {
            socket.setSoTimeout((int) TimeUnit.SECONDS.toMillis(ECRConstants.HOST_TIMEOUT));
            send(socket.getOutputStream(), new ECRMessage(type, tags));
            return receive(socket.getInputStream());
        } catch (IOException | ECRException e) {
            log.info("No answer to {}: {}", type, e.toString());
            return null;
        }
    }

    public static void main(String[] args) throws Exception {
        new TerminalStandIn(System.getProperties()).start();
        System.out.println("Terminal stand-in listening on 127.0.0.1 ports " + ECRConstants.TERM_REQ_PORT
                + " and " + ECRConstants.TERM_STATE_PORT);
        Thread.currentThread().join();
    }
}

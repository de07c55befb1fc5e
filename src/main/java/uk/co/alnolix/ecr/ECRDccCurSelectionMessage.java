/*
 * Handles a terminal's request to choose a DCC currency. dispatchRequest copies the known tags of
 * the incoming message into a request object, wraps it in an event for the handler, and keeps that
 * event so sendResponse can answer with the selection status. dispatchRequest is expected to run
 * before sendResponse; without it the reply carries UNKNOWN_STATUS.
 */
package uk.co.alnolix.ecr;

import java.nio.ByteBuffer;
import java.nio.channels.SocketChannel;
import java.util.ArrayList;
import java.util.List;

class ECRDccCurSelectionMessage extends ECREvent {
  
  static class Event implements DccCurSelectionEvent {
    private Terminal source;
    private EFTDccCurSelectionRequest req;
    Event() { }
    public Event(Terminal source, EFTDccCurSelectionRequest req) {
      this.source = source;
      this.req = req;
    }
    public Terminal getSource() { return source; }
    public EFTDccCurSelectionRequest getReqInfo() { return req; }
    void setReqInfo(EFTDccCurSelectionRequest req) { this.req = req; }
  }

  private Event event = null;

  public ECRDccCurSelectionMessage(
    ECREventHandler handler, SocketChannel socketChannel, ByteBuffer buffer) {
    super(handler, socketChannel, buffer);
  }

  @Override
  public void dispatchRequest() throws ECRException {
    EFTDccCurSelectionRequest req = new EFTDccCurSelectionRequest();
    // Tags of other types are skipped, and a repeated tag overwrites the earlier value; a tag of
    // an unexpected class fails its cast with ClassCastException.
    for (ECRTag tag : getMessage().getData()) {
      switch (tag.getType()) {
        case TAG_DCC_CURR_S_SELECTION_STATUS:
          req.setSelectionStatus(
            selectionStatus(((ECRTag.ECRByteTag)tag).getValue())
          );
          break;
        case TAG_DCC_CURR_S_TRANSACTION_AMOUNT:
          req.setTransactionAmount((
            (ECRTag.ECRDataStringTag)tag).getText()
          );
          break;
        case TAG_DCC_CURR_S_CURRENCY_CODE:
          req.setCurrencyCode((
            (ECRTag.ECRDataStringTag)tag).getText()
          );
          break;
        case TAG_DCC_CURR_S_CURRENCY_EXP:
          req.setCurrencyExponent((
            (ECRTag.ECRByteTag)tag).getValue()
          );
          break;
        case TAG_DCC_CURR_S_FX_RATE:
          req.setFXRate((
            (ECRTag.ECRDataStringTag)tag).getText()
          );
          break;
        case TAG_DCC_CURR_S_FX_EXP:
          req.setFXExponent((
            (ECRTag.ECRByteTag)tag).getValue()
          );
          break;
        default:
          break;
      }
    }
    // The handler receives the same request object that sendResponse later reads, so a status it
    // sets there is what gets sent back.
    event = new Event(getTerminal(), req);
    getHandler().performDccCurSelection(event);
  }

  /**
   * Maps a status byte to the enum constant with that ordinal, so 0 gives the first constant;
   * values outside the ordinal range throw ECRException rather than
   * ArrayIndexOutOfBoundsException.
   */
  private static DccCurSelectionStatus selectionStatus(int value)
    throws ECRException {
    DccCurSelectionStatus[] values = DccCurSelectionStatus.values();
    if (value < 0 || value >= values.length)
      throw new ECRException(
        "Invalid DCC currency selection status " + value
      );
    return values[value];
  }

  @Override
  public void sendResponse() throws ECRException {
    // Echoes the selection status that the request carried. UNKNOWN_STATUS is sent when dispatch
    // failed before the event was built, or when the request carried no status.
    DccCurSelectionStatus respStatus = DccCurSelectionStatus.UNKNOWN_STATUS;
    if (event != null && event.getReqInfo().getSelectionStatus() != null)
      respStatus = event.getReqInfo().getSelectionStatus();
    List<ECRTag> tags = new ArrayList<ECRTag>();
    // The status goes out as its ordinal, the inverse of selectionStatus.
    tags.add(new ECRTag.ECRByteTag(ECRTagType.TAG_R_DCC_S_CURR_SELECTION_STATUS,
      (byte) respStatus.ordinal()));
    writeResponse(new ECRMessage(ECRMessageType.DCC_SELECT_CURRENCY_RESP, tags));
  }

}

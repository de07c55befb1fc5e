/*
 * Represents one payment terminal, identified by its network address, and routes calls from client
 * code. Listener registration and removal for print, signature, voice referral, DCC and cash-back
 * events are forwarded to a single ECREventHandler, which must be attached once with
 * setEventHandler before any listener method is used. Commands run through a fresh
 * ECRCommandHandler per call, and waiting for events is handed to the WaitForEvents monitor
 * together with this terminal's address.
 */
package uk.co.alnolix.ecr;

import com.google.common.base.Preconditions;

import java.net.InetAddress;

/** An ECR terminal.
 *  
 *  Listener registrations are delegated to the terminal's ECREventHandler,
 *  waiting for events is delegated to the registered WaitForEvents instance.
 */
class ECRTerminal implements Terminal {

    /**
     * Event monitor supplied by the creator; waitForEvents passes it this terminal's address on
     * each call.
     */
    private WaitForEvents server;
    private InetAddress  address;
    /**
     * Stays null until setEventHandler runs; every listener method dereferences it, so calling one
     * earlier throws NullPointerException.
     */
    private ECREventHandler eventHandler;

    
    /** Create a new ECRTerminal instance
     * @param server the event monitor
     * @param address the terminal's address
     */
    public ECRTerminal(WaitForEvents server, InetAddress address) {
        this.server = server;
        this.address = address;
    }

    public InetAddress getAddress() {
        return address;
    }

    public ECREventHandler getEventHandler() {
        return this.eventHandler;
    }

    
    /** Sets the event handler; may only be set once. */
    void setEventHandler(ECREventHandler eventHandler) {
        Preconditions.checkNotNull(eventHandler);
        // Rejects a second assignment with IllegalStateException, so the handler that holds the
        // registered listeners cannot be swapped once listeners have been added.
        Preconditions.checkState(this.eventHandler == null);
        this.eventHandler = eventHandler;
    }

    /** {@inheritDoc} */
    @Override
    public void addPrintListener(PrintEventListener listener) {
        eventHandler.addPrintListener(listener);
    }

    /** {@inheritDoc} */
    @Override
    public void removePrintListener(PrintEventListener listener) {
        eventHandler.removePrintListener(listener);
    }

    /** {@inheritDoc} */
    @Override
    public void addSignatureListener(SignatureEventListener listener) {
        eventHandler.addSignatureListener(listener);
    }

    /** {@inheritDoc} */
    @Override
    public void removeSignatureListener(SignatureEventListener listener) {
        eventHandler.removeSignatureListener(listener);
    }

    /** {@inheritDoc} */
    @Override
    public void addVoiceReferralListener(VoiceReferralEventListener listener) {
        eventHandler.addVoiceReferralListener(listener);
    }

    /** {@inheritDoc} */
    @Override
    public void removeVoiceReferralListener(VoiceReferralEventListener listener) {
        eventHandler.removeVoiceReferralListener(listener);
    }

    /** {@inheritDoc} */
    @Override
    public <T> T executeCommand(ECRCommand<T> command) throws ECRException, InterruptedException {
        // Builds a new ECRCommandHandler for each command and invokes call() directly, so the
        // command runs on the caller's thread and its result or ECRException goes straight back to
        // the caller.
        return new ECRCommandHandler<T>(this, getAddress(), command).call();
    }

    /** {@inheritDoc} */
    @Override
    public void waitForEvents() throws InterruptedException {
        server.waitForEvents(getAddress());
    }
    
    /** {@inheritDoc} */
    @Override
    public String toString() {
        return "Terminal[" + getAddress().toString() + "]";
    }

    @Override
    public void addDccQuotationEventListener(DccQuotationEventListener listener) {
        eventHandler.addDccQuotationEventListener(listener);
        
    }

    @Override
    public void removeDccQuotationEventListener(DccQuotationEventListener listener) {
        eventHandler.removeDccQuotationEventListener(listener);
        
    }

    @Override
    public void addDccCurSelectionEventListener(DccCurSelectionEventListener listener) {
        eventHandler.addDccCurSelectionEventListener(listener);
        
    }

    @Override
    public void removeCurSelectionEventListener(DccCurSelectionEventListener listener) {
        eventHandler.removeCurSelectionEventListener(listener);
        
    }

	@Override
	public void addCashBackAdditionEventListener(CashBackAdditionEventListener listener) {
        eventHandler.addCashBackAdditionEventListener(listener);
		
	}

	@Override
	public void removeCashBackAdditionEventListener(CashBackAdditionEventListener listener) {
        eventHandler.removeCashBackAdditionEventListener(listener);
		
	}
}

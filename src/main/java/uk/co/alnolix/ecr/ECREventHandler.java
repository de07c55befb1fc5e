/*
 * Fans each terminal callback out to every registered listener of the matching kind, and is the
 * handler that events use to reach those listeners and their terminal. Each listener kind has its
 * own CopyOnWriteArrayList, so registration can happen while another thread is calling listeners,
 * and each loop iterates the list as it was when the loop began. Listeners run in registration
 * order on the calling thread. An exception from one propagates, and the rest are not called.
 * Adding any listener also starts the server through the factory when a terminal is attached and
 * the platform is not Android.
 */
package uk.co.alnolix.ecr;

import com.google.common.base.Preconditions;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

class ECREventHandler implements EventManager, PrintEventListener,
		SignatureEventListener, VoiceReferralEventListener,
		DccQuotationEventListener, DccCurSelectionEventListener,
		CashBackAdditionEventListener {

	private Terminal terminal;
	private List<PrintEventListener> printEventListeners = new CopyOnWriteArrayList<PrintEventListener>();
	private List<SignatureEventListener> signatureEventListeners = new CopyOnWriteArrayList<SignatureEventListener>();
	private List<VoiceReferralEventListener> voiceReferralEventListeners = new CopyOnWriteArrayList<VoiceReferralEventListener>();
	private List<DccQuotationEventListener> dccQuotationEventListeners = new CopyOnWriteArrayList<DccQuotationEventListener>();
	private List<DccCurSelectionEventListener> dccCurSelectionEventListeners = new CopyOnWriteArrayList<DccCurSelectionEventListener>();
	private List<CashBackAdditionEventListener> cashBackAdditionEventListeners = new CopyOnWriteArrayList<CashBackAdditionEventListener>();
	/**
	 * Each handler has its own PrintState, created with it and never replaced.
	 */
	private PrintState printState = new PrintState();

	public ECREventHandler(ECRTerminal terminal) {
		// The handler passes itself to the terminal during construction, so the terminal holds
		// this handler before any listener is added.
		this.terminal = terminal;
		if (terminal != null) {
			// terminal is null when this ECREventHandler is created for the
			// EventManager to which listeners get added to
			terminal.setEventHandler(this);
		}
	}

	public Terminal getTerminal() {
		return terminal;
	}

	public PrintState getPrintState() {
		return printState;
	}

	/**
	 * Runs after every add, so startServer is called once per registration rather than once per
	 * handler.
	 */
	public void postAddListener() {
		if (terminal != null) {
			if (!ECRConstants.IS_ANDROID) {
				ECRFactory.startServer();
			}
		}
	}

	@Override
	public void addPrintListener(PrintEventListener listener) {
		// A null listener is rejected with a NullPointerException before the list changes.
		Preconditions.checkNotNull(listener);
		// Duplicates are kept, so a listener added twice is called twice per callback.
		printEventListeners.add(listener);
		postAddListener();
	}

	@Override
	public void removePrintListener(PrintEventListener listener) {
		// remove drops only the first equal entry, so a listener added twice stays registered
		// once.
		printEventListeners.remove(listener);
	}

	@Override
	public void terminalReset(PrintEvent event) {
		// A RuntimeException from a listener ends the loop, so later listeners miss this event.
		for (PrintEventListener listener : printEventListeners) {
			listener.terminalReset(event);
		}
	}

	@Override
	public void printingStarted(PrintEvent event) {
		for (PrintEventListener listener : printEventListeners) {
			listener.printingStarted(event);
		}
	}

	@Override
	public void printLine(PrintEvent event) {
		for (PrintEventListener listener : printEventListeners) {
			listener.printLine(event);
		}
	}

	@Override
	public void printingFinished(PrintEvent event) {
		for (PrintEventListener listener : printEventListeners) {
			listener.printingFinished(event);
		}
	}

	@Override
	public void addSignatureListener(SignatureEventListener listener) {
		Preconditions.checkNotNull(listener);
		signatureEventListeners.add(listener);
		postAddListener();
	}

	@Override
	public void removeSignatureListener(SignatureEventListener listener) {
		signatureEventListeners.remove(listener);
	}

	@Override
	public void checkSignature(SignatureEvent event) {
		for (SignatureEventListener listener : signatureEventListeners) {
			listener.checkSignature(event);
		}
	}

	@Override
	public void addVoiceReferralListener(VoiceReferralEventListener listener) {
		Preconditions.checkNotNull(listener);
		voiceReferralEventListeners.add(listener);
		postAddListener();
	}

	@Override
	public void removeVoiceReferralListener(VoiceReferralEventListener listener) {
		voiceReferralEventListeners.remove(listener);
	}

	@Override
	public void performVoiceReferral(VoiceReferralEvent event) {
		for (VoiceReferralEventListener listener : voiceReferralEventListeners) {
			listener.performVoiceReferral(event);
		}
	}

	@Override
	public void addDccQuotationEventListener(DccQuotationEventListener listener) {
		dccQuotationEventListeners.add(listener);
		postAddListener();
	}

	@Override
	public void removeDccQuotationEventListener(
			DccQuotationEventListener listener) {
		dccQuotationEventListeners.remove(listener);

	}

	@Override
	public void performDccQuotation(DccQuotationEvent event) {
		// Each listener gets the same event object and can set its print status. With no
		// listeners, the status stays unset.
		for (DccQuotationEventListener listener : dccQuotationEventListeners) {
			listener.performDccQuotation(event);
		}

	}

	@Override
	public void addDccCurSelectionEventListener(
			DccCurSelectionEventListener listener) {
		dccCurSelectionEventListeners.add(listener);
		postAddListener();
	}

	@Override
	public void removeCurSelectionEventListener(
			DccCurSelectionEventListener listener) {
		dccCurSelectionEventListeners.remove(listener);

	}

	@Override
	public void performDccCurSelection(DccCurSelectionEvent event) {
		for (DccCurSelectionEventListener listener : dccCurSelectionEventListeners) {
			listener.performDccCurSelection(event);
		}
	}

	@Override
	public void performCashBackAddition(CashBackAdditionEvent event) {
		for (CashBackAdditionEventListener listener : cashBackAdditionEventListeners) {
			listener.performCashBackAddition(event);
		}
	}

	@Override
	public void addCashBackAdditionEventListener(
			CashBackAdditionEventListener listener) {
		cashBackAdditionEventListeners.add(listener);
		postAddListener();
	}

	@Override
	public void removeCashBackAdditionEventListener(
			CashBackAdditionEventListener listener) {
		// Removing a listener that was never added leaves the list unchanged.
		cashBackAdditionEventListeners.remove(listener);
	}

}

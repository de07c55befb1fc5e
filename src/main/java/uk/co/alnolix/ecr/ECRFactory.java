package uk.co.alnolix.ecr;

import com.google.common.base.Throwables;
import com.google.common.net.InetAddresses;

import java.io.IOException;
import java.net.InetAddress;
import java.util.Collections;
import java.util.concurrent.ConcurrentHashMap;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Static factory. Terminals are shared per IP address, and one server serves all of them.
 */
public class ECRFactory {
	private static Logger log = LoggerFactory.getLogger(ECRFactory.class);

	/**
	 * Singleton field. Initialized in static block. Protected by class lock.
	 */
	private static volatile ECRServer server;

	/**
	 * Singleton field. Initialized with static instance of {@link ServerRef}.
	 * Protected by class lock.
	 */
	private static WaitForEvents serverRef = new ServerRef();

	/**
	 * True iff server has been started. Protected by class lock.
	 */
	private static boolean serverStarted = false;

	/**
	 * Collection of {@link Terminal}s, indexed by {@link InetAddress}.
	 */
	private static final ConcurrentHashMap<InetAddress, ECREventHandler> TERMINALS = new ConcurrentHashMap<>();

	/**
	 * Private constructor to prevent instantiation.
	 */
	private ECRFactory() {
		super();
	}

	/**
	 * Creates the server. This MUST be only be called by class's static
	 * initializer block, or by another static method holding the class lock.
	 */
	private static void createServer() {
		try {
			// The server gets a read-only view of TERMINALS, so it sees terminals registered
			// later, but only this class can add them.
			server = new ECRServer(Collections.unmodifiableMap(TERMINALS));
		} catch (IOException ex) {
			// Wraps the IOException unchecked. When called from the static initializer, this
			// surfaces as ExceptionInInitializerError.
			throw Throwables.propagate(ex);
		}
	}

	/**
	 * Initializes the server socket on Java.
	 * <p>
	 * No-op on Android.
	 */
	static {
		if (!ECRConstants.IS_ANDROID) {
			createServer();
		}
	}

	/**
	 * Returns the terminal associated with the address defined by
	 * {@link ECRConstants#TERM_DEF_IP}.
	 *
	 * @return {@link Terminal} instance
	 */
	public static Terminal getTerminal() {
		return getTerminal(ECRConstants.TERM_DEF_IP);
	}

	/**
	 * Returns the terminal associated with the specified address.
	 *
	 * @param address
	 *            {@link InetAddress} of the terminal
	 * @return {@link Terminal} instance
	 */
	public static Terminal getTerminal(InetAddress address) {
		// Converting to the literal string makes InetAddress and String lookups resolve to the
		// same map key.
		return getTerminal(address.getHostAddress());
	}

	/**
	 * Returns the terminal associated with the specified IP address.
	 * <p>
	 * On Android this method always throws an {@link UnsupportedOperationException}.
	 *
	 * @param address
	 *            IP address string of the terminal
	 * @return {@link Terminal} instance
	 * @see #getTerminal()
	 */
	public static Terminal getTerminal(String address) {
		// InetAddresses.forString only accepts IP literals and does no DNS lookup. Any other
		// string throws IllegalArgumentException.
		if (ECRConstants.IS_ANDROID) {
			throw new UnsupportedOperationException("Not supported on Android");
		}

		// create an address for the terminal
		InetAddress inetAddress = InetAddresses.forString(address);

		// look for the terminal in the terminals map
		ECREventHandler handler = TERMINALS.get(inetAddress);

		// if no terminal for this address is found...
		if (handler == null) {
			// create the terminal
			ECRTerminal newTerminal = new ECRTerminal(serverRef, inetAddress);

			// create an event handler for the terminal
			ECREventHandler newHandler = new ECREventHandler(newTerminal);
			// register event handler in terminals map
			ECREventHandler oldHandler = TERMINALS.putIfAbsent(inetAddress, newHandler);

			// another thread registered a terminal for this address first; use that one
			if (oldHandler != null) {
				return oldHandler.getTerminal();
			}

			// construction of the terminal is complete
			return newTerminal;
		}

		// return the terminal
		return handler.getTerminal();
	}

	/**
	 * Idempotent while started. Because stopServer clears the server, the next start creates a
	 * fresh one.
	 */
	public static synchronized void startServer() {
		if (ECRConstants.IS_ANDROID) {
			throw new UnsupportedOperationException("Not supported on Android");
		}

		if (!serverStarted) {
			if (server == null) {
				createServer();
			}
			// The flag is set only after start returns, so a failed start can be retried.
			server.start();
			serverStarted = true;
		}
	}

	public static synchronized void stopServer() {
		if (ECRConstants.IS_ANDROID) {
			throw new UnsupportedOperationException("Not supported on Android");
		}

		// Shutdown is requested whenever a server exists, even one that was never started.
		if (server != null) {
			server.shutdown();
		}

		if (serverStarted) {
			serverStarted = false;
			try {
				// An interrupt ends the wait early. The reference is still cleared in finally.
				server.join();
			} catch (InterruptedException ex) {
				log.trace("Interrupted while waiting for server to stop", ex);
			} finally {
				server = null;
			}
		} else {
			// A server shut down before it started cannot run, so the next start creates a new one.
			server = null;
		}
	}

	/**
	 * Reference to server.
	 * <p>
	 * Lets {@link ECRTerminal} wait for events without holding a reference to
	 * the {@link ECRServer} directly.
	 */
	static class ServerRef implements WaitForEvents {
		@Override
		public void waitForEvents(InetAddress address) throws InterruptedException {
			// Read the volatile field once so a concurrent stopServer cannot null it between the
			// check and the call. With no server this returns without waiting.
			ECRServer current = server;
			if (current != null) {
				current.waitForEvents(address);
			}
		}
	}
}

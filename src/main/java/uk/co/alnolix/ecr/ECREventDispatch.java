/*
 * Runs each received event through two daemon threads joined by two unbounded queues. The check
 * thread decodes the message and, for classes annotated ImmediateResponse, sends the response at
 * once, then hands the event to the dispatch thread. That thread runs dispatchRequest and sends
 * the response for the other events, and each response send also closes the connection.
 * incomingEventCount and completedEventCount, guarded by eventCountLock, let waitForEvents block
 * until the events added so far are finished, while shutdown stops both threads, which then close
 * whatever is still queued.
 */
package uk.co.alnolix.ecr;

import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

class ECREventDispatch {

	private static Logger log = LoggerFactory.getLogger(ECREventDispatch.class);

	private static Logger cLog = LoggerFactory.getLogger(CheckEvents.class);

	private static Logger dLog = LoggerFactory.getLogger(DispatchEvents.class);

	class CheckEvents implements Runnable {

		@Override
		public void run() {
			while (running) {
				// stays true unless the event was handed over to the dispatch thread
				boolean completed = true;
				ECREvent event;

				try {
					cLog.trace("Waiting for event");
					event = receivedEvents.take();
				} catch (InterruptedException e) {
					if (running) {
						cLog.info("Interrupted checking events for {}",
								handler.getTerminal());
					}
					break;
				}

				try {
					try {
						// Decoding here caches the message, so a malformed request is rejected and
						// its connection closed before it reaches the dispatch thread. The
						// continue still runs the finally below, which counts the event as
						// completed.
						event.getMessage();
					} catch (ECRException e) {
						cLog.warn(
								"Error checking event {} for {}",
								event, handler.getTerminal(), e);
						event.closeConnection();
						continue;
					} catch (RuntimeException e) {
						cLog.warn(
								"Error checking event {} for {}",
								event, handler.getTerminal(), e);
						event.closeConnection();
						continue;
					}

					// For these events the response is sent and the connection closed before
					// dispatchRequest runs on the other thread.
					if (event.getClass().isAnnotationPresent(
							ImmediateResponse.class)) {
						sendResponse(event);
					}

					// The queue is an unbounded LinkedBlockingQueue, so offer fails only at
					// Integer.MAX_VALUE queued events. On success the dispatch thread counts the
					// event, so completed is cleared here to avoid counting it twice.
					if (pendingEvents.offer(event) == false) {
						cLog.warn("Lost event {} from {}", event,
								handler.getTerminal());
						event.closeConnection();
					} else {
						completed = false;
					}
				} finally {
					if (completed) {
						synchronized (eventCountLock) {
							completedEventCount++;
							eventCountLock.notifyAll();
						}
					}
				}
			}
			cLog.trace("Stopping");
			// Events still queued get no response, and their connections are closed. The counter is
			// forced up to incoming so waiters are released. Under the lock, so no add slips in
			// between.
			synchronized (eventCountLock) {
				for (ECREvent event; (event = receivedEvents.poll()) != null;) {
					event.closeConnection();
				}
				completedEventCount = incomingEventCount;
				eventCountLock.notifyAll();
			}
		}
	}

	class DispatchEvents implements Runnable {

		@Override
		public void run() {
			while (running) {
				ECREvent event;

				try {
					dLog.trace("Waiting for event");
					event = pendingEvents.take();
				} catch (InterruptedException e) {
					if (running) {
						dLog.info("Interrupted handling events for {}",
								handler.getTerminal());
					}
					break;
				}

				try {
					try {
						dLog.debug("Dispatching event {} for {}", event,
								handler.getTerminal());
						// Errors from dispatchRequest are logged and the response is still sent,
						// so sendResponse runs even when the request left its state unset.
						event.dispatchRequest();
					} catch (ECRException e) {
						dLog.warn("Error handling event {} for {}", event,
								handler.getTerminal(), e);
					} catch (RuntimeException e) {
						dLog.warn("Error handling event {} for {}", event,
								handler.getTerminal(), e);
					}

					// Events already answered by the check thread are skipped, so each event gets
					// at most one response and close from the two threads.
					if (!event.getClass().isAnnotationPresent(
							ImmediateResponse.class)) {
						sendResponse(event);
					}
				} finally {
					// The count is raised in finally, so an exception during dispatch cannot leave
					// waitForEvents blocked on this event.
					synchronized (eventCountLock) {
						completedEventCount++;
						eventCountLock.notifyAll();
					}
				}
			}
			dLog.trace("Stopping");
			// Drains events this thread will no longer run and closes them without a response,
			// then releases waiters as the check thread does.
			for (ECREvent event; (event = pendingEvents.poll()) != null;) {
				event.closeConnection();
			}
			synchronized (eventCountLock) {
				completedEventCount = incomingEventCount;
				eventCountLock.notifyAll();
			}
		}
	}

	private BlockingQueue<ECREvent> receivedEvents = new LinkedBlockingQueue<ECREvent>();
	private BlockingQueue<ECREvent> pendingEvents = new LinkedBlockingQueue<ECREvent>();

	private ECREventHandler handler;
	private Thread checkEvents;
	private Thread dispatchEvents;
	private final Object eventCountLock = new Object();
	/**
	 * Number of events accepted by add. Like completedEventCount, it is read and written only
	 * under eventCountLock. For example, after three adds and one finished event the counts are 3
	 * and 1, and waitForEvents waits for two more completions.
	 */
	private long incomingEventCount = 0;
	private long completedEventCount = 0;
	/**
	 * Volatile so both worker loops see shutdown without taking the lock. add still checks it
	 * under the lock.
	 */
	private volatile boolean running = true;

	public ECREventDispatch(ECREventHandler handler) {
		this.handler = handler;

		checkEvents = new Thread(new CheckEvents(), "ECREventCheck-"
				+ handler.getTerminal());
		// As daemon threads, the workers do not keep the JVM running if shutdown is never called.
		checkEvents.setDaemon(true);
		// The priority is changed only when a constant is configured. Otherwise the new thread
		// keeps the priority of the thread creating it.
		if (ECRConstants.CHECK_THREAD_PRIORITY != null) {
			checkEvents.setPriority(ECRConstants.CHECK_THREAD_PRIORITY);
		}
		checkEvents.start();

		dispatchEvents = new Thread(new DispatchEvents(), "ECREventDispatch-"
				+ handler.getTerminal());
		dispatchEvents.setDaemon(true);
		if (ECRConstants.DISPATCH_THREAD_PRIORITY != null) {
			dispatchEvents.setPriority(ECRConstants.DISPATCH_THREAD_PRIORITY);
		}
		dispatchEvents.start();
	}

	public ECREventHandler getHandler() {
		return handler;
	}

	/**
	 * Returns false once shut down. The check, the offer and the increment happen under the lock, so
	 * a worker cannot count an event completed before it is counted as incoming, nor stop between
	 * the check and the offer.
	 */
	public boolean add(ECREvent event) throws ECRException {
		synchronized (eventCountLock) {
			if (running == false) {
				return false;
			}
			if (receivedEvents.offer(event)) {
				incomingEventCount++;
				return true;
			}
		}
		return false;
	}

	/**
	 * running is cleared before the interrupts, so each thread woken from take sees false and
	 * skips the interrupt log, and add refuses events from this point on.
	 */
	public void shutdown() {
		running = false;
		checkEvents.interrupt();
		dispatchEvents.interrupt();
	}

	public void waitForEvents() throws InterruptedException {
		final boolean traceEnabled = log.isTraceEnabled();
		synchronized (eventCountLock) {
			// Only events added before this snapshot are awaited, so events added during the wait
			// do not extend it. On shutdown the workers raise the completed count to incoming,
			// which ends this loop.
			long c = incomingEventCount;
			if (traceEnabled) {
				log.trace("Waiting on events {} to {} for {}...",
						completedEventCount, c, handler.getTerminal());
			}
			while (completedEventCount < c) {
				try {
					eventCountLock.wait();
				} catch (InterruptedException e) {
					if (traceEnabled) {
						log.trace(
								"Interrupted wait for {} at {}",
								handler.getTerminal(), completedEventCount);
					}
					throw e;
				}
			}
			if (traceEnabled) {
				log.trace("Waiting finished for {} at {}", handler.getTerminal(),
						completedEventCount);
			}
		}
	}

	private void sendResponse(ECREvent event) {
		try {
			log.debug("Sending response for event {} to {}", event,
					handler.getTerminal());
			event.sendResponse();
		} catch (ECRException e) {
			log.warn("Error sending response for event {} to {}", event,
					handler.getTerminal(), e);
		} catch (RuntimeException e) {
			log.warn("Error sending response for event {} to {}", event,
					handler.getTerminal(), e);
		}
		// The connection is closed whether or not the response was sent.
		event.closeConnection();
	}
}

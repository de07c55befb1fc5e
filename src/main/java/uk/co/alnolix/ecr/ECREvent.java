/*
 * Base for one request received on a socket connection. It holds the raw bytes, decodes them into
 * an ECRMessage on first use, and writes the encoded response back on the same channel. Subclasses
 * implement dispatchRequest and sendResponse, and call getMessage and writeResponse from them.
 */
package uk.co.alnolix.ecr;

import java.io.IOException;
import java.net.SocketAddress;
import java.nio.ByteBuffer;
import java.nio.channels.SocketChannel;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

abstract class ECREvent {

	private static Logger log = LoggerFactory.getLogger(ECREvent.class);

	private ECREventHandler handler;
	private SocketChannel socketChannel;
	private ByteBuffer buffer;
	private ECRMessage message;

	public ECREvent(ECREventHandler handler, SocketChannel socketChannel,
			ByteBuffer buffer) {
		this.handler = handler;
		this.socketChannel = socketChannel;
		this.buffer = buffer;
	}

	public Terminal getTerminal() {
		return handler.getTerminal();
	}

	public ECREventHandler getHandler() {
		return handler;
	}

	/**
	 * Decodes once and caches the result, so the receive trace is logged once and callers on other
	 * threads get the same message. If decoding throws, message stays null and the next call
	 * decodes again.
	 */
	public synchronized ECRMessage getMessage() throws ECRException {
		if (message == null) {
			ECRMessageDecoder decoder = new ECRMessageDecoder(buffer);
			message = decoder.getMessage();
			ECRTraceUtil.recv(socketChannel, message);
		}
		return message;
	}

	public abstract void dispatchRequest() throws ECRException;

	public abstract void sendResponse() throws ECRException;

	protected void writeResponse(ECRMessage message) throws ECRException {
		SocketAddress address = socketChannel.socket().getRemoteSocketAddress();

		ECRMessageEncoder encMsg;
		try {
			// Encoding happens before the trace and the write, so a message that fails to encode
			// sends nothing.
			encMsg = new ECRMessageEncoder(message);
		} catch (ECRException e) {
			throw new ECRException("Unable to build response message", e);
		}

		ECRTraceUtil.send(socketChannel, message);

		try {
			ByteBuffer data = encMsg.getData();
			int length = data.remaining();
			// Only one write call is made. If the channel accepts fewer bytes than remain, the
			// response counts as failed and is not retried.
			int written = socketChannel.write(data);
			if (written < length) {
				throw new ECRException("Unable to send response to " + address
						+ " (written " + written + " expected " + length + ")");
			}
		} catch (IOException e) {
			throw new ECRException("Unable to send response to " + address, e);
		}
	}

	public void closeConnection() {
		SocketAddress address = socketChannel.socket().getRemoteSocketAddress();
		try {
			socketChannel.close();
		} catch (IOException e) {
			// IOException from close is logged here rather than thrown to the caller.
			log.warn("Error on close of {} for {}", address, this, e);
		}
	}
}

/*
 * Tracks one inbound connection: when it opened, read from the monotonic nanosecond clock, and a
 * buffer sized for one message header.
 */
package uk.co.alnolix.ecr;

import java.nio.ByteBuffer;

@SuppressWarnings("PublicField")
class IncomingConnection {
    public ByteBuffer buffer;
    public long connectTime;

    IncomingConnection() {
        connectTime = System.nanoTime();
        buffer = ByteBuffer.allocate(ECRMessage.ECRHeader.HEADER_SIZE);
    }
}

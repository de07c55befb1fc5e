package uk.co.alnolix.ecr;

import java.nio.ByteBuffer;
import java.nio.channels.SocketChannel;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/** Traces ECR messages sent and received over socket channels.
 *  
 */
class ECRTraceUtil {

    private static final Logger log = LoggerFactory.getLogger(ECRTraceUtil.class);

    
    /** Traces a receive operation
     * @param channel the SocketChannel that was used
     * @param message the received message
     */
    public static void recv(SocketChannel channel, ECRMessage message) {
        // The level check avoids building a hex string for every tag when tracing is off.
        if (log.isTraceEnabled()) { log(channel, message, "{} <- {} {}"); }
    }

    /** Traces a send operation
     * @param channel the SocketChannel that was used
     * @param message the sent message
     */
    public static void send(SocketChannel channel, ECRMessage message) {
        if (log.isTraceEnabled()) { log(channel, message, "{} -> {} {}"); }
    }

    private static void log(SocketChannel channel, ECRMessage message, String format) {
        // Three placeholders are passed as an Object[] to suit the array form of Logger.trace.
        log.trace(format, new Object[] {
                channel.socket().getLocalSocketAddress(),
                channel.socket().getRemoteSocketAddress(),
                message.getType()
        });
        for (ECRTag tag: message.getData()) {
            log.trace(tagToArrayString(tag));
        }
    }

    private static String tagToArrayString(ECRTag tag) {
        final ByteBuffer data = tag.getData();
        final StringBuilder sb = new StringBuilder();
        // Resetting the position to zero makes remaining() the full length, e.g. "[4]" for four
        // bytes, however much was read before.
        data.rewind();
        sb.append("  ");
        sb.append(tag.getType());
        sb.append(" ");
        sb.append(String.format("[%d]", data.remaining()));
        // contents of hidden tag types are not dumped
        if (!tag.getType().isHidden()) {
            while (data.hasRemaining()) {
                // Each byte prints as two hex digits, with negative bytes masked, so (byte) -1
                // prints " ff".
                sb.append(String.format(" %02x", data.get()));
            }
        }
        return sb.toString();
    }

}

/*
 * Plays the terminal on the state port with a plain server socket. In each test a peer thread
 * reads the request, writes the chosen frames and then waits. The test checks which result or
 * exception executeCommand gives for a GetTerminalStateReq.
 */
package uk.co.alnolix.ecr;

import static org.junit.Assert.assertEquals;

import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.Arrays;

import org.junit.Test;

/**
 * The command handler's error paths, with a bare loopback socket as the terminal.
 */
public class CommandErrorsTest {

    /**
     * Points the library at the loopback host, where againstPeer binds its socket.
     */
    private static final Terminal terminal = ECRFactory.getTerminal("127.0.0.1");

    private static ECRMessage message(ECRMessageType type, ECRTag... tags) {
        return new ECRMessage(type, Arrays.asList(tags));
    }

    /** Runs GetTerminalStateReq against a peer that reads the request and writes the frames given. */
    private static TerminalState againstPeer(ECRMessage... replies) throws Exception {
        try (ServerSocket peer = new ServerSocket()) {
            // Must come before bind; it lets the next test bind the same port while the last
            // connection is still closing.
            peer.setReuseAddress(true);
            peer.bind(new InetSocketAddress(InetAddress.getLoopbackAddress(), ECRConstants.TERM_STATE_PORT));
            Thread answering = new Thread(() -> {
                try (Socket socket = peer.accept()) {
                    // The request is read off in full before any reply is written, so replies
                    // always follow a complete request.
                    TerminalStandIn.receive(socket.getInputStream());
                    for (ECRMessage reply : replies) {
                        TerminalStandIn.send(socket.getOutputStream(), reply);
                    }
                    // hold the connection until the library closes it
                    socket.getInputStream().read();
                } catch (Exception e) {
                    throw new AssertionError(e);
                }
            });
            answering.start();
            try {
                return terminal.executeCommand(new GetTerminalStateReq()).getTerminalState();
            } finally {
                // Joining here keeps the server socket open until the peer thread ends. The thread
                // ends only after the library has closed its connection and the read above has
                // returned.
                answering.join();
            }
        }
    }

    @Test(expected = UnableToConnectException.class)
    public void nothingListening() throws Exception {
        // Nothing is bound to the port in this test, so the connection cannot be made.
        terminal.executeCommand(new GetTerminalStateReq());
    }

    @Test(expected = ResponseTypeMismatchException.class)
    public void replyOfAnotherType() throws Exception {
        // A SET_TIME_RESP frame sent in answer to a state request is rejected by its type.
        againstPeer(message(ECRMessageType.SET_TIME_RESP, new ECRTag.ECRBooleanTag(ECRTagType.R_ST_STATUS, false)));
    }

    @Test(expected = ResponseDataMissingException.class)
    public void replyWithoutItsMandatoryTag() throws Exception {
        // A GET_STATE_RESP frame with no tags lacks the state value it must carry.
        againstPeer(message(ECRMessageType.GET_STATE_RESP));
    }

    @Test
    public void waitFrameThenTheAnswer() throws Exception {
        // The WAIT frame does not end the exchange. The next reply's state byte 3 is read as a
        // TerminalState ordinal, giving CARD_INSERT.
        assertEquals(TerminalState.CARD_INSERT, againstPeer(message(ECRMessageType.WAIT),
                message(ECRMessageType.GET_STATE_RESP, new ECRTag.ECRByteTag(ECRTagType.R_SS_STATE, (byte) 3))));
    }

    @Test(expected = TerminalTimeoutException.class)
    public void noAnswer() throws Exception {
        // The peer writes nothing but holds the connection open, so the library's wait for a reply
        // runs out.
        againstPeer();
    }
}

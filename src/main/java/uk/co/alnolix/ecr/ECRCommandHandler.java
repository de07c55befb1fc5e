/*
 * Runs one request/response exchange with a terminal as a Callable. The command builds and encodes
 * the request. The handler then takes a fair lock shared by every handler aimed at the same
 * address and port, opens a non-blocking socket, connects, writes the whole request and reads
 * framed responses until a non-WAIT message arrives. It releases the lock before the command turns
 * the reply into its result. terminalComms owns the selector and channel and calls connect,
 * writeRequest and readResponse in that order, and readResponse relies on the selection key that
 * connect registers. When the command expects events, call waits for them on every exit path,
 * whether it succeeded or failed.
 */
package uk.co.alnolix.ecr;

import com.google.common.collect.Interner;
import com.google.common.collect.Interners;

import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.ByteBuffer;
import java.nio.channels.SelectionKey;
import java.nio.channels.Selector;
import java.nio.channels.SocketChannel;
import java.nio.channels.spi.SelectorProvider;
import java.util.concurrent.Callable;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.locks.ReentrantLock;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

class ECRCommandHandler<T> implements Callable<T> {

  /**
   * Connect timeout in milliseconds, the unit Selector.select takes; the configured value is in
   * seconds.
   */
  private static long CONNECT_TIMEOUT_MS = TimeUnit.SECONDS
    .toMillis(ECRConstants.CONNECT_TIMEOUT);

  /**
   * Extra nanoseconds a terminal gets beyond the wait interval before a silent keep-alive window
   * ends the read; see readResponse.
   */
  private static long KEEPALIVE_TIMEOUT_NS = TimeUnit.SECONDS
    .toNanos(ECRConstants.KEEPALIVE_TIMEOUT);

  /**
   * Strong interner: equal address locks resolve to one canonical instance that is never released,
   * so every handler for one address and port locks the same object.
   */
  private static Interner<InetSocketAddressLock> interner
    = Interners.newStrongInterner();

  private static Logger log = LoggerFactory.getLogger(ECRCommandHandler.class);

  private Terminal terminal;
  private InetSocketAddressLock address;
  private ECRCommand<T> command;

  public ECRCommandHandler(Terminal terminal, InetAddress address,
    ECRCommand<T> command) {
    this.terminal = terminal;
    // Interning by address equality swaps the fresh lock for the canonical one, which is what
    // makes the lock taken in call exclude other handlers for the same terminal endpoint.
    this.address = interner.intern(
      new InetSocketAddressLock(address, command.getPort())
    );
    this.command = command;
  }

  /**
   * A fair ReentrantLock that carries its socket address; equality and hash come from the address
   * rather than lock identity so the interner can merge instances.
   */
  static class InetSocketAddressLock extends ReentrantLock {
    private static final long serialVersionUID = 1L;
    private final InetSocketAddress address;
    public InetSocketAddressLock(InetAddress address, int port) {
      // Fair mode grants the lock to the longest-waiting thread, so queued commands to one
      // terminal go out in the order they asked for it.
      super(true);
      this.address = new InetSocketAddress(address, port);
    }
    public InetSocketAddress get() { return this.address; }
    public int hashCode() { return this.address.hashCode(); }
    public boolean equals(Object o) {
      if (!(o instanceof InetSocketAddressLock)) return false;
      else return this.address
        .equals(((InetSocketAddressLock)o).address);
    }
    public String toString() { return address.toString(); }
  }

  /**
   * Failures while building the request are logged and surface as ECRException, with runtime
   * errors wrapped; nothing is locked or opened at that point.
   */
  @Override
  public T call() throws ECRException, InterruptedException {

    // Create request 
    ECRMessageEncoder encReqMsg;
    try {
      ECRMessage reqMsg = command.buildRequest();
      encReqMsg = new ECRMessageEncoder(reqMsg);
    } catch (ECRException ecre) {
      log.error("Unable to build request message", ecre);
      throw ecre;
    } catch (RuntimeException re) {
      log.error("Unable to build request object", re);
      throw new ECRException("Unable to build request object", re);
    }

    try {
      // Enter communication with terminal
      ECRMessage respMsg;

      // Obtain a lock on the IP address/port
      log.trace("Acquiring lock on {} ...", address);

      // lockInterruptibly sits outside the inner try so that an interrupt while queued throws
      // InterruptedException without calling unlock on a lock this thread does not hold.
      address.lockInterruptibly();
      try {
        // performing terminal communications

        // Open a socket
        respMsg = terminalComms(encReqMsg); 
      } finally {
        // releasing the lock on the IP address/port
        address.unlock();

        log.trace("Released lock on {}", address);
      }

      // The response is built after the lock is released, so parsing does not hold up the next
      // command for this endpoint.
      T resp;
      try {
        resp = command.buildResponse(respMsg); 
      } catch (ECRException ecre) {
        log.error("Unable to build response object", ecre);
        throw ecre;
      } catch (RuntimeException re) {
        log.error("Unable to build response object", re);
        throw new ECRException("Unable to build response object", re);
      }

      return resp;
    } finally {
      // Runs on success and on failure; an interrupt while waiting only restores the flag, because
      // throwing from finally would replace the result or exception already on its way out.
      if (command.hasEvents()) {
        // Now wait for events to be processed, if there are any, before
        // returning the response object
        try { terminal.waitForEvents(); }
        catch (InterruptedException ie) { Thread.currentThread().interrupt(); }
      }
    }
  }

  /**
   * Owns the selector and channel for one exchange and closes both whatever happens; close errors
   * are only traced so they never mask the exchange's own result or exception.
   */
  private ECRMessage terminalComms(ECRMessageEncoder encReqMsg)
    throws ECRException {
    ECRMessage respMsg;
    Selector selector = null;
    SocketChannel socketChannel = null;
    try {
      try {
        // Create socket selector and socket
        selector = SelectorProvider.provider().openSelector();
        socketChannel = SocketChannel.open();
        socketChannel.configureBlocking(false);
        socketChannel.socket().setKeepAlive(ECRConstants.SO_KEEPALIVE);
        socketChannel.socket().setTcpNoDelay(true);
        // Receive and send buffers are sized to the largest message, so a whole request can fit in
        // the send buffer for the single write in writeRequest.
        socketChannel.socket().setReceiveBufferSize(
          ECRMessage.MAX_MESSAGE_SIZE);
        socketChannel.socket().setSendBufferSize(
          ECRMessage.MAX_MESSAGE_SIZE);
      } catch (RuntimeException re) {
        log.error("Unable to configure socket", re);
        throw new ECRException("Unable to configure socket", re);
      } catch (IOException ioe) {
        log.error("Unable to configure socket", ioe);
        throw new ECRException("Unable to configure socket", ioe);
      }

      // Connect socket
      connect(selector, socketChannel);

      // Send request
      writeRequest(encReqMsg, socketChannel);

      // Read response
      respMsg = readResponse(
        selector, socketChannel, encReqMsg.getWaitInterval()
      );
    } finally {
      // connect and readResponse may already have closed the channel; closing an already closed
      // NIO channel has no effect, so this second close is harmless.
      try {
        if (socketChannel != null) {
          // A channel whose options failed was never registered, and has no key.
          SelectionKey key = socketChannel.keyFor(selector);
          if (key != null)
            key.cancel();
          socketChannel.close();
        }
      } catch (RuntimeException re) {
        log.trace("Error on close of {}", socketChannel, re);
      } catch (IOException ioe) {
        log.trace("Error on close of {}", socketChannel, ioe);
      }
      try {
        if (selector != null)
          selector.close();
      } catch (RuntimeException re) {
        log.trace("Error on close of {}", selector, re);
      } catch (IOException ioe) {
        log.trace("Error on close of {}", selector, ioe);
      }
    }
    return respMsg;
  }

  /**
   * Registers for OP_CONNECT before connecting so the selector can report completion; a
   * non-blocking connect that succeeds at once skips the wait. On failure the key is cancelled and
   * the channel closed here, and I/O and runtime errors come out as UnableToConnectException.
   */
  void connect(Selector selector, SocketChannel socketChannel)
    throws ECRException {

    boolean connected = false;
    SelectionKey key = null;

    try {
      key = socketChannel.register(selector, SelectionKey.OP_CONNECT);

      log.debug("Connecting to {}...", address);

      if (!socketChannel.connect(address.get())) {
        // A zero count after CONNECT_TIMEOUT_MS means the connection did not become ready in time.
        if (selector.select(CONNECT_TIMEOUT_MS) == 0) {
          log.error("Timeout connecting to {}", address);
          throw new UnableToConnectException(
            "Timeout connecting to " + address
          );
        }
        // finishConnect throws an IOException when the connection is refused, which the
        // IOException handler below turns into UnableToConnectException.
        if (!socketChannel.finishConnect()) {
          log.error("Unable to connect to {}", address);
          throw new UnableToConnectException(
            "Unable to connect to " + address
          );
        }
      }

      connected = true;
      log.debug("Connected to {}", address);

    } catch (RuntimeException re) {
      log.error("Error connecting to {}", address, re);
      throw new UnableToConnectException(
        "Error connecting to " + address, re
      );
    } catch (IOException ioe) {
      log.error("Error connecting to {}", address, ioe);
      throw new UnableToConnectException(
        "Error connecting to " + address, ioe
      );
    } finally {
      // connected is set only after every check passes, so any exit before that releases the key
      // and the channel.
      if (!connected) {
        if (key != null)
          key.cancel();
        try {
          socketChannel.close();
        } catch (IOException ioe) { }
      }
    }

  }

  /**
   * Makes exactly one write attempt: on a non-blocking channel write may send fewer bytes than
   * remain, and a short write is reported as a failure rather than retried.
   */
  void writeRequest(ECRMessageEncoder encReqMsg, SocketChannel socketChannel)
    throws ECRException {

    // Traces the request before any bytes go out, so it is recorded even when the send fails.
    ECRTraceUtil.send(socketChannel, encReqMsg.getMessage());

    try {
      ByteBuffer data = encReqMsg.getData();
      int length = data.remaining();
      int written = socketChannel.write(data);
      log.trace(
        "Sent {}/{} byte(s) of request to {}",
        written, length, address
      );
      if (written < length)
        throw new ECRException("Unable to send request to " + address
          + " (written " + written + " expected " + length + ")");
    } catch (RuntimeException re) {
      log.error("Unable to send request to {}", address, re);
      throw new ECRException("Unable to send request to " + address, re);
    } catch (IOException ioe) {
      log.error("Unable to send request to {}", address, ioe);
      throw new ECRException("Unable to send request to " + address, ioe);
    }
  }

  /**
   * Reads length-framed responses: first a fixed-size header, then a buffer sized header plus body
   * length, which also receives the header bytes so the decoder sees the whole frame. A WAIT
   * message resets both buffers and, when waitInterval is positive, restarts the keep-alive
   * window; any other message closes the channel and is returned.
   */
  ECRMessage readResponse(
    Selector selector, SocketChannel socketChannel, long waitInterval
  )
    throws ECRException {

    SelectionKey key = socketChannel.keyFor(selector);

    ByteBuffer header = ByteBuffer.allocate(ECRMessage.ECRHeader.HEADER_SIZE);
    ByteBuffer message = null;

    // waitInterval arrives in seconds and is held in nanoseconds from here on; zero turns the
    // keep-alive window off entirely.
    waitInterval = TimeUnit.SECONDS.toNanos(waitInterval);

    try {

      long start = System.nanoTime();
      long timeout = TimeUnit.SECONDS.toNanos(command.getTimeout());

      long keepAliveStart = start;
      // For example, a 10 s wait interval and a 5 s keep-alive timeout give the terminal 15 s from
      // the start, or from each WAIT, to deliver its next complete message, while the overall
      // command timeout still applies.
      long keepAliveTimeout = waitInterval + KEEPALIVE_TIMEOUT_NS;

      key.interestOps(SelectionKey.OP_READ);

      for ( ; ; ) {

        long now = System.nanoTime();
        long remainingTime = timeout - (now - start);
        long remainingKeepAlive = keepAliveTimeout - (now - keepAliveStart);
        // The loop ends on the overall timeout, or on the keep-alive window only when a wait
        // interval is in use; leaving the loop here always reports a timeout.
        if (remainingTime <= 0
          || (waitInterval > 0 && remainingKeepAlive <= 0)) {
          break;
        }
        // Keys stay in the selected set until removed; clearing it lets the count that select
        // returns reflect readiness in this round.
        selector.selectedKeys().clear();

        long selectTime;
        if (waitInterval == 0) {
          selectTime = remainingTime;
        } else if (remainingTime < remainingKeepAlive) {
          selectTime = remainingTime;
        } else {
          selectTime = remainingKeepAlive;
        }
        // toMillis truncates, so adding 2 rounds up: 1,500,000 ns becomes 1 + 2 = 3 ms. It also
        // keeps the argument positive, since select(0) would block with no timeout.
        selectTime = TimeUnit.NANOSECONDS.toMillis(selectTime) + 2; // Ceiling

        if (log.isTraceEnabled()) {
          if (message == null) {
            log.trace(
              "Waiting {}ms for response header from {} ({}/{})...",
              selectTime,
              address, header.position(),
              header.capacity()
            );
          } else {
            log.trace(
              "Waiting {}ms for response message from {} ({}/{})...",
              selectTime,
              address, message.position(),
              message.capacity()
            );
          }
        }
        
        // An interrupt wakes select with a count of zero; going on to read then closes the channel
        // with ClosedByInterruptException, which ends the call through the IOException handler
        // instead of looping.
        if (selector.select(selectTime) != 0
          || Thread.currentThread().isInterrupted()) {
          if (message == null) {

            // Read the message header

            int len;
            if (header.hasRemaining()) {
              len = socketChannel.read(header);
              log.trace("Read {} byte(s) of header from {}", len, address);
              if (len < 0) {
                log.error(
                  "Incomplete response header from {} ({}, {})",
                  address,
                  header.position(),
                  header.capacity()
                );
                throw new ECRException(
                  "Incomplete response header from " + address + " ("
                  + header.position() + "/" + header.capacity() + ")"
                );
              }
              // A partial header waits for the next readiness; the header buffer keeps its
              // position between rounds.
              if (header.hasRemaining())
                continue;
            }

            // We have the message header

            ECRMessage.ECRHeader msgHeader
              = new ECRMessage.ECRHeader(header, address);
            // Frame size is header size plus the length the header declares; a zero length leaves
            // no room, so the message is decoded at once without another read.
            message = ByteBuffer.allocate(
              header.capacity() + msgHeader.getLength()
            );
            // rewind resets the position to 0 so put copies all header bytes, leaving message
            // positioned just after them for the body.
            header.rewind();
            message.put(header);

            // Read the rest of the message

            if (message.hasRemaining()) {
              // Reading straight away takes any body bytes that arrived with the header instead of
              // waiting for another select.
              len = socketChannel.read(message);
              log.trace("Read {} byte(s) of message from {}", len, address);
              if (len < 0) {
                log.error(
                  "Incomplete response message from {} ({}/{})",
                  address,
                  message.position(),
                  message.capacity()
                );
                throw new ECRException(
                  "Incomplete response message from " + address + " ("
                  + message.position() + "/" + message.capacity() + ")"
                );
              }
              if (message.hasRemaining())
                continue;
            }

            // We have the whole message

            ECRMessage respMsg;
            try {
              // Construct the response message object tree
              ECRMessageDecoder decRespMsg = new ECRMessageDecoder(message);
              respMsg = decRespMsg.getMessage();
              ECRTraceUtil.recv(socketChannel, respMsg);
              // WAIT is an interim reply: both buffers reset to read a fresh frame and the loop
              // continues, and only a positive wait interval restarts the keep-alive clock.
              if (respMsg.getType() == ECRMessageType.WAIT) {
                header.clear();
                message = null;
                if (waitInterval > 0) {
                  keepAliveStart = System.nanoTime();
                }
                continue;
              }
            } catch (ECRException ecre) {
              log.error("Unable to parse response message", ecre);
              throw ecre;
            }

            // cancel the key and return the response

            key.cancel();
            socketChannel.close();

            return respMsg;
          }

          // Read the rest of the message

          int len;
          // Reached when an earlier round left the body incomplete; this repeats the body-read and
          // decode steps of the branch above.
          if (message.hasRemaining()) {
            len = socketChannel.read(message);
            log.trace("Read {} byte(s) of message from {}", len, address);
            if (len < 0) {
              log.error(
                "Incomplete response message from {} ({}/{})",
                address,
                message.position(),
                message.capacity()
              );
              throw new ECRException(
                "Incomplete response message from " + address + " ("
                + message.position() + "/" + message.capacity() + ")"
              );
            }
            if (message.hasRemaining())
              continue;
          }

          // We have the whole message

          ECRMessage respMsg;
          try {
            // Construct the response message object tree
            ECRMessageDecoder decRespMsg = new ECRMessageDecoder(message);
            respMsg = decRespMsg.getMessage();
            ECRTraceUtil.recv(socketChannel, respMsg);
            if (respMsg.getType() == ECRMessageType.WAIT) {
              header.clear();
              message = null;
              if (waitInterval > 0) {
                keepAliveStart = System.nanoTime();
              }
              continue;
            }
          } catch (ECRException ecre) {
            log.error("Unable to parse response message", ecre);
            throw ecre;
          }

          // Cancel the key and return the response

          key.cancel();
          socketChannel.close();

          return respMsg;
        }

      }

      // The timeout message reports progress as bytes read over bytes expected, for the header if
      // no complete header arrived, otherwise for the whole frame.
      if (message == null) {
        log.error(
          "Timeout reading response header from {} ({}/{})",
          address,
          header.position(),
          header.capacity()
        );
        throw new TerminalTimeoutException(
          "Timeout reading response header from " + address + " ("
          + header.position() + "/" + header.capacity() + ")"
        );
      }
      log.error(
        "Timeout reading response message from {} ({}/{})",
        address,
        message.position(),
        message.capacity()
      );
      throw new TerminalTimeoutException(
        "Timeout reading response message from " + address + " ("
        + message.position() + "/" + message.capacity() + ")"
      );
    } catch (RuntimeException re) {
      // Both catch blocks choose header or message wording by whether a complete header had been
      // read.
      if (message == null) {
        log.error(
          "Unable to read response header from {} ({}/{})",
          address,
          header.position(),
          header.capacity(),
          re
        );
        throw new ECRException(
          "Unable to read response header from " + address + " ("
          + header.position() + "/" + header.capacity() + ")", re
        );
      }
      log.error(
        "Unable to read response message from {} ({}/{})",
        address,
        message.position(),
        message.capacity(),
        re
      );
      throw new ECRException(
        "Unable to read response message from " + address + " ("
        + message.position() + "/" + message.capacity() + ")",
        re
      );
    } catch (IOException ioe) {
      if (message == null) {
        log.error(
          "Unable to read response header from {} ({}/{})",
          address,
          header.position(),
          header.capacity(),
          ioe
        );
        throw new ECRException(
          "Unable to read response header from " + address + " ("
          + header.position() + "/" + header.capacity() + ")", ioe
        );
      }
      log.error(
        "Unable to read response message from {} ({}/{})",
        address,
        message.position(),
        message.capacity(),
        ioe
      );
      throw new ECRException(
        "Unable to read response message from " + address + " ("
        + message.position() + "/" + message.capacity() + ")",
        ioe
      );
    }

  }

}

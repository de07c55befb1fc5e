package uk.co.alnolix.ecr;

import com.google.common.collect.ImmutableList;
import com.google.common.collect.Iterables;
import com.google.common.collect.Ordering;
import com.google.common.collect.TreeMultimap;

import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.SocketAddress;
import java.nio.ByteBuffer;
import java.nio.channels.SelectableChannel;
import java.nio.channels.SelectionKey;
import java.nio.channels.Selector;
import java.nio.channels.ServerSocketChannel;
import java.nio.channels.SocketChannel;
import java.nio.channels.spi.SelectorProvider;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.TimeUnit;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Server that listens to events. If single event handler is supplied
 * it will dispatch all events to it. If map to them is supplied will
 * dispatch terminal events according to IP address.
 * <p>
 * Application are required to use their own {@link ECREventHandler}
 * implementation to do the real work. 
 * </p>
 */
class ECRServer extends Thread implements WaitForEvents {

  // ----------------------------------------------------------------------
  // Static Fields
  // ----------------------------------------------------------------------

  /**
   * Ports that the server will listen on
   */
  private static int[] PORTS = {
    ECRConstants.HOST_PRN_PORT,
    ECRConstants.HOST_REQ_PORT
  };

  /**
   * TIme to receive entire request in nanoseconds
   */
  private static long RECEIVE_TIMEOUT_NS = TimeUnit.SECONDS.toNanos(ECRConstants.HOST_TIMEOUT);

  /**
   * Time to wait if select call doesn't have something to do in milliseconds
   */
  private static long TIMEOUT_CHECK_MS = TimeUnit.SECONDS.toMillis(ECRConstants.TIMEOUT_CHECK);  

  /**
   * A logger for the class
   */
  private static Logger log = LoggerFactory.getLogger(ECRServer.class);

  // ----------------------------------------------------------------------
  // Fields
  // ----------------------------------------------------------------------
  
  /**
   * Single event handler, applies to all terminals, may be <code>null</code>
   */
  private ECREventHandler singleEventHandler = null;

  /**
   * Mapping of terminal addresses to event handlers, may be <code>null</code>
   */
  private Map<InetAddress, ECREventHandler> eventHandlers = null;

  /**
   * Mapping of terminal addresses to event dispatch classes. Concurrent, as waitForEvents reads it
   * from application threads.
   */
  private Map<InetAddress, ECREventDispatch> eventDispatchers = new ConcurrentHashMap<InetAddress, ECREventDispatch>();

  /**
   * Server socket channels
   */
  private ServerSocketChannel[] serverSocketChannels = new ServerSocketChannel[PORTS.length];

  /**
   * Selector used
   */
  private Selector selector = SelectorProvider.provider().openSelector();

  /**
   * Flag to indicate running
   */
  private volatile boolean running = true;

  /**
   * Map of current connected terminals ordered by the time they connected
   */
  private TreeMultimap<Long, SocketChannel> connectedSockets = 
      TreeMultimap.create(Ordering.natural(), Ordering.arbitrary());

  // ----------------------------------------------------------------------
  // Constructors
  // ----------------------------------------------------------------------

  /**
   * Create server with the single supplied a single event handler that
   * will handle all events
   * 
   * @param singleEventHandler event handler for all events
   * 
   * @throws IOException if the server will not bind
   */
  public ECRServer(ECREventHandler singleEventHandler) 
      throws IOException {
    // this() opens, binds and registers both listening ports before the handler is stored. A bind
    // failure throws here, and no server is created.
    this();
    this.singleEventHandler = singleEventHandler;
  }

  /**
   * Create server with a map of calls that will handle the events 
   * for the selected terminals
   * 
   * @param eventHandlers event handlers, key is the address of the terminal to get events for
   *   
   * @throws IOException if the server will not bind
   */
  public ECRServer(Map<InetAddress, ECREventHandler> eventHandlers) 
      throws IOException {
    // this() opens, binds and registers both listening ports before the handler map is stored. A
    // bind failure throws here.
    this();
    this.eventHandlers = eventHandlers;
  }

  /**
   * Create server but not the handlers
   * 
   * @throws IOException if the server will not bind
   */
  private ECRServer() 
      throws IOException {
    super("ECRServer");
    // Daemon, so a server that is never shut down does not keep the JVM running. This must be set
    // before start().
    setDaemon(true);
    if (ECRConstants.SERVER_THREAD_PRIORITY != null)
      setPriority(ECRConstants.SERVER_THREAD_PRIORITY);

    // ok stays false if any port fails to open or bind. The finally block then closes the channels
    // already opened, so earlier ports are not left bound.
    boolean ok = false;
    try {
      for (int i = 0; i < PORTS.length; i++) {
        serverSocketChannels[i] = ServerSocketChannel.open();
        serverSocketChannels[i].configureBlocking(false);
        // Address reuse only takes effect when set before bind. It lets a restarted server rebind
        // a port still held in TIME_WAIT.
        serverSocketChannels[i].socket().setReuseAddress(true);
        serverSocketChannels[i].socket().bind(new InetSocketAddress(PORTS[i]), ECRConstants.LISTEN_BACKLOG);
        serverSocketChannels[i].register(selector, SelectionKey.OP_ACCEPT);
        log.info("Bound server socket {}", serverSocketChannels[i].socket().getLocalSocketAddress());
      }
      ok = true;
    } finally {
      if (!ok) {
        for (int i = 0; i < PORTS.length; i++)
          if (serverSocketChannels[i] != null) 
            closeConnection(serverSocketChannels[i]);
        closeSelector();
      }
    }
  }

  // ----------------------------------------------------------------------
  // Interface Thread
  // ----------------------------------------------------------------------

  @Override
  public void run() {
    while (this.running) {
      try {
        if (log.isTraceEnabled()) 
          log.trace("Waiting for {} socket(s)...", serverSocketChannels.length + connectedSockets.size());
  
        // With no clients there is nothing to time out, so 0 blocks until activity. Otherwise
        // select wakes at least every TIMEOUT_CHECK_MS so timeoutConnections runs. For example, a
        // TIMEOUT_CHECK of 2 gives 2000 ms.
        int ready = selector.select(connectedSockets.isEmpty() ? 0 : TIMEOUT_CHECK_MS);
        if (log.isTraceEnabled()) 
          log.trace("{} socket(s) ready", ready);
        // interrupted() also clears the flag; if it stayed set, every later select would return at
        // once. shutdown() clears running before interrupting, so a stop exits here, and any other
        // interrupt only pauses 20 ms.
        if (Thread.interrupted()) {
          if (!this.running) 
            break;
          log.warn("Interrupted while waiting for socket activity");
          try { Thread.sleep(20); } catch (InterruptedException e) {}
        }
      } catch (RuntimeException e) {
        // Errors are logged and the loop carries on after a short pause. One failure neither ends
        // the thread nor spins the CPU.
        log.warn("Error waiting for socket activity", e);
        try { Thread.sleep(20); } catch (InterruptedException ee) {}
      } catch (IOException e) {
        log.warn("Error waiting for socket activity", e);
        try { Thread.sleep(20); } catch (InterruptedException ee) {}
      }
  
      // The selector never removes keys from its selected set. Consuming them here keeps a handled
      // key from being processed again after the next select.
      for (SelectionKey key: Iterables.consumingIterable(selector.selectedKeys())) {
        // Only listening channels register for accept and only client channels register for read,
        // so each cast matches its branch.
        if (key.isAcceptable()) {
          acceptNewConnection((ServerSocketChannel) key.channel());
        } else if (key.isReadable()) {
          try {
            handleRequestMessage(key);
          } catch (RuntimeException e) {
            log.error("Error handling connection {}", key.channel(), e);
            // A failure on one connection closes only that connection.
            closeConnection(key);
          }
        } else {
          log.debug("Unknown selection key channel {}", key.channel());
          key.cancel();
        }
      }
      // Runs after every wake, including timed wakes with no ready keys.
      timeoutConnections();
    }

    // Copied because closeConnection removes entries from connectedSockets while they are being
    // iterated.
    for (SocketChannel socketChannel : ImmutableList.copyOf(connectedSockets.values())) 
      closeConnection(socketChannel);

    // Dispatchers are shut down only after the client sockets are closed.
    for (ECREventDispatch eventDispatch : eventDispatchers.values())
      eventDispatch.shutdown();
    eventDispatchers.clear();
    closeSelector();
  }
  
  /**
   * Shutdown the server, closing all sockets and the dispatchers
   */
  public void shutdown() {
    // A second call returns without closing or interrupting again.
    if (!this.running) 
      return;
    this.running = false;
    // Closing the listening channels from the calling thread stops new accepts at once.
    for (int i = 0; i < PORTS.length; i++)
      if (serverSocketChannels[i] != null)
        closeConnection(serverSocketChannels[i]);
    // The interrupt wakes a select that may be blocked with no timeout.
    interrupt();
    // A server that never started has no run() to close its selector, and closing it is what
    // releases the listening ports.
    if (getState() == State.NEW)
      closeSelector();
  }

  // ----------------------------------------------------------------------
  // Private Methods
  // ----------------------------------------------------------------------

  /**
   * Accept a new connection on the listening socket
   * 
   * @param serverSocketChannel server socket to accept connection on
   */
  private void acceptNewConnection(ServerSocketChannel serverSocketChannel) {
    SocketChannel clientSocket = null;
    try {
      clientSocket = serverSocketChannel.accept();
      // A non-blocking accept returns null when no connection is pending.
      if (clientSocket == null) { 
        log.warn("Error accepting connection to {}", serverSocketChannel.socket().getLocalSocketAddress());
        try { Thread.sleep(20); } catch (InterruptedException e) {}
        return;
      }
  
      clientSocket.configureBlocking(false);
      clientSocket.socket().setKeepAlive(ECRConstants.SO_KEEPALIVE);
      clientSocket.socket().setTcpNoDelay(true);
      // Socket buffers are sized to the largest message the server accepts.
      clientSocket.socket().setReceiveBufferSize(ECRMessage.MAX_MESSAGE_SIZE);
      clientSocket.socket().setSendBufferSize(ECRMessage.MAX_MESSAGE_SIZE);
      
      // Registration must come after the socket is made non-blocking, or register throws.
      SelectionKey key = clientSocket.register(selector, SelectionKey.OP_READ);
      IncomingConnection inConn = new IncomingConnection();
      key.attach(inConn);
      // Keyed by connect time, so the first entry is always the oldest connection. The multimap
      // keeps two connections accepted with the same timestamp.
      connectedSockets.put(inConn.connectTime, clientSocket);
      log.debug("Accepted connection from {} to {}", clientSocket.socket().getRemoteSocketAddress(), clientSocket.socket().getLocalSocketAddress());
    } catch (RuntimeException e) {
      if (clientSocket != null) {
        log.warn("Error accepting connection from {} to {}", clientSocket.socket().getRemoteSocketAddress(), clientSocket.socket().getLocalSocketAddress());
        closeConnection(clientSocket);
      }
      // Pause so a repeated accept failure does not spin the loop.
      try { Thread.sleep(20); } catch (InterruptedException ee) {}
    } catch (IOException e) {
      if (clientSocket != null) {
        log.warn("Error accepting connection from {} to {}", clientSocket.socket().getRemoteSocketAddress(), clientSocket.socket().getLocalSocketAddress());
        closeConnection(clientSocket);
      }
      try { Thread.sleep(20); } catch (InterruptedException ee) {}
    }
  }

  /**
   * Handle request from client or wait for more data 
   * 
   * @param key the key with data ready to read
   */
  private void handleRequestMessage(SelectionKey key) {
    SocketChannel socketChannel = (SocketChannel) key.channel();
    IncomingConnection inConn = (IncomingConnection) key.attachment();
    ByteBuffer buffer = inConn.buffer;
    
    SocketAddress address = socketChannel.socket().getRemoteSocketAddress();
    // A buffer that is already full, such as a completed header, skips the read.
    if (buffer.hasRemaining()) {
      try {
        int len = socketChannel.read(buffer);
        if (log.isTraceEnabled()) {
          // A buffer of 7 bytes holds only the header
          if (buffer.capacity() == ECRMessage.ECRHeader.HEADER_SIZE)
            log.trace("Read {} byte(s) of header from {}", len, address);
          else
            log.trace("Read {} byte(s) of message from {}", len, address);
        }
        // A negative count means the peer closed its side, and any partial data is dropped.
        if (len < 0) {
          closeConnection(key);
          return;
        }
      } catch (RuntimeException e) {
        closeConnection(key);
        return;
      } catch (IOException e) {
        closeConnection(key);
        return;
      }
    }
  
    // Partial data stays in the attached buffer, and reading resumes on the next readable event.
    if (buffer.hasRemaining()) 
      return;
  
    // Capacity 7 means the header has just been completed. Once grown for a body, the capacity is
    // at least 8, so this branch runs once per message. A zero length keeps capacity 7, and the
    // header alone is dispatched.
    if (buffer.capacity() == ECRMessage.ECRHeader.HEADER_SIZE) {
      try {
        ECRMessage.ECRHeader header = new ECRMessage.ECRHeader(buffer, address);
        // Checked before allocating, so a bad length cannot force a large buffer. The limit covers
        // the body only, so the buffer can reach MAX_MESSAGE_SIZE + 7 bytes.
        if (header.getLength() > ECRMessage.MAX_MESSAGE_SIZE) {
          log.warn("Message length {} from {} exceeds maximum {}", header.getLength(), address, ECRMessage.MAX_MESSAGE_SIZE);
          closeConnection(key);
          return;
        }
        if (header.getLength() > 0) {
          // For example, a body length of 100 gives a 107-byte buffer whose first 7 bytes are the
          // header.
          ByteBuffer newBuffer = ByteBuffer.allocate(buffer.capacity() + header.getLength());
          // Rewind so that put copies all 7 header bytes. The new buffer is left at position 7,
          // where the body read continues.
          buffer.rewind();
          newBuffer.put(buffer);
          buffer = newBuffer;
          inConn.buffer = newBuffer;
          try {
            // Reads straight away, since the body may already be waiting, rather than waiting for
            // another select round.
            int len = socketChannel.read(buffer);
            log.trace("Read {} byte(s) of message from {}", len, address);
            if (len < 0) {
              closeConnection(key);
              return;
            }
          } catch (RuntimeException e) {
            log.warn("Error reading message from {}", address, e);
            closeConnection(key);
            return;
          } catch (IOException e) {
            log.warn("Error reading message from {}", address, e);
            closeConnection(key);
            return;
          }
          if (buffer.hasRemaining()) 
            return;
        }
      } catch (ECRException e) {
        log.warn("Error parsing header from {}", address, e);
        closeConnection(key);
        return;
      }
    }
    // Reached only with a full buffer.
    dispatchRequestMessage(key);    
  }
  
  /**
   * Dispatch a request message that has been read
   * 
   * @param key key that has the request message
   */
  private void dispatchRequestMessage(SelectionKey key) {
    SocketChannel socketChannel = (SocketChannel) key.channel();
    SocketAddress socketAddress = socketChannel.socket().getRemoteSocketAddress();
    // Dispatchers are keyed by IP address alone, so every connection from one terminal, on either
    // port, shares a dispatcher.
    InetAddress terminalAddress = ((InetSocketAddress) socketChannel.socket().getRemoteSocketAddress()).getAddress();
    ECREventDispatch eventDispatch = eventDispatchers.get(terminalAddress);
    // Cancels the key and drops the timeout entry before dispatch. From here the selector no
    // longer reads the socket, and it cannot time out.
    IncomingConnection inConn = removeConnectionState(key);

    // Any path that does not hand the event to the dispatcher, including an exception, closes the
    // socket.
    boolean close = true;
    try {
      log.trace("Dispatching request message from {}", socketAddress);
      // A dispatcher is created on the first message from an address and reused afterwards. The
      // single handler, when set, takes precedence over the map.
      if (eventDispatch == null) {
        ECREventHandler eventHandler = singleEventHandler;
        if (eventHandler == null)
          eventHandler = eventHandlers.get(terminalAddress);
        if (eventHandler != null) {
          eventDispatch = new ECREventDispatch(eventHandler);
          eventDispatchers.put(terminalAddress, eventDispatch);
        }
      }
      
      if (eventDispatch != null) {
        try {
          ECREvent event = ECREventFactory.createEvent(eventDispatch.getHandler(), socketChannel, inConn.buffer);
          if (eventDispatch.add(event)) {
            // Once added, the event owns the open socket, which stays open for the response.
            close = false;
          } else {
            log.debug("Request message from {} rejected", socketAddress);
          }
        } catch (ECRException e) {
          log.warn("Error dispatching event from {}", socketAddress, e);
        } 
      } else {
        log.debug("No event handler for {}", socketAddress);
      }
    } finally {
      if (close) 
        closeConnection(key);
    }
  }
    
  /**
   * Look for connections that have timed out
   */
  private void timeoutConnections() {
    long now = System.nanoTime();
    // Entries are ordered by connect time, so checking stops at the first connection that has not
    // expired.
    while (!connectedSockets.isEmpty()) {
      Map.Entry<Long, SocketChannel> entry = connectedSockets.entries().iterator().next();
      // The test takes the difference of nanoTime values rather than comparing them, so it holds
      // across numeric wrap. For example, a HOST_TIMEOUT of 30 gives 30,000,000,000 ns.
      if (now - entry.getKey() <= RECEIVE_TIMEOUT_NS) 
        return;
      SocketChannel channel = entry.getValue();
      IncomingConnection inConn = (IncomingConnection) channel.keyFor(selector).attachment();
      if (inConn != null) 
        log.warn("Timeout on request from {}, read {}/{}", channel.socket().getRemoteSocketAddress(), inConn.buffer.position(), inConn.buffer.capacity());
      else
        log.warn("Timeout on request from {}", channel.socket().getRemoteSocketAddress());
      // closeConnection removes this entry through its key, and the loop depends on that to reach
      // the next entry.
      closeConnection(channel);
    }
  }

  /**
   * Close the channel
   * 
   * @param channel channel to close
   */
  private void closeConnection(SelectableChannel channel) {
    SocketAddress address;
    if (channel instanceof ServerSocketChannel)
      address = ((ServerSocketChannel) channel).socket().getLocalSocketAddress();
    else 
      address = ((SocketChannel) channel).socket().getRemoteSocketAddress();
    // The finally block closes the channel even if clearing the selection state throws.
    try {
      SelectionKey key = channel.keyFor(selector);
      if (key != null)
        removeConnectionState(key);
    } finally {
      try {
        log.debug("Closing connection {}", address);
        channel.close();
      } catch (RuntimeException e) {
        log.warn("Error on close of {}", address, e);
      } catch (IOException e) {
        log.warn("Error on close of {}", address, e);
      }
    }
  }

  /**
   * Close the connection associated with a selection key
   * 
   * @param key select key to close
   */
  private void closeConnection(SelectionKey key) {
    try {
      removeConnectionState(key);
    } finally {
      SelectableChannel channel = key.channel();
      SocketAddress address;
      if (channel instanceof ServerSocketChannel)
        address = ((ServerSocketChannel) channel).socket().getLocalSocketAddress();
      else 
        address = ((SocketChannel) channel).socket().getRemoteSocketAddress();
      try {
        log.debug("Closing connection {}", address);
        channel.close();
      } catch (RuntimeException e) {
        log.warn("Error on close of {}", address, e);
      } catch (IOException e) {
        log.warn("Error on close of {}", address, e);
      }
    }
  }

  /**
   * Close the selector, which deregisters and so finally closes its channels
   */
  private void closeSelector() {
    try {
      selector.close();
    } catch (IOException e) {
      log.warn("Error on close of selector", e);
    }
  }

  /**
   * Remove the read state associated with a selection key
   * 
   * @param key selection key to cancel
   * 
   * @return read state that was associated with key
   */
  private IncomingConnection removeConnectionState(SelectionKey key) {
    IncomingConnection inConn = (IncomingConnection) key.attachment();
    // Detaching makes repeat calls harmless: a second call finds no state and removes nothing.
    key.attach(null);
    key.cancel();
    if (inConn != null) 
      connectedSockets.remove(inConn.connectTime, key.channel());
    return inConn;
  }

  // ---------------------------------------------------------------------------------------
  // Interface WaitForEvents
  // ---------------------------------------------------------------------------------------

  @Override
  public void waitForEvents(InetAddress address) 
      throws InterruptedException {
    // If no message has yet been received from the address, there is no dispatcher, and this
    // returns at once.
    ECREventDispatch eventDispatch = eventDispatchers.get(address);
    if (eventDispatch != null) 
      eventDispatch.waitForEvents();
  }
  
}

/*
 * Reads the library's settings once, at class initialisation, into static constants. A bundled
 * system.properties resource first supplies any JVM system property not already set. Each value is
 * then read from the system properties with a built-in default, parsed, and in two cases clamped.
 * Thread priorities stay null when unset, and Android detection and a UTC zone are also fixed at
 * load time.
 */
package uk.co.alnolix.ecr;

import android.os.SystemClock;

import com.google.common.base.Throwables;

import java.io.InputStream;
import java.util.Map;
import java.util.Properties;
import java.util.TimeZone;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public final class ECRConstants {

  private static final Logger log = LoggerFactory.getLogger(ECRConstants.class);

  private ECRConstants() { }

  static final String PREFIX = "uk.co.alnolix.ecr";

  public static final String VERSION = "ECR.01.05a-dev".intern();

  private static final String __TUA_COMPAT;

  public static final TUAVersion TUA_COMPAT;

  public static final String TERM_DEF_IP;
  public static final int HOST_PRN_PORT, TERM_REQ_PORT, TERM_STATE_PORT,
                          HOST_REQ_PORT, CONNECT_TIMEOUT;

  private static final int __KEEPALIVE_INTERVAL, MIN_KEEPALIVE_INTERVAL = 0x00,
    MAX_KEEPALIVE_INTERVAL = 0xFF;

  public static final byte KEEPALIVE_INTERVAL;
  public static final int KEEPALIVE_TIMEOUT;
  public static final int HOST_TIMEOUT;
  public static final int TIMEOUT_CHECK;
  public static final int LISTEN_BACKLOG;
  public static final boolean SO_KEEPALIVE;

  private static final int MIN_BUFFER_SIZE = 1024, __MAX_MESSAGE_SIZE;
  public static final int MAX_MESSAGE_SIZE;

  private static final String __SERVER_THREAD_PRIORITY;
  public static final Integer SERVER_THREAD_PRIORITY;

  private static final String __CHECK_THREAD_PRIORITY;
  public static final Integer CHECK_THREAD_PRIORITY;

  private static final String __DISPATCH_THREAD_PRIORITY;
  public static final Integer DISPATCH_THREAD_PRIORITY;

  static {
    // Bundled properties fill in any system properties not already set
    Properties props = new Properties();
    // The name is resolved relative to this class's package; if the resource is absent, only the
    // defaults below apply.
    InputStream is
      = ECRConstants.class.getResourceAsStream("system.properties");
    if (is != null) {
      try {
        props.load(is); 
        for (Map.Entry<Object, Object> entry : props.entrySet()) {
          // Properties already set, for example with -D on the command line, win over bundled
          // ones.
          if (System.getProperty(entry.getKey().toString()) == null) {
            System.setProperty(
              entry.getKey().toString(),
              entry.getValue().toString()
            );
          }
        }
        is.close();
      } catch (Exception e) {
        log.error("Unable to load system.properties", e);
        // A load failure aborts class initialisation, so every later use of these constants fails
        // as well.
        throw Throwables.propagate(e);
      }
    }

    __TUA_COMPAT = System.getProperty(PREFIX + ".tuaVersion");
    TUA_COMPAT
      = __TUA_COMPAT == null?TUAVersion.LATEST:TUAVersion.valueOf(__TUA_COMPAT);

    TERM_DEF_IP = System.getProperty(
      "uk.co.alnolix.ecr.defaultTerminalIP",
      "1.1.1.2"
    );
    // Integer.valueOf throws NumberFormatException on a non-numeric setting, which also fails
    // class initialisation.
    HOST_PRN_PORT = Integer.valueOf(System.getProperty(
      "uk.co.alnolix.ecr.hostPrintPort", "5187")
    ); 
    TERM_REQ_PORT = Integer.valueOf(System.getProperty(
      "uk.co.alnolix.ecr.terminalRequestPort", "5188")
    );
    TERM_STATE_PORT = Integer.valueOf(System.getProperty(
      "uk.co.alnolix.ecr.terminalStatePort", "5189")
    );
    HOST_REQ_PORT = Integer.valueOf(System.getProperty(
      "uk.co.alnolix.ecr.hostRequestPort", "5190")
    );
    CONNECT_TIMEOUT = Integer.valueOf(System.getProperty(
      "uk.co.alnolix.ecr.terminalConnectTimeout", "15")
    );
    __KEEPALIVE_INTERVAL = Integer.valueOf(System.getProperty(
      "uk.co.alnolix.ecr.keepAliveInterval", "5")
    );
    // Clamped to 0–255 and then narrowed to byte, so values above 127 are stored as negative
    // bytes: 300 becomes 255 and is stored as -1, and 200 is stored as -56.
    KEEPALIVE_INTERVAL = (byte) (__KEEPALIVE_INTERVAL < MIN_KEEPALIVE_INTERVAL
      ? MIN_KEEPALIVE_INTERVAL
      : (__KEEPALIVE_INTERVAL > MAX_KEEPALIVE_INTERVAL
        ? MAX_KEEPALIVE_INTERVAL
        : __KEEPALIVE_INTERVAL
      )
    );
    KEEPALIVE_TIMEOUT = Integer.valueOf(System.getProperty(
      "uk.co.alnolix.ecr.keepAliveTimeout", "5")
    );
    HOST_TIMEOUT = Integer.valueOf(System.getProperty(
      "uk.co.alnolix.ecr.hostRequestTimeout", "5")
    );
    TIMEOUT_CHECK = Integer.valueOf(System.getProperty(
      "uk.co.alnolix.ecr.timeoutCheckInterval", "2")
    );
    LISTEN_BACKLOG = Integer.valueOf(System.getProperty(
      "uk.co.alnolix.ecr.listenBacklog", "50")
    );
    SO_KEEPALIVE = Boolean.valueOf(System.getProperty(
      "uk.co.alnolix.ecr.soKeepAlive", "false"
    ));
    __MAX_MESSAGE_SIZE = Integer.valueOf(System.getProperty(
      "uk.co.alnolix.ecr.maxMessageSize", "4096")
    );
    // Floored at MIN_BUFFER_SIZE: a setting of 512 yields 1024, while 8192 is kept as is.
    MAX_MESSAGE_SIZE = __MAX_MESSAGE_SIZE < MIN_BUFFER_SIZE
      ? MIN_BUFFER_SIZE
      : __MAX_MESSAGE_SIZE;

    __SERVER_THREAD_PRIORITY = System.getProperty(
      "uk.co.alnolix.ecr.serverThreadPriority"
    );
    // null when the property is unset; a set value must parse as an integer or class
    // initialisation fails.
    SERVER_THREAD_PRIORITY = __SERVER_THREAD_PRIORITY == null
      ? null
      : Integer.valueOf(__SERVER_THREAD_PRIORITY);

    __CHECK_THREAD_PRIORITY = System.getProperty(
      "uk.co.alnolix.ecr.checkThreadPriority"
    );
    CHECK_THREAD_PRIORITY = __CHECK_THREAD_PRIORITY == null
      ? null
      : Integer.valueOf(__CHECK_THREAD_PRIORITY);

    __DISPATCH_THREAD_PRIORITY = System.getProperty(
      "uk.co.alnolix.ecr.dispatchThreadPriority"
    );
    DISPATCH_THREAD_PRIORITY = __DISPATCH_THREAD_PRIORITY == null
      ? null
      : Integer.valueOf(__DISPATCH_THREAD_PRIORITY);
  }

  static final TimeZone UTC = TimeZone.getTimeZone("UTC");

  /**
   * Evaluated once, after the static block, since static initialisers run in textual order.
   */
  static final boolean IS_ANDROID = isAndroid();

  /**
   * Looking up the Android clock class and calling it must both succeed; catching Throwable also
   * covers linkage errors such as NoClassDefFoundError when the class is missing.
   */
  private static boolean isAndroid() {
    try {
      Class.forName("android.os.SystemClock");
      SystemClock.elapsedRealtime();
      return true;
    } catch (Throwable t) {
      return false;
    }
  }

}

package com.lanviza.crash;

/**
 * Handles uncaught exceptions: notifies the listener, then passes them on to
 * the previously installed handler.
 */
public class DefaultCrashHandler {

  /**
   * Static state gives one listener and one handler chain for the whole process. install replaces
   * the listener on every call.
   */
  private static boolean crashing = false;
  private static CrashListener listener;

  private static Thread.UncaughtExceptionHandler previousHandler = null;
  private static Thread.UncaughtExceptionHandler fallbackHandler = null;

  private final static Thread.UncaughtExceptionHandler handler = new Thread.UncaughtExceptionHandler() {
    @Override
    public void uncaughtException(Thread thread, Throwable throwable) {
      handleUncaughtException(thread, throwable);
    }
  };

  public static void install(CrashListener listener) {
    DefaultCrashHandler.listener = listener;

    if (Thread.getDefaultUncaughtExceptionHandler() != handler) {
      fallbackHandler = previousHandler;
      previousHandler = Thread.getDefaultUncaughtExceptionHandler();
      Thread.setDefaultUncaughtExceptionHandler(handler);
    }
  }

  public static boolean isCrashing() {
    return crashing;
  }

  /**
   * Only the first crash reaches the listener. A crash raised during that handling goes to
   * fallbackHandler, or to previousHandler when there is no fallbackHandler.
   */
  private static void handleUncaughtException(final Thread thread, final Throwable throwable) {
    if (crashing == false) {
      crashing = true;

      if (listener != null) {
        listener.onCrash(thread, throwable);
      }

      previousHandler.uncaughtException(thread, throwable);

    } else {
      Thread.UncaughtExceptionHandler next = fallbackHandler != null ? fallbackHandler : previousHandler;
      next.uncaughtException(thread, throwable);
    }
  }

}

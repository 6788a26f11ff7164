package app.collect;

public final class TimeInit {
  public static final int ZERO;

  static {
    // ZERO is set in the static block, so reading it runs this initialiser.
    ZERO = 0;
    // Reads the clock while the class is initialised; the value is not kept.
    System.currentTimeMillis();
  }
}

/*
 * Mutable wrapper around one public long, which starts at 0 by default.
 */
package util.io;

public class LongHolder {
  public long value;

  public LongHolder() {
    this(0);
  }

  public LongHolder(long value) {
    this.value = value;
  }
}

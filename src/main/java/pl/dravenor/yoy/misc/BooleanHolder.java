/*
 * Immutable wrapper around one boolean, fixed at construction and read back with getValue.
 */
package pl.dravenor.yoy.misc;

public class BooleanHolder {

  private final boolean value;

  public BooleanHolder(boolean value) {
    this.value = value;
  }

  public boolean getValue() {
    return value;
  }
}

/*
 * No fields, no methods; only the default constructor is available.
 */
package pl.dravenor.yoy.misc;

public class PlaceholderE {
}

/*
 * Declares an open class with no members, which other classes can extend.
 */
package app.ads

open class AdBase {
}

/*
 * Declares an empty object with no state or behaviour.
 */
package app.util.holder

object Singleton{

}

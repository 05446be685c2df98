/*
 * Sealed base type, so a when over its subclasses can be exhaustive.
 */
package app.discover

sealed class ListState

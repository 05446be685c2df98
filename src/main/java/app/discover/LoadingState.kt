/*
 * Stateless singleton ListState case that carries no data and is compared by identity.
 */
package app.discover

object LoadingState : app.discover.ListState()

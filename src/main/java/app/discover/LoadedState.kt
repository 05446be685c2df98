/*
 * Stateless singleton ListState; the ad slot builds every page state it publishes with it.
 */
package app.discover

object LoadedState : app.discover.ListState()

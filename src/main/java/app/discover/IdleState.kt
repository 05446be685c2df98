/*
 * Stateless singleton subclass of ListState; compare it by identity or with an is-check.
 */
package app.discover

object IdleState : app.discover.ListState()

/*
 * An interface with no members, implemented by AppUpdateFlow.
 */
package update

interface UpdateListener {
}

/*
 * Receives messages and completion; once isDone() returns true, the dispatcher drops it.
 */
package callbacks

interface MessageCallback{
    fun onMessage(msg:String)
    fun onComplete()
    fun isDone():Boolean
}

/*
 * Forwards messages and completion to every queued MessageCallback in queue order, removing any
 * callback whose isDone() returns true right after its call. The concurrent queue's iterator
 * allows removal during dispatch.
 */
package callbacks

import java.util.concurrent.ConcurrentLinkedQueue

class CallbackDispatcher{
    val callbacks = ConcurrentLinkedQueue<MessageCallback>()
    fun dispatchMessage(msg:String){
        val iterator = callbacks.iterator()
        while(iterator.hasNext()){
            val cb = iterator.next()
            cb.onMessage(msg)
            if(cb.isDone()){
                iterator.remove()
            }
        }
    }
    fun dispatchComplete(){
        val iterator = callbacks.iterator()
        while(iterator.hasNext()){
            val cb = iterator.next()
            cb.onComplete()
            if(cb.isDone()){
                iterator.remove()
            }
        }
    }
}

package update

interface UpdateResultHandler {
    /**
     * Receives a result code together with the listener it relates to.
     */
    fun handleResult(resultCode:Int, listener: UpdateListener)
}

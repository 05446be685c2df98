package update

interface UpdateResultHandler {
    /**
     * Receives the available version code together with the listener it relates to.
     */
    fun onGetAvailableVersion(newVersion:Int, updateFlow: UpdateListener)
}

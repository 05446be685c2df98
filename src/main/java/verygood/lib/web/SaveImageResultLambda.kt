/*
 * Main-thread step after an image save: it hides the loading dialog without animation flags,
 * passes the result text to the saver and shows it.
 */
package verygood.lib.web

import p.web.hybrid.WebImageSaver
import widget.LoadingDialogFragment

class SaveImageResultLambda(
        private val loading: LoadingDialogFragment,
        private val imageSaver: WebImageSaver,
        private val resultTips: String) : suspend (kotlinx.coroutines.CoroutineScope) -> kotlin.Unit {
    override suspend fun invoke(scope: kotlinx.coroutines.CoroutineScope) {
        invokeSuspend()
    }

    private suspend fun invokeSuspend() {
        loading.setLoading(false, false)
        imageSaver.resultText = resultTips
        imageSaver.show()
    }
}

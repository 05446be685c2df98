package verygood.lib.web

import p.web.hybrid.WebPlaceholder
import widget.LoadingDialogFragment

class SaveImageResultLambda(
        private val loading: LoadingDialogFragment,
        private val placeholder: WebPlaceholder,
        private val resultTips: String) : suspend (kotlinx.coroutines.CoroutineScope) -> kotlin.Unit {
    override suspend fun invoke(scope: kotlinx.coroutines.CoroutineScope) {
        invokeSuspend()
    }

    private suspend fun invokeSuspend() {
        loading.setLoading(false, false)
        placeholder.resultText = resultTips
        placeholder.show()
    }
}

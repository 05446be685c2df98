/*
 * Coroutine body that saves the image behind a WebView hit-test result to the gallery through
 * WebImageSaver and logs the result text. It then switches to the main dispatcher, where
 * SaveImageResultLambda hides the loading dialog and shows that text.
 */
package verygood.lib.web

import android.webkit.WebView
import p.web.hybrid.WebImageSaver
import widget.LoadingDialogFragment
import emu.core.tags.TagLog as AppLog
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class SaveImageToGalleryLambda(
        private val result: WebView.HitTestResult,
        private val imageSaver: WebImageSaver,
        private val loading: LoadingDialogFragment) : suspend (kotlinx.coroutines.CoroutineScope) -> kotlin.Unit {
    override suspend fun invoke(scope: kotlinx.coroutines.CoroutineScope) {
        val extra = result.extra
        val duration = System.currentTimeMillis()
        val resultTips: String
        resultTips = imageSaver.saveImageToGallery(extra)
        AppLog.info("vzWidgetImgSaveForWeb", "saveImageToGallery2 resultTips=$resultTips; extra=$extra duration=$duration")

        // Dialog and saver UI must be touched on Main, so the result step is dispatched there and
        // this call suspends until it finishes.
        withContext(Dispatchers.Main, SaveImageResultLambda(loading, imageSaver, resultTips))
    }
}

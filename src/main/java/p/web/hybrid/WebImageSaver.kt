/*
 * Turns an image URL from a web page into bytes and writes them to the device's Pictures
 * collection. It returns a short success or failure text. show() toasts whatever resultText holds,
 * so resultText has to be set before it is called.
 */
package p.web.hybrid

import android.content.ContentValues
import android.content.Context
import android.media.MediaScannerConnection
import android.net.Uri
import android.os.Build
import android.os.Environment
import android.provider.MediaStore
import android.util.Base64
import android.widget.Toast
import app.core.H5Helper
import emu.core.tags.TagLog as AppLog
import java.io.File
import java.net.URL

/**
 * Saves a web page's image to the gallery and shows the result text as a toast.
 */
class WebImageSaver(val context: Context) {
    var resultText = ""

    fun show() = Toast.makeText(context, resultText, Toast.LENGTH_SHORT).show()

    /** Reads the image of a data:, asset, file: or http(s) url and writes its bytes to the pictures; returns the result text. */
    fun saveImageToGallery(url: String?): String = try {
        // url!! turns a null url into an exception, and the catch below turns that into the
        // failure text.
        val bytes = when {
            // For a data URL, everything after the first comma is decoded as Base64. Input that is
            // not Base64 fails here and reaches the catch.
            url!!.startsWith("data:") -> Base64.decode(url.substringAfter(","), Base64.DEFAULT)
            url.startsWith("file:///android_asset/") -> context.assets.open(url.substringAfter("file:///android_asset/")).use { it.readBytes() }
            else -> URL(url).openStream().use { it.readBytes() }
        }
        // The MIME type comes from the data URL header, so "data:image/jpeg;base64,..." gives
        // image/jpeg. Other URLs take it from H5Helper, with image/png as the fallback.
        val mime = (if (url.startsWith("data:")) url.substringAfter(":").substringBefore(";") else H5Helper.mimeType(Uri.parse(url))) ?: "image/png"
        // The extension is the MIME subtype, so image/jpeg gives web_<millis>.jpeg.
        val name = "web_${System.currentTimeMillis()}.${mime.substringAfter("/")}"
        // From Android 10 the image goes through MediaStore under Pictures. Older versions write
        // straight into the public Pictures folder and then ask the media scanner to index the
        // file.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            val values = ContentValues()
            values.put(MediaStore.Images.Media.DISPLAY_NAME, name)
            values.put(MediaStore.Images.Media.MIME_TYPE, mime)
            values.put(MediaStore.Images.Media.RELATIVE_PATH, Environment.DIRECTORY_PICTURES)
            val uri = context.contentResolver.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values)!!
            context.contentResolver.openOutputStream(uri)!!.use { it.write(bytes) }
        } else {
            @Suppress("DEPRECATION")
            val file = File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), name)
            file.parentFile?.mkdirs()
            file.writeBytes(bytes)
            MediaScannerConnection.scanFile(context, arrayOf(file.path), null, null)
        }
        "Image saved to the gallery"
    } catch (ex: Throwable) {
        // Catching Throwable means any failure, including a null insert or stream, ends in the
        // failure text.
        AppLog.e("vzWidgetImgSaveForWeb", "saveImageToGallery1 $url", ex)
        "Failed to save the image"
    }
}

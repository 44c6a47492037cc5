package utils.download

import android.content.Context
import app.util.Logger
import com.zm.base.util.ToastUtils
import configs.okHttpClient
import okhttp3.Request
import java.io.File
import java.io.IOException
import java.util.concurrent.Executors

/**
 * Downloads a file (an activity's APK or page) with the app's OkHttp client into the app's own
 * storage, files/download/<name>: fileName, else the URL's last path segment. source names the
 * caller for the log; packageName and versionCode describe an APK and are logged with it.
 */
class DownloadEntrance {

    fun start(context: Context, source: String, url: String, fileName: String, packageName: String, versionCode: Int) {
        val app = context.applicationContext
        // The query and trailing slashes are dropped: "x/app.apk?v=2" gives "app.apk". A URL with
        // no name part gives "download".
        val name = fileName.ifEmpty { url.substringBefore('?').trimEnd('/').substringAfterLast('/').ifEmpty { "download" } }
        val target = File(File(app.filesDir, DIR), name)
        Logger.tag(TAG).d("$source: $url -> $target ($packageName $versionCode)")
        // The toast shows on the calling thread before the download is queued, whatever its
        // outcome.
        ToastUtils.show("开始下载")
        worker.execute {
            try {
                okHttpClient().newCall(Request.Builder().url(url).build()).execute().use { response ->
                    if (!response.isSuccessful) throw IOException("HTTP ${response.code()}")
                    target.parentFile?.mkdirs()
                    // Writes to a .part file and then renames it, so the target name only ever
                    // holds a complete download.
                    val part = File(target.path + ".part")
                    part.outputStream().use { out -> response.body()!!.byteStream().copyTo(out) }
                    if (!part.renameTo(target)) throw IOException("can't write $target")
                }
                Logger.tag(TAG).d("done: $target")
            } catch (e: IOException) {
                Logger.tag(TAG).e("failed: $url $e")
            }
        }
    }

    fun startDownload(context: Context, source: String, url: String, fileName: String, packageName: String, versionCode: Int) =
        start(context, source, url, fileName, packageName, versionCode)

    companion object {
        const val DIR = "download"
        private const val TAG = "DownloadEntrance"
        // One thread, so downloads run one at a time in the order they were started.
        private val worker = Executors.newSingleThreadExecutor()
    }
}

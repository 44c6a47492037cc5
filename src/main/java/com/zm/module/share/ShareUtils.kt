/*
 * Shares content to WeChat and QQ: bitmaps, emoji, remote and local pictures, web pages, text, and
 * mini program launches. Remote pictures are fetched with Glide's blocking get() on background
 * threads (GlobalScope coroutines or the AsyncTask pool), and SDK calls that open UI are moved to
 * Main. WeChat shares wrap a WXMediaMessage in a SendMessageToWX.Req whose transaction is a
 * type-prefixed timestamp. Some paths send through a freshly created IWXAPI and others through the
 * cached one in wxApi. QQ shares go through a lazily created Tencent instance and report their
 * outcome through one shared listener as toasts.
 */
package com.zm.module.share

import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.os.AsyncTask
import android.os.Bundle
import android.os.Environment
import android.util.Log
import android.widget.Toast
import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions
import com.tencent.mm.opensdk.modelbiz.WXLaunchMiniProgram
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX
import com.tencent.mm.opensdk.modelmsg.WXEmojiObject
import com.tencent.mm.opensdk.modelmsg.WXImageObject
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage
import com.tencent.mm.opensdk.modelmsg.WXTextObject
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject
import com.tencent.mm.opensdk.openapi.IWXAPI
import com.tencent.mm.opensdk.openapi.WXAPIFactory
import com.tencent.tauth.IUiListener
import com.tencent.tauth.Tencent
import com.tencent.tauth.UiError
import com.zm.base.BaseActivity
import com.zm.base.BaseApplication
import com.zm.base.util.ToastUtils
import java.io.ByteArrayOutputStream
import java.io.File
import android.content.ComponentName
import android.content.Intent
import android.net.Uri
import android.os.Build
import android.provider.MediaStore
import core.common.base.router.RouteNavigator
import configs.Constants
import kit.zm.data.image.ImageCompressor
import kotlinx.coroutines.CoroutineExceptionHandler
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

object ShareUtils {

    private const val WECHAT_PACKAGE = "com.tencent.mm"

    /**
     * Cached WeChat API, filled by the first getOrCreateWxApi call or by setWxApi. The bitmap,
     * webpage and text paths ignore it and build their own instance.
     */
    private var wxApi: IWXAPI? = null

    /**
     * The Tencent instance is created with the application context on the first read of tencent,
     * not when the object loads.
     */
    private val tencentLazy = lazy { Tencent.createInstance(QQ_APP_ID, BaseApplication.app) }

    val tencent get() = tencentLazy.value

    /**
     * Every QQ share passes this listener, so success, cancel and error each end in a short toast
     * on RouteNavigator.context.
     */
    private val qqListener: IUiListener = object : IUiListener {
        override fun onComplete(any: Any?) {
            Toast.makeText(RouteNavigator.context, "分享成功", Toast.LENGTH_SHORT).show()
        }

        override fun onCancel() {
            Toast.makeText(RouteNavigator.context, "分享取消", Toast.LENGTH_SHORT).show()
        }

        override fun onError(uiError: UiError?) {
            Toast.makeText(RouteNavigator.context, "分享错误", Toast.LENGTH_SHORT).show()
        }
    }

    /** A picture that cannot be downloaded or written while sharing shows the share-error toast. */
    private val shareFailed = CoroutineExceptionHandler { _, _ -> ToastUtils.show("分享错误") }

    /**
     * Blocks on a Glide download, so callers run it off the main thread; any exception reaches the
     * caller's handler. The cached file is copied into Pictures/doutu_share_img under a
     * millisecond name, for example a payload ending in ".gif" at time 1000 gives ".../1000.gif",
     * and anything else gets ".jpg". It returns the copy's absolute path.
     */
    private val saveImageToGalleryFor = { payload: String ->
        val imageFile = Glide.with(BaseActivity.activity)
            .downloadOnly().load(payload)
            .submit().get()
        val path =
            Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES).absoluteFile.path
        val imgDir = File(path, "doutu_share_img")
        if (!imgDir.exists()) imgDir.mkdirs()

        val saveImg = File(imgDir, if (payload.endsWith(".gif"))
            "${System.currentTimeMillis()}.gif" else "${System.currentTimeMillis()}.jpg")
        saveImg.createNewFile()
        imageFile.copyTo(saveImg, true)
        saveImg.absolutePath
    }

    /**
     * Builds the request tag as prefix plus millis. For example "img" at time 1700 gives
     * "img1700", and a null type gives just "1700".
     */
    private val buildTimestampTagFor = { contentType: String? ->
        if (contentType == null) {
            "${System.currentTimeMillis()}"
        } else {
            "$contentType${System.currentTimeMillis()}"
        }
    }

    /**
     * PNG is lossless, so Bitmap.compress ignores the quality argument and the bytes are full
     * quality.
     */
    private val encodePng = { bmp: Bitmap ->
        val output = ByteArrayOutputStream()
        bmp.compress(Bitmap.CompressFormat.PNG, 30, output)
        output.close()
        output.toByteArray()
    }

    /**
     * A blocking download with a 100x100 override that returns the cached file's bytes. Any
     * Throwable becomes null, so callers must handle a missing result.
     */
    private val downloadBytes = { payload: String ->
        val options = RequestOptions().override(100, 100)
        try {
            (Glide.with(BaseActivity.activity).downloadOnly().apply(options).load(payload)
                .submit().get()).readBytes()
        } catch (_: Throwable) { null }
    }

    // ------------------------------------------------------------
    // WeChat: IMAGE
    // ------------------------------------------------------------

    fun shareBitmapToWx(bmp: Bitmap) {
        // The full bitmap is the shared image. A separate thumbnail is scaled to 100x177 and
        // JPEG-encoded, and compressJpeg recycles that thumbnail once it is encoded.
        val media = WXMediaMessage()
        val obj = WXImageObject(bmp)
        media.mediaObject = obj
        val thumbBmp = Bitmap.createScaledBitmap(
            bmp, THUMB_WIDTH, THUMB_HEIGHT, true
        )
        media.thumbData = compressJpeg(thumbBmp)
        val req = SendMessageToWX.Req().also {
            it.transaction = buildTimestampTagFor("img")
            it.message = media
            it.scene = SendMessageToWX.Req.WXSceneSession // Wechat friend
        }
        // A new API instance is created and registered on every call instead of using the cached
        // wxApi.
        val wxApi = WXAPIFactory.createWXAPI(BaseApplication.app, Constants.wxAppId(), true)
        wxApi.registerApp(Constants.wxAppId())
        wxApi.sendReq(req)
    }

    // ------------------------------------------------------------
    // WeChat: EMOJI  
    // ------------------------------------------------------------
    fun shareEmojiToWX(picUrl: String, bmp: Bitmap) {
        // This runs on the default dispatcher because the Glide get() calls below block. Only
        // sendReq is switched back to Main. A failed thumbnail download reports a failed share.
        GlobalScope.launch(shareFailed) {
            val emoji = WXEmojiObject()
            val media = WXMediaMessage().also {
                it.mediaObject = emoji
            }
            // The thumbnail is a 100x100 bitmap of picUrl encoded as PNG. A failure here throws
            // into shareFailed.
            media.thumbData = Glide.with(BaseActivity.activity).asBitmap().apply(
                RequestOptions().override(
                100, 100)).load(picUrl).submit().get().let(encodePng)
            // The emoji payload is the raw downloaded bytes, or null if the download failed. The
            // share still proceeds in that case.
            emoji.emojiData = downloadBytes(picUrl)
            Log.d("Download", media.thumbData.size.toString())
            GlobalScope.launch(Dispatchers.Main) {
                val req = SendMessageToWX.Req().also {
                    it.transaction = buildTimestampTagFor("emoji")
                    it.message = media
                    it.scene = SendMessageToWX.Req.WXSceneSession
                }
                getOrCreateWxApi()!!.sendReq(req)
            }
        }
    }

    fun shareImageToQQ(url: String) {
        // Downloading and saving run inside the coroutine, so a failure shows the error toast and
        // the QQ share never starts. On success the saved path goes to shareLocalPictureToQQ.
        GlobalScope.launch(shareFailed) { shareLocalPictureToQQ(saveImageToGalleryFor(url)) }
    }

    fun shareImageToWx(url: String) {
        // Same flow as the QQ variant, but the saved path goes to WeChat's system share intent.
        GlobalScope.launch(shareFailed) { shareLocalPictureToWx(saveImageToGalleryFor(url)) }
    }

    // ------------------------------------------------------------
    // WeChat: WEBPAGE with background task
    // ------------------------------------------------------------
    fun shareWebpageToWx(
        url: String, title: String, summary: String = "", img: String = "",
    ) {
        // Runs on AsyncTask's shared pool because the thumbnail download in run() blocks.
        AsyncTask.THREAD_POOL_EXECUTOR.execute(
            WebpageShareTask(url, title, summary, img)
        )
    }

    private class WebpageShareTask(
        private val url: String, private val title: String,
        private val summary: String, private val img: String
    ) : Runnable {
        override fun run() {
            val webPage = WXWebpageObject().apply { webpageUrl = url }
            val msg = WXMediaMessage(webPage).also {
                it.title = title
                it.description = summary
            }
            // An empty img skips the thumbnail. A failed download also leaves thumbData unset, and
            // the page is shared anyway.
            if (img.isNotEmpty()) {
                val imgByte = downloadBytes(img)
                if (imgByte != null) {
                    // thumbnail limited to 32 KB
                    msg.thumbData = ImageCompressor.compressBitmap(
                        BitmapFactory.decodeByteArray(imgByte, 0, imgByte.size), 32768)
                }
            }
            val req = SendMessageToWX.Req().also {
                it.transaction = buildTimestampTagFor("webpage")
                it.message = msg
                it.scene = SendMessageToWX.Req.WXSceneSession
            }
            val wxApi = WXAPIFactory.createWXAPI(BaseApplication.app, Constants.wxAppId(), true)
            wxApi.registerApp(Constants.wxAppId())
            wxApi.sendReq(req)
        }
    }

    // ------------------------------------------------------------
    // QQ: WEBPAGE
    // ------------------------------------------------------------
    fun shareWebpageToQQ(
        url: String, title: String, summary: String = "", img: String = "",
    ) {
        // QQ receives the image as a URL and fetches it itself, so no download happens here. An
        // empty img is passed through unchanged.
        val params = Bundle()
        params.putString("title", title)
        params.putString("summary", summary)
        params.putString("targetUrl", url)
        params.putString("imageUrl", img)
        tencent?.shareToQQ(BaseActivity.getActivity(), params, qqListener)
    }

    // ------------------------------------------------------------
    // QQ: LOCAL PICTURE
    // ------------------------------------------------------------

    fun shareLocalPictureToQQ(localUrl: String) {
        // The outer launch adds nothing before switching. shareToQQ itself runs on Main with the
        // activity from BaseActivity.
        GlobalScope.launch {
            tencent?.let {
                GlobalScope.launch(Dispatchers.Main) {
                    val params = Bundle()
                    params.putInt("req_type", 5)
                    params.putString("imageLocalUrl", localUrl)
                    it.shareToQQ(BaseActivity.getActivity(), params, qqListener)
                }
            }
        }
    }

    fun shareLocalPictureToWx(localUrl: String) {
        GlobalScope.launch {
            GlobalScope.launch(Dispatchers.Main) {
                val intent = Intent().apply {
                    // The explicit component sends the intent straight to WeChat's image-share
                    // screen, and it is still wrapped in a chooser below.
                    setComponent(ComponentName(WECHAT_PACKAGE, "com.tencent.mm.ui.tools.ShareImgUI"))
                    action = Intent.ACTION_SEND
                    type = "image/*"
                }
                val imageUris = ArrayList<Uri?>()
                var imageUri: Uri? = null
                try {
                    // A null context makes !! throw here, and a failed insert makes Uri.parse throw.
                    val targetSdk =
                        RouteNavigator.context?.applicationInfo?.targetSdkVersion!!
                    if (targetSdk >= Build.VERSION_CODES.N && Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                        imageUri = Uri.parse(MediaStore.Images.Media.insertImage(
                            RouteNavigator.context?.contentResolver, localUrl, "share", null))
                    } else {
                        val imageFile = File(localUrl)
                        imageUri = Uri.fromFile(imageFile)
                    }
                    imageUris.add(imageUri)
                } catch (_: Exception) {
                    // Nothing to attach: the share is reported failed and no chooser opens.
                    return@launch ToastUtils.show("分享错误")
                }
                intent.putExtra(Intent.EXTRA_STREAM, imageUri)
                // NEW_TASK is required because RouteNavigator.context may not be an Activity.
                intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
                RouteNavigator.context?.startActivity(Intent.createChooser(intent, "Share"))
            }
        }
    }

    // ------------------------------------------------------------
    // WeChat: TEXT
    // ------------------------------------------------------------
    fun shareText(text: String) {
        // The same text is used both as the text object and as the message description.
        val textObj = WXTextObject().apply { this.text = text }
        val media = WXMediaMessage().also {
            it.mediaObject = textObj
            it.description = text
        }
        val req = SendMessageToWX.Req().also {
            it.transaction = buildTimestampTagFor("text")
            it.message = media
            it.scene = SendMessageToWX.Req.WXSceneSession
        }
        val wxApi = WXAPIFactory.createWXAPI(BaseApplication.app, Constants.wxAppId(), true)
        wxApi.registerApp(Constants.wxAppId())
        wxApi.sendReq(req)
    }

    /**
     * Blocks for up to 60 seconds and returns Glide's cached file, so it must not run on the main
     * thread. Failures are thrown to the caller.
     */
    fun downloadFile(url: String): File {
        return Glide.with(BaseActivity.activity).downloadOnly()
            .apply(RequestOptions().timeout(60000))
            .load(url)
            .submit().get()
    }

    const val QQ_APP_ID = "YOUR_QQ_APP_ID"
    const val THUMB_WIDTH = 100
    const val THUMB_HEIGHT = 177

    /**
     * Encodes at JPEG quality 100, then recycles the input bitmap. Callers must not use the bitmap
     * after passing it in.
     */
    fun compressJpeg(bitmap: Bitmap): ByteArray {
        ByteArrayOutputStream().use {
            with(bitmap) {
                compress(Bitmap.CompressFormat.JPEG, 100, it)
                if (!isRecycled) {
                    recycle()
                }
            }
            return it.toByteArray()
        }
    }

    /**
     * Creates and registers the API only once. Later calls return the same instance until setWxApi
     * replaces it, and setting it to null makes the next call create a new one.
     */
    fun getOrCreateWxApi(): IWXAPI? {
        if (wxApi == null) {
            wxApi = WXAPIFactory.createWXAPI(BaseApplication.app, Constants.wxAppId(), true)
            wxApi?.registerApp(Constants.wxAppId())
        }
        return wxApi
    }
    /**
     * Returns the cached instance without creating one, so it may be null.
     */
    fun getWxApi(): IWXAPI? = wxApi

    fun setWxApi(api: IWXAPI?) {
        wxApi = api
    }
    fun getQqListener(): IUiListener = qqListener

    fun getWechatPackage(): String = WECHAT_PACKAGE

    /**
     * Opens the release build of the mini program named by appId at the given path, using the
     * cached WeChat API.
     */
    fun launchMiniProgram(appId: String, path: String) {
        val req = WXLaunchMiniProgram.Req().apply {
            userName = appId
            this.path = path
            miniprogramType = WXLaunchMiniProgram.Req.MINIPTOGRAM_TYPE_RELEASE
        }
        getOrCreateWxApi()?.sendReq(req)
    }
}

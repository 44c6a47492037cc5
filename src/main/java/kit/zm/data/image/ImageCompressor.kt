package kit.zm.data.image

import android.graphics.Bitmap
import java.io.ByteArrayOutputStream

object ImageCompressor {

    /** JPEG bytes of the bitmap no larger than maxBytes: lowers the quality first, then halves the size. */
    fun compressBitmap(bitmap: Bitmap, maxBytes: Int): ByteArray {
        var bmp = bitmap
        // Quality steps down 90, 70, 50, 30. Only then is the size halved, with quality staying at
        // 30.
        var quality = 90
        while (true) {
            val bytes = ByteArrayOutputStream().use {
                bmp.compress(Bitmap.CompressFormat.JPEG, quality, it)
                it.toByteArray()
            }
            // A side of 1 pixel can't be halved, so those bytes are returned even when they exceed
            // maxBytes.
            if (bytes.size <= maxBytes || bmp.width <= 1 || bmp.height <= 1) return bytes
            if (quality > 30) quality -= 20
            else bmp = Bitmap.createScaledBitmap(bmp, bmp.width / 2, bmp.height / 2, true)
        }
    }
}

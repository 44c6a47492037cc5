package base

import android.content.Context
import android.graphics.Color
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.FrameLayout
import android.widget.TextView

/**
 * Stand-in for the ad SDK's ad view (the SDK is not served): a solid placeholder with a word on it and the controls a
 * user acts on. It reports shown once it is on screen; reward once, when a video's reward control is clicked; closed
 * when its close (a splash: skip) control is clicked or a splash's time runs out, and it then leaves its container.
 */
open class AdView(context: Context, val type: String) : FrameLayout(context) {
    interface Listener {
        fun onShown()
        fun onReward()
        fun onClosed()
    }

    var listener: Listener? = null
    private var shown = false
    private var rewarded = false
    private var closed = false
    private val timeUp = Runnable { close() }

    init {
        setBackgroundColor(COLORS.getValue(type))
        addView(TextView(context).apply {
            text = WORDS.getValue(type)
            textSize = 24f
            setTextColor(Color.WHITE)
            gravity = Gravity.CENTER
        }, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT))
        if (type == VIDEO) addView(control("领取奖励") { reward(it) }, corner(Gravity.BOTTOM or Gravity.CENTER_HORIZONTAL))
        addView(control(if (type == SPLASH) "跳过" else "关闭") { close() }, corner(Gravity.TOP or Gravity.END))
        minimumHeight = (100 * resources.displayMetrics.density).toInt()
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        post {
            if (!shown && !closed) {
                shown = true
                listener?.onShown()
            }
        }
        resume()
    }

    fun pause() {
        removeCallbacks(timeUp)
    }

    fun resume() {
        pause()
        if (type == SPLASH && !closed) postDelayed(timeUp, SPLASH_MILLIS)
    }

    fun destroy() {
        listener = null
        close()
    }

    private fun reward(control: View) {
        if (rewarded || closed) return
        rewarded = true
        control.isEnabled = false
        listener?.onReward()
    }

    private fun close() {
        if (closed) return
        closed = true
        pause()
        (parent as? ViewGroup)?.removeView(this)
        listener?.onClosed()
    }

    private fun control(word: String, onClick: (View) -> Unit) =
        Button(context).apply { text = word; setOnClickListener(onClick) }

    private fun corner(gravity: Int) = LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, gravity)

    companion object {
        const val SPLASH = "splash"
        const val VIDEO = "video"
        const val INTERSTITIAL = "interstitial"
        const val FEED = "feed"
        const val SPLASH_MILLIS = 5000L
        private val COLORS = mapOf(SPLASH to 0xFF1565C0.toInt(), VIDEO to 0xFF6A1B9A.toInt(),
            INTERSTITIAL to 0xFFBF360C.toInt(), FEED to 0xFF2E7D32.toInt())
        private val WORDS = mapOf(SPLASH to "开屏广告", VIDEO to "激励视频", INTERSTITIAL to "插屏广告", FEED to "信息流广告")
    }
}

package kit.core.common.app

import android.animation.ValueAnimator
import android.app.Activity
import android.view.Gravity
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ProgressBar
import androidx.annotation.DrawableRes

/**
 * The launch splash: a progress bar over the launch screen that fills in the set timeout, then
 * hands over to the activity.
 */
class SplashAdManager private constructor() {

    /**
     * What the splash looks like. A progressDrawable of 0 keeps the platform's own horizontal bar
     * drawable.
     */
    class SplashAdConfig {
        @DrawableRes
        var progressDrawable: Int = 0
            private set

        fun setProgressDrawable(@DrawableRes drawable: Int) {
            progressDrawable = drawable
        }
    }

    private var timeout = 3000L
    private var config = SplashAdConfig()

    fun setTimeout(millis: Long) {
        timeout = millis
    }

    fun show(config: SplashAdConfig) {
        this.config = config
    }

    /** Shows the splash in [activity] and calls [onFinish] when it has run its time. */
    fun run(activity: Activity, onFinish: () -> Unit) {
        val bar = ProgressBar(activity, null, android.R.attr.progressBarStyleHorizontal)
        // 0 means none was set, so the bar keeps the drawable of the horizontal style.
        if (config.progressDrawable != 0) bar.progressDrawable = activity.getDrawable(config.progressDrawable)
        bar.max = 100
        val screen = FrameLayout(activity)
        // The 24 is in pixels, not dp. The bar is a full-width strip at the bottom of the screen.
        screen.addView(bar, FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 24, Gravity.BOTTOM))
        activity.setContentView(screen)
        // Runs 0 to 100 over the timeout, so with the default 3000 ms the bar gains one step about
        // every 30 ms.
        ValueAnimator.ofInt(0, 100).apply {
            duration = timeout
            addUpdateListener { bar.progress = it.animatedValue as Int }
            start()
        }
        // Uses the same timeout as the animation. An activity that is already finishing gets no
        // callback.
        screen.postDelayed({ if (!activity.isFinishing) onFinish() }, timeout)
    }

    companion object {
        @JvmStatic
        val instance = SplashAdManager()
    }
}

/*
 * Runs the launch screen: on creation it reports the launch, sets up a custom user-agreement
 * layout and shows a splash ad. When the base class calls jumpToMain, it picks between two exits,
 * both of which start MainActivity and finish this activity. The two exits differ in the entry
 * route they pass to AppContextProvider. Permission is requested only when Constants reports that
 * init is not complete. The three state hooks each call FragmentMgrHelper after super.
 */
package com.ys.peaswalk.activity

import android.content.Intent
import android.os.Bundle
import android.os.PersistableBundle
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.fragment.app.FragmentMgrHelper
import com.alibaba.android.arouter.launcher.ARouter
import com.android.sdk.ent.LauncherPermission
import com.android.sdk.ent.PermissionEntity
import com.android.sdk.ent.component.LBaseActivity
import com.ys.peaswalk.R
import app.util.Logger
import configs.Constants
import kit.core.common.app.AgreementManager
import kit.core.common.app.DeviceState
import kit.core.common.app.SplashAdManager
import kit.core.common.app.handler.AgreementListener
import common.AppContextProvider
import config.UrlConfig
import res.ResUtils
import helper.ActivityHelper
import utils.ReportUtils

class SplashActivity : LBaseActivity() {

    /**
     * 检测当前权限状态
     */
    private fun checkCurrentPermission() {
        // Requests one permission with its title and explanation text; the trailing lambda sets
        // the "/app/index" entry route, opens MainActivity and finishes the splash so Back does
        // not return here.
        LauncherPermission.request(
            this, listOf(
                PermissionEntity(
                    "android.permission.READ_PHONE_STATE",
                    "\u8bbe\u5907\u6743\u9650\u4f7f\u7528\u8bf4\u660e",
                    "\u4e3a\u4e86\u4fdd\u8bc1\u6b65\u6570\u8ba1\u6570\u7684\u51c6\u786e\u6027\u53ca\u60a8\u7684\u8d26\u53f7\u5b89\u5168\uff0c\u9700\u8981\u60a8\u6388\u6743\u3002"
                )
            ),
        ) {
            AppContextProvider.setEntryRoute("/app/index")
            startActivity(Intent(this@SplashActivity, MainActivity::class.java))
            finish()
        }
    }


    private fun showUserAgreement() {
        // The listener is registered before the layout is handed over, so taps on the agreement or
        // privacy links route through AgreementHandler.
        AgreementManager.setListener(AgreementHandler())

        // The layout and the clRoot id are looked up by name at runtime, and the view is inflated
        // with no parent so it can be passed to AgreementManager.
        val clRoot = layoutInflater.inflate(
            ResUtils.getLayoutId(baseContext, "dialog_user_agreement_new"),
            null
        ).findViewById<ConstraintLayout>(ResUtils.getViewId(baseContext, "clRoot"))

        //设置标题动态
        val tv_text1 = clRoot.findViewById<TextView>(R.id.tv_text1)
        val titleFormat = getString(R.string.agree_title_msg)
        // The title resource is a format string that gets the project name, so with a pattern like
        // "Welcome to %s" and a name "X" the text would read "Welcome to X".
        val agreementTitle = String.format(
            titleFormat,
            getString(R.string.project_name)
        )
        tv_text1.text = agreementTitle

        AgreementManager.setUseCustomLayout(true)
        AgreementManager.setCustomLayout(clRoot)
    }

    private fun showSplashAd() {
        val config = SplashAdManager.SplashAdConfig()
        config.setProgressDrawable(R.drawable.progressbar_splash)
        // The timeout is set on the shared SplashAdManager instance before show, so it applies to
        // this show call.
        SplashAdManager.instance.setTimeout(
            3000
        )
        SplashAdManager.instance.show(config)
    }

    /**
     * Reports the launch first, then sets up the agreement layout, and only after that shows the
     * splash ad.
     */
    override fun onCreateNew(savedInstanceState: Bundle?) {
        ActivityHelper.getInstance()?.attach(this)

        // 上报用户数据
        reportLaunch()

        //显示用户协议
        showUserAgreement()

        //显示开屏广告
        showSplashAd()
    }

    /**
     * Each state hook calls noteStateNotSaved after super, so it runs after the framework has
     * saved state.
     */
    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        Logger.instance.tag("1BaseActivity").log("onSaveInstanceState")
        FragmentMgrHelper.noteStateNotSaved(supportFragmentManager)
    }

    override fun onStop() {
        super.onStop()
        Logger.instance.tag("1BaseActivity").log("onStop")
        FragmentMgrHelper.noteStateNotSaved(supportFragmentManager)
    }

    override fun onSaveInstanceState(
            outState: Bundle?,
        outPersistentState: PersistableBundle?
    ) {
        super.onSaveInstanceState(outState, outPersistentState)
        FragmentMgrHelper.noteStateNotSaved(supportFragmentManager)
    }

    /**
     * 上报新手数据
     */
    private fun reportLaunch() {
        ReportUtils.reportNewUser(this)
    }

    /**
     * 跳转首页
     */
    private fun gotoHomePage() {
        AppContextProvider.setEntryRoute("/module_hw/index")
        this.startActivity(
            Intent(
                this,
                MainActivity::class.java
            )
        )
        finish()
    }

    override fun jumpToMain() {
        Logger.instance.debug(
            "LAUNCHTag",
            "isNormal=${DeviceState.instance.isNormal()},isBlackDevice=${DeviceState.instance.isBlackDevice()},isNormalUIVer=${DeviceState.instance.isNormalUIVer()}"
        )
        ReportUtils.reportUiEvent()
        // Once init is complete, it goes straight home with the "/module_hw/index" route;
        // otherwise it takes the permission path, which uses "/app/index".
        if (Constants.isInitComplete()) {
            gotoHomePage()
        } else {
            checkCurrentPermission()
        }
    }

    /**
     * Both link callbacks open the same "/module_mine/secrets" route and differ only in the url
     * extra they pass.
     */
    class AgreementHandler : AgreementListener() {
        override fun onUserAgreementClick() {
            ARouter.getInstance().build("/module_mine/secrets").withString(
                "url",
                UrlConfig.instance.userAgreementUrl()
            ).navigation()
        }

        override fun onPrivacyPolicyClick() {
            ARouter.getInstance().build("/module_mine/secrets").withString(
                "url",
                UrlConfig.instance.privacyPolicyUrl()
            ).navigation()
        }


    }
}

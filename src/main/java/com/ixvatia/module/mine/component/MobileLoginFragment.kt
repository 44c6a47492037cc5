/*
 * Phone-number login screen that either signs in or binds a phone, depending on
 * Constants.isLoginMode(). Clicking the send-code button checks the number, asks the
 * activity-scoped UserInfoViewModel for a code and starts a 60-second countdown on the button.
 * Clicking login calls loginByMobile or bindPhone and shows the spinner. Observers wired on first
 * visibility hide the spinner and navigate when results arrive. They are set up once in
 * onFragmentFirstVisible and need the view to exist.
 */
package com.ixvatia.module.mine.component

import android.os.Bundle
import android.os.CountDownTimer
import android.text.TextUtils
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.ProgressBar
import android.widget.TextView

import androidx.appcompat.widget.Toolbar
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider

import com.alibaba.android.arouter.facade.annotation.Autowired
import com.alibaba.android.arouter.facade.annotation.Route
import com.ixvatia.module.mine.R
import com.ixvatia.module.mine.livadata.PhoneLoginFailLiveData
import com.ixvatia.module.mine.viewmodel.UserInfoViewModel
import com.umeng.analytics.MobclickAgent
import com.zm.base.BaseActivity
import com.zm.base.BaseFragment

import configs.Constants

import core.common.base.router.RouteNavigator

import kotlin.jvm.JvmField

import common.AppContextProvider

import service.OnBottomNavigationSelected

/**
 * 手机号快捷登录
 */
@Route(path = "/module_mine/index/phonelogin")
class MobileLoginFragment : BaseFragment(), View.OnClickListener {
    /**
     * Kept so onDestroyView can cancel a running countdown whose callbacks would otherwise keep
     * touching the view.
     */
    private var sendCodeTimer: CountDownTimer? = null

    @JvmField
    @Autowired
    var formTask: Int = 0

    /**
     * Scoped to the host activity, so login state and results are shared with other screens using
     * the same activity.
     */
    private val viewModel by lazy {
        ViewModelProvider(BaseActivity.getActivity()!!).get(UserInfoViewModel::class.java)
    }

    /**
     * Scoped to this fragment and used only for the bind-phone flow.
     */
    private val bindViewModel by lazy {
        ViewModelProvider(this).get(UserInfoViewModel::class.java)
    }

    private fun bindViewModels() {
        val title = requireView().findViewById<TextView>(R.id.text_title)
        title.text = if (Constants.isLoginMode()) "手机登录" else "绑定手机"
        viewModel.userInfo.observe(this, Observer {
            // The shared LiveData may change while this screen is in the background, so updates
            // that arrive before the screen is resumed are ignored.
            if (!lifecycle.currentState.isAtLeast(Lifecycle.State.RESUMED)) return@Observer
            requireView().findViewById<ProgressBar>(R.id.progressbar_loading)
                .visibility = View.GONE
            // A success without a user_name leaves the user on this screen.
            if (it.errorCode == 0) {
                val user_name = it?.user_name
                if (TextUtils.isEmpty(user_name).not()) {
                    // Opens the app context first, then asks the main service to select the task
                    // tab, and returns without going back.
                    if (formTask == 1) {
                        navigator.navigate(AppContextProvider.provide())
                        val service =
                            navigator.getService("/main/service") as OnBottomNavigationSelected
                        service.select("/module_task/index")
                        return@Observer
                    }
                    navigator.back()
                }
            } else {
                val msg = it?.errorMessage
                if (msg != null && !TextUtils.isEmpty(msg)) {
                    // Resetting the shared result to code -1 with an empty message means a later
                    // re-delivery of the same object, for example to a new observer, skips this
                    // branch.
                    if (navigator.currentPath() == "/module_mine/index/phonelogin" && (it?.errorMessage?.isNotEmpty()
                            ?: false)
                    ) {
                        it?.errorCode = -1;
                        it?.errorMessage = "";
                        Log.d("LoginError",msg)

                    }
                    requireView().findViewById<ProgressBar>(R.id.progressbar_loading)
                        .visibility = View.GONE
                }
            }
        })

        // If an error message is shown here it is cleared to code -1 first, so the success check
        // below sees -1. Only a result without a message can navigate.
        bindViewModel.bindResult().observe(this, Observer {
            if (it?.errorMessage != null && it?.errorMessage?.isNotEmpty() ?: false) {
                if (navigator.currentPath() == "/module_mine/index/phonelogin") {
                    showToast(it?.errorMessage)
                    it?.errorCode = -1;
                    it?.errorMessage = "";
                }
                requireView().findViewById<ProgressBar>(R.id.progressbar_loading)
                    .visibility = View.GONE
            }
            if (it?.errorCode == 0) {
                navigator.navigate(AppContextProvider.provide())
            }
        })

        // The toolbar lookup may return null, so the listener is attached only when a toolbar
        // exists.
        requireView().findViewById<Toolbar>(R.id.toolbar)?.setNavigationOnClickListener {
            navigator.back()
        }

        requireView().findViewById<TextView>(R.id.button_login).setOnClickListener(this)
        requireView().findViewById<TextView>(R.id.button_send_code).setOnClickListener(this)
    }

    /**
     * Both buttons check that the phone text is exactly 11 characters before any network call is
     * made.
     */
    override fun onClick(v: View?) {
        if (v == null) return
        when (v?.id) {
            R.id.button_send_code -> {


                //发送验证码
                val phone = requireView().findViewById<EditText>(R.id.et_input_phone)
                if (phone.text.toString().length != 11) {
                    showToast(getString(R.string.phone_number_error))
                    return
                }
                // The code is requested before the countdown starts, and the countdown does not
                // wait for the request's result.
                viewModel.sendCode(
                    requireView().findViewById<EditText>(R.id.et_input_phone).text.toString()
                )


                // The countdown runs for 60000 ms with a tick every 1000 ms. When it ends, the
                // button gets back its themed color, its original label and its clickability.
                sendCodeTimer = object : CountDownTimer(60000, 1000) {
                    override fun onFinish() {
                        if (Constants.isHwTheme()) {
                            requireView().findViewById<TextView>(R.id.button_send_code)
                                .setTextColor(resources.getColor(R.color.hw_color))
                            requireView().findViewById<TextView>(R.id.button_send_code)
                                .setBackgroundResource(R.drawable.bg_walk_button_volite)
                        } else {
                            view?.findViewById<TextView>(R.id.button_send_code)?.setTextColor(
                                resources.getColor(
                                    R.color.colorMain
                                )
                            )
                            view?.findViewById<TextView>(R.id.button_send_code)
                                ?.setBackgroundResource(R.drawable.bg_send_code)
                        }

                        view?.findViewById<TextView>(R.id.button_send_code)
                            ?.setText(R.string.send_safe_code)
                        view?.findViewById<TextView>(R.id.button_send_code)
                            ?.setClickable(true)
                    }

                    // The remaining time is divided as whole numbers, so 45300 ms left shows
                    // "重发(45)". The button is also kept unclickable, which prevents a second timer
                    // from being started.
                    override fun onTick(millisUntilFinished: Long) {
                        view?.findViewById<TextView>(R.id.button_send_code)
                            ?.setText("重发(" + millisUntilFinished / 1000 + ")")
                        view?.findViewById<TextView>(R.id.button_send_code)
                            ?.setClickable(false)
                    }
                }

                // The grey color and the pressed background mark the disabled state. onFinish
                // restores the themed colors.
                requireView().findViewById<TextView>(R.id.button_send_code)
                    .setTextColor(resources.getColor(R.color.c_9B9B9B))
                requireView().findViewById<TextView>(R.id.button_send_code)
                    .setBackgroundResource(R.drawable.bg_send_code_click)
                sendCodeTimer?.start()
            }
            R.id.button_login -> {
                val phone = requireView().findViewById<EditText>(R.id.et_input_phone)
                if (phone.text.toString().length != 11) {
                    showToast(getString(R.string.phone_number_error))
                    return
                }
                val code = requireView().findViewById<EditText>(R.id.et_input_safe)
                // Any code of four or more characters passes; the length is checked only from
                // below.
                if (code.text.toString().length < 4) {
                    showToast(getString(R.string.safe_code_error))
                    return
                }

                // The same two inputs go to either login or bind. Each flow reports back through
                // its own observer in bindViewModels.
                if (Constants.isLoginMode()) {
                    //登录逻辑
                    viewModel.loginByMobile(
                        requireView().findViewById<EditText>(R.id.et_input_phone).text.toString(),
                        requireView().findViewById<EditText>(R.id.et_input_safe).text.toString()
                    )
                } else {
                    bindViewModel.bindPhone(
                        requireView().findViewById<EditText>(R.id.et_input_phone).text.toString(),
                        requireView().findViewById<EditText>(R.id.et_input_safe).text.toString()
                    )
                }


                // The spinner is hidden by the userInfo observer, by the bind observer, or by
                // PhoneLoginFailLiveData.
                requireView().findViewById<ProgressBar>(R.id.progressbar_loading)
                    .visibility = View.VISIBLE
            }
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.fragment_phone_login, container, false)
    }

    /**
     * Cancelling the timer stops onTick and onFinish, whose requireView calls would throw once the
     * view is gone.
     */
    override fun onDestroyView() {
        super.onDestroyView()
        sendCodeTimer?.cancel()
        closeSoftInput()
    }

    /**
     * Observers are registered here rather than in onCreateView, so they are set up once, after
     * the view exists.
     */
    override fun onFragmentFirstVisible() {
        super.onFragmentFirstVisible()
        bindViewModels()
        // A separate failure signal whose only effect is to hide the spinner.
        PhoneLoginFailLiveData.observe(this@MobileLoginFragment, Observer {
            requireView().findViewById<ProgressBar>(R.id.progressbar_loading)
                .visibility = View.GONE
        })
    }

    /**
     * Page-end is paired with the page-start in onResume, so the time on this screen is tracked
     * per visible session.
     */
    override fun onPause() {
        super.onPause()
        MobclickAgent.onPageEnd(MobileLoginFragment::class.java.simpleName)
    }

    override fun onResume() {
        super.onResume()
        MobclickAgent.onPageStart(MobileLoginFragment::class.java.simpleName)
    }
}

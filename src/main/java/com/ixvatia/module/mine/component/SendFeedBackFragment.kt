/*
 * Collects feedback text, rejects blank input and sends the rest through the user repository. The
 * reply callback shows the outcome and closes the page on success.
 */
package com.ixvatia.module.mine.component

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import androidx.appcompat.widget.Toolbar
import com.alibaba.android.arouter.facade.annotation.Route
import com.ixvatia.module.mine.R
import com.ixvatia.module.mine.repository.UserInfoRepository
import com.ixvatia.module.mine.viewmodel.UserInfoViewModel
import com.zm.base.BaseFragment

/** 意见反馈: sends the text; the page closes once the server takes it. */
@Route(path = "/module_mine/feedback_send")
class SendFeedBackFragment : BaseFragment() {

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        inflater.inflate(R.layout.fragment_send_feedback, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        view.findViewById<Toolbar>(R.id.toolbar).setNavigationOnClickListener { navigator.back() }
        view.findViewById<View>(R.id.button_send).setOnClickListener {
            val content = view.findViewById<EditText>(R.id.et_feedback).text.toString().trim()
            // The text is trimmed first, so whitespace-only input counts as empty and no request
            // is made.
            if (content.isEmpty()) return@setOnClickListener showToast("请输入反馈内容")
            UserInfoRepository(UserInfoViewModel.userInfoBus()).sendFeedback(content) {
                // A null reply or a nonzero errorCode counts as failure. The server's errorMessage
                // is shown when present, otherwise the fixed fallback text.
                showToast(if (it?.errorCode == 0) "感谢您的反馈" else it?.errorMessage ?: "提交失败，请稍后再试")
                // isAdded guards the navigator, which needs the host activity, in case the user
                // left before the reply arrived.
                if (it?.errorCode == 0 && isAdded) navigator.back()
            }
        }
    }
}

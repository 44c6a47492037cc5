package com.zm.module.task.fragment

import android.content.Intent
import android.os.Bundle
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.webkit.WebChromeClient
import com.zm.base.BaseFragment
import com.zm.module.task.R
import com.zm.module.task.component.WVJBWebViewHelper
import config.UrlConfig
import wendu.webviewjavascriptbridge.WVJBWebView

/**
 * The H5 page behind /module_task/page (argument "url") and the task tabs (index, h5tab, game,
 * active, which open the task page): a WVJBWebView with the page's JS handlers registered.
 */
class TaskWebFragment : BaseFragment() {
    lateinit var webView: WVJBWebView
        private set

    private var url: String? = null

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        inflater.inflate(R.layout.fragment_task_web, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        webView = view.findViewById(R.id.web_view)
        // Loaded first: registerHandler hands the page's jump marker to the web view client.
        WVJBWebViewHelper.loadH5Page(webView, arguments?.getString("url") ?: UrlConfig.getTaskUrl(), arguments)
        // Holds only the argument, not the fallback task URL. With no argument this stays null,
        // and onVisible never reloads.
        url = arguments?.getString("url")
        WVJBWebViewHelper.registerHandler(this, webView, view.findViewById(R.id.root_view))
        WVJBWebViewHelper.attachWebChromeClient(this, webView, WebChromeClient())
        // Added once the view and webView are ready and removed in onDestroyView, so TaskService
        // only reaches pages whose webView is set.
        pages.add(this)
    }

    override fun onResume() {
        super.onResume()
        // Runs on every resume, including returns from other screens.
        WVJBWebViewHelper.requestCalendarPermissionDaily(this)
    }

    /** Opened again with another link (navigating to an open page returns to it): loads that link. */
    override fun onVisible() {
        val next = arguments?.getString("url")
        // The view check keeps this off a webView that is not set yet or belongs to a destroyed
        // view.
        if (view != null && next != null && next != url) WVJBWebViewHelper.loadH5Page(webView, next.also { url = it }, arguments)
    }

    override fun onKeyDown(keyCode: Int, event: KeyEvent?): Boolean {
        // False leaves the back key to the host. True means the page's own history used it.
        if (keyCode != KeyEvent.KEYCODE_BACK || !webView.canGoBack()) return false
        webView.goBack()
        return true
    }

    @Deprecated("Deprecated in Java")
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        // Results the helper does not take as its file chooser's go to the default handling.
        if (!WVJBWebViewHelper.handleFileChooserResult(requestCode, resultCode, data)) super.onActivityResult(requestCode, resultCode, data)
    }

    override fun onDestroyView() {
        pages.remove(this)
        super.onDestroyView()
    }

    companion object {
        /** The task pages whose views are up, for the task service to reload. */
        val pages = mutableSetOf<TaskWebFragment>()
    }
}

package com.lorvenor.beidou_android.page.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.webkit.WebChromeClient
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.TextView
import com.lorvenor.beidou_android.R
import com.lorvenor.beidou_android.base.BaseApplication
import com.lorvenor.beidou_android.base.BaseFragment
import com.lorvenor.beidou_android.event.IBus
import com.lorvenor.beidou_android.event.js2native.JsBridge
import com.lorvenor.beidou_android.event.js2native.OSSHeaderUrlEvent
import com.lorvenor.beidou_android.event.js2native.OSSProductionUrlEvent
import com.lorvenor.beidou_android.interf.EventInterface
import com.lorvenor.socket.utils.JSONUtils

/**
 * An H5 page in a WebView, with the JavaScript bridge that lets the page call native code. Events
 * that its host hands on reach the page as a call of its JavaScript function: the one the event's
 * method names, with the event's data, or else onNativeEvent(tag).
 */
open class H5BaseFragment : BaseFragment(), EventInterface {
    lateinit var webView: WebView
    lateinit var titleView: TextView

    /** The page to show: the "url" argument unless a subclass knows better. */
    open fun url(): String? = arguments?.getString("url")

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val root = inflater.inflate(R.layout.fragment_h5, container, false)
        titleView = root.findViewById(R.id.tv_h5_title)
        webView = root.findViewById(R.id.wv_h5)
        // JavaScript is needed for the page and the bridge; DOM storage is for pages that use
        // localStorage.
        webView.settings.javaScriptEnabled = true
        webView.settings.domStorageEnabled = true
        webView.settings.userAgentString = BaseApplication.userAgent
        // Only JsBridge's @JavascriptInterface methods are visible, under window.android.
        webView.addJavascriptInterface(JsBridge(), JsBridge.NAME)
        // With a WebViewClient set, links load inside this WebView rather than in a browser.
        webView.webViewClient = WebViewClient()
        webView.webChromeClient = object : WebChromeClient() {
            override fun onReceivedTitle(view: WebView, title: String?) {
                titleView.text = title
            }
        }
        // A null url leaves the WebView blank.
        url()?.let { webView.loadUrl(it) }
        return root
    }

    /**
     * Throws before onCreateView, since webView is lateinit.
     */
    fun reLoad() {
        webView.reload()
    }

    override fun onLocalEvent(event: IBus.IEvent?) {
        // No view means webView is not set up yet or the view is gone.
        if (event == null || view == null) return
        // The data goes in as JSON, so a url "a.png" and method "onUp" give onUp("a.png").
        val script = when (event) {
            is OSSProductionUrlEvent -> "${event.method}(${JSONUtils.toJsonString(event.url)})"
            is OSSHeaderUrlEvent -> "${event.method}(${JSONUtils.toJsonString(event.model)})"
            else -> "onNativeEvent(${event.tag})"
        }
        // The script's result is not used.
        webView.evaluateJavascript(script, null)
    }
}

/*
 * Shows a grid of discover posters above an embedded web page for a shop, both driven by the state
 * that DiscoverViewModel publishes. onViewCreated wires the RecyclerView, builds a WebViewHelper
 * and its clients, asks the view model to load, then collects state while the view is resumed.
 * Each emission stores the shop URL, replaces the adapter items and calls loadShopWeb(false),
 * which shows the WebView and loads the URL only if the helper reports IDLE or a reload is forced.
 * onDestroyView destroys the WebView and drops the view references, so loadShopWeb does nothing
 * until the next onViewCreated.
 */
package com.welnozo.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.webkit.WebView
import android.widget.ImageView
import android.widget.ProgressBar
import androidx.fragment.app.viewModels
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.repeatOnLifecycle
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.ads.AppUtils
import emu.core.tags.TagLog
import app.discover.DiscoverState.DiscoverItem
import app.home.DiscoverItemClickListener
import app.home.DiscoverTipsClickListener
import app.home.DiscoverWebChromeClient
import app.home.DiscoverWebViewClient
import com.bumptech.glide.Glide
import com.welnozo.model.DiscoverViewModel
import fragment.BaseFragment
import game.nes.emulator.prinonex.R
import kotlinx.coroutines.launch
import verygood.lib.web.WebViewHelper
import widget.BaseListAdapter
import widget.BaseViewHolder

class DiscoverFragment : BaseFragment() {

    /**
     * Set in onViewCreated and cleared in onDestroyView; its state decides whether loadShopWeb may
     * load the page.
     */
    private var webViewHelper: WebViewHelper? = null
    private var webView: WebView? = null
    private var adapter: DiscoverAdapter = DiscoverAdapter()
    private val viewModel: DiscoverViewModel by viewModels()

    /**
     * An empty value means no shop: loadShopWeb then hides the WebView instead of loading.
     */
    private var shopUrl: String = ""

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        TagLog.d(TAG, "onCreateView.begin")
        return inflater.inflate(R.layout.fragment_discover, container, false)
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // The fragment can outlive its view, so the WebView is destroyed and its reference cleared
        // here rather than kept until the fragment goes away.
        webView?.destroy()
        webView = null

        webViewHelper = null

        shopUrl = ""
    }

    override fun onResume() {
        super.onResume()

        TagLog.d(TAG, "onResume0")
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        val rv = view.findViewById<RecyclerView>(R.id.rv_menu)
        rv.layoutManager = GridLayoutManager(
            rv.context,
            AppUtils.spanCount(rv.context,120)
        )
        rv.adapter = adapter
        // Clicks on poster items are passed to a listener that holds this fragment.
        adapter.listener = DiscoverItemClickListener(this)

        val rootTipsErrorView = view.findViewById<ViewGroup>(R.id.root_tips_error)
        rootTipsErrorView.setOnClickListener(DiscoverTipsClickListener(this))

        val progressBar = view.findViewById<ProgressBar>(R.id.progress_bar)

        val webView = view.findViewById<WebView>(R.id.web)
        val webViewHelper = WebViewHelper(requireActivity(), webView).apply {
            configureWebView()
        }
        this.webViewHelper = webViewHelper

        webView.webChromeClient = DiscoverWebChromeClient(webViewHelper, progressBar)
        webView.webViewClient = DiscoverWebViewClient(webViewHelper, rootTipsErrorView, progressBar)
        this.webView = webView

        // Runs on every view creation, including when the view is recreated.
        viewModel.loadData()

        viewLifecycleOwner.lifecycleScope.launch {
            // Collection is cancelled when the view drops below RESUMED and restarted when it
            // returns to it.
            viewLifecycleOwner.repeatOnLifecycle(Lifecycle.State.RESUMED) {
                viewModel.state.collect {
                    TagLog.e(TAG, "initData Lifecycle RESUMED")
                    shopUrl = it.shopUrl
                    adapter.items = it.list
                    // Replaces the whole list, so every visible cell is rebound on each emission.
                    adapter.notifyDataSetChanged()
                    // Passing false means that once the helper has left IDLE, a page that is
                    // loading or loaded is not restarted by each new state.
                    loadShopWeb(false)
                }
            }
        }
    }

    /**
     * With forceReload true the helper state is ignored and the shop URL is always loaded, as long
     * as a WebView exists and the URL is non-empty.
     */
    fun loadShopWeb(forceReload: Boolean) {
        val isEnableShop = shopUrl.isNotEmpty()
        TagLog.d(TAG, "loadShopWeb isEnableShop=$isEnableShop $shopUrl")
        if (null != webView) {
            if (isEnableShop) {
                webView?.visibility = View.VISIBLE
                val currentState = webViewHelper?.state
                if (forceReload || currentState == WebViewHelper.State.IDLE) {
                    webView?.loadUrl(shopUrl)
                } else {
                    TagLog.e(TAG, "loadShopWeb failed currentState=$currentState forceReload=$forceReload")
                }
            } else {
                // INVISIBLE keeps the WebView's layout space rather than removing it as GONE
                // would.
                webView?.visibility = View.INVISIBLE
            }
        }
    }

    /**
     * Items are assigned from outside by the state collector, and binding is left to
     * BaseListAdapter.
     */
    class DiscoverAdapter : BaseListAdapter<DiscoverItem, PosterViewHolder>() {
        override fun getItemCount(): Int = items.size

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): PosterViewHolder {
            val view = LayoutInflater.from(parent.context)
                .inflate(R.layout.item_discover, parent, false)
            TagLog.d(TAG, "onCreateViewHolder")
            return PosterViewHolder(view)
        }

        override fun onBindViewHolder(holder: PosterViewHolder, position: Int) {
            super.onBindViewHolder(holder, position)
        }
    }

    class PosterViewHolder(itemView: View) : BaseViewHolder<DiscoverItem>(itemView) {

        private val posterView = itemView.findViewById<ImageView>(R.id.iv_poster)

        override fun bind(data: DiscoverItem) {
            // Keeps the bound item on the holder so it can be read after binding.
            this.data = data
            TagLog.d(TAG, "setData $data")
            // The placeholder shows until Glide finishes loading imgUri into the poster.
            Glide.with(itemView.context)
                .asDrawable()
                .placeholder(R.mipmap.item_default_discover)
                .load(data.imgUri)
                .into(posterView)
        }
    }

    companion object {
        const val DEFAULT_INDEX = 0
        private const val TAG = "vzDiscoverFragment"
    }
}

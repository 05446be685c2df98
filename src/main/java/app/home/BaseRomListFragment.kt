/*
 * Shared base for ROM list screens: it builds a grid RecyclerView, wires the subclass's adapter,
 * click listener and span lookup, and renders RomListPageState values collected from the
 * subclass's view model. Lifecycle callbacks drive the view model: onStart calls loadRoms and
 * onResume calls refresh, while the state flow is collected only while the view is at least
 * started. The injected fields must be set before onCreateView runs, since it reads the store
 * channel, and playRom later passes channelMarker to DLActivity.startGame.
 */
package app.home

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.app.ComponentActivity
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.repeatOnLifecycle
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.channel.ChannelMarker
import app.channel.StoreChannelProvider
import emu.core.tags.TagLog as LogUtils
import app.zallemex.RomListBaseViewModel
import app.ralronor.RomListAdapter
import fragment.BaseFragment
import com.welnozo.activity.DLActivity
import com.welnozo.hilt.service.AppStoreChannel
import com.welnozo.state.RomListPageState
import game.nes.emulator.prinonex.R
import javax.inject.Inject
import kotlinx.coroutines.launch
import java.io.File

abstract class BaseRomListFragment : BaseFragment() {

    /**
     * Held only between onCreateView and onDestroyView; RomSpanSizeLookup reads gridLayoutManager
     * and falls back to one span when it is null.
     */
    var recyclerView: RecyclerView? = null
    var gridLayoutManager: GridLayoutManager? = null

    @Inject
    lateinit var channelMarker: ChannelMarker

    @Inject
    lateinit var storeChannelProvider: StoreChannelProvider

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {

        val view = inflater.inflate(getLayoutId(), container, false)
        // Must run before the span lookup is set below, because this call assigns
        // gridLayoutManager; otherwise the safe call would skip the lookup.
        initRecyclerView(view)

        val handler = getListViewModel()
        // Loading on start is switched on only for the GP store channel.
        handler.loadOnStart = storeChannelProvider.getAppStoreChannel() == AppStoreChannel.GP

        val adapter = getRomAdapter()
        adapter.listener = RomItemClickListener(this)
        gridLayoutManager?.spanSizeLookup = RomSpanSizeLookup(adapter, this)
        recyclerView?.adapter = adapter

        initData()
        return view
    }

    fun initData() {
        viewLifecycleOwner.lifecycleScope.launch {
            // Collection starts on each STARTED and is cancelled on each stop, and the whole job
            // ends with the view's lifecycle, so updateState runs only while the view exists.
            viewLifecycleOwner.repeatOnLifecycle(Lifecycle.State.STARTED) {
                getListViewModel().getRomListFlow().collect {
                    updateState(it)
                }
            }
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
        recyclerView = null
        gridLayoutManager = null
    }

    override fun onPause() {
        super.onPause()
        LogUtils.d(javaClass.simpleName, "onPause")
    }

    override fun onResume() {
        super.onResume()
        LogUtils.d(javaClass.simpleName, "onResume")
        getListViewModel().refresh()
    }

    override fun onStart() {
        super.onStart()
        LogUtils.d(javaClass.simpleName, "onStart")
        getListViewModel().loadRoms()
    }

    override fun onStop() {
        super.onStop()
        LogUtils.d(javaClass.simpleName, "onStop")
    }

    protected abstract fun getLayoutId(): Int

    protected open fun initRecyclerView(rootView: View) {
        val recyclerView = rootView.findViewById<RecyclerView>(R.id.rv_roms)
        val context = recyclerView.context
        val gridLayoutManager = GridLayoutManager(context, getSpanCount(context))
        recyclerView.layoutManager = gridLayoutManager
        this.recyclerView = recyclerView
        this.gridLayoutManager = gridLayoutManager
    }

    protected open fun updateState(newState: RomListPageState) {
        val adapter = getRomAdapter()
        val list = newState.list
        // List equality skips redundant redraws, while a changed list rebinds every row at once.
        // The adapter fetched here is expected to be the same one attached in onCreateView.
        if (list != adapter.items) {
            adapter.items = list
            adapter.notifyDataSetChanged()
        }
    }

    protected abstract fun getListViewModel(): RomListBaseViewModel
    protected abstract fun getRomAdapter(): RomListAdapter
    protected abstract fun getSpanCount(context: Context): Int
    abstract fun onRomItemClick(activity: ComponentActivity, data: RomListPageState.ListItem)

    protected fun playRom(activity: ComponentActivity, data: RomListPageState.RomData) {
        DLActivity.startGame(activity, channelMarker, data.data)
    }

    protected fun playRomFile(activity: ComponentActivity, file: File) {
        DLActivity.startGame(activity, channelMarker, file)
    }
}

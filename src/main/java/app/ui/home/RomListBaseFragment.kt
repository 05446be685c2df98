/*
 * Attaches a Hilt fragment component on the first attach, then routes the fragment's context,
 * layout inflater and view-model factory through it. It also maps BaseRomListFragment's hooks onto
 * overridable methods: list view model, adapter, span count and item click each forward to a
 * second method. A subclass must supply getPageViewModel and onItemClick; the others have
 * defaults. Injection casts this to StrategyListFragment, so any other subclass fails on attach.
 */
package app.ui.home

import android.content.Context
import android.content.ContextWrapper
import android.os.Bundle
import android.view.LayoutInflater
import androidx.core.app.ComponentActivity
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.ViewModelProvider
import app.home.BaseRomListFragment
import app.home.StrategyListInjector
import app.ralronor.RomListAdapter
import app.zallemex.RomListBaseViewModel
import com.welnozo.fragment.StrategyListFragment
import com.welnozo.fragment.RomListFragment
import com.welnozo.state.RomListPageState
import dagger.hilt.android.internal.lifecycle.DefaultViewModelFactories
import dagger.hilt.android.internal.managers.FragmentComponentManager
import dagger.hilt.internal.GeneratedComponentManager

/**
 * Hilt base of StrategyListFragment, as RomListFragmentBase is for RomListFragment; it also
 * gives BaseRomListFragment's members the names StrategyListFragment uses.
 */
abstract class RomListBaseFragment : BaseRomListFragment(), GeneratedComponentManager<Any> {
    /**
     * Built once on the first attach and kept for later attaches; getContext returns it in place
     * of the host context.
     */
    private var contextWrapper: ContextWrapper? = null
    /**
     * Lazy, so the manager is first built when onAttach calls generatedComponent.
     */
    private val componentManager by lazy { FragmentComponentManager(this) }
    /**
     * Limits injection to the first attach, so re-attaching does not inject members twice.
     */
    private var injected = false

    /**
     * A plain field for Java callers; getAdapter returns it unless a subclass overrides that
     * method.
     */
    @JvmField
    val adapter = RomListFragment.RomListAdapter()

    override fun generatedComponent(): Any = componentManager.generatedComponent()

    override fun onAttach(context: Context) {
        super.onAttach(context)
        if (contextWrapper == null) contextWrapper = FragmentComponentManager.createContextWrapper(super.getContext(), this)
        if (!injected) {
            injected = true
            (generatedComponent() as StrategyListInjector).injectStrategyListFragment(this as StrategyListFragment)
        }
    }

    /**
     * Before the first attach, this falls back to the plain host context.
     */
    override fun getContext(): Context? = contextWrapper ?: super.getContext()

    /**
     * Each inflater gets a wrapped context, so views it inflates can reach this fragment's
     * component.
     */
    override fun onGetLayoutInflater(savedInstanceState: Bundle?): LayoutInflater =
        LayoutInflater.from(FragmentComponentManager.createContextWrapper(super.onGetLayoutInflater(savedInstanceState), this))

    /**
     * Hilt's factory wraps the default one, so injected view models are created through it.
     */
    override fun getDefaultViewModelProviderFactory(): ViewModelProvider.Factory =
        DefaultViewModelFactories.getFragmentFactory(this, super.getDefaultViewModelProviderFactory())

    abstract fun getPageViewModel(): RomListBaseViewModel
    open fun getRomListViewModel(): RomListBaseViewModel = getPageViewModel()
    /**
     * The chain is getListViewModel, then getRomListViewModel, then getPageViewModel, so a
     * subclass may override at either level.
     */
    override fun getListViewModel(): RomListBaseViewModel = getRomListViewModel()

    open fun getAdapter(): RomListAdapter = adapter
    override fun getRomAdapter(): RomListAdapter = getAdapter()

    // As many 175dp columns as fit the screen width, as in the ROM lists.
    open fun getColumnCount(context: Context): Int = RomListFragment.spanCount(context)
    override fun getSpanCount(context: Context): Int = getColumnCount(context)

    abstract fun onItemClick(activity: FragmentActivity, data: RomListPageState.ListItem)
    /**
     * Throws ClassCastException when the activity is not a FragmentActivity.
     */
    override fun onRomItemClick(activity: ComponentActivity, data: RomListPageState.ListItem) =
        onItemClick(activity as FragmentActivity, data)
}

/*
 * Adds Hilt injection to a BaseRomListFragment whose concrete class must be HackRomListFragment.
 * Each onAttach runs the superclass, ensures a context wrapper and then injects through a lazily
 * built FragmentComponentManager. getContext, the layout inflater and the default ViewModel
 * factory all hand out Hilt-wrapped objects, so views and ViewModels made through them can reach
 * the component.
 */
package app.home;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.os.Bundle;
import android.view.LayoutInflater;

import androidx.lifecycle.ViewModelProvider;

import com.welnozo.fragment.HackRomListFragment;

import dagger.hilt.android.internal.lifecycle.DefaultViewModelFactories;
import dagger.hilt.android.internal.managers.FragmentComponentManager;
import dagger.hilt.internal.GeneratedComponentManager;
import dagger.hilt.internal.Preconditions;

public abstract class HackRomListFragmentBase extends BaseRomListFragment implements GeneratedComponentManager {
    /**
     * Created once and then kept; getContext returns it in place of the raw host context.
     */
    public ContextWrapper contextWrapper;
    /**
     * volatile so the unlocked null check in generatedComponent sees a fully built manager;
     * componentLock lets only one thread create it.
     */
    public volatile FragmentComponentManager componentManager;
    public final Object componentLock = new Object();
    public boolean injected = false;

    public final void ensureContextWrapper() {
        if (this.contextWrapper == null) {
            this.contextWrapper = FragmentComponentManager.createContextWrapper(super.getContext(), this);
        }
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        ContextWrapper contextWrapper = this.contextWrapper;
        boolean z = true;
        // An existing wrapper must belong to the same activity: e.g. attached first to A and then
        // to B, findActivity returns A, z becomes false and checkState fails.
        if (contextWrapper != null && FragmentComponentManager.findActivity(contextWrapper) != activity) {
            z = false;
        }
        Preconditions.checkState(z, "onAttach called multiple times with different Context! Hilt Fragments should not be retained.");
        ensureContextWrapper();
        inject();
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        ensureContextWrapper();
        inject();
    }

    public void inject() {
        if (!this.injected) {
            // Set before the call, so a repeat attach or the other onAttach overload skips
            // injection; the casts fail unless this really is a HackRomListFragment.
            this.injected = true;
            ((HackRomListInjector) generatedComponent()).injectHackRomList((HackRomListFragment) this);
        }
    }

    @Override
    public LayoutInflater onGetLayoutInflater(Bundle bundle) {
        LayoutInflater onGetLayoutInflater = super.onGetLayoutInflater(bundle);
        return LayoutInflater.from(FragmentComponentManager.createContextWrapper(onGetLayoutInflater, this));
    }

    @Override
    public final Object generatedComponent() {
        if (this.componentManager == null) {
            synchronized (this.componentLock) {
                if (this.componentManager == null) {
                    this.componentManager = new FragmentComponentManager(this);
                }
            }
        }
        return this.componentManager.generatedComponent();
    }

    @Override
    public Context getContext() {
        // An existing wrapper is returned even when super.getContext() is null; null comes back
        // only when neither is present.
        if (super.getContext() == null && this.contextWrapper == null) {
            return null;
        }
        ensureContextWrapper();
        return this.contextWrapper;
    }

    @Override
    public ViewModelProvider.Factory getDefaultViewModelProviderFactory() {
        return DefaultViewModelFactories.getFragmentFactory(this, super.getDefaultViewModelProviderFactory());
    }
}

/*
 * Adds Hilt injection to a BaseRomListFragment whose concrete class must be RomListFragment. On
 * attach it calls the superclass, makes sure the context wrapper exists and injects through a
 * FragmentComponentManager created lazily. It also wraps getContext, the layout inflater and the
 * default ViewModel factory with Hilt versions, so views and ViewModels created through them see
 * the component.
 */
package app.home;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.os.Bundle;
import android.view.LayoutInflater;

import androidx.lifecycle.ViewModelProvider;

import com.welnozo.fragment.RomListFragment;

import dagger.hilt.android.internal.lifecycle.DefaultViewModelFactories;
import dagger.hilt.android.internal.managers.FragmentComponentManager;
import dagger.hilt.internal.GeneratedComponentManager;
import dagger.hilt.internal.Preconditions;

public abstract class RomListFragmentBase extends BaseRomListFragment implements GeneratedComponentManager {
    /**
     * Built on the first attach and kept; getContext returns it rather than the raw host context.
     */
    public ContextWrapper contextWrapper;
    /**
     * volatile so the null check made outside the lock in generatedComponent sees a complete
     * manager; componentLock lets only one thread build it.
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
        // A wrapper left from an earlier attach must match the new activity: e.g. first A, then B,
        // findActivity returns A, z turns false and checkState fails.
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
            // Set before injecting, so the other onAttach overload and repeat attaches skip it;
            // the casts fail unless this really is a RomListFragment.
            this.injected = true;
            ((RomListInjector) generatedComponent()).injectRomList((RomListFragment) this);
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
        // An existing wrapper is returned even with no host context; null is returned only when
        // both are missing.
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

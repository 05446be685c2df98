/*
 * Adds Hilt injection directly to a plain Fragment whose concrete class must be RalroNorFragment.
 * Each onAttach first runs the framework attach, then ensures a context wrapper, then injects
 * through a FragmentComponentManager created on first use. getContext, the layout inflater and the
 * default ViewModel factory are replaced by Hilt-wrapped versions, so anything built from them can
 * reach the fragment's component.
 */
package app.home;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.os.Bundle;
import android.view.LayoutInflater;

import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModelProvider;

import com.welnozo.fragment.RalroNorFragment;

import dagger.hilt.android.internal.lifecycle.DefaultViewModelFactories;
import dagger.hilt.android.internal.managers.FragmentComponentManager;
import dagger.hilt.internal.GeneratedComponentManager;
import dagger.hilt.internal.Preconditions;

public abstract class RalroNorFragmentBase extends Fragment implements GeneratedComponentManager {
    /**
     * Made on the first attach and reused; getContext hands this out instead of the host context.
     */
    public ContextWrapper contextWrapper;
    /**
     * volatile so that the check outside the lock in generatedComponent never sees a half-built
     * manager; componentLock keeps creation to one thread.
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
        // A wrapper from an earlier attach must point at the same activity: e.g. attached to A,
        // then to B, findActivity gives A, z is false and checkState fails.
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
        // If a wrapper exists it is returned even when super.getContext() is null; null is
        // returned only when both are missing.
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

    public void inject() {
        if (!this.injected) {
            // Flipped before injecting, so later attaches or the second onAttach overload do
            // nothing; the casts fail unless this is a RalroNorFragment.
            this.injected = true;
            ((RalroNorInjector) generatedComponent()).injectRalroNor((RalroNorFragment) this);
        }
    }
}

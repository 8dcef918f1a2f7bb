/*
 * Has a LocationHwFragment injected with its dependencies when it is attached. The first attach
 * wraps the fragment's context in a component-aware wrapper and calls inject. inject gets the
 * fragment's component from componentManager, casts it to the injector interface and injects only
 * once. From then on, getContext, the layout inflater and the default view-model factory are
 * routed through that wrapper and component.
 */
package com.velmebex.backyard.attendance.loaction;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.os.Bundle;
import android.view.LayoutInflater;

import androidx.annotation.CallSuper;
import androidx.annotation.MainThread;
import androidx.lifecycle.ViewModelProvider;

import dagger.hilt.android.internal.lifecycle.FragmentViewModelFactories;
import dagger.hilt.android.internal.managers.FragmentComponentManager;
import dagger.hilt.internal.GeneratedComponentManagerHolder;
import dagger.hilt.internal.Preconditions;
import dagger.hilt.internal.UnsafeCasts;

/**
 * Base fragment that has Hilt inject {@link LocationHwFragment} when it is attached.
 */
public abstract class Hilt_LocationHwFragment extends RequestLocationFragment implements GeneratedComponentManagerHolder {
  /**
   * Volatile so that a thread skipping the lock in componentManager never reads a partly built
   * manager.
   */
  private volatile FragmentComponentManager componentManager;

  private final Object componentManagerLock = new Object();

  private ContextWrapper componentContext;

  /**
   * Flipped before the injector runs, so repeat calls to inject, including calls from subclasses,
   * do nothing.
   */
  private boolean injected = false;


  private void initializeComponentContext() {
    // Stays null until the first attach, so later attaches keep the first wrapper and do not
    // inject again.
    if (componentContext == null) {
      componentContext = FragmentComponentManager.createContextWrapper(super.getContext(), this);
      inject();
    }
  }


  /**
   * Creates a {@link FragmentComponentManager}. You can override this method to return a
   * custom {@link FragmentComponentManager}.
   */
  protected FragmentComponentManager createComponentManager() {
    return new FragmentComponentManager(this);
  }

  // Generate a component and make the singleton component accessible to subclasses.
  @Override
  public final Object generatedComponent() {
    return componentManager().generatedComponent();
  }


  @Override
  public Context getContext() {
    // Gives back the wrapper instead of the base context, which means null before onAttach.
    return componentContext;
  }

  @Override
  public ViewModelProvider.Factory getDefaultViewModelProviderFactory() {
    return FragmentViewModelFactories.getFragmentFactory(
        this, super.getDefaultViewModelProviderFactory());
  }

  /** Injects this fragment once. */
  protected void inject() {
    if (!injected) {
      injected = true;
      ((LocationHwFragment_GeneratedInjector) generatedComponent())
          .injectLocationHwFragment(UnsafeCasts.<LocationHwFragment>unsafeCast(this));
    }
  }

  @Override
  @CallSuper
  public void onAttach(Context context) {
    super.onAttach(context);
    initializeComponentContext();
  }

  @Override
  public LayoutInflater onGetLayoutInflater(Bundle bundle) {
    // Wraps the inflater's context so that views inflated by this fragment can reach its
    // component.
    return LayoutInflater.from(FragmentComponentManager.createContextWrapper(super.onGetLayoutInflater(bundle), this));
  }

  /**
   * Lazily creates the component manager used by {@link Hilt_LocationHwFragment#generatedComponent()}.
   */
  @Override
  public final FragmentComponentManager componentManager() {
    if (componentManager == null) {
      synchronized (componentManagerLock) {
        // Second check under the lock, since another thread may have created the manager in the
        // meantime.
        if (componentManager == null) {
          componentManager = createComponentManager();
        }
      }
    }
    return componentManager;
  }


  @Override
  @SuppressWarnings("deprecation")
  @CallSuper
  @MainThread
  public void onAttach(Activity activity) {
    super.onAttach(activity);
    ContextWrapper wrapper = componentContext;
    // Attaching again is allowed only to the same activity. A different activity fails the check,
    // since the wrapper and injected objects are tied to the first one.
    Preconditions.checkState(
        wrapper == null
            || FragmentComponentManager.findActivity(wrapper) == activity,
        "onAttach called multiple times with different Context! "
            + "Hilt Fragments should not be retained.");
    initializeComponentContext();
  }
}

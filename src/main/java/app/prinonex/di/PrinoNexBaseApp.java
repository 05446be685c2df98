package app.prinonex.di;

import app.base.InjectableApplication;

import dagger.hilt.android.internal.managers.ApplicationComponentManager;
import dagger.hilt.android.internal.modules.ApplicationContextModule;
import dagger.hilt.internal.GeneratedComponentManager;

import game.nes.emulator.prinonex.PrinoNexApp;

public abstract class PrinoNexBaseApp extends InjectableApplication implements GeneratedComponentManager<Object> {

  /**
   * Created once per application object; generatedComponent() always delegates to this same instance.
   */
  public final ApplicationComponentManager component =
      new ApplicationComponentManager(() -> new AppComponent(new ApplicationContextModule(this)));

  @Override
  public final Object generatedComponent() {
    return component.generatedComponent();
  }

  @Override
  public void onCreate() {
    // Inject the application before the base class runs its own onCreate().
    ((ApplicationInjector) generatedComponent()).inject((PrinoNexApp) this);
    super.onCreate();
  }
}

package app.prinonex.di;

import app.base.InjectableApplication;

import dagger.hilt.android.internal.managers.ApplicationComponentManager;
import dagger.hilt.android.internal.modules.ApplicationContextModule;

import game.nes.emulator.prinonex.PrinoNexApp;

public abstract class PrinoNexBaseApp extends InjectableApplication implements f.a.b.b {

  /**
   * Created once per application object; b() always delegates to this same instance.
   */
  public final ApplicationComponentManager component =
      new ApplicationComponentManager(() -> new AppComponent(new ApplicationContextModule(this)));

  @Override
  public final Object b() {
    return component.generatedComponent();
  }

  @Override
  public void onCreate() {
    // Inject the application before the base class runs its own onCreate().
    ((ApplicationInjector) b()).inject((PrinoNexApp) this);
    super.onCreate();
  }
}

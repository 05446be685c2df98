package app.prinonex.di;

import app.base.InjectableApplication;

import game.nes.emulator.prinonex.PrinoNexApp;

public abstract class PrinoNexBaseApp extends InjectableApplication implements f.a.b.b {

  /**
   * Created once per application object; b() always delegates to this same instance.
   */
  public final f.a.a.c.c.d_2 component = new f.a.a.c.c.d_2(new f.a.a.c.c.e_2() {});

  @Override
  public final Object b() {
    return component.b();
  }

  @Override
  public void onCreate() {
    // Inject the application before the base class runs its own onCreate().
    ((ApplicationInjector) b()).inject((PrinoNexApp) this);
    super.onCreate();
  }
}

package app.prinonex.di;

import game.nes.emulator.prinonex.PrinoNexApp;

/**
 * PrinoNexBaseApp.onCreate calls inject before super.onCreate; AppComponent's version does nothing.
 */
public interface ApplicationInjector {
  void inject(PrinoNexApp app);
}

package app.prinonex.di;

/**
 * AppComponent extends this; its empty inject(PrinoNexApp) satisfies ApplicationInjector.
 */
public abstract class FragmentHostBase implements f.a.a.c.c.c_2.a, f.a.b.a, ApplicationInjector {
}

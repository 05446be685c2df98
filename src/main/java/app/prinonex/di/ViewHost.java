package app.prinonex.di;

/**
 * No members; AppComponent.ViewModelComponent supplies a(), the view-model provider map.
 */
public abstract class ViewHost implements f.a.a.c.b.d_2.b, f.a.b.a {
}

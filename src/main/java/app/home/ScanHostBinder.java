package app.home;

/**
 * Keeps a reference to the home fragment it was created for.
 */
public final class ScanHostBinder implements e.d.b.d.b0.f_2.b {
    public final BaseHomeFragment host;

    public ScanHostBinder(BaseHomeFragment baseHomeFragment) {
        this.host = baseHomeFragment;
    }
}

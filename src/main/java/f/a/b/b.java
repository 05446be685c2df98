package f.a.b;

import dagger.hilt.internal.GeneratedComponentManager;

/**
 * Implementers return one object of type T from b(); PrinoNexBaseApp returns its component's.
 */
public interface b<T> extends GeneratedComponentManager<T> {
    T b();

    @Override
    default T generatedComponent() {
        return b();
    }
}

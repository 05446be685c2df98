package f.a.b;

/**
 * Implementers return one object of type T from b(); PrinoNexBaseApp returns its component's.
 */
public interface b<T> {
    T b();
}

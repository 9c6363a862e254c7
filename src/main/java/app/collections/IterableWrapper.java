package app.collections;

import java.util.Iterator;

import app.collections.b_2;
import f5.c_2;

public final class IterableWrapper implements Iterable {
    public final b_2 source;

    public IterableWrapper(c_2 sequence) {
        this.source = sequence;
    }

    @Override // java.lang.Iterable
    public final Iterator iterator() {
        return this.source.iterator();
    }
}

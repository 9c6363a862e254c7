package app.collections;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import kotlin.sequences.Sequence;

import kotlin.collections.CollectionsKt;

public abstract class CollectionUtils extends CollectionBase {
    /**
     * Empty input returns CollectionsKt.emptyList and a single element returns CollectionsKt.listOf(next); only two or more
     * elements build a new ArrayList.
     */
    public static List toList(Sequence list) {
        Iterator it = list.iterator();
        if (!it.hasNext()) {
            return CollectionsKt.emptyList();
        }
        Object next = it.next();
        if (!it.hasNext()) {
            return CollectionsKt.listOf(next);
        }
        ArrayList arrayList = new ArrayList();
        arrayList.add(next);
        while (it.hasNext()) {
            arrayList.add(it.next());
        }
        return arrayList;
    }
}

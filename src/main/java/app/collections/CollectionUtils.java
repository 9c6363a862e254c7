package app.collections;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import app.collections.b_2;

import kotlin.jvm.internal.Intrinsics;

import p4.p_2;
import kotlin.collections.CollectionsKt;

public abstract class CollectionUtils extends CollectionBase {
    /**
     * Empty input returns p_2.d and a single element returns CollectionsKt.listOf(next); only two or more
     * elements build a new ArrayList.
     */
    public static List toList(b_2 list) {
        Iterator it = list.iterator();
        if (!it.hasNext()) {
            return p_2.d;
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

package app.collections;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import app.collections.b_2;

import o2.h_2;

import p4.p_2;

public abstract class CollectionUtils extends CollectionBase {
    /**
     * Empty input returns p_2.d and a single element returns h_2.O(next); only two or more
     * elements build a new ArrayList.
     */
    public static List toList(b_2 list) {
        Iterator it = list.iterator();
        if (!it.hasNext()) {
            return p_2.d;
        }
        Object next = it.next();
        if (!it.hasNext()) {
            return h_2.O(next);
        }
        ArrayList arrayList = new ArrayList();
        arrayList.add(next);
        while (it.hasNext()) {
            arrayList.add(it.next());
        }
        return arrayList;
    }
}

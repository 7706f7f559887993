/*
 * Stand-in for the Play Services wearable API (com.google.android.gms.wearable), which is not
 * served. Plain: no wearable device is there.
 */
package com.google.android.gms.wearable;

import java.util.List;
import java.util.Iterator;

public class DataEventBuffer implements Iterable<DataEvent> {

    private final List<DataEvent> events;

    DataEventBuffer(List<DataEvent> events) {
        this.events = events;
    }

    @Override
    public Iterator<DataEvent> iterator() {
        return events.iterator();
    }
}

package com.zenvavex.onekeyclean.cleanmore.datacenter;

import java.util.ArrayList;
import java.util.List;

/**
 * Keeps its observers and tells them when they are attached, when data is updated and when they are
 * removed.
 */
public abstract class MarketObservable {
    private final List<MarketObserver> observers = new ArrayList<>();

    public void addObserver(MarketObserver observer) {
        synchronized (observers) {
            if (observer == null || observers.contains(observer)) {
                return;
            }
            observers.add(observer);
        }
        observer.onObservableAttached(this);
    }

    /**
     * Removes every observer; with notify set, each one is told through onObservableDetached.
     */
    protected void removeAllObservers(boolean notify) {
        MarketObserver[] copy;
        synchronized (observers) {
            copy = observers.toArray(new MarketObserver[0]);
            observers.clear();
        }
        for (int i = 0; notify && i < copy.length; i++) {
            copy[i].onObservableDetached(this);
        }
    }

    public void notifyObservers(Object data) {
        MarketObserver[] copy;
        synchronized (observers) {
            copy = observers.toArray(new MarketObserver[0]);
        }
        for (MarketObserver observer : copy) {
            observer.onObservableUpdated(this, data);
        }
    }
}

/*
 * Declares three callbacks that each receive the MarketObservable: attached, updated with a
 * parameter, and detached.
 */
package com.zenvavex.onekeyclean.cleanmore.datacenter;

/**
 * Observer of a MarketObservable.
 */
public interface MarketObserver {
    
    public void onObservableAttached(MarketObservable observable);

    public void onObservableUpdated(MarketObservable observable, Object param);

    public void onObservableDetached(MarketObservable observable);
}

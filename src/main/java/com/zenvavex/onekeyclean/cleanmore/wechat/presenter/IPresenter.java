/*
 * Empty marker interface: it declares no methods, so any class can implement it.
 */
package com.zenvavex.onekeyclean.cleanmore.wechat.presenter;

public interface IPresenter {
}

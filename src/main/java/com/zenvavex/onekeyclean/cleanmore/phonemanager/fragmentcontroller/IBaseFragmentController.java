/*
 * Contract for a controller that looks up fragments by tag or container and queues add, replace,
 * show, hide and remove on one transaction opened by startTransaction and closed by commit, with
 * isIdle reporting whether a transaction is open.
 */
package com.zenvavex.onekeyclean.cleanmore.phonemanager.fragmentcontroller;

import com.zenvavex.onekeyclean.cleanmore.phonemanager.BaseFragment;

public interface IBaseFragmentController {
    void removeAll();

    boolean containsFragment(BaseFragment baseFragment);

    boolean containsTag(String tag);

    BaseFragment findByTag(String tag);

    BaseFragment findById(int containerId);

    void addFragment(int containerId, BaseFragment baseFragment);

    void commit();

    void replaceFragment(int containerId, BaseFragment baseFragment);

    void showFragment(BaseFragment baseFragment);

    void hideFragment(BaseFragment baseFragment);

    /**
     * 开启新的事务
     */
    void startTransaction();

    /**
     * 删除fragment
     */
    void removeFragment(BaseFragment baseFragment);

    boolean isEmpty();

    boolean isIdle();
}

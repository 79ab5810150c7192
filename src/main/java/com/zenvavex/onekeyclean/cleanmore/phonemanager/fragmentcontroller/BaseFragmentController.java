/*
 * Wraps a support FragmentManager so several fragment operations can share one
 * FragmentTransaction. startTransaction opens it and clears the idle flag, the add, replace, show,
 * hide and remove methods queue onto it, and commit or commitNow submit it with state loss allowed
 * and set the flag again. Lookups by tag or container id read the FragmentManager directly, so
 * they do not see operations that are still queued.
 */
package com.zenvavex.onekeyclean.cleanmore.phonemanager.fragmentcontroller;

import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;

import com.zenvavex.onekeyclean.cleanmore.phonemanager.BaseFragment;

public class BaseFragmentController implements IBaseFragmentController {
    protected FragmentManager fragmentManager;
    /**
     * Null until the first startTransaction, and every queuing method and both commits dereference
     * it, so those calls must follow startTransaction.
     */
    protected FragmentTransaction transaction = null;

    /**
     * True while no transaction is open; startTransaction clears it and each commit sets it back.
     */
    private boolean idle = true;

    public BaseFragmentController(FragmentManager fragmentManager) {
        this.fragmentManager = fragmentManager;
    }

    @Override
    public void removeAll() {
        // Uses its own transaction, separate from the shared one, and commits it at once without
        // touching the idle flag.
        FragmentTransaction fragmentTransaction = fragmentManager
                .beginTransaction();
        for (int i = 0; i < fragmentManager.getFragments().size(); i++) {
            fragmentTransaction.remove(fragmentManager.getFragments().get(i));
        }
        fragmentTransaction.commitAllowingStateLoss();
    }

    @Override
    public boolean containsFragment(BaseFragment baseFragment) {
        // Membership is decided by tag alone, so a different instance registered under the same
        // tag counts as present.
        return containsTag(baseFragment.getFragmentTag());
    }

    @Override
    public boolean containsTag(String tag) {
        return fragmentManager.findFragmentByTag(tag) != null;
    }

    @Override
    public BaseFragment findByTag(String tag) {
        // The cast assumes that any fragment registered under the tag is a BaseFragment.
        return (BaseFragment) fragmentManager.findFragmentByTag(tag);
    }

    @Override
    public BaseFragment findById(int containerId) {
        return (BaseFragment) fragmentManager.findFragmentById(containerId);
    }

    @Override
    public void addFragment(int containerId, BaseFragment baseFragment) {
        transaction.add(containerId, baseFragment, baseFragment.getFragmentTag());
    }

    @Override
    public void replaceFragment(int containerId, BaseFragment baseFragment) {
        transaction.replace(containerId, baseFragment, baseFragment.getFragmentTag());
    }

    @Override
    public void showFragment(BaseFragment baseFragment) {
        transaction.show(baseFragment);
    }

    @Override
    public void hideFragment(BaseFragment baseFragment) {
        transaction.hide(baseFragment);
    }

    @Override
    public void removeFragment(BaseFragment baseFragment) {
        transaction.remove(baseFragment);
    }

    @Override
    public void commit() {
        transaction.commitAllowingStateLoss();

        setIdle(true);
    }

    /**
     * 开启新的事务
     */
    @Override
    public void startTransaction() {
        transaction = fragmentManager.beginTransaction();

        setIdle(false);
    }

    @Override
    public boolean isEmpty() {
        return fragmentManager.getFragments() == null
                || fragmentManager.getFragments().size() == 0;
    }

    @Override
    public boolean isIdle() {
        return idle;
    }

    public void setIdle(boolean idle) {
        this.idle = idle;
    }

    /**
     * 立即提交
     */
    public void commitNow() {
        transaction.commitAllowingStateLoss();
        // Runs the queued operations synchronously, so unlike commit the fragment state is already
        // updated when this returns.
        fragmentManager.executePendingTransactions();

        setIdle(true);
    }
}

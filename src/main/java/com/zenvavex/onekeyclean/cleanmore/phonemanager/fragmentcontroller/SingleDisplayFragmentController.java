/*
 * Keeps one fragment visible in a fixed container. switchTo adds the target if its tag is not yet
 * registered, hides what was showing, shows the target and records its tag. The current tag is
 * saved when a transaction opens, so a transaction abandoned without a commit is rolled back on
 * the next startTransaction and the previous tag comes back. The *AndCommit helpers each wrap one
 * operation in its own transaction and commit it either queued or at once.
 */
package com.zenvavex.onekeyclean.cleanmore.phonemanager.fragmentcontroller;

import android.support.v4.app.FragmentManager;

import com.zenvavex.onekeyclean.cleanmore.phonemanager.BaseFragment;

public class SingleDisplayFragmentController extends BaseFragmentController {

    /**
     * Copy of currentTag taken when the open transaction began, and the value a rollback returns
     * to.
     */
    private String savedTag;

    private int containerId;

    /**
     * Tag of the fragment most recently shown by switchTo, whether that transaction is committed
     * or still pending.
     */
    private String currentTag;

    private BaseFragment currentFragment;

    public SingleDisplayFragmentController(FragmentManager fragmentManager,
                                           int containerId) {
        super(fragmentManager);

        this.containerId = containerId;
    }

    @Override
    public void commit() {
        super.commit();

        clearTransaction();
    }

    @Override
    public void startTransaction() {
        // A transaction left open without a commit is dropped and currentTag restored before the
        // new one begins, so each *AndCommit call starts from a clean state.
        if (!isIdle())
            rollbackSwitch();
        super.startTransaction();
        saveTag();
    }

    /**
     * 找出当前显示的fragment
     */
    public BaseFragment findCurrentFragment() {
        // While a transaction is open, the tag saved at its start is used, which gives the
        // fragment actually on screen rather than a pending target.
        return isIdle() ? (BaseFragment) fragmentManager
                .findFragmentByTag(currentTag) : (BaseFragment) fragmentManager
                .findFragmentByTag(savedTag);
    }

    public BaseFragment getCurrentFragment() {
        return currentFragment;
    }

    public void switchTo(BaseFragment baseFragment) {
        if (!containsFragment(baseFragment))
            addFragment(containerId, baseFragment);
        BaseFragment currentFragment = findCurrentFragment();
        if (currentFragment != null)
            hideFragment(currentFragment);
        // A target of an earlier switchTo in this open transaction is hidden too.
        if (currentTag != null && !currentTag.equals(savedTag))
            hideFragment(this.currentFragment);

        // Example: with A shown, startTransaction saves A and switchTo(B) hides A and shows B; a
        // second switchTo(C) before the commit hides A and B and shows C, so only C is visible
        // after the commit.
        showFragment(baseFragment);
        currentTag = baseFragment.getFragmentTag();
        this.currentFragment = baseFragment;
    }

    public void switchToTag(String tag) {
        switchTo(findByTag(tag));
    }

    /**
     * 添加
     */
    public void addFragmentAndCommit(int containerId,
                                     BaseFragment baseFragment, boolean immediately) {
        startTransaction();
        addFragment(containerId, baseFragment);
        commitChanges(immediately);
    }

    public void replaceFragmentAndCommit(int containerId,
                                         BaseFragment baseFragment, boolean immediately) {
        startTransaction();
        replaceFragment(containerId, baseFragment);
        commitChanges(immediately);
    }

    public void showFragmentAndCommit(BaseFragment baseFragment,
                                      boolean immediately) {
        startTransaction();
        showFragment(baseFragment);
        commitChanges(immediately);
    }

    public void hideFragmentAndCommit(BaseFragment baseFragment,
                                      boolean immediately) {
        startTransaction();
        hideFragment(baseFragment);
        commitChanges(immediately);
    }

    public void removeFragmentAndCommit(BaseFragment baseFragment,
                                        boolean immediately) {
        startTransaction();
        removeFragment(baseFragment);
        commitChanges(immediately);
    }

    private void commitChanges(boolean immediately) {
        if (immediately)
            commitNow();
        else
            commit();
    }


    /**
     * 清除事务
     */
    private void clearTransaction() {
        setIdle(true);
        // With the transaction dropped, later queuing calls need a fresh startTransaction.
        transaction = null;
    }

    /**
     * 回滚切换
     */
    private void rollbackSwitch() {
        clearTransaction();
        restoreTag();
    }

    private void saveTag() {
        savedTag = currentTag;
    }

    private void restoreTag() {
        currentTag = savedTag;
    }
}

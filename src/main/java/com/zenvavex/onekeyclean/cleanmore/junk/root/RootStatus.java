/*
 * Process-wide singleton recording two root indicators, an su binary and a root apk, filled in by
 * callers through setters that return the instance for chaining. The device counts as rooted when
 * either indicator is true.
 */
package com.zenvavex.onekeyclean.cleanmore.junk.root;

public class RootStatus {
    private boolean suBinary;
    private boolean rootApk;

    private static RootStatus instance;

    private RootStatus() {
    }

    /**
     * Created lazily on first call, with the null check repeated inside the class lock so that two
     * threads racing here build only one instance.
     */
    public static RootStatus getInstance() {
        if (instance == null) {
            synchronized (RootStatus.class) {
                if (instance == null) {
                    instance = new RootStatus();
                }
            }
        }
        return instance;
    }

    public RootStatus setSuBinary(boolean suBinary) {
        this.suBinary = suBinary;
        return this;
    }

    public boolean isSuBinary() {
        return suBinary;
    }

    public RootStatus setRootApk(boolean rootApk) {
        this.rootApk = rootApk;
        return this;
    }

    public boolean isRootApk() {
        return rootApk;
    }


    /**
     * Both flags start false, so this reports false until a setter has stored true in at least one
     * of them.
     */
    public boolean isRooted() {
        return isRootApk() || isSuBinary();
    }
}

/*
 * A serializable settings entry: a function name, whether it has a controller, the name and state
 * of a SharedPreferences switch, and a tip-type flag.
 */
package com.zenvavex.onekeyclean.cleanmore.phonemanager.model;

import java.io.Serializable;

public class SettingsInfo implements Serializable {
    private String functionName;
    /**
     * Boxed, so getHasController returns null until it is set, and unboxing that null throws.
     */
    private Boolean hasController;

    public String getFunctionName() {
        return functionName;
    }

    public void setFunctionName(String functionName) {
        this.functionName = functionName;
    }

    public Boolean getHasController() {
        return hasController;
    }

    public void setHasController(Boolean hasController) {
        this.hasController = hasController;
    }
    /*    SharedPreferences控制开关    */
    private String SP_name;
    /**
     * A primitive field, so it defaults to false until setSP_stat is called.
     */
    private boolean SP_stat;

    public String getSP_name() {
        return SP_name;
    }

    public void setSP_name(String SP_name) {
        this.SP_name = SP_name;
    }

    public boolean getSP_stat() {
        return SP_stat;
    }

    public void setSP_stat(boolean SP_stat) {
        this.SP_stat = SP_stat;
    }

    /**
     * Defaults to false; it is read through isTipType.
     */
    private boolean mTipType;
    public void setTipType(boolean tipType){
        mTipType=tipType;
    }
    public boolean isTipType(){
        return mTipType;
    }
}

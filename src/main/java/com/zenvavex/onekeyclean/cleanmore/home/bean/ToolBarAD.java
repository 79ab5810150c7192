/*
 * Empty serializable type with no fields or methods, so its instances carry no data.
 */
package com.zenvavex.onekeyclean.cleanmore.home.bean;

import java.io.Serializable;

public class ToolBarAD implements Serializable {

}

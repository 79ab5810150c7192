/*
 * Shows toast messages through one static Toast shared by the long and short variants, so a new
 * message replaces the one already showing. Calls from any other thread re-post themselves to the
 * main looper and return at once.
 */
package com.example.commonlibrary.utils;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

public class ToastUtil {

    private static Toast toast;

	public static void showLongToast(final Context context,final String text){
		if(Looper.myLooper() != Looper.getMainLooper()){
			// off the main thread: show it from the main thread
			new Handler(Looper.getMainLooper()).post(new Runnable() {
				public void run() {
					showLongToast(context, text);
				}
			});
			return;
		}
        // The first call creates the Toast with that call's context. Later calls only change its
        // text and duration.
        if (toast == null) {
            toast = Toast.makeText(context,text, Toast.LENGTH_LONG);
        }else{
            toast.setText(text);
            toast.setDuration(Toast.LENGTH_LONG);
        }
        toast.show();
	}

	public static void showShortToast(final Context context,final String text){

        if(Looper.myLooper() != Looper.getMainLooper()){
            // off the main thread: show it from the main thread
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                public void run() {
                    showShortToast(context, text);
                }
            });
            return;
        }
        if (toast == null) {
            toast = Toast.makeText(context,text, Toast.LENGTH_SHORT);
        }else{
            toast.setText(text);
            toast.setDuration(Toast.LENGTH_SHORT);
        }
        toast.show();

	}


}

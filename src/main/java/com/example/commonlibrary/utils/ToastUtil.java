package com.example.commonlibrary.utils;

import android.content.Context;
import android.os.Looper;
import android.widget.Toast;

public class ToastUtil {

    private static Toast toast;

	public static void showLongToast(Context context,final String text){
		if("main".equals(Thread.currentThread().getName())){
		}else{
			Looper.prepare();
		}
        if (toast == null) {
            toast = Toast.makeText(context,text, Toast.LENGTH_LONG);
        }else{
            toast.setText(text);
        }
        if("main".equals(Thread.currentThread().getName())){
            toast.show();
        }else{
            toast.show();
            Looper.loop();
        }
	}

	public static void showShortToast(Context context,final String text){

        if("main".equals(Thread.currentThread().getName())){
        }else{
            Looper.prepare();
        }
        if (toast == null) {
            toast = Toast.makeText(context,text, Toast.LENGTH_SHORT);
        }else{
            toast.setText(text);
        }
        if("main".equals(Thread.currentThread().getName())){
            toast.show();
        }else{
            toast.show();
            Looper.loop();
        }

	}


}

package com.zenvavex.onekeyclean.cleanmore.wechat;

import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.SpannableString;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.zenvavex.onekeyclean.R;

/**
 * Builds the app's dialogs from a layout. The dialogs come back not yet shown; the click listeners
 * are called as they are and do not close the dialog themselves.
 */
public class DialogFactory {

    /**
     * Dialog with a title, a message and two buttons. The layout must hold tv_dialog_title,
     * tv_dialog_message, btn_dialog_ok and btn_dialog_cancel (as dialog_filedelete does).
     */
    public static Dialog createConfirmDialog(Context context, int layoutRes, String title, String message,
                                             String ok, String cancel,
                                             View.OnClickListener onOk, View.OnClickListener onCancel) {
        Dialog dialog = new Dialog(context, R.style.custom_dialog_style);
        dialog.setContentView(layoutRes);
        bindTexts(dialog, title, message, ok, cancel, onOk, onCancel);
        return dialog;
    }

    /**
     * Confirm dialog that also shows an icon in iv_dialog_icon (as dialog_filedelete_withicon
     * does).
     */
    public static Dialog createDialogWithIcon(Context context, int layoutRes, String title, Drawable icon,
                                              SpannableString message, String ok, String cancel,
                                              View.OnClickListener onOk, View.OnClickListener onCancel) {
        Dialog dialog = new Dialog(context, R.style.custom_dialog_style);
        dialog.setContentView(layoutRes);
        ((ImageView) dialog.findViewById(R.id.iv_dialog_icon)).setImageDrawable(icon);
        bindTexts(dialog, title, message, ok, cancel, onOk, onCancel);
        return dialog;
    }

    /**
     * Dialog showing the given layout as it is, e.g. a spinner while work runs.
     */
    public static MyDialog createLoadingDialog(Context context, int layoutRes) {
        MyDialog dialog = new MyDialog(context, R.style.custom_dialog_style);
        dialog.setContentView(layoutRes);
        return dialog;
    }

    private static void bindTexts(Dialog dialog, String title, CharSequence message, String ok, String cancel,
                                  View.OnClickListener onOk, View.OnClickListener onCancel) {
        ((TextView) dialog.findViewById(R.id.tv_dialog_title)).setText(title);
        ((TextView) dialog.findViewById(R.id.tv_dialog_message)).setText(message);
        TextView okButton = (TextView) dialog.findViewById(R.id.btn_dialog_ok);
        okButton.setText(ok);
        okButton.setOnClickListener(onOk);
        TextView cancelButton = (TextView) dialog.findViewById(R.id.btn_dialog_cancel);
        cancelButton.setText(cancel);
        cancelButton.setOnClickListener(onCancel);
    }

    public static class MyDialog extends Dialog {
        public MyDialog(Context context, int themeResId) {
            super(context, themeResId);
        }
    }
}

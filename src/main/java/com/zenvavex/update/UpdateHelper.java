/*
 * Checks once per call whether the server has a newer build of this app and, if so, asks the user
 * in a dialog. checkUpdate posts the signed package name and compares the returned version code
 * with the installed one. offerUpdate then shows the dialog, keeping it in a field so that both
 * buttons can dismiss it. Confirming hands a hand-built app entry to PushManager.
 */
package com.zenvavex.update;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.pm.PackageManager;
import android.view.View;
import android.view.WindowManager;

import com.example.commonlibrary.utils.ConvertParamsUtils;
import com.zenvavex.killbackground.download.PushManager;
import com.zenvavex.onekeyclean.R;
import com.zenvavex.onekeyclean.cleanmore.wechat.DialogFactory;
import com.zenvavex.retrofit2service.RetrofitService;
import com.zenvavex.retrofit2service.bean.LatestVersionBean;
import com.zenvavex.retrofit2service.bean.SoftwareBean;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Asks the server for the app's latest version and, when it is newer than the installed one,
 * offers its download through the download engine.
 */
public class UpdateHelper {
    /** The source tag of the update download. */
    private static final int FROM_UPDATE = 0;
    /**
     * Supplied by DownLoadFactory, which passes on whatever engine its init received.
     */
    private final PushManager pushManager;
    private Dialog dialog;

    UpdateHelper(PushManager pushManager) {
        this.pushManager = pushManager;
    }

    public void checkUpdate(final Context context) {
        RetrofitService.getInstance();
        // getInstance is called first only for its side effect of creating the client. That call
        // fills the static apiService, which would still be null on the very first check without
        // it.
        RetrofitService.apiService.getLatestVersion(ConvertParamsUtils.getInstance().signPair("package", context.getPackageName()))
                .enqueue(new Callback<LatestVersionBean>() {
                    @Override
                    public void onResponse(Call<LatestVersionBean> call, Response<LatestVersionBean> response) {
                        // body() is null for an error status. A missing "data" member means the
                        // server has no build, and either case ends here without any dialog.
                        LatestVersionBean body = response.body();
                        // For example, a server code of 42 against an installed 41 offers the
                        // update, while 41 against 41 does nothing. When the installed version
                        // cannot be read, the comparison against Integer.MAX_VALUE is never true.
                        if (body != null && body.getData() != null && body.getData().getVersion_code() > installedVersionCode(context)) {
                            offerUpdate(context, body.getData());
                        }
                    }

                    // A network or parse failure is dropped, so the user sees nothing and the next
                    // checkUpdate call is simply the next attempt.
                    @Override
                    public void onFailure(Call<LatestVersionBean> call, Throwable t) {
                    }
                });
    }

    /**
     * A NameNotFoundException yields the largest int, so no server version can count as newer.
     */
    private static int installedVersionCode(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            return Integer.MAX_VALUE;
        }
    }

    private void offerUpdate(final Context context, final LatestVersionBean.DataBean latest) {
        // The dialog field is assigned before either button can be pressed, which is why the
        // listeners can reach it through the field.
        dialog = DialogFactory.createConfirmDialog(context, R.layout.dialog_filedelete, context.getString(R.string.update_title),
                context.getString(R.string.update_message, latest.getVersion_name(), latest.getIntro()),
                context.getString(R.string.update_now), context.getString(R.string.update_later), new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();
                        // The entry carries only the fields the version answer supplies. The id,
                        // icon and the other unset fields keep their defaults.
                        SoftwareBean.DataBean bean = new SoftwareBean.DataBean();
                        bean.setPackage(latest.getPackage());
                        bean.setV(latest.getVersion_name());
                        bean.setTitle(context.getString(R.string.app_name));
                        bean.setUrl(latest.getUrl());
                        bean.setFileSize(latest.getFileSize());
                        // FROM_UPDATE tags this download as coming from the update offer.
                        pushManager.downloadBean(context, true, bean, true, true, null, true, null, FROM_UPDATE);
                    }
                }, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();
                    }
                });
        if (!(context instanceof Activity)) {
            // Shown from the application context: a toast-type window, as the permission guide does.
            dialog.getWindow().setType(WindowManager.LayoutParams.TYPE_TOAST);
        }
        dialog.show();
    }
}

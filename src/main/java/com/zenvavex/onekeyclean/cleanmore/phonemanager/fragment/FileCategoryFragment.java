/*
 * Shows the file category buttons listed in FileManagerInfo.BUTTON_IDS and opens the matching
 * cleaner activity for each. A click is matched by the button's index in BUTTON_IDS to the same
 * index in CLEANERS, so BUTTON_IDS must not be longer than CLEANERS and both arrays must keep the
 * same order. Clicks on any other view go to BaseFragment.
 */
package com.zenvavex.onekeyclean.cleanmore.phonemanager.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.zenvavex.onekeyclean.R;
import com.zenvavex.onekeyclean.cleanmore.phonemanager.activity.ApkManagerActivity;
import com.zenvavex.onekeyclean.cleanmore.phonemanager.activity.FileManagerActivity;
import com.zenvavex.onekeyclean.cleanmore.phonemanager.activity.MusicManagerActivity;
import com.zenvavex.onekeyclean.cleanmore.phonemanager.activity.PicManagerActivity;
import com.zenvavex.onekeyclean.cleanmore.phonemanager.activity.VideoManagerActivity;
import com.zenvavex.onekeyclean.cleanmore.phonemanager.activity.ZipManagerActivity;
import com.zenvavex.onekeyclean.cleanmore.phonemanager.filemanager.base.BaseFragment;
import com.zenvavex.onekeyclean.cleanmore.phonemanager.filemanager.base.FileManagerInfo;

/**
 * The file categories of FileManagerInfo.BUTTON_IDS, each opening its cleaner.
 */
public class FileCategoryFragment extends BaseFragment {

    /** The cleaner of each entry of FileManagerInfo.BUTTON_IDS, in the same order. */
    private static final Class<?>[] CLEANERS = {
            MusicManagerActivity.class,
            VideoManagerActivity.class,
            PicManagerActivity.class,
            ApkManagerActivity.class,
            FileManagerActivity.class,
            ZipManagerActivity.class,
            FileManagerActivity.class
    };

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.file_category_fragment, container, false);
        for (int id : FileManagerInfo.BUTTON_IDS) {
            view.findViewById(id).setOnClickListener(this);
        }
        return view;
    }

    @Override
    public void onClick(View v) {
        for (int i = 0; i < FileManagerInfo.BUTTON_IDS.length; i++) {
            // The matching index picks the cleaner: the third id opens PicManagerActivity, and the
            // fifth and seventh both open FileManagerActivity.
            if (v.getId() == FileManagerInfo.BUTTON_IDS[i]) {
                startActivity(new Intent(getActivity(), CLEANERS[i]));
                return;
            }
        }
        // An id outside BUTTON_IDS falls through to BaseFragment's own click handling.
        super.onClick(v);
    }
}

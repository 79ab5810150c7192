package com.zenvavex.onekeyclean.cleanmore.filebrowser.bean;

import com.zenvavex.onekeyclean.cleanmore.filebrowser.FileCategoryHelper;

import java.io.Serializable;

/**
 * One file found by the FileControl scan.
 */
public class FileInfo implements Serializable {
    public String filePath;
    public long fileSize;
    /** The file's MediaStore id, or 0 when the scan does not know it. */
    public long fileId;
    public FileCategoryHelper.FileCategory fc;
}

/*
 * Maps a file path to a MIME type through a fixed table keyed by the lowercased extension, and
 * then maps that type to a category. To categorise, it first checks a small table for APK,
 * archive, document and rmvb types, then falls back to the audio/, video/ and image/ prefixes, and
 * otherwise gives Other. The static initializer fills both tables once, and the code only reads
 * them after that.
 */
package com.zenvavex.onekeyclean.cleanmore.filebrowser;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

/**
 * The file categories, and the mapping from file names to MIME types and from those to categories.
 */
public class FileCategoryHelper {

    /**
     * Music, Picture and Video come from the MIME prefixes, while Apk, Zip and Doc come from the
     * explicit table.
     */
    public enum FileCategory {
        Apk, Doc, Music, Zip, Picture, Video, Other
    }

    private static final Map<String, String> MIME_TYPES = new HashMap<>();
    /**
     * Keyed by MIME type, and it needs entries only for types that the prefix rules would not
     * place correctly.
     */
    private static final Map<String, FileCategory> MIME_CATEGORIES = new HashMap<>();

    static {
        String[][] types = {
                {"apk", "application/vnd.android.package-archive"},
                {"zip", "application/zip"}, {"rar", "application/x-rar-compressed"},
                {"7z", "application/x-7z-compressed"}, {"tar", "application/x-tar"},
                {"gz", "application/gzip"},
                {"txt", "text/plain"}, {"pdf", "application/pdf"},
                {"doc", "application/msword"},
                {"docx", "application/vnd.openxmlformats-officedocument.wordprocessingml.document"},
                {"xls", "application/vnd.ms-excel"},
                {"xlsx", "application/vnd.openxmlformats-officedocument.spreadsheetml.sheet"},
                {"ppt", "application/vnd.ms-powerpoint"},
                {"pptx", "application/vnd.openxmlformats-officedocument.presentationml.presentation"},
                {"mp3", "audio/mpeg"}, {"wav", "audio/x-wav"}, {"ogg", "audio/ogg"},
                {"aac", "audio/aac"}, {"flac", "audio/flac"}, {"m4a", "audio/mp4"},
                {"amr", "audio/amr"}, {"wma", "audio/x-ms-wma"},
                {"mp4", "video/mp4"}, {"3gp", "video/3gpp"}, {"mkv", "video/x-matroska"},
                {"avi", "video/x-msvideo"}, {"flv", "video/x-flv"}, {"wmv", "video/x-ms-wmv"},
                {"mov", "video/quicktime"}, {"rmvb", "application/vnd.rn-realmedia-vbr"},
                {"jpg", "image/jpeg"}, {"jpeg", "image/jpeg"}, {"png", "image/png"},
                {"gif", "image/gif"}, {"bmp", "image/bmp"}, {"webp", "image/webp"},
        };
        for (String[] type : types) {
            MIME_TYPES.put(type[0], type[1]);
        }
        MIME_CATEGORIES.put("application/vnd.android.package-archive", FileCategory.Apk);
        // These lookups read MIME_TYPES, so they must stay after the loop that fills it.
        for (String ext : new String[]{"zip", "rar", "7z", "tar", "gz"}) {
            MIME_CATEGORIES.put(MIME_TYPES.get(ext), FileCategory.Zip);
        }
        for (String ext : new String[]{"txt", "pdf", "doc", "docx", "xls", "xlsx", "ppt", "pptx"}) {
            MIME_CATEGORIES.put(MIME_TYPES.get(ext), FileCategory.Doc);
        }
        // The rmvb type starts with "application/", so without this entry it would end up as
        // Other.
        MIME_CATEGORIES.put(MIME_TYPES.get("rmvb"), FileCategory.Video);
    }

    /** The MIME type of a file from its extension; an unknown one gives the match-all type. */
    public static String getMimeType(String path) {
        int dot = path.lastIndexOf('.');
        // Lowercasing with Locale.US gives the same result on every device locale, so "PHOTO.JPG"
        // maps to image/jpeg.
        String mime = dot < 0 ? null : MIME_TYPES.get(path.substring(dot + 1).toLowerCase(Locale.US));
        return mime == null ? "*/*" : mime;
    }

    public static FileCategory getCategoryFromPath(String path) {
        String mime = getMimeType(path);
        FileCategory category = MIME_CATEGORIES.get(mime);
        if (category != null) {
            return category;
        } else if (mime.startsWith("audio/")) {
            return FileCategory.Music;
        } else if (mime.startsWith("video/")) {
            return FileCategory.Video;
        } else if (mime.startsWith("image/")) {
            return FileCategory.Picture;
        }
        return FileCategory.Other;
    }
}

package com.dalvazo.client.ClientTool.utils;

import android.content.Context;
import android.content.Intent;
import android.support.v4.content.FileProvider;
import android.text.format.Formatter;
import android.webkit.MimeTypeMap;

import com.dalvazo.client.Main.SystemInfo;

import java.io.File;

public class FileUtils {
    /** An intent that opens the local file with an app for its type. */
    public static Intent openAndroidFile(String path) {
        String ext = MimeTypeMap.getFileExtensionFromUrl(path);
        String type = MimeTypeMap.getSingleton().getMimeTypeFromExtension(ext == null ? "" : ext.toLowerCase());
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setDataAndType(FileProvider.getUriForFile(SystemInfo.g_hContext, SystemInfo.g_hContext.getPackageName() + ".fileprovider", new File(path)),
                type == null ? "*/*" : type);
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_ACTIVITY_NEW_TASK);
        return intent;
    }

    public static String formatFileSize(Context context, long size) {
        return Formatter.formatFileSize(context, size);
    }
}

package com.dalvazo.client.ClientTool.web_customer;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;

import com.dalvazo.client.Main.SystemInfo;

import java.io.File;

/** Album and camera intents for the chat page's photo upload, and the path of the picture they give back. */
public class ImageUtil {
    public static String getDirPath() {
        return SystemInfo.g_strLClientDir + "customer";
    }

    public static Intent choosePicture() {
        return new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
    }

    public static Intent takeBigPicture() {
        File file = new File(getDirPath(), System.currentTimeMillis() + ".jpg");
        return new Intent(MediaStore.ACTION_IMAGE_CAPTURE).putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(file));
    }

    public static String retrievePath(Context context, Intent source, Intent data) {
        Uri out = source.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        if (out != null) return out.getPath();
        Uri uri = data == null ? null : data.getData();
        if (uri == null || "file".equals(uri.getScheme())) return uri == null ? null : uri.getPath();
        Cursor c = context.getContentResolver().query(uri, new String[]{MediaStore.Images.Media.DATA}, null, null, null);
        if (c == null) return null;
        String path = c.moveToFirst() ? c.getString(0) : null;
        c.close();
        return path;
    }
}

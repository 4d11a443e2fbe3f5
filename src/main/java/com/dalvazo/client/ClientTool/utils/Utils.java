/*
 * Static helpers with no shared state. They cover null-or-empty checks, lenient number parsing
 * with defaults, hex and ByteBuffer conversion, and mapping between files and FileItem lists.
 * Android queries cover background-start permission, camera availability and settings intents. The
 * isEmpty overloads guard the list helpers, which return null rather than an empty list for empty
 * input. gotoMiuiPermission tries two vendor permission screens and falls back to
 * getAppDetailSettingIntent.
 */
package com.dalvazo.client.ClientTool.utils;

import android.app.AppOpsManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.database.Cursor;
import android.graphics.Typeface;
import android.hardware.Camera;
import android.net.Uri;
import android.os.Build;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;

import com.dalvazo.R;
import com.dalvazo.client.Bean.FileItem;
import com.dalvazo.client.Bean.OnLineUsers;

import java.io.File;
import java.lang.reflect.Method;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.Formatter;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Set;

public class Utils {

    /**
     * 判断字符串是否为空
     *
     * @param s 字符串
     * @return true:字符串是空 false:字符串非空
     */
    public static boolean isEmpty(final String s) {
        // Whitespace-only strings count as empty, because the value is trimmed before the
        // comparison.
        return s == null || "".equals(s.trim());
    }

    /**
     * 判断某个list是否为空
     *
     * @param list 集合
     * @param <T>  type
     * @return true:集合是空 false:集合非空
     */
    public static <T> boolean isEmpty(final List<T> list) {
        return list == null || list.size() == 0;
    }

    /**
     * 判断某个数组是否为空
     *
     * @param array 数组
     * @param <T>   type
     * @return true:数组是空 false:数组非空
     */
    public static <T> boolean isEmpty(final T[] array) {
        return array == null || array.length == 0;
    }

    public static ArrayList<String> getSelectedFileList(final List<FileItem> list) {
        if (isEmpty(list)) {
            // Null or empty input gives null, while a list with nothing checked gives an empty
            // list, so callers must handle both.
            return null;
        }
        final int size = list.size();
        final ArrayList<String> ret = new ArrayList<>();
        FileItem item;
        for (int index = 0; index < size; index++) {
            item = list.get(index);
            // Null items, items without a file and unchecked items are skipped; the paths keep the
            // list's order.
            if (item != null && item.file != null && item.isChecked) {
                ret.add(item.file.getAbsolutePath());
            }
        }
        ret.trimToSize();
        return ret;
    }

    public static List<FileItem> parseToFileItemList(final File[] files) {
        if (isEmpty(files)) {
            // A null or empty array returns null; otherwise each file is wrapped unchecked, one
            // item per slot, in array order.
            return null;
        }
        final int length = files.length;
        final List<FileItem> list = new ArrayList<>(length);
        for (int index = 0; index < length; index++) {
            list.add(new FileItem(files[index], false));
        }
        return list;
    }

    public static Typeface getTypeface(final boolean isBold) {
        return isBold ? Typeface.create(Typeface.DEFAULT, Typeface.BOLD) : Typeface
                .create(Typeface.DEFAULT, Typeface.NORMAL);
    }

    public static int toInt(final Object value, final int defValue) {
        if (value == null) {
            return defValue;
        }
        try {
            // String.valueOf lets both numbers and text be parsed: Integer 5 and "5" both give 5,
            // but Double 5.0 becomes "5.0" and falls back to defValue.
            return Integer.parseInt(String.valueOf(value));
        } catch (Exception e) {
            e.printStackTrace();
            return defValue;
        }
    }

    public static long toLong(final Object value, final long defValue) {
        if (value == null) {
            return defValue;
        }
        try {
            return Long.parseLong(String.valueOf(value));
        } catch (Exception e) {
            e.printStackTrace();
            return defValue;
        }
    }

    public static float toFloat(final Object value, final float defValue) {
        if (value == null) {
            return defValue;
        }
        try {
            return Float.parseFloat(String.valueOf(value));
        } catch (Exception e) {
            e.printStackTrace();
            return defValue;
        }
    }

    public static double toDouble(final Object value, final double defValue) {
        if (value == null) {
            return defValue;
        }
        try {
            return Double.parseDouble(String.valueOf(value));
        } catch (Exception e) {
            e.printStackTrace();
            return defValue;
        }
    }

    public static boolean toBoolean(final Object value, final boolean defValue) {
        if (value == null) {
            return defValue;
        }
        try {
            // Boolean.parseBoolean does not throw: any text other than true, in any letter case,
            // gives false, so defValue is used only for null.
            return Boolean.parseBoolean(String.valueOf(value));
        } catch (Exception e) {
            e.printStackTrace();
            return defValue;
        }
    }

    /**
     * 根据手机的分辨率从 dp 的单位 转成为 px

     */
    public static int dp2px(float dpValue) {
        // Uses the system display density and rounds by adding 0.5 before truncating: 10dp at
        // density 2.75 is 27.5, plus 0.5 gives 28.
        final float scale = Resources.getSystem().getDisplayMetrics().density;
        return (int) (dpValue * scale + 0.5f);
    }

    /**
     * ByteBuffer转byte[]
     *
     * @param buf

     */
    public static byte[] conver(ByteBuffer buf) {
        // Copies the bytes between position and limit and moves the position to the limit, so the
        // buffer has nothing left to read afterwards.
        byte[] bytes = new byte[buf.limit() - buf.position()];
        buf.get(bytes);
        return bytes;
    }

    /**
     * byte[]转16进制小写字符串
     *
     * @param byteArray

     */
    public static String toHexString(final byte[] byteArray) {
        if (byteArray == null || byteArray.length < 1)
            throw new IllegalArgumentException("this byteArray must not be null or empty");

        final StringBuilder hexString = new StringBuilder();
        for (int i = 0; i < byteArray.length; i++) {
            // Bytes below 0x10 get a leading zero so every byte takes exactly two characters: 0x0A
            // becomes 0a, and -1 becomes ff.
            if ((byteArray[i] & 0xff) < 0x10)//0~F前面补零
                hexString.append("0");
            hexString.append(Integer.toHexString(0xFF & byteArray[i]));
        }
        return hexString.toString().toLowerCase();
    }

    /**
     * 16进制字符串转byte[]
     *
     * @param Str 16进制小写字符串

     */
    public static byte[] toByteArray(final String Str) {
        String s = Str.toLowerCase();
        // Two characters make one byte, so an odd-length string ignores its last character; 3F
        // gives the single byte 63.
        final byte[] byteArray = new byte[s.length() / 2];
        int k = 0, v = 0;
        for (int i = 0; i < byteArray.length; i++) {
            v = Character.digit(s.charAt(k), 16) & 0xFF;
            v <<= 4;
            k++;
            v |= Character.digit(s.charAt(k), 16) & 0xFF;
            k++;
            byteArray[i] = (byte) (v & 0xFF);
        }
        return byteArray;
    }

    /**
     * 去除集合重复的数据
     *
     * @param list

     */
    public static ArrayList<OnLineUsers> getRemoveList(ArrayList<OnLineUsers> list) {
        // 把list中的数据放入set去重
        Set set = new HashSet();
        // HashSet.add returns false for an element equal to one already seen, so only first
        // occurrences are kept, in input order. Equality comes from the equals and hashCode of
        // OnLineUsers.
        ArrayList<OnLineUsers> newList = new ArrayList<OnLineUsers>();
        for (OnLineUsers cd : list) {
            if (set.add(cd)) {
                newList.add(cd);
            }
        }
        return newList;
    }

    /**
     * 是否可以后台弹出界面
     */
    public static boolean canBackgroundStart(Context context) {
        AppOpsManager ops = (AppOpsManager) context.getSystemService(Context.APP_OPS_SERVICE);
        try {
            Class clazz = ops.getClass();
            // checkOpNoThrow is looked up by reflection and called with the op code, the app's uid
            // and its package name. Only MODE_ALLOWED counts as permitted, and any reflection or
            // call failure returns false.
            Method method = clazz.getMethod("checkOpNoThrow", int.class, int.class, String.class);
            int op = 10021;
            int result = (int) method.invoke(ops, op, android.os.Process.myUid(), context.getPackageName());
            return result == AppOpsManager.MODE_ALLOWED;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }


    /**
     * 到MIUI的权限管理页面
     */
    public static void gotoMiuiPermission(Context context) {
        try {
            // The first permission-editor component is tried, then a second class name. If both
            // fail, the app's system settings page is opened.
            Intent i = new Intent("miui.intent.action.APP_PERM_EDITOR");
            ComponentName componentName = new ComponentName("com.miui.securitycenter", "com.miui.permcenter.permissions.PermissionsEditorActivity");
            i.setComponent(componentName);
            i.putExtra("extra_pkgname", context.getPackageName());
            context.startActivity(i);
        } catch (Exception e) {
            try {
                Intent i = new Intent("miui.intent.action.APP_PERM_EDITOR");
                ComponentName componentName = new ComponentName("com.miui.securitycenter", "com.miui.permcenter.permissions.AppPermissionsEditorActivity");
                i.setComponent(componentName);
                i.putExtra("extra_pkgname", context.getPackageName());
                context.startActivity(i);
            } catch (Exception e1) {
                context.startActivity(getAppDetailSettingIntent(context));
            }
        }
    }

    //vivo 是否禁止后台上启动
    public static int getvivoBgStartActivityPermissionStatus(Context context) {
        String pkgname = context.getPackageName();
        String uriStr = "content://com.vivo.permissionmanager.provider.permission/start_bg_activity";
        Uri uri = Uri.parse(uriStr);
        String selection = "pkgname = ?";
        String[] selectionArgs = new String[]{pkgname};

        try {
            // Returns the currentstate column of the first row for this package; no row, a null
            // cursor or any thrown error gives 1.
            Cursor cursor = context.getContentResolver().query(uri, null, selection, selectionArgs, null);
            if (cursor != null) {
                if (cursor.moveToFirst()) {
                    int currentState = cursor.getInt(cursor.getColumnIndex("currentstate"));
                    cursor.close();
                    return currentState;
                }
                cursor.close();
            }

        } catch (Throwable e) {
            e.printStackTrace();
            return 1;
        }
        return 1;
    }


    /**
     * @return 返回指向该APP应用详情的Setting的Intent
     */
    public static Intent getAppDetailSettingIntent(Context context) {
        Intent localIntent = new Intent();
        // NEW_TASK lets the intent be started from a context that is not an activity.
        localIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

        // API 9 and above use the standard application-details action with a package URI; older
        // levels address the settings activity directly by class name.
        if (Build.VERSION.SDK_INT >= 9) {
            localIntent.setAction("android.settings.APPLICATION_DETAILS_SETTINGS");
            localIntent.setData(Uri.fromParts("package", context.getPackageName(), null));
        } else if (Build.VERSION.SDK_INT <= 8) {
            localIntent.setAction(Intent.ACTION_VIEW);
            localIntent.setClassName("com.android.settings", "com.android.settings.InstalledAppDetails");
            localIntent.putExtra("com.android.settings.ApplicationPkgName", context.getPackageName());
        }
        return localIntent;
    }


    /**
     * 改变前缀字体的颜色
     *
     * @param context
     * @param curContent
     * @param qianzui
     */
    public static CharSequence setColor(Context context, String curContent, String qianzui) {
        SpannableStringBuilder builder = new SpannableStringBuilder(curContent);//前缀

        // Only the first occurrence of the prefix is colored with the app color resource; text
        // without the prefix is returned uncolored.
        int start = curContent.indexOf(qianzui);
        if (start != -1) {
            builder.setSpan(new ForegroundColorSpan(context.getResources().getColor(R.color.allcolor)), start, qianzui.length() + start, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        return builder;
    }

    /**
     * 判断摄像头是否被占用
     *
     * @return
     */
    public static boolean isCameraCanUse() {
        boolean canUse = false;
        Camera mCamera = null;
        try {
            // Opens camera 0 and touches its parameters. canUse becomes true whenever open
            // returned a camera, even if the parameter step then threw, and an opened camera is
            // released before returning.
            mCamera = Camera.open(0);
            Camera.Parameters mParameters;
            mParameters = mCamera.getParameters();
            mCamera.setParameters(mParameters);
        } catch (Exception e) {
        }
        if (mCamera != null) {
            mCamera.release();
            canUse = true;
        }
        return canUse;
    }

    /**
     * @param milliseconds 毫秒数
     * @return HH:MM:SS
     */
    public static String stringForTime(long milliseconds) {
        // Only values from 1 ms to just under one day are formatted; zero, negatives and a day or
        // more give 00:00. Example: 3,725,000 ms is 3725 s, giving 1:02:05, while 65,000 ms has no
        // hours and gives 01:05.
        if (milliseconds > 0 && milliseconds < 86400000L) {
            int totalSeconds = (int) (milliseconds / 1000);

            int seconds = totalSeconds % 60;
            int minutes = (totalSeconds / 60) % 60;
            int hours = totalSeconds / 3600;

            StringBuilder mFormatBuilder = new StringBuilder();
            Formatter mFormatter = new Formatter(mFormatBuilder, Locale.getDefault());
            if (hours > 0) {
                return mFormatter.format("%d:%02d:%02d", hours, minutes, seconds).toString();
            } else {
                return mFormatter.format("%02d:%02d", minutes, seconds).toString();
            }
        } else {
            return "00:00";
        }
    }

    public static boolean hasPermission(Context context, String permission) {
        // checkCallingOrSelfPermission grants when either the calling process or this app holds
        // the permission.
        if (context.checkCallingOrSelfPermission(permission) == PackageManager.PERMISSION_GRANTED) {
            return true;
        }
        return false;
    }

}

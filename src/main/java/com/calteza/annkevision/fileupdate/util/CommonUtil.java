/*
 * Static helpers used by the upload code: device vibration, naming the per-device FTP folder,
 * percent text, storage and network checks, date formatting and comparison, custom toasts,
 * recursive file deletion, media-scanner broadcasts and charset re-decoding. The methods share no
 * state; msgMap is the only static field, and nothing here assigns or reads it. The two date
 * comparers return -1, 0 or 1, and -2 when either string fails to parse, so callers must test for
 * -2 before reading a negative result as "earlier".
 */
package com.calteza.annkevision.fileupdate.util;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.os.Vibrator;
import android.telephony.TelephonyManager;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
import android.widget.TextView;
import android.widget.Toast;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class CommonUtil
{
    public static HashMap<String, String> msgMap;

    /**
     * 
     * @param context
     * @Description cellphone vibrate
     */
    public static void vibrate(Context context)
    {
        Vibrator vibrator = (Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE);
        // One short pulse of 100 milliseconds.
        vibrator.vibrate(100);
    }

    /**
     * 
     * @param context
     * @return
     * @Description 上传FTP的时候建立的临时文件夹，由机器型号加机器设备号组成
     */
    public static String getFtpDir(Context context)
    {
        TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        String tmpModel = Build.MODEL;
        String tmpId = tm.getDeviceId();
        // Spaces become underscores so the folder name has none, e.g. model "My Phone" and id
        // "123" give "My_Phone_123".
        String dir = (tmpModel + "_" + tmpId).replace(" ", "_");
        return dir;
    }

    public static String getPercent(long doneSize, long totalSize)
    {
        String ret = "0 %";

        // A negative done size or a zero or negative total gives "0 %", which also avoids dividing
        // by zero.
        if (doneSize < 0 || totalSize <= 0)
        {
            return ret;
        }
        // Integer division truncates rather than rounds, e.g. 1 of 3 bytes gives 100/3 = 33, so
        // the text is "33 %".
        long num = doneSize * 100 / totalSize;
        ret = String.format("%.0f", (double) num) + " %";
        return ret;
    }

    // 获取手机SD卡的路径
    public static String getDiskPath()
    {
        String sdPath = null;
        // Returns null unless external storage is in the mounted state, so callers must check for
        // null before building paths.
        boolean sdCardExist = Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState()); // 判断sd卡是否存在
        if (sdCardExist)
        {
            sdPath = Environment.getExternalStorageDirectory().getAbsolutePath();// 获取根目录
        }

        return sdPath;
    }

    public static boolean isEmptyString(String str)
    {
        // Only null and "" count as empty; a string of spaces is not empty.
        if (null == str || "".equals(str))
        {
            return true;
        }
        return false;
    }

    public static boolean checkNetworkConnectionState(Context context)
    {
        // create connect manager
        boolean result = false;
        ConnectivityManager connectManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (null != connectManager)
        {
            NetworkInfo[] info = connectManager.getAllNetworkInfo();
            if (null != info)
            {
                // Returns true as soon as any network reports CONNECTED; with no networks or no
                // manager the result stays false.
                for (int i = 0; info != null && i < info.length; i++)
                {
                    if (info[i].getState() == NetworkInfo.State.CONNECTED)
                    {
                        result = true;
                        break;
                    }
                }
            }
        }
        return result;
    }

    public static boolean isNumber(String str)
    {
        // The pattern allows zero digits, so "" is reported as a number, while "-1" or "1.5" are
        // not.
        Pattern pattern = Pattern.compile("[0-9]*");
        Matcher isNum = pattern.matcher(str);
        if (!isNum.matches())
        {
            return false;
        }
        return true;
    }

    public static String formatDate(Date date, String format)
    {
        // A new formatter per call, because SimpleDateFormat keeps internal state and must not be
        // shared between threads.
        SimpleDateFormat sdf = new SimpleDateFormat(format, Locale.getDefault());
        return sdf.format(date);
    }

    public static String formatDate(long milliseconds, String format)
    {
        Calendar cal = Calendar.getInstance();
        // Converts epoch milliseconds to a Date in the default time zone, then reuses the Date
        // overload.
        cal.setTimeInMillis(milliseconds);
        return formatDate(cal.getTime(), format);
    }

    public static int compareDateAndTime(String date1, String date2, String format)
    {
        SimpleDateFormat fmt = new SimpleDateFormat(format, Locale.getDefault());
        int ret = 0;
        try
        {
            Date dt1 = fmt.parse(date1);
            Date dt2 = fmt.parse(date2);
            // Compares full timestamps, so any field the format parses, down to seconds or
            // milliseconds, affects the result.
            if (dt1.getTime() < dt2.getTime())
            {
                ret = -1;
            }
            else if (dt1.getTime() > dt2.getTime())
            {
                ret = 1;
            }
            else
            {
                ret = 0;
            }
        }
        catch (ParseException e)
        {
            e.printStackTrace();
            // -2 lies outside the -1/0/1 range and marks a parse failure.
            ret = -2;
        }
        return ret;
    }

    public static int compareDate(String date1, String date2, String format)
    {
        SimpleDateFormat fmt = new SimpleDateFormat(format, Locale.getDefault());
        int ret = 0;
        try
        {
            Date dt1 = fmt.parse(date1);
            Date dt2 = fmt.parse(date2);
            // Unlike compareDateAndTime, only year, month and day are compared in turn, so two
            // times on the same calendar day return 0.
            Calendar cal1 = Calendar.getInstance();
            cal1.setTime(dt1);
            Calendar cal2 = Calendar.getInstance();
            cal2.setTime(dt2);

            // 比较年
            int year1 = cal1.get(Calendar.YEAR);
            int year2 = cal2.get(Calendar.YEAR);
            if (year1 < year2)
            {
                ret = -1;
            }
            else if (year1 > year2)
            {
                ret = 1;
            }
            else
            {

                // 比较月
                int month1 = cal1.get(Calendar.MONTH);
                int month2 = cal2.get(Calendar.MONTH);
                if (month1 < month2)
                {
                    ret = -1;
                }
                else if (month1 > month2)
                {
                    ret = 1;
                }
                else
                {
                    // 比较日
                    int day1 = cal1.get(Calendar.DAY_OF_MONTH);
                    int day2 = cal2.get(Calendar.DAY_OF_MONTH);
                    if (day1 < day2)
                    {
                        ret = -1;
                    }
                    else if (day1 > day2)
                    {
                        ret = 1;
                    }
                    else
                    {
                        ret = 0;
                    }
                }
            }

        }
        catch (ParseException e)
        {
            e.printStackTrace();
            ret = -2;
        }
        return ret;
    }

    /**
     * @param mContext
     * @param backgroundID
     *            背景资源
     * @param iconID
     *            图标资源
     * @param msg
     *            显示的信息
     * long
     */
    public static void showCustomLongToast(Context mContext, int backgroundID, int iconID,
            String msg)
    {
        // Passing false to toast selects Toast.LENGTH_LONG.
        toast(mContext, backgroundID, iconID, msg, false);
    }
    

    public static void showCustomShortToast(Context mContext, int backgroundID, int iconID,
            String msg)
    {
        // Passing true selects Toast.LENGTH_SHORT.
        toast(mContext, backgroundID, iconID, msg, true);
    }

    private static void toast(Context mContext, int backgroundID, int iconID,
            String msg, boolean shortToast)
    {
        // Builds the toast view by hand: a horizontal row holding the icon and then the message,
        // shown centred on the screen.
        LinearLayout layout = new LinearLayout(mContext);
        layout.setBackgroundResource(backgroundID);
        layout.setOrientation(LinearLayout.HORIZONTAL);
        layout.setGravity(Gravity.CENTER_HORIZONTAL);

        ImageView icon = new ImageView(mContext);
        icon.setImageResource(iconID);
        LayoutParams llp = new LinearLayout.LayoutParams(
                LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        // Margins are in pixels, so the spacing looks different on screens of different density.
        llp.setMargins(30, 30, 0, 0);
        layout.addView(icon, llp);

        TextView tv = new TextView(mContext);

        tv.setTextColor(Color.rgb(0xE5, 0xE5, 0xE5));
        // Text size 24 is in scaled pixels, the default unit of TextView.setTextSize(float);
        // setMaxWidth(600) makes long messages wrap.
        tv.setTextSize(24);
        tv.setMaxWidth(600);

        tv.setText(msg);

        LayoutParams lp = new LinearLayout.LayoutParams(
                LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        lp.setMargins(20, 30, 30, 30);

        layout.addView(tv, lp);

        Toast toast = new Toast(mContext);
        toast.setGravity(Gravity.CENTER, 0, 0);
        if (shortToast)
        {
            toast.setDuration(Toast.LENGTH_SHORT);
        }
        else
        {
            toast.setDuration(Toast.LENGTH_LONG);
        }
        toast.setView(layout);
        toast.show();
    }

    /**
     * 
     * @Title: deleteFile
     * @param path
     * @return boolean
     */
    public static boolean deleteFile(String path)
    {
        File file = new File(path);
        // 如果文件路径所对应的文件存在，并且是一个文件，则直接删除
        if (file.isFile() && file.exists())
        {
            return file.delete();
        }
        return false;
    }

    /**
     * 
     * @Title: deleteDirectory
     * @param path
     * @param delete
     *            是否同时删除当前目录
     * @return boolean
     */
    public static boolean deleteDirectory(String path, boolean delete)
    {
        boolean ret = false;
        if (path != null)
        {
            // 如果path不以文件分隔符结尾，自动添加文件分隔符
            String tmpPath = path;
            if (!tmpPath.endsWith(File.separator))
            {
                tmpPath += File.separator;
            }
            File dirFile = new File(tmpPath);
            // A null path, a missing path or a plain file all leave ret false.
            if (dirFile.exists() && dirFile.isDirectory())
            {
                boolean flag = true;
                // 删除文件夹中的所有文件包括子目录
                File[] files = dirFile.listFiles();
                // listFiles returns null on an I/O error, which counts as failure.
                if (files == null)
                    return false;
                // Depth-first: each file is removed and each subdirectory is emptied and removed,
                // and the loop stops at the first failure, leaving the remaining entries in place.
                for (int i = 0; i < files.length; i++)
                {
                    // 删除子文件
                    if (files[i].isFile())
                    {
                        flag = deleteFile(files[i].getAbsolutePath());
                        if (!flag)
                            break;
                    }
                    // 删除子目录
                    else
                    {
                        // Subdirectories are always removed, whatever the caller passed as delete.
                        flag = deleteDirectory(files[i].getAbsolutePath(), true);
                        if (!flag)
                            break;
                    }
                }
                if (!flag)
                    return false;
                // With delete false the directory itself stays, e.g. emptying "/x" returns true
                // and "/x" still exists, but now empty.
                if (delete)
                {
                    // 删除当前目录
                    if (dirFile.delete())
                    {
                        ret = true;
                    }
                }
                else
                {
                    ret = true;
                }
            }
        }
        return ret;
    }

    /**
     * 用于保存完成文件后更新本地相册
     * 
     * @param filePath
     * @param mContext
     */
    public static void invokeMediaScanner(String filePath, Context mContext)
    {
        if (mContext == null || filePath == null)
        {
            return;
        }

        File file = new File(filePath);
        final Intent intent;
        // A directory gets the custom action "MEDIA_SCANNER_DESIGNATED_PATH" with a "scan" extra;
        // a single file uses the platform's ACTION_MEDIA_SCANNER_SCAN_FILE.
        if (file.isDirectory())
        {
            intent = new Intent("MEDIA_SCANNER_DESIGNATED_PATH");
            intent.setData(Uri.fromFile(file));
            intent.putExtra("scan", true);
        }
        else
        {
            intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
            intent.setData(Uri.fromFile(file));
        }
        mContext.sendBroadcast(intent);
    }

    public static String isoToUtf_8(String str)
    {
        String retStr = "";
        try
        {
            // ISO-8859-1 maps each char 0 to 255 back to one byte, so this restores the original
            // bytes and decodes them again as UTF-8; chars above 255 cannot be mapped back and are
            // replaced.
            retStr = new String(str.getBytes("iso-8859-1"), "UTF-8");
        }
        catch (UnsupportedEncodingException e)
        {
            // On failure the empty string is returned, not the input.
            e.printStackTrace();
        }
        return retStr;
    }

    /**
     * 
     * @param milSecond
     * @return
     * @Description 传入时间，返回格式化的结果
     */
    public static String getDate(long milSecond)
    {
        Date date = new Date(milSecond);
        // Fixed pattern "yyyy-MM-dd HH:mm:ss" in the default locale and time zone, with 24-hour
        // hours.
        SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        String dateString = formatter.format(date);
        return dateString;
    }
}

package com.coloros.graphiceffects.utils;

import android.database.Cursor;
import android.graphics.Bitmap;
import android.os.Environment;
import android.os.SystemProperties;
import android.util.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.Calendar;

/**
 * Control the log changed depend on system DEBUG mode.
 *
 */
public class Debugger {
    private static final String TAG = "Debugger";

    private static final String DEBUG_RUNTIME = "DebugRuntime";
    public static final boolean IS_BITMAP_DEBUG = true;

    // quality of output bitmap
    public static final int QUALITY_MAX = 100;
    public static final int QUALITY_MIDDLE = 80;


    public static final String BITMAP_DUMP_FOLDER = "/.GraphicEffectsIssue/";
    /**
     * Resolved once at class load from the external storage root.
     */
    public static final String BITMAP_DUMP_PATH = Environment.getExternalStorageDirectory()
            .toString() + BITMAP_DUMP_FOLDER;

    /**
     * log Debuger by system's.
     */
    public static boolean DEBUG = SystemProperties.getBoolean("persist.sys.assert.panic", false);
    private static boolean LOGV = DEBUG;
    private static boolean LOGD = DEBUG;
    private static boolean LOGI = DEBUG;
    private static boolean LOGW = true;
    private static boolean LOGE = true;

    /**
     * Each of these channels is read once at class load, checks only its own property and ignores
     * DEBUG.
     */
    private static final boolean LOGXML = SystemProperties.getBoolean(
            "debug.graphiceffects.log.vdumpxml",
            false);
    private static final boolean LOGSTATICS = SystemProperties.getBoolean(
            "debug.graphiceffects.log.vstatics",
            false);
    private static final boolean LOGPERF = SystemProperties.getBoolean(
            "debug.graphiceffects.log.vperformance",
            false);

    private static final boolean TRACE_DEBUG = false;

    /**
     * get system debug Mode.
     * @return true is debug mode
     */
    public static boolean isDebug() {
        // Reads the property fresh on each call, unlike DEBUG, and leaves the log flags unchanged.
        return SystemProperties.getBoolean("persist.sys.assert.panic", false);
    }

    /**
     * set the debug mode.
     *
     * @param debugSet enable or disable
     */
    public static void setDebugMode(boolean debugSet) {
        DEBUG = debugSet;
        LOGV = DEBUG;
        LOGD = DEBUG;
        LOGI = DEBUG;
    }

    /**
     * convert string list to string.
     *
     * @param strings string arrays
     * @return string, the whole result
     */
    private static String convertToString(String... strings) {
        StringBuilder result = new StringBuilder();
        for (String string : strings) {
            result.append(string);
        }
        return result.toString();
    }

    /**
     * Debugger #v.
     *
     * @param tag tag
     * @param msg msg
     */
    public static void v(String tag, String msg) {
        if (LOGV) {
            Log.v(tag, msg);
        }
    }

    /**
     * @param tag tag
     * @param msg msg
     * @param th th
     */
    public static void v(String tag, String msg, Throwable th) {
        if (LOGV) {
            Log.v(tag, msg, th);
        }
    }

    /**
     * debuger output.
     *
     * @param tag tag
     * @param msg msg
     */
    public static void d(String tag, String msg) {
        if (LOGD) {
            Log.d(tag, msg);
        }
    }

    /**
     * debuger output.
     *
     * @param tag tag
     * @param msg msg
     * @param th th
     */
    public static void d(String tag, String msg, Throwable th) {
        if (LOGD) {
            Log.d(tag, msg, th);
        }
    }

    /**
     * debuger output.
     *
     * @param tag tag
     * @param msg msg
     */
    public static void i(String tag, String msg) {
        if (LOGI) {
            Log.i(tag, msg);
        }
    }

    /**
     * debuger output.
     *
     * @param tag tag
     * @param msg msg
     * @param th th
     */
    public static void i(String tag, String msg, Throwable th) {
        if (LOGI) {
            Log.i(tag, msg, th);
        }
    }

    /**
     * debuger output.
     *
     * @param tag tag
     * @param msg msg
     */
    public static void w(String tag, String msg) {
        if (LOGW) {
            Log.w(tag, msg);
        }
    }

    /**
     * debuger output.
     *
     * @param tag tag
     * @param msg msg
     * @param th th
     */
    public static void w(String tag, String msg, Throwable th) {
        if (LOGW) {
            Log.w(tag, msg, th);
        }
    }

    /**
     * debuger output.
     *
     * @param tag tag
     * @param th th
     */
    public static void w(String tag, Throwable th) {
        if (LOGW) {
            Log.w(tag, th);
        }
    }

    /**
     * debuger output.
     *
     * @param tag tag
     * @param msg msg
     */
    public static void e(String tag, String msg) {
        if (LOGE) {
            Log.e(tag, msg);
        }
    }

    /**
     * Debugger #e.
     *
     * @param tag tag
     * @param msg msg
     * @param tr tr
     */
    public static void e(String tag, String msg, Throwable tr) {
        if (LOGE) {
            Log.e(tag, msg, tr);
        }
    }

    /**
     * @param tag TAG
     * @param msg msg
     */
    public static void vDumpXml(String tag, String msg) {
        if (LOGXML) {
            Log.v(tag, msg);
        }
    }

    /**
     * Debugger #vStatics.
     *
     * @param tag TAG
     * @param msg msg
     */
    public static void vStatics(String tag, String msg) {
        if(LOGSTATICS) {
            Log.v(tag, msg);
        }
    }

    /**
     * Debugger #vPerformance.
     *
     * @param tag TAG
     * @param msg msg
     */
    public static void vPerformance(String tag, String msg) {
        if (LOGPERF) {
            Log.v(tag, msg);
        }
    }

    /**
     * printf performance output.
     *
     * @param msg msg
     */
    public static void printfPerformance(String msg) {
        if (LOGPERF) {
            // Logged at warning level under a fixed tag, while vPerformance uses verbose.
            Log.w("Performance", msg);
        }
    }

    /**
     * get the operation time.
     *
     * @param time time
     * @return time end
     */
    public static String getTimeStr(long time) {
        // Elapsed wall-clock time since the given start, e.g. a start 250 ms ago gives "250ms".
        time = System.currentTimeMillis() - time;
        return time + "ms";
    }

    /**
     * get the operation time.
     *
     * @param time time
     * @return time end
     */
    public static long getTime(long time) {
        // Uses wall-clock time, so a clock change between the two reads can give a negative
        // result.
        return System.currentTimeMillis() - time;
    }

    /**
     * debug in runtime.
     *
     * @param msg msg
     */
    public static void debugInRuntime(String msg) {
        // Logs at error level regardless of the debug flags.
        Log.e(DEBUG_RUNTIME, msg);
    }

    public static String formatCalendar(long calTime) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(calTime);

        // Calendar months are zero-based, hence the +1. Fields are not zero-padded, so 9:05:03
        // prints as 9:5:3.
        return "(" + calTime + " = " + calendar.get(Calendar.YEAR) + "/" + (calendar.get(
                Calendar.MONTH) + 1) + "/" + calendar.get(Calendar.DAY_OF_MONTH) + " " + calendar
                .get(Calendar.HOUR_OF_DAY) + ":" + calendar.get(Calendar.MINUTE) + ":" + calendar
                .get(Calendar.SECOND) + ")";
    }

    public static void logCalendar(String tag, long calTime) {
        // Goes through d, so nothing is logged unless LOGD is on.
        d(tag, formatCalendar(calTime));
    }

    public static void logCalendar(String tag, String msg, long calTime) {
        d(tag, msg + " : " + formatCalendar(calTime));
    }

    // Dumps the bitmap as a JPEG into the issue folder on external storage.
    public static void dumpBitmap(Bitmap bitmap, String bitmapNumber) {
        // The file gets a .jpg suffix and replaces any existing file of the same name.
        String bitmapFileName = bitmapNumber + ".jpg";
        File galleryIssueFilePath = new File(BITMAP_DUMP_PATH);
        OutputStream fileOutputStream = null;
        if (!galleryIssueFilePath.exists()) {
            Log.i(TAG, "<dumpBitmap> create galleryIssueFilePath");
            // mkdir creates only the last folder. If it fails, the write below still runs and its
            // IOException is caught.
            boolean isSuccess = galleryIssueFilePath.mkdir();
            if (!isSuccess) {
                Log.e(TAG, "<dumpBitmap> failed to mkdir!");
            }
        }

        File imagePath = new File(BITMAP_DUMP_PATH, bitmapFileName);
        try {
            fileOutputStream = new FileOutputStream(imagePath);
            // JPEG at quality 80. JPEG has no alpha channel.
            bitmap.compress(Bitmap.CompressFormat.JPEG, QUALITY_MIDDLE, fileOutputStream);
        } catch (IOException e) {
            e.printStackTrace();
            Log.e(TAG, "<dumpBitmap> IOException", e.getCause());
        } finally {
            if (fileOutputStream != null) {
                try {
                    fileOutputStream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                    Log.e(TAG, "<dumpBitmap> close FileOutputStream", e.getCause());
                }
            }
        }

    }

    // to mark the start time
    private static volatile long sStartTime;

    // to mark the current time
    private static volatile long sCurTime;

    /**
     * update the current time to dump the log.
     *
     * @return 返回sCurTime - sStartTime
     */
    public static long update() {
        // Returns the time since the last startTime call. Before any such call sStartTime is 0, so
        // the result is the raw epoch millis.
        sCurTime = System.currentTimeMillis();
        return sCurTime - sStartTime;
    }

    /**
     * get the start time.
     *
     * @return start time
     */
    public static long startTime() {
        sStartTime = System.currentTimeMillis();
        return sStartTime;
    }

    /**
     * dump the log after the system in runtime.
     *
     * @param msg msg
     */
    public static void stackPrintf(String msg) {
        // Here msg is used as the tag. The new Throwable supplies the current stack trace.
        Log.w(msg, new Throwable());
    }

    /**
     * dump the log after the system in runtime.
     *
     * @param tag the tag
     * @param msg the msg
     */
    public static void stackPrintf(String tag, String msg) {
        Log.w(tag, msg, new Throwable());
    }

    /**
     * dump error log.
     *
     * @param msg msg
     * @param tr  tr
     */
    public static void debugInRuntime(String msg, Throwable tr) {
        Log.e(DEBUG_RUNTIME, msg, tr);
    }

    /**
     * bitmap from IO.
     *
     * @param bitmap the bitmap to be dumped
     * @param saveName the output file name
     */
    public static void outputBitmap(Bitmap bitmap, String saveName) {
        OutputStream outputStream = null;

        try {
            // The test2 folder is not created here. The bitmap's string form is part of the name.
            // Any exception, such as a missing folder, is caught and only printed.
            String fileName = Environment.getExternalStorageDirectory().getAbsolutePath()
                    + "/test2/" + saveName + "_" + bitmap + ".png";
            File file = new File(fileName);
            outputStream = new FileOutputStream(file);
            // compress the specific file into the output stream.
            bitmap.compress(Bitmap.CompressFormat.PNG, QUALITY_MAX, outputStream);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            try {
                if (outputStream != null) {
                    outputStream.close();
                }
            } catch (IOException e1) {
                e1.printStackTrace();
            }
        }
    }

    /**
     * out put bitmap from int.
     *
     * @param bitmap bitmap
     * @param number number used as the file name
     */
    public static void outputBitmap(Bitmap bitmap, int number) {
        outputBitmap(bitmap, "" + number);
    }

    public static void traceBegin(String info) {
    }

    public static void traceEnd() {
    }

    public static void asyncTraceBegin(String msg, int cookie) {
    }

    public static void asyncTraceEnd(String msg, int cookie) {
    }

    /**
     * @param cursor cursor
     */
    public static void dumpCursor(Cursor cursor) {
        dumpCursor("dumpCursor", cursor);
    }

    /**
     * @param tag    TAG
     * @param cursor cursor
     */
    public static void dumpCursor(String tag, Cursor cursor) {
        // A null cursor logs nothing.
        if (cursor == null) {
            return;
        }

        Debugger.d(tag, "start dumpCursor " + cursor);
        // Only the current row is dumped. The cursor position is never moved.
        int count = cursor.getColumnCount();

        // Before the first row or past the last one there is no row to read, so only column names
        // are logged
        if (cursor.isBeforeFirst() || cursor.isAfterLast()) {
            StringBuilder message = new StringBuilder();
            for (int j = 0; j < count; j++) {
                message.setLength(0);
                message.append("key = ").append(cursor.getColumnName(j));
                Debugger.d(tag, message.toString());
            }
        } else {
            StringBuilder value = new StringBuilder();
            for (int j = 0; j < count; j++) {
                value.setLength(0);
                value.append("key = [").append(cursor.getColumnName(j)).append("], value = [")
                        .append(cursor.getString(j))
                        .append("]");
                Debugger.d(tag, value.toString());
            }
        }

        Debugger.d(tag, "end dumpCursor " + cursor);
    }

    /**
     * Set at class load. setTime overrides it and getTime() returns it as is. It is unrelated to
     * getTime(long).
     */
    private static long sTime = System.currentTimeMillis();

    public static long getTime() {
        return sTime;
    }

    public static void setTime(long time) {
        sTime = time;
    }

}

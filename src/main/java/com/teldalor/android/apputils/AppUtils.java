/*
 * Static helpers for the SDK that measure screen, window, status bar, navigation bar and keyboard
 * geometry from the current activity or a given context, convert JSON and maps, read package data,
 * adjust media volume and unpack Base64 gzip text. Screen size is computed once into the shared
 * screenSize field. cacheScreenMetrics copies that size and the bar sizes into preferences, and
 * sendDeviceInfo reads those stored values back, so it relies on cacheScreenMetrics having run
 * first.
 */
package com.teldalor.android.apputils;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Point;
import android.graphics.Rect;
import android.media.AudioManager;
import android.os.Build;
import android.util.Base64;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.KeyCharacterMap;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;

import com.teldalor.android.JinySdk;
import com.teldalor.android.SdkLogger;
import com.teldalor.android.config.ConfigManager;
import com.teldalor.android.data.models.info.DeviceInfo;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.StringWriter;
import java.io.UnsupportedEncodingException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.zip.GZIPInputStream;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AppUtils {
    /**
     * Filled lazily by initScreenSize and never reset, so it keeps the first measurement, in
     * portrait order, for the life of the process.
     */
    public static Point screenSize;

    /**
     * Prefers the SDK's application context resources. It uses the argument's resources only when
     * the SDK has no context yet or the same object was passed.
     */
    public static Resources getAppResources(Context context) {
        if(JinySdk.getAppContext() == null || JinySdk.getAppContext() == context)
            return context.getResources();
        else
            return JinySdk.getAppContext().getResources();

    }

    /**
     * Any lookup failure is swallowed and yields null, the same as a null activity.
     */
    public static View getContentView(Activity activity) {
        View view = null;
        if(activity == null)
            return null;
        try {
            view = activity.findViewById(android.R.id.content);
        } catch (Exception e) {
        }
        return view;
    }

    /**
     * Compares the rect's vertical midpoint, shifted up by the status bar height, with the visible
     * frame height. For example, top 900, height 200 and status bar 80 give 920, so the rect is
     * visible when the frame is at least 920 tall. Expects a non-null rect in screen coordinates.
     */
    public static boolean isRectVisible(Rect rect) {

        Activity activity = JinySdk.getCurrentActivity();
        Rect visibleRect = getVisibleFrame(activity);
        int midPoint = rect.top + (rect.height() / 2);
        midPoint = midPoint - getStatusBarHeight(activity);
        return midPoint <= visibleRect.height();
    }

    /**
     * Unlike isRectVisible, no status bar offset is applied. For example, a rect spanning 100..300
     * has midpoint 200, which counts as upper half when the visible frame is taller than 400.
     */
    public static boolean isInUpperHalf(Rect rect) {
        if(rect == null)
            return false;
        Rect visibleRect = AppUtils.getVisibleFrame(JinySdk.getCurrentActivity());
        int midPoint = (rect.top + rect.bottom) / 2;
        int midScreen = visibleRect.height() / 2;
        return (midPoint < midScreen);
    }

    /**
     * Rounds half up by adding 0.5 before truncating: 10 dp at density 2.625 is 26.25 + 0.5 =
     * 26.75, giving 26.
     */
    public static int dpToPx(Context context, int dp) {
        float density = context.getResources().getDisplayMetrics().density;
        return (int) (dp * density + 0.5);
    }

    public static int getScreenHeight(Context context) {
        initScreenSize(context);
        return screenSize.y;
    }

    /**
     * Returns the default display size as reported to the app, or an empty rect for a null
     * activity, so callers can read width and height without null checks.
     */
    public static Rect getDisplaySize(Activity activity) {

        Rect rect = new Rect();
        if(activity == null)
            return rect;
        activity.getWindowManager()
            .getDefaultDisplay()
            .getRectSize(rect);
        return rect;
    }

    /**
     * The visible frame excludes system bars and anything, such as the soft keyboard, that covers
     * the window. It is empty for a null activity.
     */
    public static Rect getVisibleFrame(Activity activity) {
        Rect rect = new Rect();
        if(activity == null)
            return  rect;
        activity.getWindow().getDecorView()
            .getWindowVisibleDisplayFrame(rect);
        return rect;
    }

    public static int getScreenWidth(Context context) {
        initScreenSize(context);
        return screenSize.x;
    }

    /**
     * Computes only once. Later calls, even after rotation or with another context, return
     * immediately with the first result.
     */
    public static void initScreenSize(Context context) {

        if (screenSize != null) {
            return;
        }
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        Display d = wm.getDefaultDisplay();
        screenSize = new Point();

        DisplayMetrics displayMetrics = new DisplayMetrics();
        d.getMetrics(displayMetrics);
        DisplayMetrics realMetrics = new DisplayMetrics();
        d.getRealMetrics(realMetrics);
        int navHeight  = 0;
        // Real minus app-usable height, used as the navigation bar size when the bar reduces the
        // usable height.
        navHeight = realMetrics.heightPixels - displayMetrics.heightPixels;
        screenSize.x = displayMetrics.widthPixels;
        screenSize.y = displayMetrics.heightPixels;

        // In landscape, store portrait dimensions with the navigation bar moved to the height
        if (screenSize.x > screenSize.y) {
            // For example, usable 2000x1040 with navHeight 40 becomes x 1080, y 1960.
            int width = screenSize.x;
            screenSize.x = screenSize.y + navHeight;
            screenSize.y = width - navHeight;
        }

        return;
    }

    /**
     * Writes every override into src in place, so a key present in both maps ends with the
     * override's value. src must be mutable and neither map may be null.
     */
    public static void mergeMap(Map<String, String> src, Map<String, String> overrides) {

        for(Map.Entry<String, String> entry : overrides.entrySet()) {
            src.put(entry.getKey() , entry.getValue());
        }
    }


    /**
     * Returns null when the class is not on the classpath. Other failures from Class.forName, such
     * as initializer errors, still propagate.
     */
    public static Class loadClass(String className) {
        try {
            return Class.forName(className);
        } catch (ClassNotFoundException e) {

        }
        return null;
    }

    /**
     * API 28 and up use the long version code, which includes the major part; older releases read
     * the int field. The initial -1 is always overwritten.
     */
    public static String getVersionCode(PackageInfo packageInfo) {
        long versionCode = -1;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            versionCode = packageInfo.getLongVersionCode();
        } else {
            versionCode = packageInfo.versionCode;
        }
        return String.valueOf(versionCode);
    }


    /**
     * Returns null when the package manager is unavailable or the app's own package is not found;
     * the latter is also logged.
     */
    public static PackageInfo getPackageInfo(Context context) {


        PackageInfo packageInfo = null;
        try {
            PackageManager pm = context.getPackageManager();
            if(pm == null)
                return null;
            String packName = context.getPackageName();
            packageInfo =  pm.getPackageInfo(packName, 0);
        } catch (PackageManager.NameNotFoundException e) {
            SdkLogger.logErrorMessage(e.getMessage());
        }
        return packageInfo;
    }

    /**
     * Resolves the resource entry name of the view's id. Views whose id has no resource throw,
     * which is swallowed and returns null.
     */
    public static String getViewResourceName(View view) {

        if(view == null)
            return null;
        String viewName = null;
        try {
            viewName = view.getResources().getResourceName(view.getId());
        } catch (Exception exc) {

        }
        return viewName;
    }

    /**
     * Compares field by field; any null argument, including two nulls, gives false.
     */
    public static boolean rectEquals(Rect left, Rect right) {
        if (left == null || right == null)
            return false;
        if (left.left == right.left && left.top == right.top && left.right == right.right && left.bottom == right.bottom)
            return true;
        return false;
    }

    /**
     * Parses the object's toString, so an Integer or a numeric String both work. Returns -1 for
     * null, empty text, or text that is not a decimal int.
     */
    public static int parseIntSafe(Object obj) {
            int ret = -1;
            if(obj == null)
                return ret;
            String text = obj.toString();
            if(text.isEmpty())
                return ret;
            try {
                ret = Integer.parseInt(text);
            } catch (NumberFormatException e) {
                SdkLogger.logErrorMessage(e.getMessage());
            }
            return ret;

    }

    /**
     * Asks the input method manager to hide the keyboard for the focused view's window; a null
     * activity makes it a no-op.
     */
    public static void hideKeyboard(Activity activity) {

        if(activity == null)
            return;
        InputMethodManager inputMethodManager = (InputMethodManager) activity.getSystemService(Activity.INPUT_METHOD_SERVICE);
        View view = activity.getCurrentFocus();
        if(view == null)
            view = new View(activity);
        inputMethodManager.hideSoftInputFromWindow(view.getWindowToken(), 0);
    }

    /**
     * Returns an empty string for null or zero-length input; otherwise decodes the bytes as UTF-8.
     */
    public static String toUtf8String(byte [] array) {
        String ret = "";
        try {
            if(array != null && array.length > 0) {
                ret = new String(array, "UTF-8");
            }
        } catch (UnsupportedEncodingException e) {
        }
        return ret;
    }


    /**
     * Every value goes through getString, so numbers, booleans and nested objects arrive in string
     * form. A null object gives an empty map.
     */
    public static Map<String, String> jsonObjectToMap(JSONObject object) throws JSONException {
        Map<String, String> map = new HashMap<>();
        if(object == null)
            return map;
        for(Iterator<String> iter = object.keys(); iter.hasNext(); ) {
            String key = iter.next();
            map.put(key, object.getString(key));
        }
        return map;
    }

    /**
     * Each element goes through getString, so non-string elements arrive as text. A null array
     * gives an empty list.
     */
    public static List<String> jsonArrayToList(JSONArray array) throws JSONException {
        List<String> list = new ArrayList<>();
        if(array == null)
            return list;
        for(int i = 0 ; i < array.length(); ++i) {
            list.add(array.getString(i));
        }
        return list;
    }

    /**
     * Estimates the bar size from framework dimension resources. Portrait uses the bar height;
     * landscape uses the landscape height on large screens and the bar width otherwise. Returns 0
     * with no context or when no bar is detected.
     */
    public static int getNavigationBarSize(Context context) {

        if(context == null)
            return 0;
        int size = 0;
        if(!hasNavigationBar(context)) {
            return 0;
        }
        Resources res = context.getResources();

        int navBarSizeResId = -1;
        int orientation = getOrientation(context);
        if(isLargeScreen(context)) {
            navBarSizeResId = orientation == Configuration.ORIENTATION_PORTRAIT ? res.getIdentifier("navigation_bar_height", "dimen", "android") : res.getIdentifier("navigation_bar_height_landscape", "dimen", "android");
        }
        else {
            navBarSizeResId = orientation == Configuration.ORIENTATION_PORTRAIT ? res.getIdentifier("navigation_bar_height", "dimen", "android") : res.getIdentifier("navigation_bar_width", "dimen", "android");
        }
        // getIdentifier returns 0 for an unknown name, so only positive ids are read and a missing
        // resource leaves size at 0.
        if (navBarSizeResId > 0) {
            size = res.getDimensionPixelSize(navBarSizeResId);
        }
        return size;
    }

    /**
     * Reads the framework status bar dimension; returns 0 for a null context or a missing
     * resource.
     */
    public static int getStatusBarHeight(Context context) {

        if(context == null)
            return 0;
        Resources res = context.getResources();
        int result = 0;
        int resId = res.getIdentifier("status_bar_height", "dimen", "android");
        if (resId > 0) {
            result = res.getDimensionPixelSize(resId);
        }
        return result;
    }
    public static int getOrientation(Context context) {
        return context.getResources().getConfiguration().orientation;
    }

    /**
     * A device with neither a permanent menu key nor a back key is assumed to have an on-screen
     * bar; otherwise the framework config flag decides.
     */
    public static boolean hasNavigationBar(Context context) {
        boolean hasNavBar =  false;
        boolean hasMenuKey = ViewConfiguration.get(context).hasPermanentMenuKey();
        boolean hasBackKey = KeyCharacterMap.deviceHasKey(KeyEvent.KEYCODE_BACK);
        if(!hasMenuKey && !hasBackKey) {
            hasNavBar = true;
        }
        else {
            hasNavBar = hasNavigationBarFlag(context);
        }
        return hasNavBar;
    }

    /**
     * Returns false when the framework boolean is absent or set to false.
     */
    public static boolean hasNavigationBarFlag(Context context) {
        Resources res = context.getResources();
        int hasNavBarFlag = 0;
        boolean result = false;
        int navFlagResId = res.getIdentifier("config_showNavigationBar", "bool", "android");
        if(navFlagResId > 0) {
            hasNavBarFlag =  res.getBoolean(navFlagResId) ? 1 : 0;
        }
        if(hasNavBarFlag > 0)
            result = true;
        return result;
    }

    /**
     * Unlike getNavigationBarSize, this measures real minus app-usable display height, so a bar
     * that does not reduce height gives 0. For example, real 2340 and usable 2200 give 140.
     */
    public static int getNavigationBarHeight(Context context) {
        DisplayMetrics metrics = new DisplayMetrics();
        WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        windowManager.getDefaultDisplay().getMetrics(metrics);
        int usableHeight = metrics.heightPixels;
        windowManager.getDefaultDisplay().getRealMetrics(metrics);
        int realHeight = metrics.heightPixels;
        if (realHeight > usableHeight)
            return realHeight - usableHeight;
        else
            return 0;
    }

    /**
     * Starts from the resource-based bar size. On API 23 and up, it replaces that with the decor
     * view's stable bottom inset whenever root insets are available.
     */
    public static int getBottomInsetHeight(Activity activity) {
        int height = AppUtils.getNavigationBarSize(activity);
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if(activity != null && activity.getWindow() != null && activity.getWindow().getDecorView() != null && activity.getWindow().getDecorView().getRootWindowInsets() != null)
                height = activity.getWindow().getDecorView().getRootWindowInsets().getStableInsetBottom();
        }
        return height;
    }

    /**
     * The screen-size bits compare as ordered constants, so both large and extra-large layouts
     * count.
     */
    public static boolean isLargeScreen(Context context) {
        boolean isLargeScreen = false;
        int size = context.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK;
        if(size >= Configuration.SCREENLAYOUT_SIZE_LARGE) {
            isLargeScreen = true;
        }
        return isLargeScreen;
    }

    public static boolean isTablet() {
        return false;
    }

    public static boolean isFoldable() {
        return false;
    }

    /**
     * Infers a keyboard when the visible frame plus the status bar is shorter than the display.
     * For example, display 2200, status bar 80 and visible 1400 give 1480 < 2200, so the result is
     * true. Anything else that shrinks the visible frame reads the same way.
     */
    public static boolean isKeyboardVisible() {
        boolean visible = false;
        Activity activity = JinySdk.getCurrentActivity();
        if(activity == null)
            return visible;
        Rect visibleRect = getVisibleFrame(activity);
        Rect fullRect = getDisplaySize(activity);
        int visibleHeight = visibleRect.height();
        int fullHeight = fullRect.height();
        int statusBarHeight = AppUtils.getStatusBarHeight(activity);
        visibleHeight = statusBarHeight + visibleHeight;
        if(fullHeight > visibleHeight)
            visible = true;
        return visible;
    }


    /**
     * Returns the music stream level as a whole percentage: 7 of 15 is 46.67, rounded to 47.
     * Returns 0 when there is no audio manager or the maximum is zero, which avoids dividing by
     * zero.
     */
    public static double getVolumePercent() {

        AudioManager audioManager = JinySdk.getSoundManagerInstance().getAudioManager();
        if(audioManager == null)
            return 0;
        int cur = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
        double max = audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
        if(max == 0)
            return 0;
        double ppc = cur / max * 100;
        return (float) Math.round(ppc);
    }

    /**
     * Inverse of getVolumePercent, but truncated rather than rounded: 50 percent of 15 is 7.5,
     * which is set as 7.
     */
    public static void setVolumePercent(double percent) {
        AudioManager audioManager = JinySdk.getSoundManagerInstance().getAudioManager();
        if(audioManager == null)
            return;
        double max = audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
        double volume = (max * percent) / 100;
        audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, (int)volume, AudioManager.FLAG_REMOVE_SOUND_AND_VIBRATE);
    }

    /**
     * Compares by reference against the activity window's decor view; returns false for any null
     * input.
     */
    public static boolean isDecorView(Activity activity, View view) {

        boolean result = false;
        if(activity == null || activity.getWindow() == null || view == null)
            return result;
        View decorView = activity.getWindow().getDecorView();
        if(decorView == view)
            result = true;
        return result;
    }

    /**
     * Width of the current activity's display, or 0 when no activity is current.
     */
    public static int getActivityWidth() {

        Activity activity = JinySdk.getCurrentActivity();
        int width = 0;
        if(activity == null)
            return width;
        return AppUtils.getDisplaySize(activity).width();
    }

    /**
     * Height counterpart of getActivityWidth, also 0 without a current activity.
     */
    public static int getActivityHeight() {

        Activity activity = JinySdk.getCurrentActivity();
        int height = 0;
        if(activity == null)
            return height;
        return AppUtils.getDisplaySize(activity).height();
    }

    /**
     * True only below API 25 (N_MR1).
     */
    public static boolean isApiBelow25() {
        boolean isApiBelow25 = false;

        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N_MR1) {
            isApiBelow25 = true;
        }

        return isApiBelow25;
    }

    /**
     * Undoes Base64 then gzip: decodes the text, inflates it and reads the result as UTF-8 in
     * 1024-char chunks. Returns null for null or empty input, malformed Base64
     * (IllegalArgumentException) or corrupt gzip data (IOException); errors are logged, not
     * thrown.
     */
    public static String decompress(String compressed) {

        if(compressed == null || compressed.isEmpty())
            return null;
        String result = null;
        ByteArrayInputStream bais = null;
        GZIPInputStream gzipInputStream = null;
        InputStreamReader inputStreamReader = null;
        StringWriter stringWriter = null;
        try {
            byte[] gzipBuf = Base64.decode(compressed, Base64.DEFAULT);
            bais = new ByteArrayInputStream(gzipBuf);
            gzipInputStream = new GZIPInputStream(bais);
            inputStreamReader = new InputStreamReader(gzipInputStream, StandardCharsets.UTF_8);
            stringWriter = new StringWriter();
            int size;
            char[] buffer = new char[1024];
            // read returns -1 at end of stream, which ends the loop.
            while ((size = inputStreamReader.read(buffer)) > 0) {
                 stringWriter.write(buffer, 0, size);
            }
            bais.close();
            gzipInputStream.close();
            inputStreamReader.close();
            stringWriter.close();
            result = stringWriter.toString();
        } catch (IOException e) {
            SdkLogger.logErrorMessage("AppUtils : decompress() : IOException : " + e.getMessage());
        } catch (IllegalArgumentException e) {
            SdkLogger.logErrorMessage("AppUtils : decompress() : IllegalArgumentException : " + e.getMessage());
        } finally  {
            try {
                if(bais != null)
                    bais.close();
                if(gzipInputStream != null)
                    gzipInputStream.close();
                if(inputStreamReader != null)
                    inputStreamReader.close();
                if(stringWriter != null)
                    stringWriter.close();
            } catch (IOException e) {
                SdkLogger.logErrorMessage("AppUtils : decompress() : IOException(while closing stream) : " + e.getMessage());
            }
        }
        return result;
    }

    /**
     * Stores screen height under pointer X, screen width under pointer Y, status bar height under
     * frame Y and the measured navigation bar height under frame X. sendDeviceInfo reads pointer X
     * as height and pointer Y as width, so the two must stay paired.
     */
    public static void cacheScreenMetrics(Context context) {

        ConfigManager config = JinySdk.getPreferencesInstance();
        config.setPointerX(AppUtils.getScreenHeight(context));
        config.setPointerY(AppUtils.getScreenWidth(context));
        config.setFrameY(Integer.valueOf(AppUtils.getStatusBarHeight(context)));
        config.setFrameX(Integer.valueOf(AppUtils.getNavigationBarHeight(context)));
    }

    /**
     * Builds a device snapshot from Build constants, the os.version system property, the cached
     * screen metrics and the app's package data, then saves it to preferences. Install and update
     * times use Date.toString in the default time zone, and version fields stay unset when package
     * info cannot be read.
     */
    public static void sendDeviceInfo() {

        DeviceInfo deviceInfo = new DeviceInfo();
        deviceInfo.setModel(Build.MODEL);
        deviceInfo.setOsVersion(System.getProperty("os.version")); // OS version
        deviceInfo.setApiLevel(String.valueOf(Build.VERSION.SDK_INT));   // API Level
        deviceInfo.setDevice(Build.DEVICE);
        deviceInfo.setProduct(Build.PRODUCT);
        ConfigManager preferences = JinySdk.getPreferencesInstance();
        deviceInfo.setScreenHeight(preferences.getPointerX() + "");
        deviceInfo.setScreenWidth(preferences.getPointerY() + "");
        PackageInfo packageInfo = AppUtils.getPackageInfo(JinySdk.getContext());
        if(packageInfo != null) {
            deviceInfo.setFirstInstalled(new Date(packageInfo.firstInstallTime).toString());
            deviceInfo.setLastUpdated(new Date(packageInfo.lastUpdateTime).toString());
            deviceInfo.setVersionCode(AppUtils.getVersionCode(packageInfo));
            deviceInfo.setVersionName(packageInfo.versionName);
        }
        JinySdk.getPreferencesInstance().setDeviceInfo(deviceInfo);
    }
}

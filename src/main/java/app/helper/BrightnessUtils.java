/*
 * Reads the system-wide screen brightness setting and overrides the brightness of one activity
 * window, both on a 0–255 scale; the write changes only that window's layout parameters, not the
 * system setting.
 */
package app.helper;

import android.app.Activity;
import android.content.Context;
import android.provider.Settings;
import android.view.WindowManager;

public class BrightnessUtils {

    /**
     * 获得当前屏幕亮度值 0--255
     */
    public static int getScreenBrightness(Context context)
    {
        // Stays 0 when the settings lookup throws, so callers cannot tell a failure from a real 0.
        int screenBrightness = 0;
        try{
            screenBrightness = Settings.System.getInt(context.getContentResolver(), Settings.System.SCREEN_BRIGHTNESS);
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }

        return screenBrightness;
    }

    /**
     * 设置当前屏幕亮度值 0--255
     */
    public static void setScreenBrightness(Activity activity, int screenBrightness)
    {
        WindowManager.LayoutParams winParams = activity.getWindow().getAttributes();
        // Maps 0–255 onto the window's 0.0–1.0 scale, e.g. 128 becomes about 0.502; the attributes
        // must be set back on the window to take effect.
        winParams.screenBrightness = Float.valueOf(screenBrightness) * (1f / 255f);
        activity.getWindow().setAttributes(winParams);

    }
}

package helper;

import com.bookfastpos.yolofit.R;

/**
 * Icons bundled for the custom shortcuts; the server names them by key.
 */
public final class ShortcutIcons {

    /**
     * The constant names must match the server's keys exactly, because fromKey uses valueOf.
     * Renaming a constant sends that key to img_default.
     */
    public enum IconType {
        ico_fb_home, ico_ig_home, ico_line_home, ico_yt_home, ico_web_home, ico_mail_home, ico_phone_home, img_default
    }

    private ShortcutIcons() {
    }

    /**
     * @return the icon named by the key, or {@link IconType#img_default} when the key is unknown
     */
    public static IconType fromKey(String key) {
        try {
            // valueOf throws for a null or unknown key, and both cases land in the catch.
            return IconType.valueOf(key);
        } catch (Exception e) {
            return IconType.img_default;
        }
    }

    /**
     * Each constant maps to the drawable of the same name. Anything else gives img_default.
     */
    public static int getResId(IconType type) {
        switch (type) {
            case ico_fb_home:
                return R.drawable.ico_fb_home;
            case ico_ig_home:
                return R.drawable.ico_ig_home;
            case ico_line_home:
                return R.drawable.ico_line_home;
            case ico_yt_home:
                return R.drawable.ico_yt_home;
            case ico_web_home:
                return R.drawable.ico_web_home;
            case ico_mail_home:
                return R.drawable.ico_mail_home;
            case ico_phone_home:
                return R.drawable.ico_phone_home;
            case img_default:
            default:
                return R.drawable.img_default;
        }
    }
}

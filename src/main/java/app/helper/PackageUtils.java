/*
 * Reports whether a package is installed by asking PackageManager for its info and treating
 * NameNotFoundException as not installed.
 */
package app.helper;

import android.content.pm.PackageManager;

public class PackageUtils {

    public static boolean isPackageInstalled(String packageName, PackageManager packageManager) {
        try {
            packageManager.getPackageInfo(packageName, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }
}

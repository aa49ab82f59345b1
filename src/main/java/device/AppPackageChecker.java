package device;

import android.content.pm.PackageManager;

/**
 * Tells whether an app is installed on the device.
 */
public class AppPackageChecker {
	public static boolean isInstalled(String packageName, PackageManager packageManager) {
		try {
			packageManager.getPackageInfo(packageName, 0);
			return true;
		} catch (PackageManager.NameNotFoundException e) {
			return false;
		}
	}
}

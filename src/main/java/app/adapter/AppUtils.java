package app.adapter;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.provider.OpenableColumns;
import android.view.View;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;

import org.json.JSONException;
import org.json.JSONObject;

public abstract class AppUtils {
	public static String packageName;

	// function for checking the availability of camera feature
	public static boolean hasCamera(Context p_context) {
		if (p_context.getPackageManager().hasSystemFeature(PackageManager.FEATURE_CAMERA)) {
			return true;
		}
		return false;
	}

	// function for delete recursively of files
	public static boolean deleteRecursively(File dir) {
		if (dir.exists()) {
			File[] files = dir.listFiles();
			if (files == null) {
				return true;
			}
			for (int i = 0; i < files.length; i++) {
				if (files[i].isDirectory()) {
					deleteRecursively(files[i]);
				} else {
					files[i].delete();
				}
			}
		}

		return (dir.delete());
	}

	// function for getting current date and time as a timestamp string
	public static String currentTimestamp() {
		Calendar c = Calendar.getInstance();
		// Builds a 14-digit string in the default time zone, which sorts by time as plain text.
		SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMddHHmmss");
		String formattedTime = sdf.format(c.getTime());
		return formattedTime;
	}

	// function for getting version code from package manager (usually refer to manifest for version code)
	public static int getVersionCode(Context p_context) {
		int _code = -1;
		// Also stores the package name in the static field as a side effect. -1 means the package
		// was not found.
		packageName = p_context.getPackageName();
		try {
			PackageInfo pInfo = p_context.getPackageManager().getPackageInfo(packageName, 0);
			_code = pInfo.versionCode;
		} catch (PackageManager.NameNotFoundException e) {
			_code = -1;
		}
		return _code;
	}

	// function for getting version name from package manager (usually refer to manifest for version name)
	public static String getVersionName(Context p_context) {
		String version = "";
		packageName = p_context.getPackageName();
		try {
			PackageInfo pInfo = p_context.getPackageManager().getPackageInfo(packageName, 0);
			version = pInfo.versionName;
		} catch (PackageManager.NameNotFoundException e) {
			version = "";
		}
		return version;
	}

	// get the file extension based by its filename
	public static String getFileExtension(String fname) {
		String file_ext = "";
		// Returns the text after the last dot, so "a.tar.gz" gives "gz". A name with no dot comes
		// back whole, because lastIndexOf returns -1.
		if (!fname.equals("")) {
			file_ext = fname.substring(fname.lastIndexOf(".") + 1);
		}
		return file_ext;
	}

	// get the filename based by its uri
	public static String getFileName(Context p_context, Uri _uri) {
		String result = null;
		// The uri must carry a scheme, since getScheme is dereferenced directly.
		if (_uri.getScheme().equals("content")) {
			Cursor cursor = p_context.getContentResolver().query(_uri, null, null, null, null);
			try {
				if (cursor != null && cursor.moveToFirst()) {
					result = cursor.getString(cursor.getColumnIndex(OpenableColumns.DISPLAY_NAME));
				}
			} finally {
				if (cursor != null) {
					cursor.close();
				}
			}
		}
		// Falls back to the last path segment, so "/storage/x/photo.jpg" gives "photo.jpg".
		if (result == null) {
			result = _uri.getPath();
			int cut = result.lastIndexOf('/');
			if (cut != -1) {
				result = result.substring(cut + 1);
			}
		}
		return result;
	}

	// get the file size in a more readable format
	public static String formatFileSize(long bytes) {
		if (bytes <= 0) return "0 B";
		String[] units = new String[]{"B", "KB", "MB", "GB", "TB"};
		// digitGroups is floor(log base 1024 of bytes). For 1536 that is about 1.06, so 1, which
		// prints "1.5 KB". For 1023 it is 0, which prints "1,023 B". Input must stay below 1024^5,
		// because units ends at TB.
		int digitGroups = (int) (Math.log10(bytes) / Math.log10(1024));

		return new DecimalFormat("#,##0.#").format(bytes / Math.pow(1024, digitGroups)) + " " + units[digitGroups];
	}

	// function for getting intent extras in double type
	public static double getDoubleExtra(Intent intent, String name, double defaultValue) {
		if (intent.getExtras() != null && intent.getExtras().containsKey(name)) {
			return intent.getDoubleExtra(name, defaultValue);
		} else {
			return defaultValue;
		}
	}

	// function for getting intent extras in string type
	public static String getStringExtra(Intent intent, String name, String defaultValue) {
		if (intent.getExtras() != null) {
			if (intent.getExtras().containsKey(name)) {
				return intent.getStringExtra(name);
			} else {
				// String concatenation turns a null default into the text "null".
				return "" + defaultValue;
			}
		} else {
			return "" + defaultValue;
		}
	}

	// function for getting intent extras in boolean type
	public static boolean getBooleanExtra(Intent intent, String name, boolean defaultValue) {
		if (intent.getExtras() != null && intent.getExtras().containsKey(name)) {
			return intent.getBooleanExtra(name, defaultValue);
		} else {
			return defaultValue;
		}
	}

	// function for getting text from a view tag
	public static String getTagText(View view) {
		String text = "";
		try {
			if (view.getTag() != null) {
				// Concatenation turns the tag into text with its toString.
				text += view.getTag();
			}
		} catch (Exception e) {
			text = "";
		}
		return text;
	}

	// checking if there's available connection on network
	public static boolean isNetworkAvailable(Context context) {
		boolean wifiAvailable = false;
		boolean gsmAvailable = false;
		NetworkInfo[] netInfo = ((ConnectivityManager) (context
				.getSystemService(Context.CONNECTIVITY_SERVICE)))
				.getAllNetworkInfo();
		// Only connected networks whose type name is CELLULAR, MOBILE or WIFI count. Any other
		// type is ignored.
		for (NetworkInfo ni : netInfo) {
			if (ni.getTypeName().equalsIgnoreCase("CELLULAR") && ni.isConnected()) {
				gsmAvailable = true;
			}
			if (ni.getTypeName().equalsIgnoreCase("WIFI") && ni.isConnected()) {
				wifiAvailable = true;
			}
			if (ni.getTypeName().equalsIgnoreCase("MOBILE") && ni.isConnected()) {
				gsmAvailable = true;
			}
		}
		return wifiAvailable || gsmAvailable;
	}

	public static void printArgs(String[] args) {
		System.out.println("start");
		int c = 0;
		for (String arg : args) {
			System.out.println(c + ") " + arg);
			c++;
		}
	}

	public static Bitmap decodeSampledBitmap(File file, int reqSize) {
		try {
			// Decode with inJustDecodeBounds=true to check dimensions
			final BitmapFactory.Options options = new BitmapFactory.Options();
			options.inJustDecodeBounds = true;
			FileInputStream in = new FileInputStream(file);
			try {
				BitmapFactory.decodeStream(in, null, options);
			} finally {
				in.close();
			}
			// Calculate inSampleSize
			int scale = 1;
			// Doubles the scale while both halved sides still reach reqSize. For 4000x3000 with
			// reqSize 500 the scale stops at 4, which decodes 1000x750. Any failure returns null.
			while (options.outWidth / scale / 2 >= reqSize && options.outHeight / scale / 2 >= reqSize) {
				scale *= 2;
			}
			// Decode bitmap with inSampleSize set
			BitmapFactory.Options options2 = new BitmapFactory.Options();
			options2.inSampleSize = scale;
			Bitmap decoded;
			FileInputStream in2 = new FileInputStream(file);
			try {
				decoded = BitmapFactory.decodeStream(in2, null, options2);
			} finally {
				in2.close();
			}
			return ExifRotator.correctOrientation(file.getAbsolutePath(), decoded);
		} catch (Exception e) {
			return null;
		}
	}

	/**
	 * An existing file is replaced with a JPEG at quality 90. Write errors are swallowed.
	 */
	public static void saveBitmap(Bitmap bmp, File file) {
		if (file.exists()) {
			file.delete();
		}

		try {
			FileOutputStream out = new FileOutputStream(file);
			bmp.compress(Bitmap.CompressFormat.JPEG, 90, out);
			out.flush();
			out.close();
		} catch (Exception e) {
		}
	}

	// function to parse text to JSONObject
	/**
	 * Entries are separated by "###SPLIT###", each entry is "name###id###ID"
	 * name
	 * id
	 * order is the position of the entry
	 */
	public static JSONObject parseTree(String data) throws JSONException {
		return parseTree(data, "");
	}

	/**
	 * Entries are separated by "###SPLIT###", each entry is "name###id###ID" or with parent id "name###id###ID###PARENT_ID###PARENT"
	 * name
	 * id
	 * order is the position of the entry
	 */
	public static JSONObject parseTree(String data, String parent) throws JSONException {
		// The result is keyed by the text after "###id###", and each value holds name, parent_id
		// and order. order counts the accepted entries only. An entry with no "###id###" throws on
		// spl3[1]. A repeated id replaces the earlier value, yet order still advances. With parent
		// "1", "B###id###2###PARENT_ID###1" gives {"2": {"parent_id": "1", "name": "B", "order":
		// "0"}}.
		JSONObject data_json = new JSONObject();
		if (!data.equals("")) {
			String[] spl = data.trim().split("###SPLIT###");
			String[] spl2;
			JSONObject data_json2;
			if (spl.length > 0) {
				int pos = 0;
				for (int i = 0; i < spl.length; i++) {
					if (!spl[i].trim().equals("")) {
						if (spl[i].contains("###PARENT_ID###")) {
							spl2 = spl[i].trim().split("###PARENT_ID###");
						} else {
							// Entries without a parent marker get parent id "0", so a parent
							// filter of "0" selects them.
							spl2 = new String[]{spl[i], "0"};
						}
						String[] spl3 = spl2[0].trim().split("###id###");
						data_json2 = new JSONObject();
						// no parent filter
						if (parent.equals("") || parent.equals("-1")) {
							if (spl2.length > 1) {
								data_json2.put("parent_id", spl2[1]);
							} else {
								data_json2.put("parent_id", "");
							}

							if (spl3.length > 0) {
								data_json2.put("name", spl3[0]);
							} else {
								data_json2.put("name", "");
							}
							data_json2.put("order", "" + pos);
							data_json.put(spl3[1] + "", data_json2);
							pos++;
						} else if (spl2.length > 1) {
							if (spl2[1].equals(parent)) {
								data_json2.put("parent_id", spl2[1]);

								if (spl3.length > 0) {
									data_json2.put("name", spl3[0]);
								} else {
									data_json2.put("name", "");
								}
								data_json2.put("order", "" + pos);
								data_json.put(spl3[1] + "", data_json2);
								pos++;
							}
						}
					}
				}
			} else {
				// Input made only of separators splits to an empty array, and like empty input it
				// yields null instead of an empty object.
				data_json = null;
			}
		} else {
			data_json = null;
		}
		return data_json;
	}
}

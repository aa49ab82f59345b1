/*
 * Turns a decoded bitmap upright using the EXIF orientation tag of its source file.
 * correctOrientation builds a Matrix for the tag and copies the bitmap through it, recycling the
 * input when the copy succeeds. The original bitmap is returned unchanged when the tag is normal
 * or unknown, when the file's EXIF data cannot be read, or when the copy runs out of memory.
 * Callers must use the returned bitmap, since the passed one may have been recycled.
 */
package app.adapter;

import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.media.ExifInterface;

import java.io.IOException;

/**
 * Rotate a bitmap as indicated by the EXIF orientation tag of its source file
 */
public abstract class ExifRotator {
	/**
	 * A file without the tag reads as ORIENTATION_NORMAL; a file that cannot be read throws
	 * IOException.
	 */
	public static int getExifOrientation(String src) throws IOException {
		return new ExifInterface(src).getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL);
	}

	public static Bitmap correctOrientation(String source, Bitmap bitmap) {
		try {
			int orientation = getExifOrientation(source);
			if (orientation == ExifInterface.ORIENTATION_NORMAL) { //no need to rotate
				return bitmap;
			} else {//rotate based on exif
				Matrix matrix = new Matrix();
				switch (orientation) {
					case ExifInterface.ORIENTATION_ROTATE_90:
						matrix.setRotate(90);
						break;
					case ExifInterface.ORIENTATION_ROTATE_180:
						matrix.setRotate(180);
						break;
					case ExifInterface.ORIENTATION_ROTATE_270:
						// Rotating by -90 equals rotating by 270 clockwise.
						matrix.setRotate(-90);
						break;
					case ExifInterface.ORIENTATION_FLIP_HORIZONTAL:
						matrix.setScale(-1, 1);
						break;
					case ExifInterface.ORIENTATION_FLIP_VERTICAL:
						matrix.setRotate(180);
						// setRotate is applied first and postScale after it, so a 180 turn
						// followed by a horizontal mirror gives a vertical flip.
						matrix.postScale(-1, 1);
						break;
					case ExifInterface.ORIENTATION_TRANSPOSE:
						matrix.setRotate(90);
						matrix.postScale(-1, 1);
						break;
					case ExifInterface.ORIENTATION_TRANSVERSE:
						matrix.setRotate(-90);
						matrix.postScale(-1, 1);
						break;
					default:
						return bitmap;
				}

				try {
					Bitmap oriented = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
					// Recycling the source leaves only the oriented copy in memory, so the passed
					// bitmap must not be drawn after this.
					bitmap.recycle();
					return oriented;
				} catch (OutOfMemoryError e) {
					e.printStackTrace();
					return bitmap;
				}
			}
		} catch (IOException e) {
			e.printStackTrace();
			return bitmap;
		}
	}
}

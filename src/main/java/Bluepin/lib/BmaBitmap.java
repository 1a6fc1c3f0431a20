package Bluepin.lib;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;

public class BmaBitmap
{
	/** The part x, y, width, height of the picture at path; null when the picture cannot be read. */
	public static Bitmap CutBitmapfromPath(String path, ArrayList<Integer> rect)
	{
		Bitmap src = BitmapFactory.decodeFile(path);
		if(src == null)
		{
			return null;
		}
		// The rect must lie within the picture, or createBitmap throws.
		Bitmap cut = Bitmap.createBitmap(src, rect.get(0), rect.get(1), rect.get(2), rect.get(3));
		// createBitmap can return src itself when the rect covers all of it; recycling it then
		// would recycle the result.
		if(cut != src)
		{
			src.recycle();
		}
		return cut;
	}

	/** Saves the bitmap as a PNG file, making its folder when needed. */
	public static void SaveBitmapBit_OnFile(String path, Bitmap bitmap) throws IOException
	{
		File file = new File(path);
		file.getParentFile().mkdirs();
		FileOutputStream out = new FileOutputStream(file);
		// PNG is lossless, so the quality 100 is ignored.
		bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		out.close();
	}
}

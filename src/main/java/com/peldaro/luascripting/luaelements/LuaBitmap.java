/*
 * Loads an image file from a path into a bitmap, asking the decoder for 32-bit ARGB pixels.
 */
package com.peldaro.luascripting.luaelements;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

public class LuaBitmap
{
	public Bitmap InternalBitmap;
	
	public LuaBitmap(String Path)
	{
		BitmapFactory.Options Options = new BitmapFactory.Options();
		Options.inPreferredConfig = Bitmap.Config.ARGB_8888;
		// decodeFile leaves this null when the file cannot be decoded.
		InternalBitmap = BitmapFactory.decodeFile(Path, Options);
	}
}

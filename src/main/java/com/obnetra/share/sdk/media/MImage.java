/*
 * Turns the four kinds of image source into either a URL or a byte array.
 */
package com.obnetra.share.sdk.media;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.obnetra.share.sdk.utils.MLog;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * 分享图片: a URL is kept as imageUrl; a Bitmap, drawable or file becomes its bytes in imgByte.
 */
public class MImage {
	public String imageUrl;
	public byte[] imgByte;

	public MImage(Context context, String url) {
		imageUrl = url;
	}

	public MImage(Context context, Bitmap bmp) {
		// A null bitmap gives a null imgByte.
		imgByte = toPng(bmp);
	}

	public MImage(Context context, int imgsrc) {
		// decodeResource returns null for a resource it cannot decode, so imgByte is then null.
		imgByte = toPng(BitmapFactory.decodeResource(context.getResources(), imgsrc));
	}

	/** The file's own bytes, as stored. */
	public MImage(Context context, File imgFile) {
		try (InputStream in = new FileInputStream(imgFile)) {
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] buf = new byte[8192];
			// read returns -1 at the end of the file, which ends the loop.
			for (int n; (n = in.read(buf)) > 0; ) {
				out.write(buf, 0, n);
			}
			imgByte = out.toByteArray();
		} catch (IOException e) {
			// On a read error imgByte stays null and any bytes already read are dropped.
			MLog.e("读取图片失败 " + imgFile);
		}
	}

	private static byte[] toPng(Bitmap bmp) {
		if (bmp == null) {
			return null;
		}
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		// PNG is lossless, so the quality value 100 has no effect on the output.
		bmp.compress(Bitmap.CompressFormat.PNG, 100, out);
		return out.toByteArray();
	}
}

package BezierPath;

import Bluepin.lib.BmaBitmap;
import Bluepin.lib.FileWriteRead;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;

/**
 * Cuts a jigsaw piece out of a picture: the body is the picture less a margin on each side, the
 * top and right edges carry a tab out into the margin, the bottom and left a blank into the body.
 */
public class BezierPath_2
{
	public static void BezierPath(String source, String bgimg, String bumpimg)
	{
		Bitmap src = BitmapFactory.decodeFile(source);
		if(src == null)
		{
			FileWriteRead.Log("e", "BezierPath", "cannot read " + source);
			return;
		}
		int w = src.getWidth();
		int h = src.getHeight();
		// m is a fifth of the shorter side. For 500x400, m = 80: the body spans 80..420 by
		// 80..320, and a tab reaches 72 px (0.9 m) into the 80 px margin, so it stays inside the
		// bitmap.
		float m = Math.min(w, h) / 5f;
		Path path = new Path();
		path.moveTo(m, m);
		edge(path, m, m, w - m, m, m * 0.9f);
		edge(path, w - m, m, w - m, h - m, m * 0.9f);
		// A negative height pushes the knob toward the body, making a blank on the bottom and left
		// edges.
		edge(path, w - m, h - m, m, h - m, -m * 0.9f);
		edge(path, m, h - m, m, m, -m * 0.9f);
		path.close();

		Bitmap piece = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(piece);
		Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
		canvas.drawPath(path, paint);
		// SRC_IN keeps the picture only where the path was filled, so the path must be drawn
		// first. Everything outside the piece stays transparent.
		paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
		canvas.drawBitmap(src, 0, 0, paint);

		Bitmap bump = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
		canvas = new Canvas(bump);
		Paint edge = new Paint(Paint.ANTI_ALIAS_FLAG);
		edge.setStyle(Paint.Style.STROKE);
		edge.setStrokeWidth(Math.max(2f, m / 6));
		edge.setColor(0x80000000);
		canvas.drawPath(path, edge);
		edge.setColor(0x80FFFFFF);
		edge.setStrokeWidth(Math.max(1f, m / 12));
		// A lighter, thinner stroke one pixel up and to the left of the dark one gives the edge a
		// raised look.
		canvas.translate(-1, -1);
		canvas.drawPath(path, edge);
		try
		{
			BmaBitmap.SaveBitmapBit_OnFile(bgimg, piece);
			BmaBitmap.SaveBitmapBit_OnFile(bumpimg, bump);
		}catch(Exception e)
		{
			FileWriteRead.Log("e", "BezierPath", "cannot save the piece : " + e);
		}
		src.recycle();
		piece.recycle();
		bump.recycle();
	}

	/** An edge (clockwise) with a tab of height out in its middle; a negative height is a blank. */
	private static void edge(Path path, float x0, float y0, float x1, float y1, float out)
	{
		float dx = x1 - x0, dy = y1 - y0;
		float len = (float) Math.hypot(dx, dy);
		// The normal (dy, -dx) / len, scaled by out, points outward on a clockwise edge. On the
		// top edge (dx > 0, dy = 0), ny = -out, which is up on screen.
		float nx = dy / len * out, ny = -dx / len * out;
		// The edge is straight up to 38%. The knob spans 38% to 62% and peaks at the midpoint, a
		// full `out` from the line.
		path.lineTo(x0 + 0.38f * dx, y0 + 0.38f * dy);
		path.cubicTo(x0 + 0.30f * dx + 0.6f * nx, y0 + 0.30f * dy + 0.6f * ny, x0 + 0.35f * dx + nx, y0 + 0.35f * dy + ny, x0 + 0.5f * dx + nx, y0 + 0.5f * dy + ny);
		path.cubicTo(x0 + 0.65f * dx + nx, y0 + 0.65f * dy + ny, x0 + 0.70f * dx + 0.6f * nx, y0 + 0.70f * dy + 0.6f * ny, x0 + 0.62f * dx, y0 + 0.62f * dy);
		path.lineTo(x1, y1);
	}
}

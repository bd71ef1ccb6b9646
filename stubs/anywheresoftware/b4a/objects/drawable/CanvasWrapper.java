// Stand-in for the Basic4Android runtime's CanvasWrapper: draws on a mutable bitmap.
package anywheresoftware.b4a.objects.drawable;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Typeface;

import anywheresoftware.b4a.AbsObjectWrapper;
import anywheresoftware.b4a.keywords.Common;

public class CanvasWrapper {
    private Bitmap bitmap;
    private Canvas canvas;

    public void Initialize2(Bitmap bitmap) {
        this.bitmap = bitmap;
        canvas = new Canvas(bitmap);
    }

    public BitmapWrapper getBitmap() {
        return (BitmapWrapper) AbsObjectWrapper.ConvertToWrapper(new BitmapWrapper(), bitmap);
    }

    private static Paint paint(int color, boolean filled, float strokeWidth) {
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setColor(color);
        paint.setStyle(filled ? Paint.Style.FILL : Paint.Style.STROKE);
        paint.setStrokeWidth(strokeWidth);
        return paint;
    }

    public void DrawCircle(float x, float y, float radius, int color, boolean filled, float strokeWidth) {
        canvas.drawCircle(x, y, radius, paint(color, filled, strokeWidth));
    }

    public void DrawLine(float x1, float y1, float x2, float y2, int color, float strokeWidth) {
        canvas.drawLine(x1, y1, x2, y2, paint(color, false, strokeWidth));
    }

    private static Paint textPaint(Typeface font, float size) {
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setTypeface(font);
        paint.setTextSize(size * Common.Density);
        return paint;
    }

    /** In pixels, for a text size in points. */
    public float MeasureStringWidth(String text, Typeface font, float size) {
        return textPaint(font, size).measureText(text);
    }

    public float MeasureStringHeight(String text, Typeface font, float size) {
        Rect bounds = new Rect();
        textPaint(font, size).getTextBounds(text, 0, text.length(), bounds);
        return bounds.height();
    }

    public static class BitmapWrapper extends AbsObjectWrapper<Bitmap> {
        public void InitializeMutable(int width, int height) {
            setObject(Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888));
        }
    }
}

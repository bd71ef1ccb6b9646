// Stand-in for the Basic4Android runtime's B4XCanvas: draws on a bitmap shown as the background
// of a view.
package anywheresoftware.b4a.objects;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;

public class B4XCanvas {
    private View view;
    private Bitmap bitmap;
    private Canvas canvas;

    public void Initialize(B4XViewWrapper target) {
        view = target.getObject();
        Resize(target.getWidth(), target.getHeight());
    }

    /** Starts a new, empty bitmap of that size. */
    public void Resize(float width, float height) {
        bitmap = Bitmap.createBitmap(Math.max(1, (int) width), Math.max(1, (int) height), Bitmap.Config.ARGB_8888);
        canvas = new Canvas(bitmap);
        view.setBackground(new BitmapDrawable(view.getResources(), bitmap));
    }

    public B4XRect getTargetRect() {
        return new B4XRect(bitmap.getWidth(), bitmap.getHeight());
    }

    public void ClearRect(B4XRect rect) {
        canvas.save();
        canvas.clipRect(0, 0, rect.width, rect.height);
        canvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);
        canvas.restore();
    }

    public void DrawCircle(float x, float y, float radius, int color, boolean filled, float strokeWidth) {
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setColor(color);
        paint.setStyle(filled ? Paint.Style.FILL : Paint.Style.STROKE);
        paint.setStrokeWidth(strokeWidth);
        canvas.drawCircle(x, y, radius, paint);
    }

    public void Invalidate() {
        view.invalidate();
    }

    /** A rectangle from the top left corner. */
    public static class B4XRect {
        final float width;
        final float height;

        B4XRect(float width, float height) {
            this.width = width;
            this.height = height;
        }

        public float getCenterX() {
            return width / 2;
        }
    }
}

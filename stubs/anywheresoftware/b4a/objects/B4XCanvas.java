// Stand-in for the Basic4Android runtime's B4XCanvas: draws on a bitmap shown as the background
// of a view.
package anywheresoftware.b4a.objects;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;

import anywheresoftware.b4a.objects.drawable.CanvasWrapper;

public class B4XCanvas {
    private final CanvasWrapper canvas = new CanvasWrapper();
    private View view;
    private Bitmap bitmap;

    public void Initialize(B4XViewWrapper target) {
        view = target.getObject();
        Resize(target.getWidth(), target.getHeight());
    }

    /** Starts a new, empty bitmap of that size. */
    public void Resize(float width, float height) {
        bitmap = Bitmap.createBitmap(Math.max(1, (int) width), Math.max(1, (int) height), Bitmap.Config.ARGB_8888);
        canvas.Initialize2(bitmap);
        view.setBackground(new BitmapDrawable(view.getResources(), bitmap));
    }

    public B4XRect getTargetRect() {
        return new B4XRect(bitmap.getWidth());
    }

    /** The only rectangle is the target's, the whole bitmap. */
    public void ClearRect(B4XRect rect) {
        // Unlike B4X, which clears only the given rectangle.
        bitmap.eraseColor(Color.TRANSPARENT);
    }

    public void DrawCircle(float x, float y, float radius, int color, boolean filled, float strokeWidth) {
        canvas.DrawCircle(x, y, radius, color, filled, strokeWidth);
    }

    public void Invalidate() {
        view.invalidate();
    }

    /** The target's rectangle, from the top left corner. */
    public static class B4XRect {
        private final float width;

        B4XRect(float width) {
            this.width = width;
        }

        public float getCenterX() {
            return width / 2;
        }
    }
}

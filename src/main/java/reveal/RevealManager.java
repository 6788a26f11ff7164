/*
 * Keeps per-view RevealInfo records that hold a reveal radius. It also defines an
 * android.util.Property that reads and writes that radius as a Float, so animation code can target
 * it.
 */
package reveal;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.Property;
import android.view.View;

import java.util.HashMap;

public final class RevealManager
{
  public HashMap<View, RevealInfo> revealInfos;

  static
  {
    new RevealProperty(Float.class, "supportCircularReveal");
  }

  public final void draw(Canvas canvas, View view)
  {
    RevealInfo info = revealInfos.get(view);
    if (info != null && view == null)
    {
    }
  }

  public static final class RevealInfo
  {
    public float radius;

    static
    {
      Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
      paint.setColor(Color.GREEN);
      paint.setStyle(Paint.Style.FILL);
      paint.setStrokeWidth(2.0F);
    }
  }

  public static final class RevealProperty extends Property<Object, Float>
  {
    public RevealProperty(Class type, String name)
    {
      super(type, name);
    }

    @Override
    public final Float get(Object o)
    {
      // The cast means this property works only on RevealInfo targets; any other object throws
      // ClassCastException.
      return ((RevealInfo) o).radius;
    }

    /**
     * The value is unboxed into radius, so a null Float throws NullPointerException.
     */
    @Override
    public final void set(Object o, Float value)
    {
      ((RevealInfo) o).radius = value;
    }
  }
}

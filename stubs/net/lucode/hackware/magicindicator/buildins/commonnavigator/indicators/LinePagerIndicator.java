// Stand-in for MagicIndicator's LinePagerIndicator (not served): a line along the bottom under the
// selected title, in the title's current text colour. MODE_WRAP_CONTENT makes the line as wide as
// the title's text; any other mode spans the whole title cell.
package net.lucode.hackware.magicindicator.buildins.commonnavigator.indicators;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.TypedValue;
import android.view.View;
import android.widget.TextView;

import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerIndicator;

public class LinePagerIndicator extends View implements IPagerIndicator {
    public static final int MODE_WRAP_CONTENT = 1;

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final float lineHeight;
    private int mode;
    private View target;

    public LinePagerIndicator(Context context) {
        super(context);
        lineHeight = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 3,
                context.getResources().getDisplayMetrics());
    }

    public int getMode() {
        return mode;
    }

    public void setMode(int mode) {
        this.mode = mode;
        invalidate();
    }

    @Override
    public void onPageSelected(View titleView) {
        target = titleView;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (target == null) {
            return;
        }
        float left = target.getLeft();
        float right = target.getRight();
        if (target instanceof TextView) {
            TextView title = (TextView) target;
            paint.setColor(title.getCurrentTextColor());
            if (mode == MODE_WRAP_CONTENT) {
                float textWidth = title.getPaint().measureText(title.getText().toString());
                float center = (left + right) / 2;
                left = center - textWidth / 2;
                right = center + textWidth / 2;
            }
        }
        canvas.drawRect(left, getHeight() - lineHeight, right, getHeight(), paint);
    }
}

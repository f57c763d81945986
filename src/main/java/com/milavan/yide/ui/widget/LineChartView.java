/*
 * Draws two line series from a list of DataPoints on one shared grid: num against a left axis and
 * price against a right axis, with each point's year labelled underneath. setData copies the
 * points and requests a redraw, and onSizeChanged records the size that every coordinate in onDraw
 * depends on. onDraw rounds each series' maximum up with biggerValue, draws five horizontal grid
 * lines labelled at full, three quarters, half, a quarter and zero, then draws the two paths and
 * hollow circle markers. All paints are built once in the constructor from the styled attributes.
 */
package com.milavan.yide.ui.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.View;

import com.milavan.yide.R;

import java.util.ArrayList;
import java.util.List;

public class LineChartView extends View {
	private int lineWidth;
	private int viewWidth;
	private int viewHeight;
	/**
	 * Owned list whose contents setData replaces, so the caller's list is never kept.
	 */
	List<DataPoint> points = new ArrayList<>();
	private int charttxtsize;
	private int bottomTxtSize;

	Paint linePaint;
	Paint txtPaint;
	Paint leftTxtPaint;
	Paint centerPaint;
	Paint APaint;
	Paint BPaint;
	Paint fillPaint;

	public LineChartView(Context context) {
		this(context, null);
	}

	public LineChartView(Context context, @Nullable AttributeSet attrs) {
		this(context, attrs, 0);
    }

    public LineChartView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

		// A view built without attributes keeps the pixel defaults.
		TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.LineChartView);

		// Defaults are raw pixels: 24 for axis text, 4 for line width, 18 for year labels.
		this.charttxtsize = a.getDimensionPixelSize(R.styleable.LineChartView_chartTxtSize, 24);
		this.lineWidth = a.getDimensionPixelSize(R.styleable.LineChartView_lineWidth, 4);
		this.bottomTxtSize = a.getDimensionPixelSize(R.styleable.LineChartView_bottomTxtSize, 18);
		a.recycle();

		linePaint = new Paint();
		linePaint.setColor(Color.parseColor("#7f999999"));
		linePaint.setStrokeWidth(2);
		linePaint.setAntiAlias(true);

		txtPaint = new Paint();
		txtPaint.setTextSize(charttxtsize);
		txtPaint.setColor(Color.parseColor("#999999"));
		txtPaint.setAntiAlias(true);

		leftTxtPaint = new Paint();
		leftTxtPaint.setTextSize(charttxtsize);
		leftTxtPaint.setColor(Color.parseColor("#999999"));
		leftTxtPaint.setTextAlign(Paint.Align.RIGHT);
		leftTxtPaint.setAntiAlias(true);

		centerPaint = new Paint();
		centerPaint.setTextSize(bottomTxtSize);
		centerPaint.setColor(Color.parseColor("#999999"));
		centerPaint.setTextAlign(Paint.Align.CENTER);
		centerPaint.setAntiAlias(true);

		// Blue stroke for the num series, which is scaled against the left axis.
		APaint = new Paint();
		APaint.setColor(Color.rgb(0, 155, 250));
		APaint.setStyle(Paint.Style.STROKE);
		APaint.setStrokeWidth(lineWidth);
		APaint.setAntiAlias(true);

		// Orange stroke for the price series, which is scaled against the right axis.
		BPaint = new Paint();
		BPaint.setColor(Color.rgb(255, 145, 64));
		BPaint.setStyle(Paint.Style.STROKE);
		BPaint.setStrokeWidth(lineWidth);
		BPaint.setAntiAlias(true);

		fillPaint = new Paint();
		fillPaint.setColor(Color.WHITE);
		fillPaint.setStyle(Paint.Style.FILL);
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		viewWidth = w;
		viewHeight = h;
	}

	/**
	 * Later changes to the caller's list do not reach the chart until setData is called again.
	 * Passing null makes addAll throw.
	 */
	public void setData(List<DataPoint> points) {
		this.points.clear();
		this.points.addAll(points);
		invalidate();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		// nothing to draw before data is set
		if (points.isEmpty()) {
			return;
		}
        // Both maxima are seeded from the first point, which the isEmpty check above guarantees
        // exists.
        int maxA = points.get(0).getNum();
		int maxB = points.get(0).getPrice();
		for (DataPoint point : points) {
			if (point.getNum() > maxA) {
				maxA = point.getNum();
			}
			if (point.getPrice() > maxB) {
				maxB = point.getPrice();
			}
		}
		// Rounding up puts the top grid line at a round value above the data, for example 345
		// becomes 400. It also makes each maximum at least 10, so the later divisions by maxA and
		// maxB never divide by zero.
		maxA = biggerValue(maxA);
		maxB = biggerValue(maxB);

		// The top margin is 1/16 of the height, and the grid lines sit at sHeight plus k times
		// 3/16 of the height for k from 0 to 4. For a height of 320 that gives lines at 20, 80,
		// 140, 200 and 260.
		int sHeight = viewHeight / 16;

		canvas.drawLine(viewWidth / 8, sHeight, viewWidth - viewWidth / 8, sHeight, linePaint);
		canvas.drawLine(viewWidth / 8, viewHeight * 3 / 16 + sHeight, viewWidth - viewWidth / 8, viewHeight * 3 / 16 +
				sHeight, linePaint);
		canvas.drawLine(viewWidth / 8, viewHeight * 3 / 16 * 2 + sHeight, viewWidth - viewWidth / 8, viewHeight * 3 /
				16 * 2 + sHeight, linePaint);
		canvas.drawLine(viewWidth / 8, viewHeight * 3 / 16 * 3 + sHeight, viewWidth - viewWidth / 8, viewHeight * 3 /
				16 * 3 + sHeight, linePaint);
		canvas.drawLine(viewWidth / 8, viewHeight * 3 / 16 * 4 + sHeight, viewWidth - viewWidth / 8, viewHeight * 3 /
				16 * 4 + sHeight, linePaint);

		// 左侧刻度
		if (maxA <= 10000) {
			// Values up to 10000 are printed in full. Larger ones are shown in thousands with
			// integer division, so a maxA of 20000 labels 20k, 15k, 10k, 5k. The right-aligned
			// text ends at a tenth of the width plus 5, just left of the grid, which starts at an
			// eighth.
			canvas.drawText(String.valueOf(maxA), viewWidth / 10 + 5, sHeight + txtPaint.getTextSize() / 4, leftTxtPaint);
		} else {
			canvas.drawText(String.valueOf(maxA / 1000) + "k", viewWidth / 10 + 5, sHeight + txtPaint.getTextSize() / 4,
					leftTxtPaint);
		}
		if (maxA <= 10000) {
			canvas.drawText(String.valueOf(maxA * 3 / 4), viewWidth / 10 + 5, viewHeight * 3 / 16 + sHeight +
					txtPaint.getTextSize() / 4, leftTxtPaint);
		} else {
			canvas.drawText(String.valueOf(maxA * 3 / 4 / 1000) + "k", viewWidth / 10 + 5, viewHeight * 3 / 16 + sHeight +
					txtPaint.getTextSize() / 4, leftTxtPaint);
		}
		if (maxA <= 10000) {
			canvas.drawText(String.valueOf(maxA / 2), viewWidth / 10 + 5, viewHeight * 3 / 16 * 2 + sHeight + txtPaint
					.getTextSize() / 4, leftTxtPaint);
		} else {
			canvas.drawText(String.valueOf(maxA / 2 / 1000) + "k", viewWidth / 10 + 5, viewHeight * 3 / 16 * 2 + sHeight +
					txtPaint.getTextSize() / 4, leftTxtPaint);
		}

		if (maxA <= 10000) {
			canvas.drawText(String.valueOf(maxA / 4), viewWidth / 10 + 5, viewHeight * 3 / 16 * 3 + sHeight + txtPaint
					.getTextSize() / 4, leftTxtPaint);
		} else {
			canvas.drawText(String.valueOf(maxA / 4 / 1000) + "k", viewWidth / 10 + 5, viewHeight * 3 / 16 * 3 + sHeight +
					txtPaint.getTextSize() / 4, leftTxtPaint);
		}

		canvas.drawText("0", viewWidth / 10 + 5, viewHeight * 3 / 16 * 4 + sHeight + txtPaint.getTextSize() / 4,
				leftTxtPaint);

		// 右侧刻度
		canvas.drawText(String.valueOf(maxB), viewWidth - viewWidth / 10, sHeight + txtPaint.getTextSize() / 4,
				txtPaint);
		// Right-axis labels are always printed in full, with no k shortening. They use the default
		// left alignment starting at 9/10 of the width, just right of where the grid ends at 7/8.
		canvas.drawText(String.valueOf(maxB * 3 / 4), viewWidth - viewWidth / 10, viewHeight * 3 / 16 + sHeight +
				txtPaint.getTextSize() / 4, txtPaint);
		canvas.drawText(String.valueOf(maxB / 2), viewWidth - viewWidth / 10, viewHeight * 3 / 16 * 2 + sHeight +
				txtPaint.getTextSize() / 4, txtPaint);
		canvas.drawText(String.valueOf(maxB / 4), viewWidth - viewWidth / 10, viewHeight * 3 / 16 * 3 + sHeight +
				txtPaint.getTextSize() / 4, txtPaint);
		canvas.drawText("0", viewWidth - viewWidth / 10, viewHeight * 3 / 16 * 4 + sHeight + txtPaint.getTextSize() /
				4, txtPaint);

		Path APath = new Path();
		Path BPath = new Path();
        // Point i sits at x = (n + 2 + 4i) * width / (6n), which spreads the points evenly and
        // symmetrically about the centre. With n = 3 and width 600, the x values are 166, 300 and
        // 433. Year labels go two text heights below the bottom grid line.
        for (int i = 0; i < points.size(); i++) {
			canvas.drawText(String.valueOf(points.get(i).getYear()), (points.size() + 2 + i * 4)
					* viewWidth / (points.size() * 6), sHeight + txtPaint.getTextSize() * 2 + viewHeight * 3 / 16 *
					4, centerPaint);
			if (i == 0) {
				// y = 0.75 * height * (max - value) / max + sHeight, so the maximum lands on the
				// top line and zero on the bottom one. With height 320, a value of 0 maps to 260.
				// The 0.75 makes the product a double, so it cannot overflow int.
				APath.moveTo((points.size() + 2 + i * 4) * viewWidth / (points.size() * 6), (int)(0.75 *
						viewHeight * (maxA -
						points.get(i).getNum()) / maxA) + sHeight);
				BPath.moveTo((points.size() + 2 + i * 4) * viewWidth / (points.size() * 6), (int)(0.75 *
						viewHeight * (maxB -
						points.get(i).getPrice()) / maxB) + sHeight);
			} else {
				APath.lineTo((points.size() + 2 + i * 4) * viewWidth / (points.size() * 6), (int)(0.75 *
						viewHeight * (maxA -
						points.get(i).getNum()) / maxA) + sHeight);
				BPath.lineTo((points.size() + 2 + i * 4) * viewWidth / (points.size() * 6), (int)(0.75 *
						viewHeight * (maxB -
						points.get(i).getPrice()) / maxB) + sHeight);
			}
		}
		canvas.drawPath(APath, APaint);
		canvas.drawPath(BPath, BPaint);

		// Markers are drawn after the paths so they cover the line joints. A 5 px stroked ring in
		// the series colour is drawn first, then a 3 px white disc on top of it.
		for (int i = 0; i < points.size(); i++) {
			// 填充白色为了显示点
			canvas.drawCircle((points.size() + 2 + i * 4) * viewWidth / (points.size() * 6), (int)(0.75 *
					viewHeight * (maxA -
							points.get(i).getNum()) / maxA) + sHeight, 5, APaint);
			canvas.drawCircle((points.size() + 2 + i * 4) * viewWidth / (points.size() * 6), (int)(0.75 *
					viewHeight * (maxB -
							points.get(i).getPrice()) / maxB) + sHeight, 5, BPaint);
			canvas.drawCircle((points.size() + 2 + i * 4) * viewWidth / (points.size() * 6), (int)(0.75 *
					viewHeight * (maxA -
							points.get(i).getNum()) / maxA) + sHeight, 3, fillPaint);
			canvas.drawCircle((points.size() + 2 + i * 4) * viewWidth / (points.size() * 6), (int)(0.75 *
					viewHeight * (maxB -
							points.get(i).getPrice()) / maxB) + sHeight, 3, fillPaint);
		}
	}

	/**
	 * Each entry is the largest number with i + 1 digits. The final MAX_VALUE entry stops the
	 * search in biggerValue for any int.
	 */
	static final int[] sizeTable = {9,99,999,9999,99999,999999,9999999,99999999,999999999,Integer.MAX_VALUE};

    /**
     * Any x of 9 or less, including zero and negatives, gives 10. Otherwise i is the digit count
     * minus one, and the result is the leading digit plus one, times 10^i: 7000 gives 8000, and an
     * exact 1000 gives 2000. Ten-digit inputs above 1999999999 produce a product beyond int range,
     * which the cast clamps to Integer.MAX_VALUE.
     */
    static int biggerValue(int x) {
        int i;
		for (i=0; x > sizeTable[i]; i++);
        if (i == 0) {
			return 10;
		} else {
			return (int) ((x / (int) Math.pow(10, i) + 1)  * Math.pow(10, i));
		}
    }
}

/*
 * Stand-in for the chart library's LineChart (MPAndroidChart v2 API), which no reachable registry
 * serves. It keeps the LineData it is given and draws each data set as a plain polyline in its
 * colour, scaled to the view. Axes, labels, legend, description and touch are not rebuilt, so
 * their setters do nothing.
 */
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.View;

import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.data.LineDataSet;

public class LineChart extends View {

    private final XAxis xAxis = new XAxis();
    private final YAxis axisRight = new YAxis();
    private final Legend legend = new Legend();
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private LineData data;

    public LineChart(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setStyle(Paint.Style.STROKE);
    }

    /**
     * Does nothing in this stub, whereas MPAndroidChart keeps the flag and uses it when the user
     * drags; the other empty setters here are ignored in the same way.
     */
    public void setHighlightPerDragEnabled(boolean enabled) {
    }

    public void setHighlightPerTapEnabled(boolean enabled) {
    }

    public void setScaleYEnabled(boolean enabled) {
    }

    public void setExtraTopOffset(float offset) {
    }

    public void setDescription(String description) {
    }

    public XAxis getXAxis() {
        return xAxis;
    }

    public YAxis getAxisRight() {
        return axisRight;
    }

    public Legend getLegend() {
        return legend;
    }

    public void clear() {
        data = null;
        invalidate();
    }

    public void setData(LineData data) {
        this.data = data;
    }

    public LineData getData() {
        return data;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // With no data this stub draws nothing, while MPAndroidChart's chart shows its no-data
        // text.
        if (data == null || data.getXVals().size() < 2) {
            return;
        }

        float highest = 0;
        for (LineDataSet set : data.getDataSets()) {
            for (Entry entry : set.getYVals()) {
                highest = Math.max(highest, entry.getVal());
            }
        }
        if (highest <= 0) {
            return;
        }

        float stepX = getWidth() / (float) (data.getXVals().size() - 1);
        float scaleY = getHeight() / highest;
        for (LineDataSet set : data.getDataSets()) {
            Path path = new Path();
            for (Entry entry : set.getYVals()) {
                float x = entry.getXIndex() * stepX;
                float y = getHeight() - entry.getVal() * scaleY;
                if (path.isEmpty()) {
                    path.moveTo(x, y);
                } else {
                    path.lineTo(x, y);
                }
            }
            paint.setColor(set.getColor());
            paint.setStrokeWidth(set.getLineWidth());
            canvas.drawPath(path, paint);
        }
    }
}

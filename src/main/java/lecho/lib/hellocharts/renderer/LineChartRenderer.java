/*
 * Draws line-chart series on a canvas as straight, cubic-smoothed or stepped paths, with optional
 * filled areas, point markers, value labels with trend arrows, and point hit-testing. Chart data
 * comes from the data provider on every call, and the computator turns data values into pixel
 * positions. On data change, the content rect is inset by the largest point radius, the base value
 * is stored, and the maximum and current viewports are rebuilt from the data bounds. drawChart
 * strokes and fills the lines, and drawLabels then adds labels and point shapes on top. linePath,
 * overflowPath and linePaint are shared scratch objects that each draw step builds, uses and
 * resets, so a path must be built before drawFilledArea closes and fills it.
 */
package lecho.lib.hellocharts.renderer;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.Rect;
import android.graphics.RectF;

import lecho.lib.hellocharts.R;
import lecho.lib.hellocharts.model.ReferenceLines;
import lecho.lib.hellocharts.model.ReferenceLine;
import lecho.lib.hellocharts.model.Line;
import lecho.lib.hellocharts.model.LineChartData;
import lecho.lib.hellocharts.model.PointValue;
import lecho.lib.hellocharts.model.SelectedValue;
import lecho.lib.hellocharts.model.ValueShape;
import lecho.lib.hellocharts.model.Viewport;
import lecho.lib.hellocharts.view.ChartView;
import lecho.lib.hellocharts.provider.LineChartDataProvider;
import lecho.lib.hellocharts.util.ChartUtils;
import lecho.lib.hellocharts.util.BitmapUtils;

/**
 * Line chart renderer.
 */
public class LineChartRenderer extends ChartRenderer {
    /**
     * Source of the LineChartData; it is read again on every draw, touch and bounds pass, so data
     * swaps take effect without any caching here.
     */
    private LineChartDataProvider dataProvider;

    private static final int CIRCLE_RADIUS = 3;
    private static final int LABEL_PADDING = 2;

    /**
     * Extra hit radius in pixels (3 dp) added to each line's point radius in handleTouch.
     */
    private int touchRadius;
    /**
     * Data-space y taken from LineChartData on data change; it is the fill baseline and decides
     * whether a label goes above or below its point.
     */
    private float baseValue;
    private int labelPadding;
    /**
     * Reused for every line and reset after each one; drawFilledArea closes whatever this holds,
     * so it must still contain the current line when filling.
     */
    private Path linePath = new Path();
    /**
     * Holds straight-line points from index 15 onward when a line has no solid end; it stays empty
     * for cubic and stepped lines, and drawFilledArea checks this.
     */
    private Path overflowPath = new Path();
    private Paint linePaint = new Paint();
    private Paint pointPaint = new Paint();
    /**
     * Decoded lazily in getArrowBitmap and then cached for later labels.
     */
    private Bitmap arrowRedBitmap;
    private Bitmap arrowGreenBitmap;

    private Canvas bitmapCanvas = new Canvas();
    /**
     * When set, lines are drawn into bitmapCanvas and then copied onto the real canvas in one
     * drawBitmap call.
     */
    private Bitmap bitmapBuffer;

    /**
     * Reused bounds object that computeDataBounds fills and that becomes the maximum viewport.
     */
    private Viewport dataBounds = new Viewport();

    public LineChartRenderer(Context context, ChartView chart, LineChartDataProvider dataProvider) {
        super(context, chart);
        this.dataProvider = dataProvider;
        // Point sizes are given in dp and converted here once using the screen density.
        touchRadius = ChartUtils.dp2px(density, CIRCLE_RADIUS);
        linePaint.setAntiAlias(true);
        linePaint.setStyle(Paint.Style.STROKE);
        // Default stroke; setupLinePaint sets each line's own width before that line is drawn.
        linePaint.setStrokeWidth(ChartUtils.dp2px(density, 1));
        pointPaint.setAntiAlias(true);
        pointPaint.setStyle(Paint.Style.FILL);
        labelPadding = ChartUtils.dp2px(density, LABEL_PADDING);
    }

    /**
     * Returns a label arrow for trend 1 (up) or -1 (down) and null for any other value. An up
     * trend uses the red arrow when BitmapUtils.isRedRising is true and the green one otherwise; a
     * down trend uses the other colour, flipped vertically.
     */
    private Bitmap getArrowBitmap(int temperatureIndicator) {
        Bitmap bitmap = null;
        if (temperatureIndicator == 1) {
            if (BitmapUtils.isRedRising(context)) {
                if (arrowRedBitmap == null)
                    arrowRedBitmap = BitmapFactory.decodeResource(context.getResources(), R.drawable.arrow_red);
                bitmap = arrowRedBitmap;
            } else {
                if (arrowGreenBitmap == null)
                    arrowGreenBitmap = BitmapFactory.decodeResource(context.getResources(), R.drawable.arrow_green);
                bitmap = arrowGreenBitmap;
            }
        } else if (temperatureIndicator == -1) {
            if (BitmapUtils.isRedRising(context)) {
                if (arrowGreenBitmap == null)
                    arrowGreenBitmap = BitmapFactory.decodeResource(context.getResources(), R.drawable.arrow_green);
                bitmap = BitmapUtils.flipVertically(arrowGreenBitmap);
            } else {
                if (arrowRedBitmap == null)
                    arrowRedBitmap = BitmapFactory.decodeResource(context.getResources(), R.drawable.arrow_red);
                bitmap = BitmapUtils.flipVertically(arrowRedBitmap);
            }
        }

        return bitmap;
    }

    @Override
    public final void updateViewport() {
        // Insets by the largest point radius on all four sides so markers on the data edges are
        // not clipped by the content rect.
        int radWww = computeMaxPointRadius();
        computator.insetContentRectByInternalMargins(radWww, radWww, radWww, radWww);
    }


    @Override
    public final void onChartDataChanged() {
        // The base class runs first, then the inset, base value and viewport are recomputed; the
        // viewport step reads the new data, so it must come last.
        super.onChartDataChanged();
        int radWww = computeMaxPointRadius();
        computator.insetContentRectByInternalMargins(radWww, radWww, radWww, radWww);
        baseValue = dataProvider.getLineChartData().baseValue;
        onChartViewportChanged();
    }

    @Override
    public final void onChartViewportChanged() {
        // Only when automatic viewport calculation is on; the current viewport is then reset to
        // the full data bounds, which drops any zoom or scroll.
        if (isViewportCalculationEnabled) {
            computeDataBounds();
            computator.setMaxViewport(dataBounds);
            computator.setCurrentViewport(computator.getMaximumViewport());
        }
    }


    @Override
    public final void drawChart(Canvas canvas) {
        final LineChartData data = dataProvider.getLineChartData();
        Canvas lineCanvas;

        // The offscreen buffer is cleared to transparent first, because otherwise the previous
        // frame's lines would stay in it.
        if (null != bitmapBuffer) {
            lineCanvas = bitmapCanvas;
            bitmapCanvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);
        } else {
            lineCanvas = canvas;

        }

        // Lines with hasLines false are skipped entirely, including their fill.
        for (Line line : data.lines) {
            if (!line.hasLines) {
                continue;
            }
            if (line.isCubic) {
                drawSmoothPath(lineCanvas, line);
            } else if ( line.isSquare )
            {
                drawSteppedPath(lineCanvas, line);
            }
            else
            {
				// Straight lines: with solidEndIndex -1 the whole line is solid; otherwise points
				// up to solidEndIndex are solid and the rest translucent.
				setupLinePaint(line);
				
				if(line.solidEndIndex == -1)
				{
					// Example with 20 points: indices 0 to 15 go into linePath and 15 to 19 into
					// overflowPath, so point 15 is in both and the stroke has no gap.
					int pointIndex1 = 0;
					for (PointValue pointValue : line.values) {
	                    final float rawXxx = computator.computeRawX(pointValue.x);
	                    final float rawYyy = computator.computeRawY(pointValue.y);
	                    // The first 15 points go into linePath, the rest into overflowPath.
	                    if( pointIndex1 < 15 )
	                    {
						    if (0 == pointIndex1) {
							    linePath.moveTo(rawXxx, rawYyy);
						    } else {
							    linePath.lineTo(rawXxx, rawYyy);
						    }
	                    }
						else if( pointIndex1 == 15 )
						{
							linePath.lineTo(rawXxx, rawYyy);
							overflowPath.moveTo(rawXxx, rawYyy);
						}
	                    else
						{
							overflowPath.lineTo(rawXxx, rawYyy);
						}
						++pointIndex1;
					}
					lineCanvas.drawPath(linePath, linePaint);
					lineCanvas.drawPath(overflowPath, linePaint);
					
					// setColor restores the line's full-alpha colour before the fill sets its own
					// alpha or area colour.
					if (line.isFilled) {
                        linePaint.setColor(line.color);
						drawFilledArea(lineCanvas, line);
					}
				}
				else
				{
				{
					int pointIndex1 = 0;
					// Solid part covers indices 0 through solidEndIndex inclusive, so
					// solidEndIndex must be below values.size().
					for(int ii = 0; ii < line.solidEndIndex + 1; ++ii)
					{
						final float rawXxx = computator.computeRawX(line.values.get(ii).x);
						final float rawYyy = computator.computeRawY(line.values.get(ii).y);
					    if (0 == pointIndex1) {
						    linePath.moveTo(rawXxx, rawYyy);
					    } else {
						    linePath.lineTo(rawXxx, rawYyy);
					    }
						++pointIndex1;
					}
					lineCanvas.drawPath(linePath, linePaint);

					// Points from solidEndIndex on are drawn translucent.
					linePath = new Path();
						pointIndex1 = 0;
						// Starts at solidEndIndex and runs to the last value; with 10 points and
						// solidEndIndex 6 it covers indices 6 to 9, sharing point 6 with the solid
						// part so the two parts join.
						for(int ii = 0; ii < line.values.size() - line.solidEndIndex; ++ii)
						{
							final float rawXxx = computator.computeRawX(line.values.get(line.solidEndIndex + ii).x);
							final float rawYyy = computator.computeRawY(line.values.get(line.solidEndIndex + ii).y);
						    if (0 == pointIndex1) {
							    linePath.moveTo(rawXxx, rawYyy);
						    } else {
							    linePath.lineTo(rawXxx, rawYyy);
						    }
							++pointIndex1;
						}
					// Alpha 36 of 255 gives the faint tail; the next setupLinePaint or setColor
					// call resets alpha because Paint.setColor replaces alpha too.
					linePaint.setAlpha(36);
					lineCanvas.drawPath(linePath, linePaint);
					linePath = new Path();

						pointIndex1 = 0;
						// Rebuilds the full line into linePath without stroking it, so
						// drawFilledArea closes and fills the area under all points.
						for (PointValue pointValue : line.values) {
	                        final float rawxxxxx = computator.computeRawX(pointValue.x);
	                        final float rawyyyyy = computator.computeRawY(pointValue.y);
	                        if (0 == pointIndex1) {
		                        linePath.moveTo(rawxxxxx, rawyyyyy);
	                        } else {
		                        linePath.lineTo(rawxxxxx, rawyyyyy);
	                        }
							++pointIndex1;
                        }

					if (line.isFilled) {
                        linePaint.setColor(line.color);
                        drawFilledArea(lineCanvas, line);
                    }

					}
				}
                // Both paths are cleared so the next line starts from an empty path.
                linePath.reset();
				overflowPath.reset();
            }
        }

        // The buffer is copied at the origin, so it must match the canvas size.
        if (null != bitmapBuffer) {
            canvas.drawBitmap(bitmapBuffer, 0, 0, null);
        }
    }

    /**
     * Builds a cubic path where each segment's control points are set a quarter of the
     * neighbouring x spans away. Raw points are carried forward in variables and NaN marks a value
     * not yet computed, so each point is usually converted once.
     */
    private void drawSmoothPath(Canvas canvas, Line line) {
        setupLinePaint(line);
        final int lineSize = line.values.size();
        float prePreviousPointX = Float.NaN;
        float previousPointX = Float.NaN;
        float previousPointY = Float.NaN;
        float currentPointX = Float.NaN;
        float currentPointY = Float.NaN;
        float nextPointX;
        float nextPointY;

        for (int valueIndex = 0; valueIndex < lineSize; ++valueIndex) {
            // Only the first iteration finds these NaN; after that, the shift at the end of the
            // loop fills them from the look-ahead point.
            if (Float.isNaN(currentPointX)) {
                PointValue linePoint = line.values.get(valueIndex);
                currentPointX = computator.computeRawX(linePoint.x);
                currentPointY = computator.computeRawY(linePoint.y);
            }
            if (Float.isNaN(previousPointX)) {
                if (valueIndex > 0) {
                    PointValue linePoint = line.values.get(valueIndex - 1);
                    previousPointX = computator.computeRawX(linePoint.x);
                    previousPointY = computator.computeRawY(linePoint.y);
                } else {
                    // At the first point the missing neighbours repeat the point itself, so the
                    // curve starts with flat tangents.
                    previousPointX = currentPointX;
                    previousPointY = currentPointY;
                }
            }
            if (Float.isNaN(prePreviousPointX)) {
                if (valueIndex > 1) {
                    PointValue linePoint = line.values.get(valueIndex - 2);
                    prePreviousPointX = computator.computeRawX(linePoint.x);
                    computator.computeRawY(linePoint.y);
                } else {
                    prePreviousPointX = previousPointX;
                }
            }

            // The last point has no successor, so it stands in for next and the final segment ends
            // flat.
            if (valueIndex < lineSize - 1) {
                PointValue linePoint = line.values.get(valueIndex + 1);
                nextPointX = computator.computeRawX(linePoint.x);
                nextPointY = computator.computeRawY(linePoint.y);
            } else {
                nextPointX = currentPointX;
                nextPointY = currentPointY;
            }

            // Example with raw x 0, 10, 20: at index 1, prePrevious and previous are 0 and next is
            // 20, giving control x values 2.5 and 5 before ending at 10.
            if (valueIndex == 0) {
                linePath.moveTo(currentPointX, currentPointY);
            } else {
                // Control points only shift along x, so the curve keeps the point heights.
                linePath.cubicTo((currentPointX - prePreviousPointX) / 4.0F + previousPointX, previousPointY,
                        currentPointX - (nextPointX - previousPointX) / 4.0F, currentPointY,
                        currentPointX, currentPointY);
            }

            // Shift the window one point forward; current takes the look-ahead values computed
            // above.
            prePreviousPointX = previousPointX;
            previousPointX = currentPointX;
            currentPointX = nextPointX;
            previousPointY = currentPointY;
            currentPointY = nextPointY;
        }

        canvas.drawPath(linePath, linePaint);
        if (line.isFilled) {
            drawFilledArea(canvas, line);
        }
        linePath.reset();
    }

    /**
     * Builds a step path: from each point it goes horizontally at that point's height to the next
     * x, then vertically to the next point's height.
     */
    private void drawSteppedPath(Canvas canvas, Line line) {
        setupLinePaint(line);
        int valueIndex = 0;
        // Only read from the second point on, after the first iteration has set it.
        float previousRawY = 0.0F;
        for (PointValue pointValue : line.values) {
            final float rawX = computator.computeRawX(pointValue.x);
            final float rawY = computator.computeRawY(pointValue.y);
            if (valueIndex == 0) {
                linePath.moveTo(rawX, rawY);
            } else {
                linePath.lineTo(rawX, previousRawY);
                linePath.lineTo(rawX, rawY);
            }
            ++valueIndex;
            previousRawY = rawY;
        }

        canvas.drawPath(linePath, linePaint);
        if (line.isFilled) {
            drawFilledArea(canvas, line);
        }
        linePath.reset();
    }

    /**
     * Draws value labels for the solid part of each line, then point markers, then the
     * touched-point pass.
     */
    @Override
    public void drawLabels(Canvas canvas) {
        final LineChartData data = dataProvider.getLineChartData();

        for (Line line : data.lines) {
            if (line.hasLabels) {
                labelPaint.setTextSize(ChartUtils.sp2px(scaledDensity, data.getValueLabelTextSize()));
                // Lines with a solid end get labels only up to solidEndIndex; translucent trend
                // points stay unlabelled.
                int labelPointNumWww = (line.solidEndIndex == -1 ? line.values.size() : line.solidEndIndex + 1);
                for (int i = 0;i < labelPointNumWww;i++) {
                    PointValue pointValue = line.values.get(i);
                    final float x = computator.computeRawX(pointValue.x);
                    final float y = computator.computeRawY(pointValue.y);

                    // Points outside the content rect (allowing labelPadding) get neither a label
                    // nor an arrow.
                    if (!computator.isWithinContentRect(x, y, labelPadding)) {
                        continue;
                    }

                    if (line.hasLabels) {
                        float offset = labelOffset;
                        Rect contentRect = computator.getContentRectMinusAllMargins();
                        int labelLength = line.formatter.formatChartValue(labelBuffer, pointValue);
                        // A formatter result of length zero means no label for this point.
                        if (0 == labelLength)
                            continue;
                        Bitmap arrowBitmap = getArrowBitmap(pointValue.trend);
                        // The formatter writes text right-aligned at the end of labelBuffer, so
                        // the text starts at length minus labelLength.
                        float labelWidth = labelPaint.measureText(labelBuffer, labelBuffer.length - labelLength, labelLength);
                        int labelHeight = Math.abs(fontMetrics.ascent);
                        // The box is centred on x, but when an arrow is drawn both sides move left
                        // by half the arrow width so the label plus arrow stay about centred.
                        float labelLeft = x - labelWidth / 2 - labelMargin - (null == arrowBitmap ? 0 : arrowWidth / 2);
                        float labelRight = x + labelWidth / 2 + labelMargin - (null == arrowBitmap ? 0 : arrowWidth / 2);

                        //check screen edge
                        final float yyyy_in_graph = computator.getChartWidth();
                        // 屏幕右端 不够显示，整体移到左边。
                        if (labelRight > yyyy_in_graph) {
                            // Shifts the whole box left by its overflow plus 4 dp; with chart
                            // width 500, labelRight 510 and density 2, the offset is -18 and the
                            // right edge ends at 492.
                            float xxxxxx_offset = yyyy_in_graph - labelRight - ChartUtils.dp2px(density, 4);
                            labelLeft += xxxxxx_offset;
                            labelRight += xxxxxx_offset;
                        }

                        // check upper edge
                        float labelTop, labelBottom;
                        // Values at or above the base value get a label above the point; those
                        // below get one beneath it.
                        if (pointValue.y >= baseValue) {
                            labelBottom = y - offset;
                            labelTop = labelBottom - labelHeight - labelMargin * 2;
                        } else {
                            labelTop = y + offset;
                            labelBottom = labelTop + labelHeight + labelMargin * 2;
                        }
                        // A box crossing the top is moved below the point, and one crossing the
                        // bottom is moved above it; the bottom check runs last and wins if both
                        // apply.
                        if (labelTop < contentRect.top) {
                            labelTop = y + offset;
                            labelBottom = labelTop + labelHeight + labelMargin * 2;
                        }
                        // check bottom edge
                        if (labelBottom > contentRect.bottom) {
                            labelBottom = y - offset;
                            labelTop = labelBottom - labelHeight - labelMargin * 2;
                        }
                        // check left edge
                        if (labelLeft < contentRect.left) {
                            // Near the left or right edge the box stops being centred and is
                            // anchored at x on the side facing into the chart.
                            labelLeft = x;
                            labelRight = x + labelWidth + labelMargin * 2;
                        }
                        // check right edge
                        if (labelRight > contentRect.right) {
                            labelRight = x;
                            labelLeft = x - labelWidth - labelMargin * 2;
                        }
                        // set label
                        labelBackgroundRect.set(labelLeft, labelTop, labelRight, labelBottom);
                        drawLabelTextAndBackground(canvas, labelBuffer, labelBuffer.length - labelLength, labelLength);
                        arrowBitmap = getArrowBitmap(pointValue.trend);
                        if (null != arrowBitmap) {
                            RectF arrowRect = new RectF();
                            // The arrow sits just right of the label box, bottom-aligned inside
                            // its margin and 10 dp tall, arrowWidth wide.
                            arrowRect.set(labelBackgroundRect.right - labelMargin,
                                    labelBackgroundRect.bottom - labelMargin - ChartUtils.dp2px(density, 10),
                                    labelBackgroundRect.right - labelMargin + arrowWidth,
                                    labelBackgroundRect.bottom - labelMargin - ChartUtils.dp2px(density, 0)
                                    );

                            canvas.drawBitmap(arrowBitmap, null, arrowRect, null);
                        }
                    }
                }
            }
            // Point markers are drawn after the labels, so they appear above the label
            // backgrounds.
            if (shouldDrawLine(line)) {
                drawPoints(canvas, line, 0);
            }
        }

        //画出touch的点
        if (isTouched()) {
            // firstIndex of the selection, set by handleTouch, is the line index.
            final int lineIndex = selectedValue.firstIndex;
            LineChartData lineChartData = dataProvider.getLineChartData();
            Line line = lineChartData.lines.get(lineIndex);
            drawPoints(canvas, line, 1);
        }
    }

    private static boolean shouldDrawLine(Line line) {
        // A single value cannot form a segment, so its marker is the only visible mark and it also
        // counts for hit-testing and inset size.
        return line.hasPoints || line.values.size() == 1;
    }

    @Override
    public final boolean handleTouch(float touchXxx, float touchYyy) {

        // The selection is cleared first, so a touch that hits nothing leaves no selection and
        // isTouched returns false.
        selectedValue.clear();
        final LineChartData data = dataProvider.getLineChartData();
        int lineIndex = 0;

        for (Line line : data.lines) {
            if (shouldDrawLine(line)) {
                int pointIndex = 0;
                final int valueRad = ChartUtils.dp2px(density, line.pointRadius);
                for (PointValue pointValue : line.values) {
                    final float rawX = computator.computeRawX(pointValue.x);
                    final float rawY = computator.computeRawY(pointValue.y);
                    // Compares squared distances and doubles the squared radius, scaling the hit
                    // radius by the square root of 2; with valueRad 6 and touchRadius 6 a touch up
                    // to about 17 px away counts. Later matches overwrite earlier ones, so the
                    // last hit point wins.
                    boolean touched = Math.pow(touchXxx - rawX, 2) + Math.pow(touchYyy - rawY, 2) <= Math.pow(valueRad + touchRadius, 2)*2;
                    if (touched) {
                        selectedValue.set(lineIndex, pointIndex, SelectedValue.SelectedValueType.LINE);
                    }
                    pointIndex += 1;
                }
            }
            // Counts every line, including skipped ones, so lineIndex matches the position in
            // data.lines.
            lineIndex += 1;
        }

        return isTouched();
    }

    private void computeDataBounds(){
        // Starts from inverted extremes so the first point sets every side; with no values and no
        // reference lines the bounds stay at these extremes.
        dataBounds.set(Float.MAX_VALUE, -Float.MAX_VALUE, -Float.MAX_VALUE, Float.MAX_VALUE);

        final LineChartData data = dataProvider.getLineChartData();

        for (Line line : data.lines) {
            for (PointValue pointValue : line.values) {

                if (pointValue.x < dataBounds.left) {
                    dataBounds.left = pointValue.x;
                }

                if (pointValue.x > dataBounds.right) {
                    dataBounds.right = pointValue.x;
                }

                if (pointValue.y < dataBounds.bottom) {
                    dataBounds.bottom = pointValue.y;
                }

                if (pointValue.y > dataBounds.top) {
                    dataBounds.top = pointValue.y;
                }

            }
        }

        // Reference line values widen only the vertical range, so they stay inside the viewport
        // even when outside the data.
        final ReferenceLines referenceLines = data.getReferenceLines();
        if (referenceLines != null && referenceLines.lines != null) {
            for (ReferenceLine referenceLine : referenceLines.lines) {
                final float value = referenceLine.value;
                if (value < dataBounds.bottom) {
                    dataBounds.bottom = value;
                }
                if (value > dataBounds.top) {
                    dataBounds.top = value;
                }
            }
        }
    }

    /**
     * Returns, in pixels, the largest point radius plus 3 dp among lines that show points;
     * pointRadius 4 gives 7 dp, and with no such lines the result is 0.
     */
    private int computeMaxPointRadius() {
        int maxRadius = 0;

        final LineChartData data = dataProvider.getLineChartData();
        for (Line line : data.lines) {
            if (shouldDrawLine(line)) {
                int rad = line.pointRadius + CIRCLE_RADIUS;
                if (rad > maxRadius) {
                    maxRadius = rad;
                }
            }
        }

        return ChartUtils.dp2px(density, maxRadius);
    }


    /**
     * Path effect and width come from the line, and setColor also resets alpha left over from an
     * earlier translucent or fill pass.
     */
    private void setupLinePaint(Line line) {
        linePaint.setStrokeWidth(ChartUtils.dp2px(density, line.strokeWidth));
        linePaint.setColor(line.color);
        linePaint.setPathEffect(line.pathEffect);
    }

    /**
     * Mode 0 draws markers, handling solid and translucent trend points differently; mode 1 draws
     * no shapes; any other mode throws.
     */
    private void drawPoints(Canvas canvas, Line line, int mode) {
        pointPaint.setColor(line.getPointColor());
        int pointIndex = 0;
        for (PointValue selectedValue : line.values) {
            // Points outside the content rect (allowing labelPadding) are skipped, but pointIndex
            // still advances so it stays aligned with solidEndIndex.
            int valueRad = ChartUtils.dp2px(density, line.pointRadius);
            final float rawX = computator.computeRawX(selectedValue.x);
            final float rawY = computator.computeRawY(selectedValue.y);
            if (computator.isWithinContentRect(rawX, rawY, labelPadding)) {

                if( mode == 0 )
                {
					if (line.solidEndIndex != -1 ) {
						if (pointIndex <= line.solidEndIndex) {
							if(line.hasVerticalLines)
							{
								// Draws a vertical line from the point to y = 0 in data space
								// using linePaint in verticalLineColor; the next setupLinePaint
								// restores the line colour.
								float zeroY = computator.computeRawY(0);
								linePaint.setColor(line.verticalLineColor);
								canvas.drawLine(rawX, rawY, rawX, zeroY, linePaint);
							}
							drawPointShape(canvas, line, rawX, rawY, valueRad);
						} else {
							// A trend point is a full trend-colour circle overlaid with the point
							// colour at alpha 36, not drawPointShape, so its shape is always a
							// circle.
							pointPaint.setColor(line.trendPointColor);
							canvas.drawCircle(rawX, rawY, valueRad, pointPaint);
							pointPaint.setColor(line.getPointColor());
							pointPaint.setAlpha(36);
							canvas.drawCircle(rawX, rawY, valueRad, pointPaint);
						}
					} else {
						drawPointShape(canvas, line, rawX, rawY, valueRad);
					}
                }
                else if (1 == mode) {
					// Nothing is drawn in this mode.
                } else {
                    throw new IllegalStateException("Cannot process points in mode: " + mode);
                }
            }

            pointIndex += 1;
        }
    }

	/**
	 * SQUARE and DIAMOND are both a square of side 2 * radius; the diamond rotates the canvas 45
	 * degrees about the centre, and save/restore keeps that rotation from leaking.
	 */
	private void drawPointShape(Canvas canvas, Line line, float cx, float cy, float radius) {
		if (ValueShape.SQUARE.equals(line.shape)) {
			canvas.drawRect(cx - radius, cy - radius, cx + radius, cy + radius, pointPaint);
		} else if (ValueShape.CIRCLE.equals(line.shape)) {
			canvas.drawCircle(cx, cy, radius, pointPaint);
		} else if (ValueShape.DIAMOND.equals(line.shape)) {
			canvas.save();
			canvas.rotate(45, cx, cy);
			canvas.drawRect(cx - radius, cy - radius, cx + radius, cy + radius, pointPaint);
			canvas.restore();
		} else {
			throw new IllegalArgumentException("Invalid point shape: " + line.shape);
		}
	}

    /**
     * Closes linePath (and overflowPath when used) down to the baseline and fills it with
     * linePaint; the caller must have built linePath for this line first.
     */
    private void drawFilledArea(Canvas lineCanvas, Line line) {
        int numValues = line.values.size();
        // Fewer than two points enclose no area, so nothing is filled and the paint style is left
        // unchanged.
        if (numValues < 2) {
            return;
        }
        linePaint.setStyle(Paint.Style.FILL);

        // An areaColor of 0 keeps the line colour with areaTransparency as alpha; any other
        // areaColor replaces the colour, alpha included.
        if(line.areaColor == 0) {
            linePaint.setAlpha(line.areaTransparency);
        }
        else{
            linePaint.setColor(line.areaColor);
        }

        final Rect contentRect = computator.getContentRectMinusAllMargins();

        // The baseline is clamped into the content rect; if the base value maps to y 900 while the
        // rect bottom is 800, the fill stops at 800.
        final float baseYyyyy = Math.min(contentRect.bottom,
                Math.max(computator.computeRawY(baseValue), contentRect.top));
        final float firstPointXxxxxx = Math.max(computator.computeRawX(line.values.get(0).x), contentRect.left);
        final float lastPointXxxxxx = Math.min(computator.computeRawX(line.values
                .get(numValues - 1).x), contentRect.right);

        // More than 15 points split across both paths: the area is filled in two parts, split at
        // half of the last x.
        if (numValues > 15 && !overflowPath.isEmpty()) {
            // The first segment closes at half of the last point's raw x and the overflow part
            // starts there, so the two fills meet along that x.
            linePath.lineTo(lastPointXxxxxx / 2.0F, baseYyyyy);
            linePath.lineTo(firstPointXxxxxx, baseYyyyy);
            linePath.close();
            overflowPath.lineTo(lastPointXxxxxx, baseYyyyy);
            overflowPath.lineTo(lastPointXxxxxx / 2.0F, baseYyyyy);
            overflowPath.close();
            lineCanvas.drawPath(overflowPath, linePaint);
        } else {
            linePath.lineTo(lastPointXxxxxx, baseYyyyy);
            linePath.lineTo(firstPointXxxxxx, baseYyyyy);
            linePath.close();
        }

        lineCanvas.drawPath(linePath, linePaint);
        // Restored because linePaint is shared, and the next stroke would otherwise be drawn
        // filled.
        linePaint.setStyle(Paint.Style.STROKE);
    }

}

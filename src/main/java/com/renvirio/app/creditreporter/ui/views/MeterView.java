/*
 * Draws a horizontal score meter: a red-yellow-green bar split by nine lines, scale bounds above
 * it, three hints below, a large score with an optional up or down icon, an optional class value,
 * and a small triangle marking the score on the bar. Each constructor ends in initView, which
 * builds the Paints, reads XML attributes when given and loads the icon. onDraw runs four steps in
 * a fixed order, bar first and arrow last so the triangle sits on top. The steps share Paint
 * objects, so each sets its own text size and color.
 */
package com.renvirio.app.creditreporter.ui.views;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Shader;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.View;

import com.renvirio.app.creditreporter.R;
import com.renvirio.app.creditreporter.utils.Utils;

public class MeterView extends View {
    Paint arrow;
    Paint meterGradient;
    Paint meterStroke;
    Paint leftAlignedText;

    Paint rightAlignedText;
    Paint centerAlignedText;
    Paint centerAlignedTextGray;
    private int grayColor = 0x7fa6a6a6;
    private int grayDarkColor = 0xff333333;
    private int redColor      = 0xffe10219;
    private int yellowColor     = 0xfffcfe00;
    private int greenColor   = 0xff01611b;
    private Bitmap growStatusIcon;
    private int growStatusIconWidth = 0;
    private int growStatusIconHeight = 0;
    private Object inputObject;
    private String classHint;

    // View initial params
    private int leftScaleValue = 0;
    /**
     * These defaults hold when the view is built in code; from XML every value is read from
     * attributes instead.
     */
    private int rightScaleValue = 100;
    private String rightMeterHint = "Low";
    private String midMeterHint = "Moderate";
    private String leftMeterHint = "High";
    private int scoreValue = 0;
    /**
     * The sign picks the icon: positive loads the green up arrow, negative the red down arrow,
     * zero draws none.
     */
    private int growStatus = 1;
    /**
     * Set only by updateMeter; the two-argument overload fills it with the score as text.
     */
    private String scoreHint;

    public MeterView(Context context) {
        super(context);
        // With a null AttributeSet initAttrs reads nothing, so the field defaults stay.
        initView(context, null);
    }

    public MeterView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context, attrs);
    }

    public MeterView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initView(context, attrs);
    }

    private void initView(Context context, AttributeSet attrs) {
        arrow = new Paint();
        arrow.setColor(Color.BLACK);
        arrow.setStyle(Paint.Style.FILL);
        arrow.setAntiAlias(true);

        meterStroke = new Paint();
        meterStroke.setColor(grayColor);
        meterStroke.setStrokeWidth(1);
        meterStroke.setStyle(Paint.Style.STROKE);

        meterGradient = new Paint();
        meterGradient.setAntiAlias(true);

        leftAlignedText = new Paint();
        leftAlignedText.setColor(grayColor);
        leftAlignedText.setTextAlign(Paint.Align.LEFT);
        leftAlignedText.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
        leftAlignedText.setAntiAlias(true);

        rightAlignedText = new Paint();
        rightAlignedText.setColor(grayColor);
        rightAlignedText.setTextAlign(Paint.Align.RIGHT);
        rightAlignedText.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
        rightAlignedText.setAntiAlias(true);

        centerAlignedText = new Paint();
        centerAlignedText.setColor(grayDarkColor);
        centerAlignedText.setTextAlign(Paint.Align.CENTER);
        centerAlignedText.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
        centerAlignedText.setAntiAlias(true);

        // Copies the bold, centered, anti-aliased settings of centerAlignedText and only swaps the
        // color.
        centerAlignedTextGray = new Paint(centerAlignedText);
        centerAlignedTextGray.setColor(grayColor);


        initAttrs(attrs);
        // Runs after initAttrs so the icon matches a growStatus read from XML.
        updateGrowStatusIcon();

    }

    private void initAttrs(AttributeSet attrs) {
        TypedArray arr;
        if (attrs != null) {
            arr = getContext().obtainStyledAttributes(attrs, R.styleable.MeterView);

            // When the view comes from XML, growStatus falls back to 0 here, not to the field's 1.
            leftScaleValue = arr.getInt(R.styleable.MeterView_leftScaleValue, 0);
            rightScaleValue = arr.getInt(R.styleable.MeterView_rightScaleValue, 100);
            // getString yields null for a hint not set in XML, and drawGradientRect then skips
            // that hint.
            rightMeterHint = arr.getString(R.styleable.MeterView_rightMeterHint);
            midMeterHint = arr.getString(R.styleable.MeterView_midMeterHint);
            leftMeterHint = arr.getString(R.styleable.MeterView_leftMeterHint);

            scoreValue = arr.getInt(R.styleable.MeterView_scoreValue, 0);
            growStatus = arr.getInt(R.styleable.MeterView_growStatus, 0);
            arr.recycle();
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        drawGradientRect(canvas);
        drawMainCounter(canvas);
        drawSecondaryCounter(canvas);
        drawArrow(canvas);
    }

    private void drawMainCounter(Canvas canvas) {
        // Sizes follow the view height: for height 200 the score is 70 px with its baseline at
        // y=70, and the label is 14 px with its baseline at y=11, above the score.
        final int textSize = (int) (getHeight() * 0.35);
        // Until updateMeter gives a hint, the score value itself is shown.
        final String scoreHint = this.scoreHint != null ? this.scoreHint : Integer.toString(scoreValue);
        centerAlignedText.setTextSize(textSize);
        centerAlignedTextGray.setTextSize(textSize / 5);
        canvas.drawText(scoreHint, getWidth() / 2,
                textSize, centerAlignedText);
        canvas.drawText(getContext().getString(R.string.score_label), getWidth() / 2,
                textSize / 6, centerAlignedTextGray);

        // The icon's top sits half a score height down, 35 px for height 200.
        final int arrowTopPadding = textSize / 2;
        final int scoreTextWidth = (int) centerAlignedText.measureText(scoreHint);

        // The x places the icon's right edge at the left edge of the centered score text: width
        // 400, icon 20, text 60 gives 200 - 20 - 30 = 150.
        if (growStatus != 0) {
            canvas.drawBitmap(growStatusIcon, getWidth() / 2 - growStatusIconWidth - scoreTextWidth / 2
                    , arrowTopPadding, meterGradient);
        }
    }

    private void drawSecondaryCounter(Canvas canvas) {
        if (classHint != null) {
            // Same sizes as the main counter but centered at 70% of the width, x=280 for width
            // 400.
            final int textSize = (int) (getHeight() * 0.35);
            centerAlignedText.setTextSize(textSize);
            centerAlignedTextGray.setTextSize(textSize / 5);
            canvas.drawText(classHint, (int) (getWidth() * 0.7),
                    textSize, centerAlignedText);
            canvas.drawText(getContext().getString(R.string.class_label), (int) (getWidth() * 0.7),
                    textSize / 6, centerAlignedTextGray);
        }
    }

    // The rect represents meter itself
    private void drawGradientRect(Canvas canvas) {
        final int height = getHeight();
        // For a 400x200 view the bar spans y 80 to 140 and padding is 36, so it runs from x 36 to
        // 364; meterWidth 328 gives delimWidth 32.
        final int startPos = (int) (height * 0.4);
        final int endPos = (int) (height * 0.7);
        final int padding = (int) ((endPos - startPos) * 0.6);

        final int meterWidth = getWidth() - padding * 2;
        final int delimWidth = meterWidth / 10;

        // The gradient spans the whole view width rather than just the bar, so at x=36 of 400 the
        // bar starts a little past pure red and ends a little short of pure green.
        meterGradient.setShader(new LinearGradient(0, 0, getWidth(), 0, new int[]{redColor,
                yellowColor, greenColor},
                new float[]{0, 0.5f, 1}, Shader.TileMode.CLAMP));

        canvas.drawRect(padding, startPos, getWidth() - padding, endPos, meterGradient);
        canvas.drawRect(padding, startPos, getWidth() - padding, endPos, meterStroke);
        int strokeWidthOffset = 2;
        // Nine dividers at i*delimWidth + padding + 2; with the numbers above they fall at x 70,
        // 102 and so on up to 326.
        for (int i = 1; i < 10; i++) {
            canvas.drawLine(i * delimWidth + padding + strokeWidthOffset, startPos, i * delimWidth + padding
                    + strokeWidthOffset, endPos, meterStroke);
        }

        // For height 200 this text is 16 px; hints sit at y=172, two sizes below the bar, and
        // scale values at y=64, one size above it.
        final int textSize = (int) (getHeight() * 0.08);
        centerAlignedTextGray.setTextSize(textSize);
        leftAlignedText.setTextSize(textSize);
        rightAlignedText.setTextSize(textSize);
        // Reset to gray because the end of the previous frame left these two Paints black.
        leftAlignedText.setColor(grayColor);
        rightAlignedText.setColor(grayColor);

        if (midMeterHint != null) {
            canvas.drawText(midMeterHint, getWidth() / 2,
                    endPos + textSize + textSize, centerAlignedTextGray);
        }
        if (leftMeterHint != null) {
            canvas.drawText(leftMeterHint, padding,
                    endPos + textSize + textSize, leftAlignedText);
        }
        if (rightMeterHint != null) {
            canvas.drawText(rightMeterHint, getWidth() - padding,
                    endPos + textSize + textSize, rightAlignedText);
        }

        // The hints are drawn gray on every frame, the scale values black.
        leftAlignedText.setColor(Color.BLACK);
        rightAlignedText.setColor(Color.BLACK);
        canvas.drawText(leftScaleValue + "", padding,
                startPos - textSize, leftAlignedText);
        canvas.drawText(rightScaleValue + "", getWidth() - padding,
                startPos - textSize, rightAlignedText);
    }

    // The path represents small arrow
    private void drawArrow(Canvas canvas) {

        // The triangle is 6 px wide at the bar's bottom edge and rises to 45% of the height,
        // inside the bar: y 140 up to 90 for height 200.
        final int arrowSideWidth = 3;
        final int height = getHeight();
        final int triangleTop = (int) (height * 0.45);
        final int startPos = (int) (height * 0.4);
        final int endPos = (int) (height * 0.7);
        final int padding = (int) ((endPos - startPos) * 0.6);
        // The score, the scale bounds and the bar's pixel edges go to Utils.recalcRange, and its
        // result is the triangle's x.
        float pos = Utils.recalcRange(scoreValue, leftScaleValue, rightScaleValue, padding, getWidth() - padding);
        Path path = new Path();
        path.moveTo(pos - arrowSideWidth, endPos);
        path.lineTo(pos, triangleTop);
        path.lineTo(pos + arrowSideWidth, endPos);
        path.close();
        canvas.drawPath(path, arrow);
    }

    /**
     * The hint replaces the number printed as the main score, while scoreValue still places the
     * arrow.
     */
    public void updateMeter(int score, int growStatus, String hint) {
        scoreValue = score;
        this.growStatus = growStatus;
        this.scoreHint = hint;
        updateGrowStatusIcon();
        invalidate();
    }

    public void updateMeter(int score, int growStatus) {
        updateMeter(score, growStatus, Integer.toString(score));
    }

    /**
     * Decodes a fresh bitmap on each call with a nonzero status; zero keeps the old bitmap and
     * sizes, and drawMainCounter then skips the icon because it checks growStatus.
     */
    private void updateGrowStatusIcon() {
        if (growStatus != 0) {
            if (growStatus > 0) {
                growStatusIcon = BitmapFactory.decodeResource(getResources(), R.drawable.arrow_up_green);
            } else {
                growStatusIcon = BitmapFactory.decodeResource(getResources(), R.drawable.arrow_down_red);
            }
        }
        if (growStatusIcon != null) {
            growStatusIconWidth = growStatusIcon.getWidth();
            growStatusIconHeight = growStatusIcon.getHeight();
        }
    }

    public int getLeftScaleValue() {
        return leftScaleValue;
    }

    /**
     * A new bound moves the arrow and the printed scale value on the next draw.
     */
    public void setLeftScaleValue(int leftScaleValue) {
        this.leftScaleValue = leftScaleValue;
        invalidate();
    }

    public int getRightScaleValue() {
        return rightScaleValue;
    }

    public void setRightScaleValue(int rightScaleValue) {
        this.rightScaleValue = rightScaleValue;
        invalidate();
    }

    public String getRightMeterHint() {
        return rightMeterHint;
    }

    public void setRightMeterHint(String rightMeterHint) {
        this.rightMeterHint = rightMeterHint;
        invalidate();
    }

    public String getMidMeterHint() {
        return midMeterHint;
    }

    public void setMidMeterHint(String midMeterHint) {
        this.midMeterHint = midMeterHint;
        invalidate();
    }

    public String getLeftMeterHint() {
        return leftMeterHint;
    }

    public void setLeftMeterHint(String leftMeterHint) {
        this.leftMeterHint = leftMeterHint;
        invalidate();
    }

    public int getScoreValue() {
        return scoreValue;
    }

    /**
     * Moves the arrow; the printed score changes only while scoreHint is null, and the icon is
     * left as it is.
     */
    public void setScoreValue(int scoreValue) {
        this.scoreValue = scoreValue;
        invalidate();
    }

    public int getGrowStatus() {
        return growStatus;
    }

    /**
     * Reloads the icon to match the new sign before redrawing.
     */
    public void setGrowStatus(int growStatus) {
        this.growStatus = growStatus;
        updateGrowStatusIcon();
        invalidate();
    }

    /**
     * Null hides the secondary counter.
     */
    public void setClassHint(String classHint) {
        this.classHint = classHint;
        invalidate();
    }
}

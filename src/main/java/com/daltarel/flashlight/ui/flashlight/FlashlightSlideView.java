/*
 * Draws a draggable gear ruler for the flashlight and maps the drag to gear 0–3 or SOS. One signed
 * pixel offset drives everything. onTouch changes it while dragging, and animateToGear with
 * drawScale interpolates it during a short snap. onDraw paints stripes, background copies, tick
 * lines and labels shifted by it. currentGear turns the offset into a gear reported through
 * GearChangeListener, and updateTick vibrates when the rounded offset enters a new tick.
 */
package com.daltarel.flashlight.ui.flashlight;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.Transformation;

import com.ox.component.utils.DensityUtil;
import com.daltarel.flashlight.R;
import com.daltarel.flashlight.app.AppApplication;
import com.daltarel.flashlight.utils.ScreenUtil;
import com.daltarel.flashlight.utils.VibrateUtil;

import me.everything.webp.WebPDecoder;

/**
 * 滑动档位尺,左右对称
 */
public class FlashlightSlideView extends View implements View.OnTouchListener, Animation.AnimationListener {

    /**
     * Index in this array equals the gear index; index 4 is SOS and is drawn in sosTextColor.
     */
    private static String labels[] = {"0", "1", "2", "3", "SOS"};
    private static final int[] gearIndices = {0, 1, 2, 3, 4};
    /**
     * Filled in initView from textPaint so each label can be centred on its gear position.
     */
    private float[] labelWidths = new float[5];
    private static final float minTickWidth = ScreenUtil.dp2px(AppApplication.getInstance(), 4f);//档位最窄刻度
    /**
     * Stripe columns grow linearly from minTickWidth at the screen edge to gearWidth at flatZone
     * from the centre; this is that growth per pixel.
     */
    private float slope;//斜率,求档位刻度宽度
    private static final float stripeSpacing = ScreenUtil.dp2px(AppApplication.getInstance(), 8f);
    private static final float stripeHeight = ScreenUtil.dp2px(AppApplication.getInstance(), 5f);
    /**
     * Band on each side of the centre where columns keep full gearWidth; viewWidth / 2 minus this
     * is also the period at which the stripe pattern wraps with offset.
     */
    private static final float flatZone = ScreenUtil.dp2px(AppApplication.getInstance(), 70f);

    /**
     * Set from the screen width in initView rather than the measured width; all horizontal layout
     * uses it.
     */
    private float viewWidth;
    private float viewHeight;
    private float gearWidth;
    private float tickSpacing;//2个刻度间间隔距离
    private float dialHeight;
    private float textBaseline;

    /**
     * Drag clamp of 3.8 gear spacings, past gear 3 at 3 spacings, so the ruler can overshoot
     * before snapping back.
     */
    private float maxPositiveOffset;//最大偏移量
    /**
     * 1.8 spacings on the negative side, past SOS at -1 spacing.
     */
    private float maxNegativeOffset;
    private float gearSpacing;//2个档位间隔距离

    private GearChangeListener gearChangeListener;
    private int longTickCount;//第一刻度左侧竖线总个数(例如其中隐藏的刻度)
    private int shortTickCount;//第一刻度右侧竖线总个数
    private int leftTickCount;//左侧可显示刻度个数
    private int rightTickCount;//右侧可显示刻度个数

    /**
     * Each step here adds two iterations to leftTickCount; rightSteps does the same for
     * rightTickCount.
     */
    private int leftSteps = 4;//第一刻度左侧的假档位(隐藏的)
    private int rightSteps = 2;

    private int normalTextColor;
    private int sosTextColor;

    private Bitmap slideBgBitmap;
    private Bitmap flippedBgBitmap;
    private Bitmap shadowBitmap;

    private Bitmap longLineBitmap;
    private Bitmap shortLineBitmap;
    private Bitmap bottomLineBitmap;
    private int topOffset;
    /**
     * Gap between the edges of a long line and its neighbouring short line; each bottom segment
     * bitmap is stretched to this width.
     */
    private float lineOffset;
    /**
     * Shared by every stretched segment in drawScale; each use starts with setTranslate, which
     * resets it.
     */
    private Matrix matrix;

    /**
     * bgRect is the whole bitmap as source; bgSrcRect is passed as the destination, viewWidth wide
     * and bitmap-height tall.
     */
    private Rect bgRect;
    private Rect bgSrcRect;
    private Rect shadowSrcRect;
    private Rect shadowRect;


    private Drawable topLine;
    private Drawable bottomLine;
    private Rect gearRect;
    private Paint bitmapPaint;
    private Paint bgPaint;
    private Paint blockPaint;
    private Paint textPaint;
    /**
     * Gear g sits at the centre when offset equals offsetForGear(g); positive toward gears 1–3,
     * negative toward SOS.
     */
    private float offset = 0;//当前刻度偏移量
    private int selectedGear = gearIndices[0];
    /**
     * Non-null only while snapping; its alpha rising from 0 to 1 serves as the fraction from
     * animFromOffset to animToOffset.
     */
    private AlphaAnimation snapAnimation;
    private float animFromOffset;
    private float animToOffset;
    /**
     * Reused as the output of getTransformation on every frame.
     */
    final Transformation transformation = new Transformation();

    /**
     * Captured on ACTION_DOWN; each MOVE adds the finger's travel since then to this start offset.
     */
    private float dragStartOffset;
    private float touchStartX;

    private int lastTick = 0;//当前偏移量对应的刻度序号


    public FlashlightSlideView(Context context) {
        super(context);
        initView(context);
    }

    public FlashlightSlideView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public FlashlightSlideView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    public void setGearChangeListener(GearChangeListener listener) {
        this.gearChangeListener = listener;
    }

    public int getSelectedGear() {
        return this.selectedGear;
    }

    /**
     * Loads bitmaps and paints and derives horizontal geometry before any onSizeChanged or onDraw
     * reads these fields.
     */
    private void initView(Context context) {
        setOnTouchListener(this);
        bottomLine = getResources().getDrawable(R.drawable.main_top_line_bottom);
        topLine = getResources().getDrawable(R.drawable.main_top_line_up);
        viewWidth = ScreenUtil.getScreenWidth(context);

        slideBgBitmap = WebPDecoder.getInstance().decodeWebP(getContext(), R.drawable.flashlight_slide_bg, DensityUtil.dp2px(getContext(), 360f), DensityUtil.dp2px(getContext(), 167.33f));
        flippedBgBitmap = flipHorizontal(slideBgBitmap);
        shadowBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.flashlight_slide_shadow);
        shadowSrcRect = new Rect(0, 0, shadowBitmap.getWidth(), shadowBitmap.getHeight());
        bgRect = new Rect(0, 0, slideBgBitmap.getWidth(), slideBgBitmap.getHeight());
        bgSrcRect = new Rect(0, 0, (int) viewWidth, slideBgBitmap.getHeight());
        gearWidth = ScreenUtil.dp2px(AppApplication.getInstance(), 9f);
        dialHeight = ScreenUtil.dp2px(AppApplication.getInstance(), 53f);
        gearRect = new Rect(0, 0, (int) gearWidth, (int) dialHeight);
        gearSpacing = ScreenUtil.dp2px(AppApplication.getInstance(), 96f);
        tickSpacing = gearSpacing / 2;
        int dialHeightPx = (int) dialHeight;
        // Columns of gearWidth needed to span half the screen minus half a column, rounded up. At
        // 3 px per dp on a 1080-wide screen: (540 - 13.5) / 27 = 19.5, so 19 + 1 = 20.
        int halfTickCount = (int) ((viewWidth / 2 - gearWidth / 2) / gearWidth + (((viewWidth / 2 - gearWidth / 2) % gearWidth > 0) ? 1 : 0));

        longTickCount = leftSteps * 2 + halfTickCount - 1;
        shortTickCount = rightSteps * 2 + halfTickCount - 1;

        // With halfTickCount 20: leftTickCount = (4 + 20 - 1) * 2 = 46 and rightTickCount = (20 +
        // 2 - 1) * 2 = 42. The tick loops can also stop earlier at the screen edge.
        leftTickCount = (leftSteps + halfTickCount - 1) * 2;
        rightTickCount = (halfTickCount + rightSteps - 1) * 2;

        longLineBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.flashlight_slide_line_long);
        shortLineBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.flashlight_slide_line_short);
        bottomLineBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.flashlight_slide_line_buttom);
        lineOffset = tickSpacing - longLineBitmap.getWidth() / 2 - shortLineBitmap.getWidth() / 2;
        matrix = new Matrix();


        // Same example: (27 - 12) / (540 - 210) = 15 / 330, about 0.045 px of width per px of
        // distance.
        slope = (gearWidth - minTickWidth) / (viewWidth / 2 - flatZone);
        maxPositiveOffset = gearSpacing * 3.8f;
        maxNegativeOffset = gearSpacing * 1.8f;
        bitmapPaint = new Paint();
        bitmapPaint.setAntiAlias(true);
        bgPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        blockPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        textPaint = new Paint();
        Typeface typeface = Typeface.create(Typeface.SANS_SERIF, Typeface.BOLD);
        textPaint.setTypeface(typeface);
        textPaint.setAntiAlias(true);
        textPaint.setTextSize(ScreenUtil.sp2px(getContext(), 16f));
        labelWidths[0] = textPaint.measureText(labels[0]);
        labelWidths[1] = textPaint.measureText(labels[1]);
        labelWidths[2] = textPaint.measureText(labels[2]);
        labelWidths[3] = textPaint.measureText(labels[3]);
        labelWidths[4] = textPaint.measureText(labels[4]);
        normalTextColor = getResources().getColor(R.color.flashlight_slide_normal_text);
        sosTextColor = getResources().getColor(R.color.flashlight_slide_sos_text);
        bgPaint.setStyle(Paint.Style.FILL);
        bgPaint.setColor(getResources().getColor(R.color.flashlight_slide_bg));
        blockPaint.setStyle(Paint.Style.FILL);
        blockPaint.setColor(getResources().getColor(R.color.flashlight_block_bg));
    }

    /**
     * gear indexes gearIndices, so it must be 0–4 or the lookup throws. It snaps only when the
     * gear differs, and fromUser is not read.
     */
    public void setGear(int gear, boolean fromUser) {
        if (this.selectedGear != gearIndices[gear])
            animateToGear(gearIndices[gear]);
        this.selectedGear = gearIndices[gear];
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw,
                                 int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        topOffset = DensityUtil.dp2px(getContext(), 64.7f);
        // Midpoint between the top of the long-line bitmap (h minus its height) and the bottom of
        // the drawable under the dial, then pushed down by 8sp.
        textBaseline = ((h - longLineBitmap.getHeight() + topOffset + dialHeight + bottomLine.getMinimumHeight()) / 2) + DensityUtil.sp2px(getContext(), 8f);
        viewHeight = h;
        shadowRect = new Rect(0, topOffset, (int) viewWidth, (int) (topOffset + dialHeight));//分隔交界处浅色阴影区域
        // Both lines take their height from bottomLine: the bottom one sits under the dial band
        // and the top one directly above it.
        bottomLine.setBounds(0, (int) (topOffset + dialHeight), (int) viewWidth, (int) (topOffset + dialHeight + bottomLine.getMinimumHeight()));
        topLine.setBounds(0, topOffset - bottomLine.getMinimumHeight(), (int) viewWidth, topOffset);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // The plain pass lays the flat dial band first; drawScale then adds stripes and the bitmap
        // pass over them.
        drawTrack(canvas, true);
        drawScale(canvas);//刻度像素条
    }

    /**
     * @param canvas
     * @param plain true:非bmp, false:bmp
     */
    private void drawTrack(Canvas canvas, boolean plain) {
        // Three side-by-side copies start one width left of the offset, covering offset - width to
        // offset + 2 * width, so the band stays filled when dragged either way.
        int left = (int) this.offset - getWidth();
        canvas.save();
        canvas.translate(left, 0);
        if (!plain)
            canvas.drawBitmap(flippedBgBitmap, bgRect, bgSrcRect, bitmapPaint);
        else {
            canvas.drawRect(0, topOffset, this.viewWidth, topOffset + dialHeight, bgPaint);
            bottomLine.draw(canvas);
            topLine.draw(canvas);
        }
        canvas.translate(getWidth(), 0);//将原点移到当前画布
        if (!plain)
            canvas.drawBitmap(slideBgBitmap, bgRect, bgSrcRect, bitmapPaint);
        else {
            //非bmp绘制
            canvas.drawRect(0, topOffset, this.viewWidth, topOffset + dialHeight, bgPaint);
            bottomLine.draw(canvas);
            topLine.draw(canvas);
        }
        canvas.translate(getWidth(), 0);//RIGHT CANVAS
        if (!plain)
            canvas.drawBitmap(flippedBgBitmap, bgRect, bgSrcRect, bitmapPaint);
        else {
            canvas.drawRect(0, topOffset, this.viewWidth, topOffset + dialHeight, bgPaint);
            bottomLine.draw(canvas);
            topLine.draw(canvas);
        }

        canvas.restore();
    }

    private Bitmap flipHorizontal(Bitmap source) {
        Matrix matrix = new Matrix();
        matrix.setScale(-1f, 1f);//沿X轴方向翻转
        // Scale -1 on x mirrors the image into a new bitmap, with filtering on.
        return Bitmap.createBitmap(source, 0, 0, source.getWidth(), source.getHeight(), matrix, true);
    }

    /**
     * 绘制尺子
     *
     * @param canvas
     */
    private void drawScale(Canvas canvas) {
        boolean animating = false;//当前绘制是否处于动画中
        // Each frame reads the alpha and moves offset from animFromOffset toward animToOffset,
        // truncating the delta to whole pixels. From 500 to 288 at alpha 0.5: (int) -106 + 500 =
        // 394.
        if (snapAnimation != null) {
            animating = true;
            long currentTimeMillis = System.currentTimeMillis();
            if (!this.snapAnimation.isInitialized()) {
                this.snapAnimation.initialize(getWidth(), getHeight(), getWidth(), getHeight());
            }
            snapAnimation.getTransformation(currentTimeMillis, this.transformation);
            float alpha = this.transformation.getAlpha();
            if (alpha != 0) {
                this.offset = ((int) (alpha * (this.animToOffset - this.animFromOffset)) + this.animFromOffset);
            }
        }

        // Java % keeps offset's sign, so negative drags shift the pattern left. With period 330,
        // offset 400 gives 70 and offset -400 gives -70.
        float cycleOffset = this.offset % (this.viewWidth / 2 - flatZone);
        float startX = this.viewWidth / 2 + cycleOffset;
        RectF stripeRect = new RectF();
        textPaint.setColor(normalTextColor);
        //left bar

        float leftTickX = startX;
        // Columns step left by their own width and narrow toward the edge. The loop stops once the
        // width falls to minTickWidth, including past x = 0 where the ramp goes below it. Each
        // column draws 7 stripes across its middle 2/9 to 7/9.
        while (true) {
            float tickWidth = tickWidthAt(leftTickX);
            if (tickWidth <= minTickWidth)
                break;
            float stripeTop = this.topOffset;
            for (int j = 0; j < 7; j++) {
                stripeRect.set(leftTickX - 7 * tickWidth / 9, stripeTop, leftTickX - 2 * tickWidth / 9, stripeTop + stripeHeight);
                stripeTop += stripeSpacing;
                canvas.drawRect(stripeRect, this.blockPaint);
            }
            leftTickX -= tickWidth;
        }

        float rightTickX = this.viewWidth / 2 + cycleOffset;
        // Mirror of the left loop; tickWidthAt folds x back, so the right side narrows the same
        // way.
        while (true) {
            float tickWidth = tickWidthAt(rightTickX);
            if (tickWidth <= minTickWidth)
                break;
            float stripeTop = this.topOffset;
            for (int j = 0; j < 7; j++) {
                stripeRect.set(rightTickX + 2 * tickWidth / 9, stripeTop, rightTickX + 7 * tickWidth / 9, stripeTop + stripeHeight);
                stripeTop += stripeSpacing;
                canvas.drawRect(stripeRect, this.blockPaint);
            }
            rightTickX += tickWidth;
        }

        // The bitmap pass goes after the stripes so it is drawn over them.
        drawTrack(canvas, false);
        /**阴影*/
        canvas.drawBitmap(shadowBitmap, this.shadowSrcRect, this.shadowRect, this.bitmapPaint);
        /**锥形长线*/
        float lineSx = this.viewWidth / 2 + this.offset - this.longLineBitmap.getWidth() / 2;
        canvas.drawBitmap(this.longLineBitmap, lineSx, this.viewHeight - this.longLineBitmap.getHeight(), this.bitmapPaint);
        matrix.setTranslate(lineSx - lineOffset, this.viewHeight - this.bottomLineBitmap.getHeight());
        matrix.preScale(lineOffset / bottomLineBitmap.getWidth(), 1);
        canvas.drawBitmap(this.bottomLineBitmap, matrix, this.bitmapPaint);

        matrix.setTranslate(lineSx + this.longLineBitmap.getWidth(), this.viewHeight - this.bottomLineBitmap.getHeight());
        matrix.preScale(lineOffset / bottomLineBitmap.getWidth(), 1);
        canvas.drawBitmap(this.bottomLineBitmap, matrix, this.bitmapPaint);

        /**左侧刻度竖线*/
        // Ticks fall every tickSpacing (half a gear spacing). Odd i falls on gear positions and
        // gets a long line; even i falls between them and gets a short line.
        float leftCurrentX = this.offset + this.viewWidth / 2;
        for (int i = 0; i < leftTickCount; i++) {
            leftCurrentX -= tickSpacing;
            // Stops once a tick lies more than one spacing past the left edge.
            if (tickSpacing + leftCurrentX < 0)
                break;
            if (i % 2 == 0) {
                canvas.drawBitmap(shortLineBitmap, leftCurrentX - shortLineBitmap.getWidth() / 2, this.viewHeight - shortLineBitmap.getHeight(), this.bitmapPaint);
                // On the left side, each segment fills the gap to the left of its line.
                matrix.setTranslate(leftCurrentX - shortLineBitmap.getWidth() / 2 - lineOffset, this.viewHeight - this.bottomLineBitmap.getHeight());
                matrix.preScale(lineOffset / bottomLineBitmap.getWidth(), 1);
                canvas.drawBitmap(this.bottomLineBitmap, matrix, this.bitmapPaint);
                continue;
            }
            canvas.drawBitmap(longLineBitmap, leftCurrentX - longLineBitmap.getWidth() / 2, this.viewHeight - longLineBitmap.getHeight(), this.bitmapPaint);
            matrix.setTranslate(leftCurrentX - longLineBitmap.getWidth() / 2 - lineOffset, this.viewHeight - this.bottomLineBitmap.getHeight());
            matrix.preScale(lineOffset / bottomLineBitmap.getWidth(), 1);
            canvas.drawBitmap(this.bottomLineBitmap, matrix, this.bitmapPaint);
        }
        /**右侧刻度竖线*/
        float rightCurrentX = this.offset + this.viewWidth / 2;
        for (int i = 0; i < rightTickCount; i++) {
            rightCurrentX += tickSpacing;
            // Unlike the left loop, this stops at the first tick past the right edge.
            if (rightCurrentX > viewWidth)
                break;
            if (i % 2 == 0) {
                canvas.drawBitmap(shortLineBitmap, rightCurrentX - shortLineBitmap.getWidth() / 2, this.viewHeight - shortLineBitmap.getHeight(), this.bitmapPaint);
                // On the right side, each segment starts at the line's right edge.
                matrix.setTranslate(shortLineBitmap.getWidth() / 2 + rightCurrentX, this.viewHeight - this.bottomLineBitmap.getHeight());
                matrix.preScale(lineOffset / bottomLineBitmap.getWidth(), 1);
                canvas.drawBitmap(this.bottomLineBitmap, matrix, this.bitmapPaint);
                continue;
            }
            canvas.drawBitmap(longLineBitmap, rightCurrentX - longLineBitmap.getWidth() / 2, this.viewHeight - longLineBitmap.getHeight(), this.bitmapPaint);
            matrix.setTranslate(longLineBitmap.getWidth() / 2 + rightCurrentX, this.viewHeight - this.bottomLineBitmap.getHeight());
            matrix.preScale(lineOffset / bottomLineBitmap.getWidth(), 1);
            canvas.drawBitmap(this.bottomLineBitmap, matrix, this.bitmapPaint);
        }
        /**绘制档位文字*/
        int alpha;
        float labelCentreX = this.offset + this.viewWidth / 2;
        for (int i = 0; i < labels.length; i++) {
            if (i == 4)
                textPaint.setColor(sosTextColor);
            else
                textPaint.setColor(normalTextColor);
            // Gear i's label is centred at centre + offset - offsetForGear(i), so gears 1–3 lie
            // left of gear 0 and SOS right. With offset equal to gearSpacing, gear 1's label is
            // centred.
            float labelX = labelCentreX - offsetForGear(i) - labelWidths[i] / 2;
            alpha = alphaForX(labelX);
            // setColor above also resets alpha, so the fade is applied after it.
            textPaint.setAlpha(alpha);
            textPaint.setShadowLayer(4, 2, 3, Color.parseColor("#59101010"));//文字投影
            canvas.drawText(labels[i], labelX, this.textBaseline, this.textPaint);
        }
        // Keeps requesting frames until onAnimationEnd clears snapAnimation.
        if (animating)
            invalidate();
    }

    /**
     * Folds right-half positions onto the left, returns full width inside the flat zone, and
     * otherwise ramps from the edge. Example: x = 100 gives 100 * 0.045 + 12, about 16.5.
     */
    private float tickWidthAt(float x) {
        if (gearWidth / 2 + x > this.viewWidth / 2)
            x = this.viewWidth - x;
        if (x >= this.viewWidth / 2 - flatZone)
            return this.gearWidth;
        return Math.min(x * this.slope + minTickWidth, this.gearWidth);

    }

    /**
     * Fades labels from 255 at the centre to 80 at either edge. With half width 540, x = 270 gives
     * 270 * 175 / 540 + 80 = 167.
     */
    private int alphaForX(float x) {
        float halfWidth = getWidth() / 2;
        if (x > halfWidth)
            x = getWidth() - x;
        if (x < 0.0f)
            x = 0f;
        return (int) (x * 175 / halfWidth + 80);

    }

    @Override
    public boolean onTouch(View view, MotionEvent event) {
        // While a snap runs, touches are rejected by returning false.
        if (snapAnimation != null)
            return false;
        float x = event.getX();
        switch (event.getAction()) {
            default:
                break;
            case MotionEvent.ACTION_DOWN:
                this.dragStartOffset = this.offset;
                this.touchStartX = x;
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // Release snaps the ruler back to the gear last chosen.
                animateToGear(selectedGear);
                break;
            case MotionEvent.ACTION_MOVE:
                // Clamped to [-maxNegativeOffset, maxPositiveOffset]; dragging right increases
                // offset.
                float newOffset = x - this.touchStartX + this.dragStartOffset;
                if ((newOffset < 0.0f) && (-newOffset > this.maxNegativeOffset))
                    newOffset = -this.maxNegativeOffset;
                else if ((newOffset > 0.0f) && (newOffset > this.maxPositiveOffset))
                    newOffset = this.maxPositiveOffset;
                this.offset = newOffset;
                updateTick(this.offset);
                int gear = currentGear();
                // selectedGear changes here only when a listener is set, and the listener is told
                // with fromUser true.
                if ((this.selectedGear != gear) && (this.gearChangeListener != null)) {
                    this.selectedGear = gear;
                    this.gearChangeListener.onGearChanged(gear, true);
                }
                break;
        }

        invalidate();
        return true;
    }

    /**
     * Rounds offset / gearWidth half away from zero. With gearWidth 27: 40 gives 1, 41 gives 2 and
     * -41 gives -2. It vibrates whenever the index changes.
     */
    private void updateTick(float tickOffset) {
        int previousTick = lastTick;
        if (tickOffset == 0.0f)
            lastTick = 0;
        else if (tickOffset > 0.0f)
            lastTick = ((int) (tickOffset / gearWidth + 0.5D));
        else
            lastTick = ((int) (tickOffset / gearWidth - 0.5D));
        if (previousTick != lastTick)
            VibrateUtil.vibrate();
    }

    /**
     * Thresholds sit half a gear spacing either side of each gear. With spacing 288: 500 lies in
     * (432, 720] and gives gear 2. -150 is past -144 and gives SOS, while -100 gives gear 0.
     */
    private int currentGear() {
        int gear = this.selectedGear;
        if (offset == 0.0F)//当前偏移量为0，档位为0
            gear = gearIndices[0];
        else if (offset < 0.0F) {//SOS档
            if (-offset <= gearSpacing / 2)
                gear = gearIndices[0];
            else
                gear = gearIndices[4];
        } else if (offset > 0.0F) {
            if (offset <= this.gearSpacing / 2.0F)
                gear = gearIndices[0];
            else if ((offset > this.gearSpacing / 2.0F) && (offset <= this.gearSpacing / 2.0F + this.gearSpacing))
                gear = gearIndices[1];
            else if ((offset > this.gearSpacing / 2.0F + this.gearSpacing) && (offset <= this.gearSpacing / 2.0F +
                    2.0F * this.gearSpacing))
                gear = gearIndices[2];
            else
                gear = gearIndices[3];
        }

        return gear;
    }

    private void animateToGear(int gear) {
        this.animFromOffset = this.offset;
        // The endpoints are captured now, and drawScale interpolates between them on later frames.
        this.animToOffset = offsetForGear(gear);
        this.snapAnimation = new AlphaAnimation(0.0F, 1.0F);
        // 80 ms; fill-after keeps the final alpha at 1 so the last frame lands on animToOffset.
        this.snapAnimation.setDuration(80L);
        this.snapAnimation.setFillAfter(true);
        this.snapAnimation.setAnimationListener(this);
        invalidate();
        // Passing the target offset makes the snap vibrate once if it lands on a different tick.
        updateTick(animToOffset);
    }

    /**
     * SOS sits one gear spacing on the negative side; gears 0–3 sit at gear times the spacing.
     */
    private float offsetForGear(int gear) {
        if (gear == 4)
            return -this.gearSpacing;
        return gear * gearSpacing;
    }

    @Override
    public void onAnimationStart(Animation animation) {
    }

    @Override
    public void onAnimationEnd(Animation animation) {
        // Clearing this re-enables touch handling and ends the redraw loop in drawScale.
        snapAnimation = null;
    }

    @Override
    public void onAnimationRepeat(Animation animation) {
    }

    public interface GearChangeListener {
        /**
         * gear is an index 0–4, where 4 is SOS.
         */
        void onGearChanged(int gear, boolean fromUser);
    }
}

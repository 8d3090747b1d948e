/*
 * Extends the text view with pixel-based text sizing, sized compound drawables, text shortened to
 * fit the measured box, and spans that colour, underline or make part of the text clickable. The
 * two-argument constructor reads bold, text size and per-side drawable sizes from the
 * VisionTextView attributes, then resizes any drawables set in XML. Every drawable setter passes
 * through applyDrawable, which sets bounds and replaces one of the four slots while keeping the
 * others. The span helpers build a new SpannableStringBuilder for each non-empty string and
 * replace the text.
 */
package com.obvibex.justibian.view;

import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.AppCompatTextView;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.UnderlineSpan;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;

import com.obvibex.justibian.R;
import com.obvibex.justibian.util.AppContext;

/**
 * TextView 扩展
 */

public class VisionTextView extends AppCompatTextView {
    /**
     * Pixel sizes for the compound drawables, where -1 means intrinsic size. Only the two-argument
     * constructor reads them, and the other constructors leave them at -1.
     */
    private int topWidth = -1;
    private int topHeight = -1;
    private int bottomWidth = -1;
    private int bottomHeight = -1;
    private int leftWidth = -1;
    private int leftHeight = -1;
    private int rightWidth = -1;
    private int rightHeight = -1;
    /**
     * Read once when the class loads, in pixels, and used when the attribute gives no text size.
     */
    private static final float defaultTextSize = AppContext.getDimension(R.dimen.x30); //文字默认大小 单位:px

    public VisionTextView(Context context) {
        super(context);
        init(context);
    }

    public VisionTextView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        // Attributes are read by index: 0 bold, 1 text size, and 2 to 9 the height then width of
        // the bottom, left, right and top drawables.
        TypedArray ty = context.obtainStyledAttributes(attrs, R.styleable.VisionTextView);
        //字体大小
        float textSize = ty.getDimension(1, defaultTextSize);
        setTextSize(textSize);

        //drawable大小
        leftWidth = (int) ty.getDimension(5, -1);
        leftHeight = (int) ty.getDimension(4, -1);

        rightWidth = (int) ty.getDimension(7, -1);
        rightHeight = (int) ty.getDimension(6, -1);

        topWidth = (int) ty.getDimension(9, -1);
        topHeight = (int) ty.getDimension(8, -1);

        bottomWidth = (int) ty.getDimension(3, -1);
        bottomHeight = (int) ty.getDimension(2, -1);

        //加粗
        boolean isBold = ty.getBoolean(0, false);
        if (isBold) {
            TextPaint tp = this.getPaint();
            tp.setFakeBoldText(true);
        }

        // Drawables set in XML are already attached by the super constructor; passing them through
        // applyDrawable resizes them, and empty slots come back null and are skipped.
        Drawable dfLeft = getCompoundDrawables()[0];
        setLeftDrawable(dfLeft, leftWidth, leftHeight);

        Drawable dfTop = getCompoundDrawables()[1];
        setTopDrawable(dfTop, topWidth, topHeight);

        Drawable dfRight = getCompoundDrawables()[2];
        setRightDrawable(dfRight, rightWidth, rightHeight);

        Drawable dfBtm = getCompoundDrawables()[3];
        setBottomDrawable(dfBtm, bottomWidth, bottomHeight);

        ty.recycle();
        init(context);
    }

    private void init(Context context) {

    }

    public VisionTextView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    @Override
    public void setTextSize(float size) {
        // Every call through this overload takes pixels, not the platform default sp.
        super.setTextSize(TypedValue.COMPLEX_UNIT_PX, size);
    }

    /**
     * 根据textView显示高度，适配显示内容，并支持内容过多省略文字
     */
    public void setTextWithMaxWarp(String content) {
        // The result depends on the measured width and height, so the text is fitted only after
        // the view has been measured; before that both are 0.
        if (TextUtils.isEmpty(content)) {
            setText("");
            return;
        }
        float textSize = this.getTextSize();
        //文字所占宽度
        int arrayWidth = this.getMeasuredWidth() - this.getPaddingLeft() - this.getPaddingRight();
        //文字所占行数
        int arrayLine = (int) (this.getMeasuredHeight() / (this.getPaddingTop() + textSize + this.getPaddingBottom()));
        //文字长度
        float nowWidth = content.length() * textSize;

        // Text that fits in one line, or needs fewer lines than fit, is shown whole; with width
        // 300, text size 30 and 6 lines, 20 characters need 2 lines and pass.
        if (nowWidth < arrayWidth || nowWidth / arrayWidth < arrayLine) {
            setText(content);
            return;
        }
        //计算截取的字数
        int textNumber = (int) ((arrayLine - 1) * arrayWidth / textSize);//(1-n)的字数
        for (int i = 0; i < (arrayWidth / textSize) - 3; i++) {//第n行
            textNumber = textNumber + i;
            if (textNumber >= (arrayWidth * arrayLine) / textSize) {
                break;
            }
        }

        if (textNumber == 0) {
            setText(content);
        } else {
            // Math.min keeps substring inside the content when the count exceeds its length.
            setText(String.format("%s%s", content.substring(0, Math.min(textNumber, content.length())), "..."));
        }

    }

    /**
     * 添加文字下划线
     */
    public void setTextWithUnderline(String textWithUnderline) {
        // Uses black and no listener, so the whole text is only underlined and coloured.
        setUnderlineTextWithColor(android.R.color.black, textWithUnderline);
    }

    public void setUnderlineTextWithColor(int colorResources, String str) {
        // The resource id is resolved to a color value here; the methods below take color values,
        // not ids.
        setClickableText(this.getResources().getColor(colorResources), str, null);
    }

    /**
     * Underlines and colours the whole string; a null or empty string leaves the current text
     * unchanged.
     */
    public void setClickableText(int colorResources, String str, OnClickListener listener) {
        int start, end;
        if (TextUtils.isEmpty(str)) {
            return;
        }
        start = 0;
        end = str.length();
        setUnderlineClickableSpan(colorResources, str, start, end, listener);
    }

    /**
     * 设置不同颜色文字和点击事件<br>
     *
     * @param colorResources1 用于设置str.substring(0,start)颜色
     * @param colorResources2 用于设置str.substring(start,end)颜色
     */
    public void setColoredClickableSpan(final String colorResources1, final String colorResources2, String str, int startP, int endP, final OnClickListener listener) {

        if (TextUtils.isEmpty(str)) {
            return;
        }
        //确定起止位置并限制在文本范围内
        final int minNumber = Math.min(startP, endP);
        int maxNumber = Math.max(startP, endP);
        final int start = minNumber < 0 ? 0 : minNumber;
        final int end = maxNumber > str.length() ? str.length() : maxNumber;

        Spannable spannable = new SpannableStringBuilder(str);
        ClickableSpan underlineSpan = new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                if (listener != null) {
                    listener.onClick(widget);
                }
            }

            @Override
            public void updateDrawState(@NonNull TextPaint ds) {
                super.updateDrawState(ds);
                // Turning off the underline ClickableSpan draws by default leaves the clickable
                // part as coloured text only.
                ds.setUnderlineText(false);
            }
        };
        spannable.setSpan(underlineSpan, start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

        // The first color covers 0 to start and the second start to end, so text after end gets
        // neither; Color.parseColor takes strings such as "#RRGGBB" and throws
        // IllegalArgumentException for ones it cannot parse.
        ForegroundColorSpan span = new ForegroundColorSpan(Color.parseColor(colorResources1));
        spannable.setSpan(span, 0, start, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

        ForegroundColorSpan span2 = new ForegroundColorSpan(Color.parseColor(colorResources2));
        spannable.setSpan(span2, start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

        setText(spannable);
        //需要设置MovementMethod，点击事件才会生效
        setMovementMethod(LinkMovementMethod.getInstance());

    }

    /**
     * Same range rules as setColoredClickableSpan; underline and colour cover the range, and the
     * click span is added only with a listener.
     */
    public void setUnderlineClickableSpan(int color, String str, int startP, int endP, final OnClickListener listener) {

        if (TextUtils.isEmpty(str)) {
            return;
        }
        //确定起止位置并限制在文本范围内
        final int minNumber = Math.min(startP, endP);
        int maxNumber = Math.max(startP, endP);
        final int start = minNumber < 0 ? 0 : minNumber;
        final int end = maxNumber > str.length() ? str.length() : maxNumber;
        Spannable spannable = new SpannableStringBuilder(str);

        UnderlineSpan underlineSpan = new UnderlineSpan();
        spannable.setSpan(underlineSpan, start, end, Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
        if (listener != null) {
            ClickableSpan clickableSpan = new ClickableSpan() {
                @Override
                public void onClick(View widget) {
                    listener.onClick(widget);

                }
            };
            spannable.setSpan(clickableSpan, start, end, Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
            setMovementMethod(LinkMovementMethod.getInstance());
        }

        ForegroundColorSpan span = new ForegroundColorSpan(color);
        spannable.setSpan(span, start, end, Spannable.SPAN_EXCLUSIVE_INCLUSIVE);

        // A movement method is set only when a listener is given, so the clickable span
        // receives taps.
        setText(spannable);
    }


    /**
     * These four use the per-side sizes from the XML attributes, or the intrinsic size where none
     * was given; slots 0 to 3 are left, top, right and bottom, the order of getCompoundDrawables.
     */
    public void setDrawableLeft(int resId) {
        setDrawableRes(0, resId, leftWidth, leftHeight);
    }

    public void setDrawableTop(int resId) {
        setDrawableRes(1, resId, topWidth, topHeight);
    }

    public void setDrawableRight(int resId) {
        setDrawableRes(2, resId, rightWidth, rightHeight);
    }

    public void setDrawableBtm(int resId) {
        setDrawableRes(3, resId, bottomWidth, bottomHeight);
    }

    public void setRightDrawableRes(int drawableRes, int width, int height) {
        setDrawableRes(2, drawableRes, width, height);
    }

    public void setLeftDrawable(Drawable drawable, int lwdith, int lHeight) {
        applyDrawable(0, drawable, lwdith, lHeight);
    }

    public void setTopDrawable(Drawable drawable, int lwdith, int lHeight) {
        applyDrawable(1, drawable, lwdith, lHeight);
    }

    public void setRightDrawable(Drawable drawable, int lwdith, int lHeight) {
        applyDrawable(2, drawable, lwdith, lHeight);
    }

    public void setBottomDrawable(Drawable drawable, int lwdith, int lHeight) {
        applyDrawable(3, drawable, lwdith, lHeight);
    }

    private void setDrawableRes(int location, int drawableRes, int lwdith, int lHeight) {
        // A missing resource is ignored and the slot keeps its current drawable.
        try {
            Drawable drawable = getResources().getDrawable(drawableRes);
            applyDrawable(location, drawable, lwdith, lHeight);
        } catch (Resources.NotFoundException e) {
        }
    }

    private void applyDrawable(int location, Drawable drawable, int lwidth, int lHeight) {
        // A null drawable returns early, so this path cannot clear a slot.
        if (drawable == null) {
            return;
        }
        // -1 means intrinsic size: a 24-pixel-wide icon passed with width -1 gets bounds 0, 0, 24
        // and the height.
        if (lwidth == -1) {
            lwidth = drawable.getIntrinsicWidth();
        }
        if (lHeight == -1) {
            lHeight = drawable.getIntrinsicHeight();
        }
        // setCompoundDrawables draws with the drawable's own bounds, so they must be set before
        // it.
        drawable.setBounds(0, 0, lwidth, lHeight);

        // The current four drawables are read so the three untouched sides are passed back
        // unchanged; a location outside 0 to 3 changes nothing but the bounds.
        Drawable[] drawables = getCompoundDrawables();
        switch (location) {
            case 0:
                //left
                setCompoundDrawables(drawable, drawables[1], drawables[2], drawables[3]);
                break;
            case 1:
                //top
                setCompoundDrawables(drawables[0], drawable, drawables[2], drawables[3]);
                break;
            case 2:
                //right
                setCompoundDrawables(drawables[0], drawables[1], drawable, drawables[3]);
                break;
            case 3:
                //bottom
                setCompoundDrawables(drawables[0], drawables[1], drawables[2], drawable);
                break;
        }
    }

}

/*
 * A CardView that inflates its own row layout and fills one icon and three text views from XML
 * attributes. All values are read once in the constructor; nothing updates them later.
 */
package com.obvibex.justibian.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.CardView;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.TextView;

import com.obvibex.justibian.R;

public class ItemHomePageHorizontalView extends CardView {

    private Drawable iconDrawable;
    private String firstText;
    private String secondText;
    private String thirdText;

    public ItemHomePageHorizontalView(@NonNull Context context) {
        // The shorter constructors chain down to the three-argument one with null attrs and style
        // 0, so code-created instances get no attribute values.
        this(context,null);
    }

    public ItemHomePageHorizontalView(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ItemHomePageHorizontalView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // attachToRoot is true, so the inflated children become children of this card, which is
        // what lets the findViewById calls below find them.
        LayoutInflater.from(context).inflate(R.layout.item_home_page_horizontal_view,this,true);
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.ItemHomePageHorizontalView);
        if(typedArray != null) {
            // attribute indices: the icon, then the three texts
            iconDrawable = typedArray.getDrawable(0);
            firstText = typedArray.getString(1);
            secondText = typedArray.getString(2);
            thirdText = typedArray.getString(3);
            // The TypedArray is recycled only after all four values are copied into fields, since
            // it cannot be read after recycling.
            typedArray.recycle();
        }
        ImageView ivIcon = (ImageView) findViewById(R.id.iv_icon);
        TextView tvText1 = (TextView) findViewById(R.id.tv_text1);
        TextView tvText2 = (TextView) findViewById(R.id.tv_text2);
        TextView tvText3 = (TextView) findViewById(R.id.tv_text3);
        // An absent attribute yields null here. setImageDrawable(null) clears the icon, and
        // setText(null) shows empty text rather than failing.
        ivIcon.setImageDrawable(iconDrawable);
        tvText1.setText(firstText);
        tvText2.setText(secondText);
        tvText3.setText(thirdText);
    }
}

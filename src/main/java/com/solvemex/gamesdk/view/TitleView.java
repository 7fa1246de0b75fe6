/*
 * Builds a horizontal, centered LinearLayout padded 5 px on each side. It holds a single white,
 * fake-bold, 18 sp centered TextView, which callers reach through the public mNameTextView field
 * to set the title. The layout is made in code from the constructor, so no XML children are
 * needed.
 */
package com.solvemex.gamesdk.view;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * Title bar of the float menu pages, built in code: one centered, bold title text
 * (mNameTextView). Usable from layouts.
 */
public class TitleView extends LinearLayout {

	public TextView mNameTextView;

	public TitleView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView(context);
	}

	private void initView(Context context) {
		setOrientation(LinearLayout.HORIZONTAL);
		setGravity(Gravity.CENTER);
		setPadding(5, 5, 5, 5);

		mNameTextView = new TextView(context);
		mNameTextView.setTextColor(Color.WHITE);
		mNameTextView.setTextSize(18.0F);
		mNameTextView.setGravity(Gravity.CENTER);
		mNameTextView.getPaint().setFakeBoldText(true);
		// Width 0 with weight 1 lets the text take all free width in the bar, so its own center
		// gravity centers the title across the whole bar.
		LayoutParams textParams = new LayoutParams(0, LayoutParams.WRAP_CONTENT);
		textParams.weight = 1.0F;
		textParams.gravity = Gravity.CENTER;
		addView(mNameTextView, textParams);
	}
}

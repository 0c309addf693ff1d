package com.gallavio.eluth.model;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.EditText;

/** Tab2's input field, inflated from layout tab2. */
public class ZanyEditText extends EditText {
	public ZanyEditText(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}

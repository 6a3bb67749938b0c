/*
 * Shows a string as a row of separate boxes, one for each character, each a bold white character
 * on a red background. A 10-pixel transparent spacer sits between consecutive boxes, with none
 * after the last. Every setText call clears the old children first, so the row holds only the
 * latest string, and an empty string leaves it empty.
 */
package com.peltera.widgets;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.peltera.tiku.R;
import com.peltera.utils.GUIutiles;

/**
 * 自定义时间显示控件
 */
public class TimeTextview extends LinearLayout{
	private Context context;
	
	public TimeTextview(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context=context;
	}
	
	public void setText(String date){
		int len=date.length();
		// Clearing first keeps repeated calls from appending more boxes to the old ones.
		removeAllViews();
		for (int i = 0; i < len; i++) {
			// Every character except the last gets a trailing spacer, and the else branch builds
			// the final box alone, so "12" yields box, spacer, box.
			if (i+1<len) {
				TextView textView=new TextView(context);
				textView.getPaint().setFakeBoldText(true);  
				textView.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
				textView.setText(date.substring(i, i+1));
				textView.setBackgroundColor(getResources().getColor(R.color.red_s));
				textView.setPadding(5, -5, 5, -5);
				textView.setTextColor(android.graphics.Color.WHITE);
				textView.setTextSize(GUIutiles.sp2px(context, 8));
				
				TextView divider=new TextView(context);
				divider.setBackgroundColor(android.graphics.Color.TRANSPARENT);
				divider.setLayoutParams(new LinearLayout.LayoutParams(10, LayoutParams.FILL_PARENT));
				
				addView(textView);
				addView(divider);
			} else if (i+1==len) {
				TextView textView=new TextView(context);
				textView.getPaint().setFakeBoldText(true);  
				textView.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
				textView.setText(date.substring(i, i+1));
				textView.setPadding(5, -5, 5, -5);
				textView.setBackgroundColor(getResources().getColor(R.color.red_s));
				textView.setTextColor(android.graphics.Color.WHITE);
				textView.setTextSize(GUIutiles.sp2px(context, 8));
				addView(textView);
			}
		}
		
	}

}

/*
 * Draws a ring chart on a circle centered in the view, with one colored arc for each entry of the
 * color and proportion arrays. It also draws a text in the middle and leader lines with
 * descriptions for the first two proportions. Callers must set colors, proportion, text and
 * description through the setters before the view is drawn, because onDraw reads all four.
 * proportion and description need at least two entries each. onDraw sets the shared rect and
 * radius fields, and drawLine and getLineCoordinate read them afterwards, so the arcs have to be
 * drawn first.
 */
package com.peltera.widgets;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import com.peltera.tiku.R;
import com.peltera.utils.GUIutiles;

/**
 * 画圆饼
 */
public class RoundProgressbar extends View {
	
	/**画笔宽度*/
	private int stroken=20;
	
	private Paint mPaint;
	private int[] colors;
	private float[] proportion;
	private RectF rect;
	private float radius;
	
	private String text;
	private String[] description;
	
	
	private int rightColor;
	private int wrongColor;
	private int textColor;
	private int roundWidth;
	
	
	
	private Context context;
	public RoundProgressbar(Context context,AttributeSet attrs) {
		super(context, attrs);
		this.context=context;
		TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.RoundProgressBar);
		roundWidth=typedArray.getResourceId(R.styleable.RoundProgressBar_roundWidth, 20);
		rightColor=typedArray.getColor(R.styleable.RoundProgressBar_rightColor, android.graphics.Color.BLUE);
		wrongColor=typedArray.getColor(R.styleable.RoundProgressBar_wrongColor, android.graphics.Color.RED);
		textColor=typedArray.getColor(R.styleable.RoundProgressBar_textColor, android.graphics.Color.YELLOW);
		init();
	}

	public RoundProgressbar(Context context) {
		this(context,null);
		init();
	}
	
	private void init(){
		mPaint = new Paint();
		mPaint.setAntiAlias(true);
		setBackgroundColor(getResources().getColor(R.color.dowork_bg));
		// The arc stroke width is set here from 10 sp, replacing the field's initial value.
		stroken=GUIutiles.sp2px(context, 10);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		// The radius is a third of the height, found by integer division, so the ring spans 2/3 of
		// the height and its rect runs from h/6 to 5h/6, centered at h/2. For example, a height of
		// 300 gives radius 100 and a rect with top 50 and bottom 250.
		radius=getHeight()/3;
		for (int i = 0; i < colors.length; i++) {
			mPaint.setColor(colors[i]);
			mPaint.setStyle(Paint.Style.STROKE);
			mPaint.setStrokeWidth(stroken);
			rect = new RectF((getWidth()-2*radius)/2,(getHeight())/6,
					(getWidth()+2*radius)/2, 2*radius+(getHeight())/6);
			// Each arc starts where the sum of the earlier proportions ends, shifted by -90 so
			// drawing begins at 12 o'clock. With proportions {0.25, 0.75}, the second arc starts
			// at 0 degrees and sweeps 270.
			if (i!=0) {
				float anglet=0;
				for (int j = 0; j < i; j++) {
					anglet+=proportion[j];
				}
				canvas.drawArc(rect, 360*anglet-90, 360*proportion[i], false, mPaint);
			}
			else {
				canvas.drawArc(rect, -90, 360*proportion[i], false, mPaint);
			}
		}
		
		mPaint.setStyle(Paint.Style.FILL);
		mPaint.setStrokeWidth(3);
		mPaint.setColor(Color.rgb(88, 86, 87));
		mPaint.setTextSize(radius);
		// drawText leaves center alignment set on mPaint, so the later text x positions in
		// drawLine are the centers of the text.
		drawText(mPaint,text,canvas, getWidth()-stroken, getHeight()-stroken);
		
		//画线
		if (proportion[1]*360>0) 
			drawLine(canvas, mPaint, description[0],proportion[1]*360,false,1);
		if (proportion[0]*360>0) 
			drawLine(canvas, mPaint, description[1],proportion[0]*360,true,0);
		
	}
	
	public void setColors(int[] colors) {
		this.colors = colors;
	}

	public void setProportion(float[] proportion) {
		this.proportion = proportion;
	}

	public void setText(String text) {
		this.text = text;
	}

	public void setDescription(String[] description) {
		this.description = description;
	}

	/**
	 * 画内容文字
	 * @param mPaint
	 * @param text
	 * @param canvas
	 * @param width
	 * @param hight
	 */
	public static void drawText(Paint mPaint,String text,Canvas canvas,int width,int hight){
		if (canvas!=null) {
			Rect rect = new Rect(0, 0, width, hight);
			Paint.FontMetricsInt fontMetrics = mPaint.getFontMetricsInt();    
			// The baseline is placed so that the font's height (bottom minus the negative top
			// metric) sits centered in the rect. Passing width and height reduced by stroken moves
			// the center up and left by stroken/2.
			int top = rect.top + (rect.bottom - rect.top - fontMetrics.bottom + fontMetrics.top) / 2 - fontMetrics.top;
			mPaint.setTextAlign(Paint.Align.CENTER);
			canvas.drawText(text, rect.centerX(), top,mPaint); 
		}
	}
	
	/**
	 * 画一条线
	 * @param canvas
	 * @param paint
	 * @param text
	 * @param ao
	 * @param isRight
	 * @param i
	 */
	private void drawLine(Canvas canvas,Paint paint,String text,float ao,boolean isRight,int i){
		
		// The radius passed here is the distance from the view's center to the bottom of the
		// ring's rect.
		int[] coorD=getLineCoordinate(getWidth()/2, getHeight()/2, (int)(rect.bottom-getHeight()/2), ao,isRight);
		int x=coorD[0];
		int y=coorD[1];
		int size=GUIutiles.sp2px(context, 20);
		mPaint.setStrokeWidth(2);
		// In onDraw's calls, paint and mPaint are the same object, so these style changes affect
		// the strokes below.
		paint.setStyle(Paint.Style.STROKE);
		mPaint.setColor(colors[i]);
		
		//画线
		if (isRight) {
			// Each leader is a horizontal segment 2/3 of the height long, pointing away from the
			// ring, followed by a diagonal that rises by size over h/8.
			canvas.drawLine(x, y, getHeight()*2/3+x, y, mPaint);
			canvas.drawLine(getHeight()*2/3+x, y, getHeight()*2/3+x+getHeight()/8, y-size, mPaint);
		} else {
			canvas.drawLine(x, y, x-getHeight()*2/3, y, mPaint);
			canvas.drawLine(x-getHeight()*2/3, y, x-getHeight()*2/3-getHeight()/8, y-size, mPaint);
		}
		
		//画说明文字
		mPaint.setTextSize(size);
		paint.setStyle(Paint.Style.FILL);
		mPaint.setColor(textColor);
		if (isRight) {
			canvas.drawText("答对", getHeight()*2/3+x-size*3, y-20, mPaint);
		} else {
			canvas.drawText("答错",x-getHeight()*2/3+size*2, y-20, mPaint);
		}
		
		//画文字内容
		mPaint.setTextSize(GUIutiles.sp2px(context, 22));
		mPaint.setColor(colors[i]);
		if (isRight) {
			canvas.drawText(text, getHeight()*2/3+x-size, y-20, mPaint);
		} else {
			canvas.drawText(text,x-getHeight()*2/3+size*4, y-20, mPaint);
		}
	}
	
	/**
	 * 画线坐标计算
	 * @param x0
	 * @param y0
	 * @param r
	 * @param ao
	 * @param right
	 * @return 
	 */
	private int[] getLineCoordinate(int x0,int y0,int r,float ao,boolean right){
		int[] coorD=new int[2];
		// y moves linearly from the circle's top (fraction 0) through its center (0.5) to its
		// bottom (1), and x then comes from the circle equation on the chosen side. For example,
		// with r=100, y0=150 and ao=90, y is 100 and x is x0+86.
		coorD[1]=(int)(2*(ao/360f)*r+(y0-r));
		if (right) {
			coorD[0]=(int) Math.sqrt(r*r-(coorD[1]-y0)*(coorD[1]-y0))+x0;
		} else {
			coorD[0]=x0-(int) Math.sqrt(r*r-(coorD[1]-y0)*(coorD[1]-y0));
		}
		return coorD;
	} 

}

/*
 * Scales view sizes, margins and text sizes from a design draft's pixel dimensions to the real
 * screen. init stores the draft's width, height and density and reads the display's real metrics
 * into shared static fields, and every setter then reads those fields. init must therefore run
 * first, since otherwise the real sizes stay 0 and width, height and margin results come out 0.
 * dp2px and px2dp are independent of that state and use the Context's own density.
 */
package com.zalvidor.commonlib.utils;

import android.content.Context;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

public class ScreenUtil {
	public static float designPixelWidth = 720;
	public static float designPixelHeight = 1280;
	public static float designDestiny = 2;
	public static int realPixelWidth = 0;
	public static int realPixelHeight = 0;
	public static float realDestiny = 0;
	/**
	 * The ratio of real to design density, used by setViewSize; real density 3 with design density
	 * 2 gives 1.5. It stays 1 until init runs with a non-null Context.
	 */
	public static float scaleDestiny = 1;

	/**
	 * @param context
	 * @param designPixelWidth  設計稿寬度
	 * @param designPixelHeight  設計稿高度
	 */
	public static void init(Context context, float designPixelWidth,float designPixelHeight, float designDestiny) {
		ScreenUtil.designPixelWidth = designPixelWidth;
		ScreenUtil.designPixelHeight = designPixelHeight;
		ScreenUtil.designDestiny = designDestiny;
		// With a null Context only the design values change, and the real metrics keep their
		// previous values.
		if(context!=null) {
			DisplayMetrics dm = new DisplayMetrics();
	    	WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
	    	windowManager.getDefaultDisplay().getRealMetrics(dm);

	    	ScreenUtil.realPixelWidth = dm.widthPixels;
	    	ScreenUtil.realPixelHeight = dm.heightPixels;
	    	ScreenUtil.realDestiny = dm.density;
	    	ScreenUtil.scaleDestiny = ScreenUtil.realDestiny/ScreenUtil.designDestiny;
		}
	}


	/** 
	 * 根据手机的分辨率从 dp 的单位 转成为 px(像素) 
	 */
	public static int dp2px(Context context, float dpValue) { 
		float scale = 1;
		try{
			scale = context.getResources().getDisplayMetrics().density;
		}
		catch (Exception e)
		{
			return (int) dpValue;
		}
        // Adding 0.5 before truncating rounds to the nearest pixel: 10 dp at density 2.75 gives
        // 27.5 + 0.5 = 28 px. If reading the density throws, the value comes back unscaled.
        return (int) (dpValue * scale + 0.5f); 
	}  

	/** 
	 * 根据手机的分辨率从 px(像素) 的单位 转成为 dp 
	 */  
	public static int px2dp(Context context, float pxValue) { 
		float scale = 1;
		try{
			scale = context.getResources().getDisplayMetrics().density;
		}
		catch (Exception e)
		{
			return (int) pxValue;
		}
        return (int) (pxValue / scale + 0.5f); 
	}
	/** 
	 * 根据设计稿分辨率设置view大小 
	 */
	public static void setViewSize(View view, double vWidth, double vHeight) {
		if(view==null)
		{
			return;
		}

		// The cast requires the view's parent to be a RelativeLayout. Sizes scale by the density
		// ratio, not screen size: 100 at scaleDestiny 1.5 gives 150.
		RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) view.getLayoutParams();
		params.width = (int)(vWidth * scaleDestiny);
		params.height = (int)(vHeight * scaleDestiny);
		view.setLayoutParams(params);
	}

	/** 
	 * 根据设计稿分辨率值设置view的宽 
	 */
	public static void setViewWidth(View view, double vWidth) {
		if(view==null)
		{
			return;
		}
		// Width is taken as a share of the design width and applied to the real width: 360 on a
		// 720-wide draft with a 1080-pixel screen gives 0.5 * 1080 = 540.
		double widthScale = vWidth / designPixelWidth;
		RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) view.getLayoutParams();
		params.width = (int)(realPixelWidth * widthScale);
		view.setLayoutParams(params);
	}
	
	/** 
	 * 根据设计稿分辨率值设置view的高 
	 */
	public static void setViewHeight(View view, double vHeight) {
		if(view==null)
		{
			return;
		}
		double heightScale = vHeight / designPixelHeight;

		RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) view.getLayoutParams();
		params.height = (int)(realPixelHeight * heightScale);
		view.setLayoutParams(params);
	}

	/** 
	 * 设置字体大小
	 */
	public static void setTextSize(TextView textView,int size) {
		if(textView!=null)
		{
			// An int divided by a float gives a float, so 1920 / 1280 = 1.5 turns size 20 into 30
			// px, truncated to an int before it is set.
			double heightScale = realPixelHeight / designPixelHeight;
			textView.setTextSize(TypedValue.COMPLEX_UNIT_PX,(int)(size*heightScale));
		}
	}


	/** 
	 * 设置按钮字体大小
	 */
	public static void setButtonTextSize(Button textView,int size) {
		if(textView!=null)
		{
			double widthScale = realPixelWidth / designPixelWidth;
			textView.setTextSize(TypedValue.COMPLEX_UNIT_PX,(int)(size*widthScale));
		}
	}

	public static void setImageSizeByWidth(View view, float vWidth, float vHeight) {
		if(view==null)
		{
			return;
		}
		// Both sides end up with the same factor, which keeps the aspect ratio: on a 1080x2340
		// screen with a 720-wide draft, designHeight is 1560, so height = 2340 * vHeight / 1560 =
		// 1.5 * vHeight, matching the width factor 1080 / 720.
		double widthScale = vWidth / designPixelWidth;
		// 按实际宽高比换算出的设计稿高度
		double designHeight = (double) realPixelHeight * designPixelWidth / realPixelWidth;
		double heightScale = vHeight / designHeight;

		RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) view.getLayoutParams();
		params.width = (int)(realPixelWidth * widthScale);
		params.height = (int)(realPixelHeight*heightScale);
		view.setLayoutParams(params);
	}

	public static void setLayoutParamsByRatio(RelativeLayout view, float topRatio, float bottomRatio, float leftRatio, float rightRatio)
	{
		if(view==null)
		{
			return;
		}
		RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) view.getLayoutParams();
		// Margin arguments are in design pixels, scaled vertically by screen height and
		// horizontally by screen width.
		params.topMargin = (int)(realPixelHeight / designPixelHeight * topRatio);
		params.bottomMargin = (int)(realPixelHeight / designPixelHeight * bottomRatio);
		params.leftMargin = (int)(realPixelWidth / designPixelWidth * leftRatio);
		params.rightMargin = (int)(realPixelWidth / designPixelWidth * rightRatio);
		view.setLayoutParams(params);
	}
}

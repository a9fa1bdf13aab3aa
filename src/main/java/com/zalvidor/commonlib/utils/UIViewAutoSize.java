/*
 * Sizes and positions views inside a RelativeLayout from design pixel values, using the static
 * screen fields that ScreenUtil.init fills in, so init must run first.
 */
package com.zalvidor.commonlib.utils;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.view.View;
import android.widget.RelativeLayout;

public class UIViewAutoSize {
	public static void autoSize(Context context, int resourcesID, View view) {
		if(context==null||view==null)
		{
			return;
		}
		BitmapFactory.Options options = new BitmapFactory.Options();
        // Only the image bounds are decoded, so no bitmap is allocated; the width and height found
        // then go through ScreenUtil.setViewSize and its density ratio.
        options.inJustDecodeBounds = true;
        options.inSampleSize = 1;
        BitmapFactory.decodeResource(context.getResources(), resourcesID, options);
        int bitmapWidth = options.outWidth;
        int bitmapHeight = options.outHeight;

        ScreenUtil.setViewSize(view, bitmapWidth, bitmapHeight);
	}
	
	public static int scaleSizeHeight(int size) {
		// The int product is formed first and then divided as a float: 100 on a 1920-pixel-high
		// screen with a 1280 design gives 192000 / 1280 = 150.
		return (int)(size*ScreenUtil.realPixelHeight/ScreenUtil.designPixelHeight);
	}
	
	public static int scaleSizeWidth(int size) {
		return (int)(size*ScreenUtil.realPixelWidth/ScreenUtil.designPixelWidth);
	}
	
	public static void setRelativeLayoutParam(View view, int top, int bottom, int left, int right) {
		if(view==null)
		{
			return;
		}
		RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) view.getLayoutParams();
		params.topMargin = scaleSizeHeight(top);
		params.bottomMargin = scaleSizeHeight(bottom);
		params.leftMargin = scaleSizeWidth(left);
		params.rightMargin = scaleSizeWidth(right);
		view.setLayoutParams(params);
	}
	
	public static void setViewSize(View view, int width, int height) {
		if(view==null)
		{
			return;
		}
		RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) view.getLayoutParams();
		params.width = scaleSizeWidth(width);
		params.height = scaleSizeHeight(height);
		view.setLayoutParams(params);
	}
}

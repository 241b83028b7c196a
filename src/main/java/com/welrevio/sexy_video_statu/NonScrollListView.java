/*
 * GridView that measures to the full height of all its rows instead of scrolling, for use inside a
 * scrolling parent.
 */
package com.welrevio.sexy_video_statu;

import android.content.Context;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.GridView;

public class NonScrollListView extends GridView {

    public NonScrollListView(Context context, AttributeSet attrs, int defStyle) {
    	super(context, attrs, defStyle);
	}

	public NonScrollListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public NonScrollListView(Context context) {
        super(context);
    }

    
    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Integer.MAX_VALUE >> 2 is 536870911, the largest size that fits beside the two mode bits
        // of a MeasureSpec. AT_MOST with that size lets the grid take as much height as its rows
        // need.
        int expandSpec = MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST);
        super.onMeasure(widthMeasureSpec, expandSpec);
        
        ViewGroup.LayoutParams params = getLayoutParams();
        // Stores the measured full height in the layout params, so later layout passes see that
        // same height.
        params.height = getMeasuredHeight();
        
    }
}

/*
 * Marker popup drawn over a highlighted chart point. refreshContent writes the entry's value into
 * a TextView, choosing the format by type "1" or "2"; for type "2" it also passes the x index to
 * the line chart fragment. The offsets centre the marker horizontally above the point. canRefresh
 * makes refreshing one-shot unless resumeLand is set, and callers re-arm it with setCanRefresh.
 */
package com.dortefen.wbmarketing.widget;

import android.content.Context;
import android.util.Log;
import android.widget.TextView;

import com.dortefen.wbmarketing.R;
import com.dortefen.wbmarketing.charts.LineChartFragment;
import com.dortefen.wbmarketing.charts.VIPChartFragment;
import com.dortefen.wbmarketing.widget.github.mikephil.charting.components.MarkerView;
import com.dortefen.wbmarketing.widget.github.mikephil.charting.highlight.Highlight;
import com.dortefen.wbmarketing.widget.github.mikephil.charting.data.CandleEntry;
import com.dortefen.wbmarketing.widget.github.mikephil.charting.data.Entry;
import com.dortefen.wbmarketing.widget.github.mikephil.charting.utils.Utils;

import java.math.RoundingMode;
import java.text.DecimalFormat;

public class MyMarkView extends MarkerView {

	private static DecimalFormat decimalFormat = null;
	private String tag = "MyMarkView";
	private boolean canRefresh = true;
	private boolean resumeLand = false;
	private TextView contentView;
	private VIPChartFragment vipFragment;
	private LineChartFragment lineFragment;
	private String type;

	public MyMarkView(Context context, VIPChartFragment vipFragment, LineChartFragment lineFragment,String type) {
		super(context, R.layout.mark_view);
		contentView = (TextView) findViewById(R.id.tvMarkText);
		this.type = type;
		// The type decides which fragment is kept; the other field stays null.
		if ("1".equals(type)) {
			this.vipFragment = vipFragment;
		} else if ("2".equals(type)) {
			this.lineFragment = lineFragment;
		}
	}

	// callbacks everytime the MarkerView is redrawn, can be used to update the
	// content (user-interface)
	@Override
	public void refreshContent(Entry e, Highlight highlight) {
		
		Log.d(tag,"refreshContent");
		// After one refresh, later refreshes do nothing until setCanRefresh(true) is called,
		// unless resumeLand keeps it armed.
		if (canRefresh) {
			if (resumeLand == false) {
				// 每触发一次修改一次
				canRefresh = false;
			}
			if (e instanceof CandleEntry) {

				CandleEntry ce = (CandleEntry) e;

				// Candle entries show their high value.
				contentView.setText("" + Utils.formatNumber((ce.getHigh()), 0, true));
			} else if (type.equals("1")) {
				e.getVal();
				// FLOOR rounding truncates, so 1234.567 becomes "1,234.56".
				String value = 	getFormat(",##0.00").format(e.getVal()) + "";
				contentView.setText(value);
			} else if (type.equals("2")) {
				e.getVal();
				String value = getFormat(",##0").format(e.getVal()) + "";
				contentView.setText(value);
				int position = e.getXIndex();
				// lineFragment is set only for type "2", which matches this branch.
				lineFragment.updateCounts(position);
			}

		}
		
		
	}
	

	@Override
	public int getXOffset(float xpos) {
		return -(getWidth() / 2);

	}

	@Override
	public int getYOffset(float ypos) {
		// Places the marker's bottom edge 1 dp above the point.
		return -getHeight() - dpToPx(getContext(), 1);
	}

	
	public void setCanRefresh(boolean b) {
		canRefresh = b;
	}
	public void setResumeLand(boolean b) {
		resumeLand = b;
	}
	public static int dpToPx(Context context,float dp) {
	    float density = context.getResources()
	            .getDisplayMetrics()
	            .density;
	    // Rounds to the nearest pixel; 1 dp at density 2.75 gives 3.25, truncated to 3.
	    int pixel =(int) ( dp * density + 0.5f);
	    return pixel;
	}
	/**
	 * One DecimalFormat is shared by all callers and re-patterned on every call, so use the result
	 * before another call changes its pattern.
	 */
	public static DecimalFormat getFormat(String s) {
		if (decimalFormat == null) {
			decimalFormat = new DecimalFormat();
		}
		decimalFormat.setRoundingMode(RoundingMode.FLOOR);
		decimalFormat.applyPattern(s);

		return decimalFormat;
	}
}

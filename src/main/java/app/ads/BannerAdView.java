/*
 * Hosts one ad view as its first child. It sizes itself from that child when the child is showing,
 * or otherwise from the configured ad dimensions, and centers the child during layout. Both
 * onMeasure and onLayout look only at getChildAt(0) and skip it when its visibility is 8
 * (View.GONE), so any further children are neither measured nor placed.
 */
package app.ads;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.RecentlyNonNull;
import androidx.annotation.RecentlyNullable;

import adsdk.AdDimensions;
import adsdk.AdEventListener;

import adutil.AdLog;

// Show an ad, if available, in a banner
public final class BannerAdView extends ViewGroup {

	protected BannerAdView() {
		super(null);
	}

	@RecentlyNonNull
	public AdEventListener getAdListener() {
		throw null;
	}

	@RecentlyNullable
	public AdDimensions getAdSize() {
		throw null;
	}

	@RecentlyNonNull
	public String getAdUnitId() {
		throw null;
	}

	@Override
	public void onLayout(boolean changed, int left, int top, int right, int bottom) {
		View childAt = getChildAt(0);
		if (childAt != null && childAt.getVisibility() != 8) {
			int measuredWidth = childAt.getMeasuredWidth();
			int measuredHeight = childAt.getMeasuredHeight();
			// Offsets are relative to this view, so the child is centered in the free space. With
			// right - left = 400 and a measured width of 320, childLeft is (400 - 320) / 2 = 40
			// and the child spans 40 to 360. A child larger than the view gets a negative offset
			// and overflows both edges evenly.
			int childLeft = (right - left - measuredWidth) / 2;
			int childTop = (bottom - top - measuredHeight) / 2;
			childAt.layout(childLeft, childTop, measuredWidth + childLeft, measuredHeight + childTop);
		}
	}

	@Override
	public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {

		int width = 0;
		int height = 0;
		View childAt = getChildAt(0);
		// With no visible child, the space comes from the ad dimensions. A NullPointerException
		// from getAdSize is logged and treated as a missing size, which leaves width and height at
		// zero.
		if (childAt == null || childAt.getVisibility() == 8) {
			AdDimensions adSize;
			Context context = getContext();
			try {
				adSize = getAdSize();
			} catch (NullPointerException e) {
				AdLog.error("Unable to retrieve ad size.", e);
				adSize = null;
			}
			if (adSize != null) {
				width = adSize.getWidthInPixels(context);
				height = adSize.getHeightInPixels(context);
			} else {
				height = 0;
			}
		} else {
			measureChild(childAt, widthMeasureSpec, heightMeasureSpec);
			width = childAt.getMeasuredWidth();
			height = childAt.getMeasuredHeight();
		}
		// The suggested minimums raise a zero size, and resolveSize then applies the parent's
		// EXACTLY or AT_MOST constraint.
		setMeasuredDimension(
					View.resolveSize(Math.max(width, getSuggestedMinimumWidth()), widthMeasureSpec), View.resolveSize(Math.max(height, getSuggestedMinimumHeight()),heightMeasureSpec));
	}

	public void setAdListener(@RecentlyNonNull AdEventListener adListener) {
		throw null;
	}

	public void setAdSize(@RecentlyNonNull AdDimensions adSize) {
		throw null;
	}

	public void setAdUnitId(@RecentlyNonNull String adUnit) {
		throw null;
	}
}

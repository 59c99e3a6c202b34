/*
 * Caches one rounded-corner Path built by G2CornerUtil and rebuilds it only when the radius, the
 * bounds or any of the four corner flags differ from the last build. getG2RoundConerPath compares
 * its arguments with the stored ones and calls updatePath, which records them and refills the same
 * Path object in place. Every caller gets that one instance, so a caller holding it sees its shape
 * change after a call with new arguments.
 */
package com.torviria.core.utils;

import android.graphics.Path;

public class G2PathCache {
	/**
	 * The single Path instance returned to every caller.
	 */
	private Path mPath = new Path();

	private boolean mG2RoundRect;//是否应用中圆角

	/**
	 * Arguments of the last build; they start at 0 and false, so a first call with all-zero
	 * bounds, zero radius and no corners returns the empty Path without building.
	 */
	private float mLeft;
	private float mTop;
	private float mRight;
	private float mBottom;
	private float mRadius;

	private boolean mLeftTopCorner;
	private boolean mRightTopCorner;
	private boolean mRightBottomCorner;
	private boolean mLeftBottomCorner;

	/**
	 * Fields are stored before the build, so the debug toString logs the new values.
	 */
	private void updatePath(float g2r, float left, float top, float right, float bottom,
	                        boolean leftTopCorner, boolean rightTopCorner, boolean rightBottomCorner, boolean leftBottomCorner) {
		this.mRadius = g2r;
		this.mLeft = left;
		this.mTop = top;
		this.mRight = right;
		this.mBottom = bottom;

		this.mLeftTopCorner = leftTopCorner;
		this.mRightTopCorner = rightTopCorner;
		this.mRightBottomCorner = rightBottomCorner;
		this.mLeftBottomCorner = leftBottomCorner;

		G2CornerUtil.getG2RoundConerPath(mPath, left, top, right, bottom, g2r, leftTopCorner, rightTopCorner, rightBottomCorner, leftBottomCorner);
		if (VLogUtils.sIsDebugOn) {
			VLogUtils.d("G2PathCache", toString());
		}
	}

	public Path getG2RoundConerPath(float g2r, float left, float top, float right, float bottom,
	                                boolean leftTopCorner, boolean rightTopCorner, boolean rightBottomCorner, boolean leftBottomCorner) {
		if (mPath == null) {
			mPath = new Path();
			updatePath(g2r, left, top, right, bottom, leftTopCorner, rightTopCorner, rightBottomCorner, leftBottomCorner);
		}
		// 参数有任何变化时重新计算圆角路径
		if (mRadius != g2r || mLeft != left || mTop != top || mRight != right || mBottom != bottom
				|| mLeftTopCorner != leftTopCorner || mRightTopCorner != rightTopCorner || mRightBottomCorner != rightBottomCorner || mLeftBottomCorner != leftBottomCorner) {
			// Floats are compared exactly, so even a fractional change in bounds or radius
			// triggers a rebuild.
			updatePath(g2r, left, top, right, bottom, leftTopCorner, rightTopCorner, rightBottomCorner, leftBottomCorner);
		}
		return mPath;
	}

	/**
	 * Used for the debug log in updatePath.
	 */
	@Override
	public String toString() {
		final StringBuffer sb = new StringBuffer("G2PathCache{");
		sb.append("mRadius=");
		sb.append(mRadius);
		sb.append("mG2RoundRect=");
		sb.append(mG2RoundRect);
		sb.append(", mLeft=");
		sb.append(mLeft);
		sb.append(", mTop=");
		sb.append(mTop);
		sb.append(", mRight=");
		sb.append(mRight);
		sb.append(", mBottom=");
		sb.append(mBottom);

		sb.append(", mLeftTopCorner=");
		sb.append(mLeftTopCorner);
		sb.append(", mRightTopCorner=");
		sb.append(mRightTopCorner);
		sb.append(", mRightBottomCorner=");
		sb.append(mRightBottomCorner);
		sb.append(", mLeftBottomCorner=");
		sb.append(mLeftBottomCorner);

		sb.append(", mPath=");
		sb.append(mPath);
		sb.append('}');
		String toStr = sb.toString();
		sb.setLength(0);
		return toStr;
	}

	public void setG2RoundRect(boolean g2RoundRect) {
	}
}

/*
 * Vertical LinearLayout that puts a header above a scrolling child and lets the user pull the
 * content down to reveal it, stopping at a hold position. Touches pass through dispatchTouchEvent,
 * which records velocity and switches this group's own interception on or off.
 * onInterceptTouchEvent then decides whether to take a vertical drag while the child sits at its
 * top edge, and onTouchEvent moves the layout to a negative scrollY through scrollHeader. On
 * release a HoldScroller animates the pull back to zero or to holdPosition, feeding positions to
 * onScrollUpdate and ending in stop, which sets the header state. Subclasses supply isAtTop,
 * flingScroll and the hold geometry in holdPosition, maxScroll and zoomRatio.
 */
package com.vivo.frameworksupport.widget.holdlayout.layout;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.res.Resources;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.LinearLayout;

import com.vivo.frameworksupport.widget.scroll.core.HoldScroller;
import com.vivo.frameworksupport.widget.scroll.core.ScrollerCallback;
import com.vivo.frameworksupport.widget.scroll.core.ScrollerListener;

import common.support.util.os.PlatformVersionUtil;

import java.util.Map;

/**
 * 带载荷的下拉布局
 **/
public class HoldingLayout extends LinearLayout implements ScrollerListener,
		ScrollerCallback {
	/**
	 * Header kinds for setHeaderLayoutType; the constructor already installs the BS header.
	 */
	public enum HeaderType {
		BS
	};

	/**
	 * Receives header state codes: 0 alongside RESET, 1 when a drag switches the header to SCROLL,
	 * and 2 alongside HOLD.
	 */
	public interface HeaderStateListener {

		void onStateChanged(int state);

	}

	/**
	 * Receives the pull distance clamped to 0..holdPosition, with holdPosition as the second
	 * argument, so a listener can work out the fraction of the hold height.
	 */
	public interface ScrollDistanceListener {

		void onScrollDistanceChanged(int currentDistance, int y);

	}

	/**
	 * initScroller converts this to pixels, and it is then used as a distance, not a time: the
	 * stretch zone past holdPosition, the span added to form maxScroll, and the divisor in
	 * getZoomRatio.
	 */
	protected int animDuration = 100;
	private VelocityTracker velocityTracker;
	/**
	 * Cap in pixels per second passed to computeCurrentVelocity on ACTION_UP.
	 */
	private int maxFlingVelocity = 10000;
	/**
	 * Converted from dp in initViews and passed to scroller.fling when a release below the hold
	 * neither snaps nor takes the threshold branch.
	 */
	private int minFlingVelocity = -100;
	/**
	 * Negated release velocity, so an upward swipe is positive; stop clamps it to 10000 and hands
	 * it to flingScroll when it is above 2000.
	 */
	private int flingVelocity;
	private int flingLimitDp = 2;
	private int touchPointerId; // 拦截事件的手指id
	private int dispatchPointerId; // 分发事件的手指id
	private int slopDp = 12;
	private float lastInterceptX, lastInterceptY; // 滑动的XY坐标
	private float lastTouchY; // 分发事件的Y坐标
	private boolean interceptDrag; // 是否拦截
	private boolean interceptEnabled = true; // 设置是否拦截滚动
	/**
	 * Subclasses set this to themselves; the fling-interrupt branches in touch handling run only
	 * while isBound reports a scrolling child.
	 */
	protected HoldingTarget holdingTarget;
	/**
	 * Top padding of the scrolling child; subclass isAtTop compares the first child's top with it.
	 */
	protected int listPaddingTop;
	private boolean flinging; // 该次滑动是否fling的标志
	/**
	 * Armed by an upward release below holdPosition after the pull had reached holdPosition. The
	 * next DOWN or MOVE, while the child is away from its top, interrupts the scroller and clears
	 * this flag.
	 */
	private boolean releaseOnFling;
	/**
	 * Equals holdPosition plus animDuration once a subclass sets it; scrollHeader and
	 * onScrollUpdate pin the pull at this value.
	 */
	protected int maxScroll; // 最多距离
	private int minScrollDp = 0;
	/**
	 * Upper value returned by getZoomRatio, reached at maxScroll.
	 */
	protected float zoomRatio; // 缩放比例
	protected HeaderStateListener headerStateListener;
	private ScrollDistanceListener scrollDistanceListener;
	private HoldScroller scroller;
	private int flingThreshold = 2000;
	private int startScrollY; // 滑动开始时scrollY
	private int bottomInset = 0;
	private WindowManager windowManager;
	/**
	 * Absolute scrollY recorded at the last ACTION_UP.
	 */
	private int currentScrollAbs;
	/**
	 * Pull distance in pixels at which the header holds. Subclasses read it from the header after
	 * layout, so it is 0 until then.
	 */
	protected int holdPosition;
	protected int displayHeight;
	private int snapDistance = 200;
	/**
	 * Starts in dp; initViews converts it and applies it as top padding until a subclass replaces
	 * the padding with -holdPosition.
	 */
	private int holdTopPadding = -222;
	protected boolean fileManagerMode;
	protected float platformVersion;
	private HeaderType headerType = HeaderType.BS;
	protected BaseHeaderLayout headerLayout;
	/**
	 * Set on a DOWN once the pull is at or past holdPosition; an upward release below the hold
	 * then arms releaseOnFling.
	 */
	private boolean reachedHold;
	private boolean fixedHeader;
	private Context context;

	public HoldingLayout(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	/**
	 * The order matters: context is stored before isFileManager reads it, and the header is added
	 * here as child 0, so subclasses find the inflated scrolling child at index 1.
	 */
	public HoldingLayout(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		this.context = context;
		fileManagerMode = isFileManager();
		platformVersion = PlatformVersionUtil.getVersion();
		setOrientation(VERTICAL);
		initViews(context);
		initHeader(context);
		initScroller(context);
	}

	/**
	 * @Title: initHeader @Description: 初始化HeaderLayout @param @param
	 *         context @return void @throws
	 */
	private void initHeader(Context context) {
		headerLayout = new BSHeaderLayout(context);
		headerLayout.setHoldingLayout(this);
		headerType = HeaderType.BS;
		LinearLayout.LayoutParams headerParams = new LinearLayout.LayoutParams(
				LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT);
		addView(headerLayout, headerParams);
	}

	/**
	 * @Title: initViews @Description: 初始化一些属性：将dp转换成px，获取VelocityTracker以及屏幕高度
	 * @param @param context @return void @throws
	 */
	private void initViews(Context context) {
		// Each dp field is converted in place exactly once; running this again would scale values
		// that are already pixels.
		flingLimitDp = dpToPx(flingLimitDp);
		bottomInset = dpToPx(bottomInset);
		slopDp = dpToPx(slopDp);
		minScrollDp = dpToPx(minScrollDp);
		minFlingVelocity = dpToPx(minFlingVelocity);
		holdTopPadding = dpToPx(holdTopPadding);
		setTopPadding(holdTopPadding);
		snapDistance = dpToPx(snapDistance);
		if (velocityTracker == null) {
			velocityTracker = VelocityTracker.obtain();
		}
		windowManager = (WindowManager) context
				.getSystemService(Context.WINDOW_SERVICE);
		Display display = windowManager.getDefaultDisplay();
		// Screen height in pixels; subclasses combine it with holdPosition to derive zoomRatio.
		displayHeight = display.getHeight();
	}

	/**
	 * @Title: initScroller @Description: 初始化滚动工具类，用于滑动的时候非手指操作的滚动控制
	 * @param @param context @return void @throws
	 */
	private void initScroller(Context context) {
		scroller = new HoldScroller(context);
		animDuration = dpToPx(animDuration);
	}

	/**
	 * Replaces all four paddings, so left, right and bottom become 0.
	 */
	private void setTopPadding(int topPadding) {
		setPadding(0, topPadding, 0, 0);
	}

	@Override
	public void onScrollIdle() {
	}

	/**
	 * @return
	 * @Title: isFileManager @Description: 检测是否为文件管理器 @param @return
	 *         boolean @throws
	 */
	private boolean isFileManager() {
		if (context != null) {
			return "com.android.filemanager".equals(context.getPackageName());
		}
		return false;
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		// Below 11.0 the event passes straight through, without velocity tracking or pointer
		// bookkeeping, whatever fileManagerMode is.
		if (platformVersion < 11.0f) {
			return super.dispatchTouchEvent(ev);
		}

		int action = ev.getActionMasked();
		int index = ev.getActionIndex();

		// Every event feeds the tracker so that ACTION_UP in onTouchEvent can read the release
		// velocity.
		velocityTracker.addMovement(ev);
		switch (action) {
		case MotionEvent.ACTION_DOWN:
			dispatchPointerId = ev.getPointerId(0);
			lastTouchY = ev.getY(0);
			break;
		case MotionEvent.ACTION_POINTER_DOWN:
			dispatchPointerId = ev.getPointerId(index);
			lastTouchY = ev.getY(index);
			break;
		case MotionEvent.ACTION_MOVE: {
			if (-1 == dispatchPointerId) {
				return false;
			}
			final int pointerIndex = ev.findPointerIndex(dispatchPointerId);
			final float y = ev.getY(pointerIndex);
			final float yDiff = y - lastTouchY;
			final float absDY = Math.abs(yDiff);
			lastTouchY = ev.getY(pointerIndex);
			// requestDisallowInterceptTouchEvent sets this group's own flag and forwards it to its
			// parents. While a pull is possible, onInterceptTouchEvent keeps running; otherwise it
			// is skipped until the next ACTION_DOWN clears the flag, and moves go to the child.
			if (canPullDown(yDiff)) {
				requestDisallowInterceptTouchEvent(false);
			} else {
				requestDisallowInterceptTouchEvent(true);
			}
			break;
		}
		case MotionEvent.ACTION_POINTER_UP: {
			final int pointerId = ev.getPointerId(index);
			if (dispatchPointerId == pointerId) {
				// When the tracked finger lifts, tracking moves to index 1 if it was at 0,
				// otherwise to index 0, so it stays on a finger that is still down.
				final int newPointerIndex = index == 0 ? 1 : 0;
				dispatchPointerId = ev.getPointerId(newPointerIndex);
				lastTouchY = ev.getY(newPointerIndex);
			}
			break;
		}
		}

		return super.dispatchTouchEvent(ev);
	}

	/**
	 * @return
	 * @Title: canPullDown @Description: 是否可以下拉 @param @param deltaY @param @return
	 *         boolean @throws
	 */
	private boolean canPullDown(float deltaY) {
		Log.d("HoldingLayout",
				"isListViewInTopEdge:" + isAtTop() + " scrollY:" + getScrollY()
						+ " deltaY:" + deltaY);
		// Example: at the top with scrollY 0, a downward move (deltaY 5) starts a pull and an
		// upward one does not. Once scrollY is negative any delta passes, so the user can push the
		// header back up.
		return (isAtTop() && ((getScrollY() < 0) || (getScrollY() == 0 && deltaY > 0)));
	}

	/**
	 * @Title: settleScroll @Description: 控制回弹，滚动回到初始位置
	 * @param
	 * @return void @throws
	 */
	public void settleScroll() {

		if (platformVersion < 11.0f && !fileManagerMode) {
			return;
		}
		int nowY = getScrollY();
		if (scroller == null || nowY == 0) {
			return;
		}
		// Scroller positions are positive pull distances, the negation of scrollY; onScrollUpdate
		// maps them back with scrollTo(0, -position). Nothing is animated when the layout is not
		// pulled.
		scroller.startScroll(-nowY, 0);
		scroller.start(this);
	}

	/**
	 * @Title: resetHeader @Description: 重置headers @param @return
	 *         void @throws
	 */
	public void resetHeader() {
		if (platformVersion < 11.0f && !fileManagerMode) {
			return;
		}
		// Unlike settleScroll, this jumps to closed at once without animation and reports state 0
		// and distance 0.
		int nowY = getScrollY();
		if (nowY != 0) {
			scrollTo(0, 0);
			headerLayout.setState(BaseHeaderLayout.State.RESET);
			if (headerStateListener != null) {
				headerStateListener.onStateChanged(0);
			}
			if (scrollDistanceListener != null) {
				scrollDistanceListener.onScrollDistanceChanged(0, holdPosition);
			}
		}
	}

	/**
	 * @Title: flingScroll @Description: 是否fling回弹 @param @param
	 *         velocity @return void @throws
	 */
	protected void flingScroll(int velocity) {

	}

	/**
	 * @return
	 * @Title: getHeaderLayout
	 * @Description: 获取当前的Header
	 */
	public BaseHeaderLayout getHeaderLayout() {
		return headerLayout;
	}

	/**
	 * @return
	 * @Title: getHeaderSubViews
	 * @Description: 返回Header中有用的View
	 */
	public Map<String, Object> getHeaderSubViews() {
		return headerLayout.getSubViews();
	}

	/**
	 * The base reports false, so canPullDown never allows a pull unless a subclass overrides this.
	 */
	protected boolean isAtTop() {
		return false;
	}

	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		if (velocityTracker == null) {
			velocityTracker = VelocityTracker.obtain();
		}
	}

	@Override
	protected void onDetachedFromWindow() {
		if (velocityTracker != null) {
			// The tracker is obtained again in onAttachedToWindow, so touch handling after a
			// detach and reattach still has a tracker.
			velocityTracker.recycle();
			velocityTracker = null;
		}
		super.onDetachedFromWindow();
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		// With interception disabled, or below 11.0 outside file manager mode, the child receives
		// every event.
		if (!interceptEnabled
				|| (platformVersion < 11.0f && !fileManagerMode)) {
			return false;
		}
		int action = ev.getActionMasked();
		int index = ev.getActionIndex();

		switch (action) {
		case MotionEvent.ACTION_DOWN: {
			touchPointerId = ev.getPointerId(0);
			// Only with a bound child: a DOWN during an armed release, with the child away from
			// its top, stops the scroller and lets the child take the gesture.
			if (scroller != null && holdingTarget != null
					&& holdingTarget.isBound()) {
				// fling过程中不拦截TOUCH_EVENT
				if (!isAtTop() && releaseOnFling) {
					releaseOnFling = false;
					scroller.interrupt();
					interceptDrag = false;
					break;
				}
			}
			lastInterceptX = ev.getX(0);
			lastInterceptY = ev.getY(0);
			// startScrollY keeps the pull depth at the start of the gesture; the snap test on
			// ACTION_UP compares against it.
			startScrollY = Math.abs(getScrollY());
			flingVelocity = 0;
			// A DOWN is intercepted only while the pull is partly open (neither 0 nor
			// holdPosition), the header is not fixed and the child is at its top. A closed or held
			// header lets the DOWN reach the child, and MOVE decides later.
			int nowY = Math.abs(getScrollY());
			// 设置是否到达Hold位置
			if (nowY >= holdPosition) {
				reachedHold = true;
			}
			// 在载荷页或者当前已经拖拽了不拦截
			if (nowY != 0 && holdPosition != nowY && !fixedHeader) {
				// 是否滚动到了顶部
				interceptDrag = isAtTop();
			} else {
				interceptDrag = false;
			}
			break;
		}
		case MotionEvent.ACTION_MOVE: {
			float ex = ev.getX(index);
			float ey = ev.getY(index);
			float xDiff = ex - lastInterceptX;
			float yDiff = ey - lastInterceptY;
			float absDx = Math.abs(xDiff);
			float absDy = Math.abs(yDiff);
			lastInterceptX = ev.getX(index);
			lastInterceptY = ev.getY(index);
			// Moves that are mostly horizontal are never intercepted; a move with no vertical
			// change keeps the previous decision.
			if (absDx > absDy) {
				interceptDrag = false;
			} else if (0 != absDy) {
				// 判断初始Y偏移量，与表格是否在顶部
				interceptDrag = canPullDown(yDiff);
			}
			break;
		}
		}
		return interceptDrag;
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		if (!interceptEnabled
				|| (platformVersion < 11.0f && !fileManagerMode)) {
			return false;
		}
		int action = ev.getActionMasked();
		int index = ev.getActionIndex();
		switch (action) {
		case MotionEvent.ACTION_DOWN: {
			// A DOWN arrives here when no child consumes it; returning true keeps the rest of the
			// gesture coming to this layout.
			startScrollY = Math.abs(getScrollY());
			return true;
		}
		case MotionEvent.ACTION_MOVE: {
			if (scroller != null && holdingTarget != null
					&& holdingTarget.isBound()) {
				// fling过程中不拦截TOUCH_EVENT
				if (!isAtTop() && releaseOnFling) {
					releaseOnFling = false;
					scroller.interrupt();
					// Rewriting the event as a DOWN and dispatching it again restarts the gesture
					// through this layout's dispatch and interception, so the child can pick it
					// up.
					ev.setAction(MotionEvent.ACTION_DOWN);
					dispatchTouchEvent(ev);
					break;
				}
			}
			// 实时拟合当前手指
			scroller.cancel();
			int pointerIndex = ev.findPointerIndex(touchPointerId);
			// A pointer index of -1 means the tracked finger is not in this event, and the move is
			// not consumed.
			if (-1 == dispatchPointerId || -1 == pointerIndex) {
				return false;
			}
			// lastInterceptY is shared with onInterceptTouchEvent, so the first move after an
			// interception continues from the point recorded there.
			float deltaY = ev.getY(pointerIndex) - lastInterceptY;
			lastInterceptY = ev.getY(pointerIndex);
			if (canPullDown(deltaY)) {
				scrollHeader(deltaY);
			} else {
				headerLayout.setState(BaseHeaderLayout.State.RESET);
				if (headerStateListener != null) {
					headerStateListener.onStateChanged(0);
				}
				ev.setAction(MotionEvent.ACTION_DOWN);
				dispatchTouchEvent(ev);
			}
			break;
		}
		case MotionEvent.ACTION_POINTER_DOWN:
			touchPointerId = ev.getPointerId(index);
			lastInterceptY = ev.getY(index);
			break;
		case MotionEvent.ACTION_POINTER_UP: {
			int pointerId = ev.getPointerId(index);
			if (touchPointerId == pointerId) {
				// Pick a new pointer to pick up the slack.
				int newPointerIndex = index == 0 ? 1 : 0;
				touchPointerId = ev.getPointerId(newPointerIndex);
				lastInterceptY = ev.getY(newPointerIndex);
			}
			break;
		}
		case MotionEvent.ACTION_UP:
			touchPointerId = -1;
			// Velocity is in pixels per second, capped at maxFlingVelocity; a positive Y velocity
			// means the finger moved down.
			velocityTracker.computeCurrentVelocity(1000, maxFlingVelocity);
			int nowY = getScrollY();
			currentScrollAbs = Math.abs(nowY);
			// 未到达载荷位置时松手
			if (currentScrollAbs < holdPosition) {
				float yVel = velocityTracker.getYVelocity();
				if (yVel < 0 && reachedHold) {
					releaseOnFling = true;
				}
				float fling = yVel * 0.2f;
				if (fling > flingThreshold) {
					scroller.flingInRange(-nowY, (int) fling, 0, holdPosition,
							animDuration);
				} else {
					// Example with holdPosition 600: a release at 400 after starting at 0 is past
					// 300 and grew, so it snaps to 600. A release at 250, or at 400 after starting
					// from 500, takes the fling branch instead.
					boolean flag = currentScrollAbs > holdPosition / 2
							&& currentScrollAbs - startScrollY > 0 ? true
							: false;
					// 超过载荷高度一半且继续下拉时回到载荷位置
					if (flag) {
						// 设置回滚目的地
						scroller.startScroll(-getScrollY(), holdPosition);
					} else {
						// fling过程中TOUCH_EVENT拦截标识开启
						flingVelocity = (int) -yVel;
						// flinging tells stop to pass flingVelocity to flingScroll when this
						// scroller run ends.
						flinging = true;
						scroller.fling(-getScrollY(), minFlingVelocity, (int) yVel);
					}
				}
			} else {
				// At or past holdPosition a release always settles back to holdPosition, which
				// removes any stretch.
				scroller.startScroll(-getScrollY(), holdPosition);
			}
			// The branches above only configure the scroller; start runs it with this layout as
			// listener and callback, which drives onScrollUpdate and stop.
			scroller.start(this);
			break;
		case MotionEvent.ACTION_CANCEL:
			break;
		}
		return super.onTouchEvent(ev);
	}

	@Override
	protected void onWindowVisibilityChanged(int visibility) {
		super.onWindowVisibilityChanged(visibility);
		// resetHeader runs on every visibility value, so a header in HOLD closes whenever window
		// visibility changes.
		if (headerLayout != null
				&& BaseHeaderLayout.State.HOLD == headerLayout.getState()) {
			resetHeader();
		}
	}

	/**
	 * @param headerLayout
	 * @Title: setHeaderLayout
	 * @Description: 设置自定义Header
	 */
	public void setHeaderLayout(BaseHeaderLayout headerLayout) {
		// The parameter is already typed BaseHeaderLayout, so this check only rejects null.
		if (!(headerLayout instanceof BaseHeaderLayout)) {
			return;
		}
		replaceHeader(headerLayout, this.headerLayout);
	}

	/**
	 * @param type
	 * @Title: setHeaderLayoutType
	 * @Description: 设置Header
	 */
	public void setHeaderLayoutType(HeaderType type) {
		// headerType starts as BS, the only constant, so a call with BS returns here without
		// rebuilding the header.
		if (type == headerType) {
			return;
		}
		headerType = type;
		BaseHeaderLayout header = headerLayout;
		switch (type) {
		case BS:
			header = new BSHeaderLayout(context);
			break;
		default:
			break;
		}

		replaceHeader(header, headerLayout);
	}

	/**
	 * @Title: replaceHeader
	 * @Description: 用新的Header替换旧的Header
	 */
	private void replaceHeader(BaseHeaderLayout newHeader,
			BaseHeaderLayout oldHeader) {
		if (newHeader == null) {
			return;
		}
		// The new header takes the old one's child index, so it stays ahead of the scrolling child
		// that subclasses look for at index 1.
		ViewGroup parent = (ViewGroup) oldHeader.getParent();
		int index = parent.indexOfChild(oldHeader);
		if (oldHeader != null) {
			parent.removeView(oldHeader);
		}
		headerLayout = newHeader;
		parent.addView(newHeader, index, new LinearLayout.LayoutParams(
				LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT));
	}

	/**
	 * @param scrollDistanceListener
	 * @Title: setHeaderScrollDistanceListener
	 * @Description: 设置头部滚动监听器
	 */
	public void setHeaderScrollDistanceListener(
			ScrollDistanceListener scrollDistanceListener) {
		if (platformVersion < 11.0f && !fileManagerMode) {
			return;
		}
		this.scrollDistanceListener = scrollDistanceListener;
	}

	/**
	 * @param headerStateChangedListener
	 * @Title: setHeaderStateChangedListener
	 * @Description: 设置Header状态监听器
	 */
	public void setHeaderStateChangedListener(
			HeaderStateListener headerStateChangedListener) {
		// This gate ignores fileManagerMode, unlike the other setters, so below 11.0 no state
		// listener is ever stored.
		if (platformVersion < 11.0f) {
			return;
		}
		this.headerStateListener = headerStateChangedListener;
	}

	/**
	 * @param interceptEnabled
	 * @Title: setInterceptEnabled
	 * @Description: 是否启用下拉功能
	 */
	public void setInterceptEnabled(boolean interceptEnabled) {
		if (platformVersion < 11.0f && !fileManagerMode) {
			return;
		}
		this.interceptEnabled = interceptEnabled;
	}

	/**
	 * @param isEffect
	 * @Title: setZoomEffect
	 * @Description: 是否开启图片放大操作
	 */
	public void setZoomEffect(boolean isEffect) {
		if (platformVersion < 11.0f && !fileManagerMode) {
			return;
		}
		this.headerLayout.setZoomEffect(isEffect);
	}

	/**
	 * @Title: stop
	 * @Description: 滚动结束时处理fling并根据位置更新Header状态
	 */
	@Override
	@TargetApi(21)
	public void stop() {
		// Example: a release at -3000 px/s stores flingVelocity 3000, which passes the 2000
		// threshold and goes to flingScroll. At -1500 nothing is handed on and flinging stays set.
		if (flingVelocity > 10000) {
			flingVelocity = 10000;
		}
		if (flinging) {
			int velocity = flingVelocity;
			if (velocity > 2000) {
				flinging = false;
				flingScroll(velocity);
			}
		}
		int nowY = getScrollY();
		int nowAbsY = Math.abs(nowY);
		// A scrollY of 0 or more means fully closed, reported as state 0.
		if (nowY >= 0) {
			if (headerStateListener != null) {
				headerStateListener.onStateChanged(0);
			}
			headerLayout.setState(BaseHeaderLayout.State.RESET);
		}
		// HOLD (code 2) is reported only at exactly holdPosition; other positions leave the header
		// state as it was.
		if (holdPosition == nowAbsY) {
			if (headerStateListener != null) {
				headerStateListener.onStateChanged(2);
			}
			headerLayout.setState(BaseHeaderLayout.State.HOLD);
		}
	}

	/**
	 * @Title: scrollHeader
	 * @Description: 具体控制滚动的方法
	 * @param delaY
	 *            XY偏移量 大部分情况下Y坐标偏移
	 */
	private void scrollHeader(float delaY) {
		int nowY = getScrollY();
		int nowAbsY = Math.abs(nowY);
		// delaY is positive when the finger moves down, so currentHeight is the pull depth this
		// move would produce.
		int currentHeight = (int) (nowAbsY + delaY);
		// 更新接口
		if (BaseHeaderLayout.State.SCROLL != headerLayout.getState()) {
			headerLayout.setState(BaseHeaderLayout.State.SCROLL);
			if (headerStateListener != null) {
				headerStateListener.onStateChanged(1);
			}
		}
		// Below the hold, frame progress is measured against holdPosition and the header offset
		// follows the pull.
		boolean isOverHold = currentHeight > holdPosition;

		// 如果还未到达载荷点
		if (!isOverHold) {
			if (currentHeight <= 0) {
				currentHeight = 0;
			}
			headerLayout
					.setFrameProgress(currentHeight, holdPosition, isOverHold);
			headerLayout.setHeaderOffset(currentHeight);
		} else {
			// 获取缩放系数
			delaY /= getZoomRatio(nowAbsY - holdPosition);
			// 实际图片缩放高度
			int realPullHeight = (int) (nowAbsY + delaY) - holdPosition;
			// Past holdPosition, delaY has already been divided by getZoomRatio, so the pull slows
			// as it stretches. realPullHeight is the stretch beyond the hold, measured against
			// animDuration, while the header offset stays at holdPosition.
			if (realPullHeight <= 0) {
				realPullHeight = 0;
			}
			headerLayout.setFrameProgress(realPullHeight, animDuration,
					isOverHold);
			headerLayout.setHeaderOffset(holdPosition);
		}
		// 是否由下拉变为上滑，防止用户逆流程操作
		boolean isReverseDrag = delaY < 0 && nowY - delaY >= 0;
		// 是否已经超出定义的最大高度
		boolean isOutMaxY = nowAbsY + delaY >= maxScroll;
		// 在最大位置强行下拉
		if (delaY > 0 && isOutMaxY) {
			// Example with maxScroll 900: at 890, a downward delta of 20 would reach 910, so the
			// pull is pinned at exactly 900 and listeners are not notified.
			nowY = -maxScroll;
			scrollTo(0, nowY);
			return;
		}
		// 上拉得太快,且有一瞬间小于载荷，直接定位失败，跳出
		if (isReverseDrag) {
			// Example: at scrollY -10, an upward delta of -15 would give +5, past closed, so the
			// layout snaps to 0 instead of scrolling beyond the top.
			nowY = 0;
			scrollTo(0, nowY);
			if (scrollDistanceListener != null) {
				scrollDistanceListener.onScrollDistanceChanged(nowY, holdPosition);
			}
			return;
		}
		// 监听下滚动信息
		if (scrollDistanceListener != null) {
			// The listener gets the distance from before this move, clamped to 0..holdPosition.
			if (nowAbsY >= holdPosition) {
				nowAbsY = holdPosition;
			}
			if (nowAbsY <= 0) {
				nowAbsY = 0;
			}
			scrollDistanceListener.onScrollDistanceChanged(nowAbsY,
					holdPosition);
		}
		// The delta is negated because a downward finger must lower scrollY to move the content
		// down.
		scrollBy(0, -(int) delaY);
	}

	/**
	 * @Title: getZoomRatio
	 * @Description: 获取滚动系数
	 * @param @param distance
	 * @param @return
	 *            float
	 */
	private float getZoomRatio(int distance) {
		// The ratio rises linearly from 1 at holdPosition to zoomRatio at maxScroll. Example:
		// animDuration 300, zoomRatio 4, distance 150 gives 1 + 3/300*150 = 2.5. It is 1, meaning
		// no damping, when animDuration is 0 or the pull is below the hold.
		if (animDuration == 0) {
			return 1.0f;
		}
		if (distance < 0) {
			return 1.0f;
		}
		return 1.0f + (zoomRatio - 1.0f) / animDuration * distance;
	}

	/**
	 * @param valueInDp
	 * @Title: dpToPx
	 * @Description: dp转px
	 */
	private int dpToPx(int valueInDp) {
		DisplayMetrics metrics = Resources.getSystem().getDisplayMetrics();
		// Rounds by adding 0.5 and truncating: 12dp at density 3.0 gives 36. Negative values
		// truncate toward zero, so -100dp gives -299.
		return (int) (valueInDp * metrics.density + 0.5f);
	}

	@Override
	public void onScrollUpdate() {
		// The scroller position is a positive pull distance.
		int nowY = scroller.getCurrentPosition();
		if (scrollDistanceListener != null) {
			int distance = nowY;
			if (distance >= holdPosition) {
				distance = holdPosition;
			}
			if (distance <= 0) {
				distance = 0;
			}
			scrollDistanceListener.onScrollDistanceChanged(distance, holdPosition);
		}
		// 已回到顶部
		if (nowY <= 0) {
			scrollTo(0, 0);
			scroller.cancel();
			headerLayout.setFrameProgress(0, holdPosition, false);
			headerLayout.setHeaderOffset(0);
			return;
		}
		// 计算是否超过载荷位置
		int over = nowY - holdPosition;
		boolean isOverHold = nowY - holdPosition > 0;
		// Above the hold only the stretch progress updates, measured against animDuration, and the
		// header offset is left alone.
		if (isOverHold) {
			headerLayout.setFrameProgress(over, animDuration, isOverHold);
		} else {
			headerLayout.setFrameProgress(nowY, holdPosition, isOverHold);
			headerLayout.setHeaderOffset(nowY);
		}
		// The position is clamped to maxScroll before it is applied; postInvalidateOnAnimation
		// asks for a redraw on the next frame.
		nowY = nowY >= maxScroll ? maxScroll : nowY;
		scrollTo(0, -nowY);
		postInvalidateOnAnimation();
	}


}

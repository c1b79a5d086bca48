/*
 * View group that stacks a menu under a content view and slides the content right by openOffset to
 * show the menu. Every change of openOffset, whether from animation, drag or layout, goes through
 * applyOffset, which moves both children by translation and redraws. drawChild adds the menu's
 * canvas transform, the fade and the shadow from the same value. Touch handling decides per
 * gesture whether a drag may start, drags openOffset directly, then settles to open or closed
 * through smoothOffsetTo. menuShowing is the intended state and openOffset the current one.
 */
package com.obnovan.slidingmenu.lib;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;

/**
 * 侧滑菜单：content 在上，menu 在下。打开时 content 向右移动，露出左边的 menu，
 * 右边留下 behindOffset 宽的 content。
 */
public class SlidingMenu extends ViewGroup {
	/** 只能从左边缘拖出菜单 */
	public static final int TOUCHMODE_MARGIN = 0;
	/** 整个 content 都可拖出菜单 */
	public static final int TOUCHMODE_FULLSCREEN = 1;

	/**
	 * Width in dp of the left strip that can start a drag in TOUCHMODE_MARGIN; the constructor
	 * converts it to px.
	 */
	private static final int MARGIN_TOUCH_WIDTH_DP = 48;
	private static final int ANIMATION_DURATION = 250;

	public interface CanvasTransformer {
		/**
		 * percentOpen: 0 关闭，1 完全打开
		 */
		void transformCanvas(Canvas canvas, float percentOpen);
	}

	public interface OnOpenedListener {
		void onOpened();
	}

	private View menuView;
	private View contentView;

	/**
	 * Width in px of the content left showing when the menu is open; the menu gets the rest of the
	 * width.
	 */
	private int behindOffset;
	private int shadowWidth;
	private Drawable shadowDrawable;
	private float fadeDegree;
	private float behindScrollScale = 0.33f;
	private int touchModeAbove = TOUCHMODE_MARGIN;
	private CanvasTransformer behindCanvasTransformer;
	private OnOpenedListener onOpenedListener;

	private boolean menuShowing = false;
	// content 当前右移的距离：0 关闭，getMenuWidth() 打开
	private int openOffset = 0;
	private ValueAnimator animator;
	private final Paint fadePaint = new Paint();

	private int touchSlop;
	private int marginTouchWidth;
	private float downX, downY;
	private float dragStartX;
	private int dragStartOffset;
	private boolean touchAllowed = false;
	private boolean dragging = false;

	public SlidingMenu(Context context) {
		super(context);
		touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
		marginTouchWidth = (int) (MARGIN_TOUCH_WIDTH_DP * context.getResources().getDisplayMetrics().density);
		fadePaint.setColor(Color.BLACK);
		setWillNotDraw(false);
	}

	/**
	 * 设置上层内容
	 */
	public void setContent(View view) {
		if (contentView != null) {
			removeView(contentView);
		}
		contentView = view;
		addView(contentView);
		applyOffset();
	}

	/**
	 * 设置下层菜单
	 */
	public void setMenu(View view) {
		if (menuView != null) {
			removeView(menuView);
		}
		menuView = view;
		// the menu always stays under the content
		addView(menuView, 0);
		applyOffset();
	}

	public void toggle() {
		if (menuShowing) {
			showContent();
		} else {
			showMenu();
		}
	}

	public void showMenu() {
		menuShowing = true;
		// The menu width is read at call time, so before layout it is 0, and onLayout later moves
		// the content to the open position.
		smoothOffsetTo(getMenuWidth());
	}

	public void showContent() {
		menuShowing = false;
		smoothOffsetTo(0);
	}

	public boolean isMenuShowing() {
		return menuShowing;
	}

	public void setBehindOffsetRes(int resId) {
		behindOffset = getResources().getDimensionPixelSize(resId);
		requestLayout();
	}

	public void setShadowWidthRes(int resId) {
		shadowWidth = getResources().getDimensionPixelSize(resId);
		invalidate();
	}

	public void setShadowDrawable(int resId) {
		shadowDrawable = getResources().getDrawable(resId);
		invalidate();
	}

	/**
	 * 菜单关闭时覆盖在菜单上的黑色的最大透明度，0 到 1
	 */
	public void setFadeDegree(float degree) {
		fadeDegree = degree;
		invalidate();
	}

	/**
	 * 菜单随 content 移动的比例：0 不动，1 和 content 一起移动
	 */
	public void setBehindScrollScale(float scale) {
		behindScrollScale = scale;
		applyOffset();
	}

	public void setBehindCanvasTransformer(CanvasTransformer transformer) {
		behindCanvasTransformer = transformer;
		invalidate();
	}

	/**
	 * TOUCHMODE_MARGIN, TOUCHMODE_FULLSCREEN, or 2: 不能拖出菜单
	 */
	public void setTouchModeAbove(int mode) {
		touchModeAbove = mode;
	}

	public void setOnOpenedListener(OnOpenedListener listener) {
		onOpenedListener = listener;
	}

	private int getMenuWidth() {
		// Example: width 1080 and behindOffset 200 give 880; a behindOffset wider than the view
		// gives 0.
		return Math.max(0, getWidth() - behindOffset);
	}

	private float getPercentOpen() {
		int menuWidth = getMenuWidth();
		// Example: openOffset 440 of 880 gives 0.5; a zero menu width gives 0 instead of dividing
		// by zero.
		return menuWidth == 0 ? 0 : (float) openOffset / menuWidth;
	}

	private void smoothOffsetTo(final int target) {
		// A running animation is dropped, so only one ever drives openOffset.
		if (animator != null) {
			animator.cancel();
			animator = null;
		}
		// not laid out yet: onLayout puts the content in place
		if (getWidth() == 0 || openOffset == target) {
			// An offset already at the target also jumps at once and still notifies.
			setOpenOffset(target);
			notifyOpened();
			return;
		}
		animator = ValueAnimator.ofInt(openOffset, target);
		animator.setDuration(ANIMATION_DURATION);
		animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
			@Override
			public void onAnimationUpdate(ValueAnimator animation) {
				setOpenOffset((Integer) animation.getAnimatedValue());
			}
		});
		animator.addListener(new AnimatorListenerAdapter() {
			// cancel() also ends the animator; the flag stops a cancelled run from clearing a
			// newer animator in the field and from notifying.
			private boolean canceled = false;

			@Override
			public void onAnimationCancel(Animator animation) {
				canceled = true;
			}

			@Override
			public void onAnimationEnd(Animator animation) {
				if (!canceled) {
					animator = null;
					notifyOpened();
				}
			}
		});
		animator.start();
	}

	private void notifyOpened() {
		// Fires only when the settled state is open, so closing never notifies.
		if (menuShowing && onOpenedListener != null) {
			onOpenedListener.onOpened();
		}
	}

	private void setOpenOffset(int offset) {
		openOffset = offset;
		applyOffset();
	}

	private void applyOffset() {
		if (contentView != null) {
			contentView.setTranslationX(openOffset);
		}
		if (menuView != null) {
			// The menu lags behind the content: closed with a width of 880 and scale 0.33 it sits
			// about 290 px to the left, and open it sits at 0.
			menuView.setTranslationX(-(getMenuWidth() - openOffset) * behindScrollScale);
			// Hidden when fully closed, so it neither draws nor takes touches under the content.
			menuView.setVisibility(openOffset > 0 ? View.VISIBLE : View.INVISIBLE);
		}
		invalidate();
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int width = getDefaultSize(0, widthMeasureSpec);
		int height = getDefaultSize(0, heightMeasureSpec);
		setMeasuredDimension(width, height);
		int heightSpec = MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY);
		if (contentView != null) {
			contentView.measure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY), heightSpec);
		}
		if (menuView != null) {
			// Same width as getMenuWidth, but computed from the measured width, because getWidth
			// may still hold the old size.
			int menuWidth = Math.max(0, width - behindOffset);
			menuView.measure(MeasureSpec.makeMeasureSpec(menuWidth, MeasureSpec.EXACTLY), heightSpec);
		}
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		int width = r - l;
		int height = b - t;
		if (contentView != null) {
			contentView.layout(0, 0, width, height);
		}
		if (menuView != null) {
			menuView.layout(0, 0, getMenuWidth(), height);
		}
		// keep the resting position in step with the size
		if (!dragging && animator == null) {
			// A size change, such as a rotation, then moves an open menu's content to the new full
			// width.
			openOffset = menuShowing ? getMenuWidth() : 0;
		}
		applyOffset();
	}

	@Override
	protected boolean drawChild(Canvas canvas, View child, long drawingTime) {
		if (child == menuView) {
			// When closed, the menu is hidden under the content, so its draw is skipped.
			if (openOffset <= 0) {
				return false;
			}
			float percentOpen = getPercentOpen();
			// Save and restore keep the transformer's changes off the fade and the content.
			canvas.save();
			if (behindCanvasTransformer != null) {
				behindCanvasTransformer.transformCanvas(canvas, percentOpen);
			}
			boolean more = super.drawChild(canvas, child, drawingTime);
			canvas.restore();
			if (fadeDegree > 0) {
				// The fade lightens as the menu opens: fadeDegree 0.5 at half open gives alpha 63,
				// and fully open gives 0.
				fadePaint.setAlpha((int) (fadeDegree * 255 * (1 - percentOpen)));
				canvas.drawRect(0, 0, openOffset, getHeight(), fadePaint);
			}
			return more;
		}
		if (child == contentView && shadowDrawable != null && shadowWidth > 0 && openOffset > 0) {
			// The shadow sits just left of the content's moved edge and is drawn before the
			// content.
			shadowDrawable.setBounds(openOffset - shadowWidth, 0, openOffset, getHeight());
			shadowDrawable.draw(canvas);
		}
		return super.drawChild(canvas, child, drawingTime);
	}

	/**
	 * 打开时点在露出的 content 上；关闭时按 touch mode 判断
	 */
	private boolean isTouchAllowed(float x) {
		if (menuShowing) {
			// When open, only the uncovered content strip, to the right of openOffset, can start a
			// gesture.
			return x >= openOffset;
		}
		switch (touchModeAbove) {
		case TOUCHMODE_FULLSCREEN:
			return true;
		case TOUCHMODE_MARGIN:
			return x <= marginTouchWidth;
		default:
			return false;
		}
	}

	private void onDown(MotionEvent ev) {
		downX = ev.getX();
		downY = ev.getY();
		dragging = false;
		touchAllowed = isTouchAllowed(downX);
	}

	private void checkStartDrag(MotionEvent ev) {
		float dx = ev.getX() - downX;
		float dy = ev.getY() - downY;
		// The drag must head toward the other state, rightwards to open and leftwards to close,
		// and must be mostly horizontal.
		boolean rightWay = menuShowing ? dx < 0 : dx > 0;
		if (rightWay && Math.abs(dx) > touchSlop && Math.abs(dx) > Math.abs(dy)) {
			dragging = true;
			dragStartX = ev.getX();
			dragStartOffset = openOffset;
			// A drag takes over from a running animation at its current offset.
			if (animator != null) {
				animator.cancel();
				animator = null;
			}
			if (getParent() != null) {
				// Stops scrolling parents from taking the gesture once the drag owns it.
				getParent().requestDisallowInterceptTouchEvent(true);
			}
		}
	}

	private void endDrag() {
		dragging = false;
		// Settles by the halfway point: with a menu width of 880, a release at 441 opens and one
		// at 440 closes.
		if (openOffset > getMenuWidth() / 2) {
			showMenu();
		} else {
			showContent();
		}
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		switch (ev.getAction() & MotionEvent.ACTION_MASK) {
		case MotionEvent.ACTION_DOWN:
			onDown(ev);
			// the uncovered content of an open menu only serves to close it
			return menuShowing && touchAllowed;
		case MotionEvent.ACTION_MOVE:
			if (touchAllowed && !dragging) {
				checkStartDrag(ev);
			}
			// Once a drag starts, the rest of the gesture is taken from the children.
			return dragging;
		default:
			return dragging;
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		switch (ev.getAction() & MotionEvent.ACTION_MASK) {
		case MotionEvent.ACTION_DOWN:
			onDown(ev);
			// Refusing the down event ends this view's part in the gesture.
			return touchAllowed;
		case MotionEvent.ACTION_MOVE:
			if (touchAllowed && !dragging) {
				checkStartDrag(ev);
			}
			if (dragging) {
				int offset = dragStartOffset + (int) (ev.getX() - dragStartX);
				// The offset follows the finger from where the drag began, clamped between 0 and
				// the menu width.
				setOpenOffset(Math.max(0, Math.min(getMenuWidth(), offset)));
			}
			return true;
		case MotionEvent.ACTION_UP:
			if (dragging) {
				endDrag();
			} else if (menuShowing && touchAllowed) {
				// A tap on the uncovered content closes the menu.
				showContent();
			}
			return true;
		case MotionEvent.ACTION_CANCEL:
			if (dragging) {
				// A cancel settles the same way as a release, so the content is never left midway.
				endDrag();
			}
			return true;
		default:
			return true;
		}
	}
}

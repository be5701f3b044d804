/*
 * Shows a small translucent overlay window that the user drags around the screen and that settles
 * against a screen edge when released. dispatchTouchEvent drives each gesture: ACTION_DOWN records
 * the finger and window positions, ACTION_MOVE moves the window through
 * WindowManager.updateViewLayout once the finger travels far enough, and ACTION_UP either snaps to
 * an edge through snapToEdge and moveTo or, for a tap, fires clicks. refreshLayout recomputes the
 * allowed edge rectangle from the current display metrics and re-places the window after rotation
 * or resize. A shared Handler fades the view to the stored alpha 1.5 seconds after scheduleHide is
 * called, and a separate handler raises long presses. The first pre-draw pass sets the starting
 * position and only then enables dragging.
 */
package com.lornerex.view.floatingview;

import android.animation.Animator;
import android.animation.TimeInterpolator;
import android.animation.ValueAnimator;
import android.app.Dialog;
import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.view.animation.LinearInterpolator;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.astofr.touchmaster.assistive.touch.R;
import com.lornerex.ads.FontHelper;

import java.lang.ref.WeakReference;

public class FloatingView extends FrameLayout implements ViewTreeObserver.OnPreDrawListener {
    /**
     * Modes read by snapToEdge, refreshLayout and onPreDraw; SAVE keeps the current or saved
     * position instead of moving to a side.
     */
    final static int MOVE_DIRECTION_NEAREST_EDGE = 0;
    final static int MOVE_DIRECTION_LEFT = 1;
    final static int MOVE_DIRECTION_RIGHT = 2;
    final static int MOVE_DIRECTION_SAVE = 5;
    /**
     * One and a half times the platform long-press timeout, so a 500 ms timeout makes the listener
     * fire after 750 ms.
     */
    private static final int longPressDelay = (int) (ViewConfiguration.getLongPressTimeout() * 1.5f);
    private final WindowManager windowManager;
    private final WindowManager.LayoutParams layoutParams;
    private final DisplayMetrics displayMetrics;
    private final LongPressHandler longPressHandler;
    private final TimeInterpolator interpolator;
    private final Rect dragBounds;
    /**
     * Rectangle of allowed window origins, rebuilt by refreshLayout; moveTo clamps every target
     * into it, so a 1080-pixel-wide screen and a 100-pixel view allow x from 0 to 980.
     */
    private final Rect edgeBounds;
    private final int statusBarHeight;
    ImageView settingButton;
    /**
     * Window position captured at ACTION_DOWN; getYByTouch adds the finger's vertical travel to
     * startY.
     */
    int startX, startY;
    private Dialog popup;
    /**
     * Finger position inside the view at ACTION_DOWN; getXByTouch subtracts it from the raw X so
     * the view stays under the same point of the finger.
     */
    private float touchOffsetX;
    private float touchOffsetY;
    private float rawX;
    private float rawY;
    private float downRawX;
    private float downRawY;
    private long downTime;
    /**
     * Edge reached by the last snap: 2 for either side, 3 for bottom, 4 for top; moveTo uses it to
     * pick the animated axis.
     */
    private int currentEdge;
    /**
     * Stays false until onPreDraw has placed the window, so touches before the first draw are
     * swallowed.
     */
    private boolean draggable;
    /**
     * Set by removeFromWindow to keep the pending ACTION_UP from being treated as a tap.
     */
    private boolean clickSuppressed;
    private ValueAnimator animator;
    private OnLongPressListener longPressListener;
    private int moveDirection = MOVE_DIRECTION_NEAREST_EDGE;
    /**
     * True once the finger passed the movement threshold or a long press fired; decides between
     * snapping and clicking on release.
     */
    private boolean moved;
    private int overMargin;
    private boolean hasNavigationBar;
    private Context context;
    private Handler handler;
    private Runnable hideRunnable;
    private View.OnTouchListener touchListener;
    /**
     * Resting opacity that the delayed fade animates to; setSizeAndAlpha changes it.
     */
    private float alpha=0.5f;
    private int savedX;
    private int savedY;
    private float shape;

    public FloatingView(Context context) {
        super(context);
        this.context = context;

        windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        layoutParams = new WindowManager.LayoutParams();
        displayMetrics = new DisplayMetrics();
        windowManager.getDefaultDisplay().getMetrics(displayMetrics);

        // Base square side from resources; setSizeAndAlpha later scales it by a percentage.
        final float size = this.getResources().getDimension(R.dimen.chathead_size);
        layoutParams.width = (int) size;
        layoutParams.height = (int) size;

        // Window type chosen by FontHelper.isOreoOrLater(): TYPE_APPLICATION_OVERLAY when true,
        // TYPE_PRIORITY_PHONE otherwise.
        layoutParams.type = (!FontHelper.isOreoOrLater()) ? WindowManager.LayoutParams.TYPE_PRIORITY_PHONE : WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY;
        // Not focusable and not touch modal, so key input and touches outside the small square go
        // to whatever is underneath; no-limits lets the window sit partly off screen.
        layoutParams.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL | WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS;
        layoutParams.format = PixelFormat.TRANSLUCENT;
        // Top-left gravity makes layoutParams.x and y absolute offsets from the top-left corner,
        // which all the position maths here assumes.
        layoutParams.gravity = Gravity.TOP | Gravity.LEFT;

        longPressHandler = new LongPressHandler(this);

        interpolator = new LinearInterpolator();

        dragBounds = new Rect();
        edgeBounds = new Rect();


        final Resources resources = context.getResources();
        final int statusBarHeightId = resources.getIdentifier("status_bar_height", "dimen", "android");
        // Status bar height in pixels, or 0 when the platform resource is not found; refreshLayout
        // may subtract it from the bottom edge.
        statusBarHeight = (statusBarHeightId > 0) ? resources.getDimensionPixelSize(statusBarHeightId) : 0;


        //check navigation bar
        int id = resources.getIdentifier("config_showNavigationBar", "bool", "android");
        hasNavigationBar = (id > 0) && resources.getBoolean(id);
        Log.d("TEST", "isHasSoftNavigationBar = " + hasNavigationBar);


        //Timer to hide
        handler = new Handler();
        hideRunnable = new Runnable() {
            @Override
            public void run() {
                try {
                    Log.d("TEST", "Set hide");
                    // Fades from the current opacity to the stored resting alpha over half a
                    // second.
                    animate().alpha(alpha).setDuration(500).start();
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }
        };

        scheduleHide();


        // Positioning waits for the first pre-draw pass, when the measured size is known;
        // onPreDraw removes this listener again.
        getViewTreeObserver().addOnPreDrawListener(this);


        setScale(1f);


    }

    /**
     * Clamps the target into edgeBounds and moves the window there, either at once or with a 100
     * ms linear slide along one axis, then clears the gesture state. During an animated move the
     * other axis jumps straight to its goal. Example: target x 1200 with edgeBounds.right 980
     * slides x from its current value to 980.
     */
    private void moveTo(int fromX, int fromY, int toX, int toY, boolean isAnim) {

        Log.d("TEST", "Move: + " + currentEdge + " Cur: " + fromX + " " + fromY + " Goal: " + toX + " " + toY);


        int goalX = Math.min(Math.max(edgeBounds.left, toX), edgeBounds.right);
        int goalY = Math.min(Math.max(edgeBounds.top, toY), edgeBounds.bottom);


        if (isAnim) {
            // edge 3 is the bottom, 4 the top: slide vertically there, horizontally on the sides
            if (currentEdge == 3 || currentEdge == 4) {
                layoutParams.x = goalX;
                animator = ValueAnimator.ofInt(fromY, goalY);
                animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                    @Override
                    public void onAnimationUpdate(ValueAnimator animation) {
                        layoutParams.y = (int) animation.getAnimatedValue();
                        // Once the window is removed, updateViewLayout throws
                        // IllegalArgumentException and that frame is simply dropped.
                        try {
                            windowManager.updateViewLayout(FloatingView.this, layoutParams);
                        } catch (IllegalArgumentException e) {
                        }
                    }
                });
            } else {
                layoutParams.y = goalY;
                animator = ValueAnimator.ofInt(fromX, goalX);
                animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                    @Override
                    public void onAnimationUpdate(ValueAnimator animation) {
                        layoutParams.x = (int) animation.getAnimatedValue();
                        try {
                            windowManager.updateViewLayout(FloatingView.this, layoutParams);
                        } catch (IllegalArgumentException e) {
                        }
                    }
                });
            }

            animator.setDuration(100);
            animator.setInterpolator(interpolator);
            animator.start();
            animator.addListener(new Animator.AnimatorListener() {
                @Override
                public void onAnimationStart(Animator animation) {

                }

                @Override
                public void onAnimationEnd(Animator animation) {
                    // Restarts the fade countdown from the end of the slide.
                    scheduleHide();
                }

                @Override
                public void onAnimationCancel(Animator animation) {

                }

                @Override
                public void onAnimationRepeat(Animator animation) {

                }
            });

        } else {
            // Skips the WindowManager call when the clamped position is unchanged.
            if (layoutParams.x != goalX || layoutParams.y != goalY) {
                layoutParams.x = goalX;
                layoutParams.y = goalY;
                windowManager.updateViewLayout(this, layoutParams);
            }
        }


        // Clears the per-gesture touch state; with moved false a later setVisibility call does not
        // snap again.
        touchOffsetX = 0;
        touchOffsetY = 0;
        downRawX = 0;
        downRawY = 0;
        startX = 0;
        startY = 0;

        moved = false;
    }

    private void setPosition(int x, int y) {
        layoutParams.x = x;
        layoutParams.y = y;

        try {
            windowManager.updateViewLayout(this, layoutParams);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Picks a target from the current finger-based position and moveDirection, records the edge,
     * and hands off to moveTo. In nearest-edge mode the bottom and top bands, each one view height
     * deep, are tested before the sides.
     */
    private void snapToEdge(boolean isAnim) {
        int fromX = getXByTouch();
        int fromY = getYByTouch();
        int toX = 0;
        int toY = 0;
        Log.d("TEST", "t: " + edgeBounds.top + " b: " + edgeBounds.bottom);


        if (moveDirection == MOVE_DIRECTION_NEAREST_EDGE) {
            // With edgeBounds.bottom 1760 and height 100, fromY 1700 is past 1660 and snaps to the
            // bottom; fromY 80 is under 100 and snaps to the top.
            if (fromY > edgeBounds.bottom - layoutParams.height) {

                // bottom edge
                currentEdge = 3;

                toX = fromX;
                toY = edgeBounds.bottom;
            } else if (fromY < layoutParams.height) {

                // top edge
                currentEdge = 4;
                toX = fromX;
                toY = edgeBounds.top;
            } else {
                // With a 1080-pixel screen and a 100-pixel view the split is at x 490: 600 goes
                // right, 300 goes left.
                if (fromX > (displayMetrics.widthPixels - getWidth()) / 2) {

                    // side edge
                    currentEdge = 2;

                    toX = edgeBounds.right;
                } else {

                    currentEdge = 2;
                    toX = edgeBounds.left;


                }
                toY = fromY;
            }
        } else if (moveDirection == MOVE_DIRECTION_LEFT) {
            toX = edgeBounds.left;
            toY = fromY;
        } else if (moveDirection == MOVE_DIRECTION_RIGHT) {
            toX = edgeBounds.right;
            toY = fromY;
        } else {
            toX = fromX;
            toY = fromY;
        }


        moveTo(fromX, fromY, toX, toY, isAnim);
    }

    /**
     * Only a started animator is cancelled and released; one that has not started is kept.
     */
    private void cancelAnimation() {
        if (animator != null) {
            if (animator.isStarted()) {
                animator.cancel();
                animator = null;
            }
        }
    }

    /**
     * Both coordinates come from raw screen positions: X keeps the grab point under the finger, Y
     * is the window's start Y plus the finger's vertical travel since ACTION_DOWN.
     */
    private int getXByTouch() {
        return (int) (rawX - touchOffsetX);
    }

    private int getYByTouch() {
        return (int) (startY + (rawY - downRawY));
    }

    /**
     * Removing first keeps at most one fade pending, so each call restarts the 1.5 second
     * countdown.
     */
    public void scheduleHide() {
        handler.removeCallbacks(hideRunnable);
        handler.postDelayed(hideRunnable, 1500);
    }

    public void setSizeAndAlpha(int size, float alpha) {
        Log.d("TEST", "Alpha = " + alpha);
        this.alpha=alpha;
        setAlpha(alpha);
        // size is a percentage of the base dimension: 50 with a 120-pixel base gives a 60-pixel
        // square.
        this.layoutParams.width = (int) (this.getResources().getDimension(R.dimen.chathead_size) * (size / 100f));
        this.layoutParams.height = layoutParams.width;
        try {
            windowManager.updateViewLayout(this, layoutParams);
        } catch (Exception ex) {
            ex.printStackTrace();
        }

    }

    /**
     * Stores the position onPreDraw uses in SAVE mode; setMoveDirection reads these values, so
     * this must be called before it to affect the chosen mode.
     */
    void setSavedPosition(int x,int y){
        this.savedX=x;
        this.savedY=y;
    }

    /**
     * Re-reads the display size, rebuilds edgeBounds and moves the window back onto an allowed
     * spot, then restores the resting alpha. Side modes pin x to the matching edge; SAVE scales x
     * by the ratio of new to old edge width, and y is always scaled by the height ratio and
     * clamped.
     */
    public void refreshLayout(boolean ignoreStatusBar) {
        Log.e("TEST", "updateViewLayout");

        cancelAnimation();

        // Both bounds below are built with a zero outward margin.
        overMargin = 0;

        final int prevHeight = displayMetrics.heightPixels;
        final int prevWidth = displayMetrics.widthPixels;
        final int prevScreenWidth = edgeBounds.width();
        final int prevScreenHeight = edgeBounds.height();

        // The old edge sizes were captured above because the proportional rescale needs both old
        // and new values.
        windowManager.getDefaultDisplay().getMetrics(displayMetrics);
        final int width = getMeasuredWidth();
        final int height = getMeasuredHeight();
        final int screenWidth = displayMetrics.widthPixels;
        final int screenHeight = displayMetrics.heightPixels;

        dragBounds.set(
                -width,
                -height * 2,
                screenWidth + width,
                screenHeight + height);

        // The status bar is left out of the bottom limit when the caller asks or a navigation bar
        // is reported; a 1920-pixel display, 100-pixel view and 60-pixel bar give bottom 1820,
        // otherwise 1760.
        if (ignoreStatusBar || hasNavigationBar) {
            edgeBounds.set(
                    -overMargin,
                    0,
                    screenWidth - width + overMargin,
                    screenHeight - height);
        } else {
            edgeBounds.set(
                    -overMargin,
                    0,
                    screenWidth - width + overMargin,
                    screenHeight - statusBarHeight - height);
        }


        if (moveDirection == MOVE_DIRECTION_NEAREST_EDGE) {
            if (layoutParams.x > (screenWidth - width) / 2) {
                layoutParams.x = edgeBounds.right;
            } else {
                layoutParams.x = edgeBounds.left;
            }
        } else if (moveDirection == MOVE_DIRECTION_LEFT) {
            layoutParams.x = edgeBounds.left;
        } else if (moveDirection == MOVE_DIRECTION_RIGHT) {
            layoutParams.x = edgeBounds.right;
        } else {
            // Example: x 300 with old width 600 and new width 1200 becomes 600; adding 0.5 before
            // truncating rounds to nearest.
            final int newX = (int) ((float) (layoutParams.x * edgeBounds.width()) / prevScreenWidth + 0.5f);
            layoutParams.x = Math.min(Math.max(edgeBounds.left, newX), edgeBounds.right);
        }

        final int newY = (int) ((float) (layoutParams.y * edgeBounds.height()) / prevScreenHeight + 0.5f);
        layoutParams.y = Math.min(Math.max(edgeBounds.top, newY), edgeBounds.bottom);

        // Cancels a running fade so the alpha set next is not overridden.
        animate().cancel();

        setAlpha(this.alpha);
        try {
            windowManager.updateViewLayout(this, layoutParams);
        }catch(Exception ex){}

    }

    /**
     * Stops any pending or running fade and makes the view almost opaque; called at the start of
     * every touch.
     */
    public void clearAlpha() {
        Log.d("TEST", "Clear alpha");
        handler.removeCallbacks(hideRunnable);
        animate().cancel();
        setAlpha(.9f);

    }

    public boolean isPopupShowing() {
        return popup.isShowing();
    }

    /**
     * Adds the window, lays it out with the status bar counted, and restarts the fade.
     */
    public void show() {
        setVisible(true);

        refreshLayout(false);
        setAlpha(.9f);

        scheduleHide();
    }

    /**
     * Handles every touch itself and always returns true, so children never receive events
     * directly; taps reach them through performClick instead.
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {

        // Touches while hidden, or before onPreDraw enables dragging, are consumed and ignored.
        if (getVisibility() != VISIBLE || !draggable) {
            return true;
        }

        rawX = event.getRawX();
        rawY = event.getRawY();

        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                cancelAnimation();
                clearAlpha();
                downRawX = rawX;
                downRawY = rawY;
                touchOffsetX = event.getX();
                touchOffsetY = event.getY();
                startX = layoutParams.x;
                startY = layoutParams.y;


                moved = false;
                // A suppression set by removeFromWindow outside a gesture, such as from a click
                // handler, must not swallow this new gesture's tap.
                clickSuppressed = false;

                // Shrinks the view slightly while pressed; ACTION_UP restores full scale.
                setScale(0.92f);

                setPosition(getXByTouch(), getYByTouch());


                // One long-press timer per gesture; if it fires first, the handler marks the
                // gesture moved so release snaps instead of clicking.
                longPressHandler.removeMessages(0);
                longPressHandler.sendEmptyMessageDelayed(0, longPressDelay);

                downTime = event.getDownTime();
                break;
            case MotionEvent.ACTION_MOVE:
                // After movement a long press can no longer fire and an earlier suppression no
                // longer applies.
                if (moved) {
                    clickSuppressed = false;
                    longPressHandler.removeMessages(0);
                }


                // Events from a gesture other than the one begun at the recorded ACTION_DOWN are
                // ignored.
                if (downTime != event.getDownTime()) {
                    return true;
                }

                // Threshold of 8 dp: at density 2 the finger must travel 16 pixels on either axis
                // before the window follows; nothing moves while the popup is showing.
                final float movableMinimum = displayMetrics.density * 8;
                if (isPopupShowing() || (!moved && Math.abs(rawX - downRawX) < movableMinimum && Math.abs(rawY - downRawY) < movableMinimum)) {
                    return true;
                }
                moved = true;

                setPosition(getXByTouch(), getYByTouch());

                Log.d("XXXXXXXXX", "Move: " + event.getRawY() + " " + event.getY() + " " + getYByTouch());
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // Reads and clears the suppression flag first so it never carries into the next
                // gesture.
                final boolean suppressClick = this.clickSuppressed;
                clickSuppressed = false;

                longPressHandler.removeMessages(0);

                if (downTime != event.getDownTime()) {
                    return true;
                }

                setScale(1f);

                if (moved) {
                    snapToEdge(true);
                } else if (!suppressClick) {
                    performClick();
                    // Touches are not dispatched to children, so each child's click is triggered
                    // here too.
                    for (int i = 0, count = getChildCount(); i < count; i++) {
                        getChildAt(i).performClick();
                    }
                }
                scheduleHide();
                break;
        }

        if (touchListener != null) {
            touchListener.onTouch(this, event);
        }
        return true;
    }

    public void hide() {
        this.setVisible(false);
    }

    /**
     * Removes the window only when the popup is not showing; otherwise it stays attached. The
     * suppression flag stops a release still in progress from firing a tap.
     */
    public void removeFromWindow() {
        scheduleHide();
        if (!isPopupShowing()) {
            clickSuppressed = true;
            try {
                windowManager.removeView(this);
            } catch (IllegalArgumentException e) {
                e.printStackTrace();
            }
        }
    }

    float getShape(){
        return this.shape;
    }

    WindowManager.LayoutParams getWindowLayoutParams() {
        return layoutParams;
    }

    @Override
    protected void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        refreshLayout(false);
    }

    /**
     * Drops animator update listeners so a running slide stops calling updateViewLayout for a
     * detached view.
     */
    @Override
    protected void onDetachedFromWindow() {
        if (animator != null) {
            animator.removeAllUpdateListeners();
        }
        super.onDetachedFromWindow();
    }

    /**
     * Runs once, on the first draw after construction: places the window at the saved position or
     * at the right edge, vertically centered, and only then allows dragging. Returning true lets
     * the draw proceed.
     */
    @Override
    public boolean onPreDraw() {
        getViewTreeObserver().removeOnPreDrawListener(this);


        if (moveDirection == MOVE_DIRECTION_SAVE) {
            layoutParams.x=savedX;
            layoutParams.y=savedY;
            moveTo(savedX, savedY, savedX, savedY, false);
        } else {
            layoutParams.x = edgeBounds.right;
            // Example: a 1920-pixel-high display and a 100-pixel view give y 910.
            layoutParams.y = displayMetrics.heightPixels / 2 - getMeasuredHeight() / 2;
        }



        draggable = true;
        try {
            windowManager.updateViewLayout(this, layoutParams);
        }catch (IllegalArgumentException e){}
        return true;
    }

    @Override
    protected void onSizeChanged(int width, int height, int oldWidth, int oldHeight) {
        super.onSizeChanged(width, height, oldWidth, oldHeight);
        refreshLayout(false);
    }

    public void setAlphaNow() {
        setAlpha(this.alpha);
    }

    void setDraggable(boolean draggable) {
        this.draggable = draggable;
    }

    /**
     * The argument is replaced by SAVE whenever either saved coordinate differs from
     * Integer.MIN_VALUE. As the fields start at 0, another mode only takes effect after
     * setSavedPosition stored Integer.MIN_VALUE for both.
     */
    void setMoveDirection(int moveDirection) {

        if(savedX!=Integer.MIN_VALUE || savedY!=Integer.MIN_VALUE) {
            moveDirection = MOVE_DIRECTION_SAVE;
        }

        this.moveDirection = moveDirection;
    }

    public void setOnLongPressListener(OnLongPressListener listener) {
        longPressListener = listener;
    }

    /**
     * Stores the listener instead of registering it with View; dispatchTouchEvent calls it after
     * its own handling for events it did not return early on.
     */
    @Override
    public void setOnTouchListener(View.OnTouchListener l) {
        touchListener = l;
    }

    void setOverMargin(int overMargin) {
        this.overMargin = overMargin;
    }

    public void setPopup(Dialog popup) {
        this.popup = popup;
    }

    /**
     * On KitKat and earlier each child is scaled; on later versions the whole view is scaled.
     */
    public void setScale(float scale) {
        if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.KITKAT) {
            for (int i = 0, count = getChildCount(); i < count; i++) {
                View child = getChildAt(i);
                child.setScaleX(scale);
                child.setScaleY(scale);
            }
        } else {
            setScaleX(scale);
            setScaleY(scale);
        }
    }

    public void setSettingButtonBackground(Drawable background) {
        settingButton.setBackground(background);
    }

    void setShape(float viewShape){
        this.shape=viewShape;
    }

    /**
     * Before hiding, cancels any long press, restores scale and, if a drag was in progress, snaps
     * to an edge at once without animation.
     */
    @Override
    public void setVisibility(int visibility) {
        if (visibility != VISIBLE) {
            cancelLongPress();
            setScale(1f);
            if (moved) {
                snapToEdge(false);
            }
            longPressHandler.removeMessages(0);
        }
        super.setVisibility(visibility);
    }

    /**
     * Visibility here means attachment: false removes the window, true adds it with the current
     * layoutParams; failures such as removing a view that is not attached are only logged.
     */
    public void setVisible(boolean visible) {
        if (!visible) {
            setScale(1f);
            try {
                windowManager.removeView(this);
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        } else {
            setScale(1f);
            try {
                windowManager.addView(this, layoutParams);
            } catch (Exception ex) {
                ex.printStackTrace();
            }
            scheduleHide();
        }
    }


    public interface OnLongPressListener {
        void onLongPress(FloatingView floatingView);
    }

    /**
     * Holds the view weakly so a queued message does not keep a discarded view reachable; message
     * 0 is the long-press timer.
     */
    static class LongPressHandler extends Handler {
        private WeakReference<FloatingView> viewRef;

        LongPressHandler(FloatingView floatingView) {
            viewRef = new WeakReference<>(floatingView);
        }

        @Override
        public void handleMessage(Message msg) {
            final FloatingView view = viewRef.get();
            if (view == null) {
                removeMessages(0);
                return;
            }
            // Marking the gesture moved makes the later ACTION_UP snap instead of clicking, and
            // lets ACTION_MOVE skip the threshold.
            view.moved = true;
            view.longPressListener.onLongPress(view);
        }
    }
}

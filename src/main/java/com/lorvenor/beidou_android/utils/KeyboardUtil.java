/*
 * Detects the soft keyboard by comparing the root view's height with the visible window frame
 * after each global layout pass. When more than a quarter of the height is covered, it scrolls the
 * given ScrollView down and calls the open listener. Otherwise it calls the close listener. The
 * check runs on every layout pass, so open or close can fire many times in a row, not only when
 * the state changes.
 */
package com.lorvenor.beidou_android.utils;

import android.app.Activity;
import android.graphics.Rect;
import android.util.Log;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;
import android.widget.ScrollView;

public class KeyboardUtil {
    private static final String TAG = "KeyboardUtil";
    private View mChildOfContent;
    private ScrollView mScrollView;

    /**
     * customScrollView is a view id, looked up inside the activity's content frame.
     */
    public static KeyboardUtil assistActivity(Activity activity, int customScrollView) {
        return new KeyboardUtil(activity, customScrollView);
    }

    private KeyboardUtil(Activity activity, int customScrollView) {
        FrameLayout content = (FrameLayout) activity.findViewById(android.R.id.content);
        // The first child of android.R.id.content is the root of the layout the activity passed to
        // setContentView.
        mChildOfContent = content.getChildAt(0);

        mScrollView = content.findViewById(customScrollView);

        mChildOfContent.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            public void onGlobalLayout() {
                possiblyResizeChildOfContent();
            }
        });

    }

    private void possiblyResizeChildOfContent() {
        int rootViewHeight = mChildOfContent.getRootView().getHeight();
        int usableHeightNow = computeUsableHeight();
        // Example: with a root height of 2000 and a usable height of 1400, the gap is 600. That is
        // more than 2000/4 = 500, so the keyboard counts as open.
        if (rootViewHeight - usableHeightNow > rootViewHeight / 4) {
            Log.e(TAG, "possiblyResizeChildOfContent: 软键盘弹出");

            // 滑动ScrollView到底
            mScrollView.post(new Runnable() {
                @Override
                public void run() {

                    // This scrolls by a fixed 1000 px. ScrollView stops at the bottom, so a larger
                    // distance than needed is harmless.
                    mScrollView.scrollBy(0, 1000);
                }
            });


            if (mKeyBoardOpenListener != null) {
                mKeyBoardOpenListener.open();
            }
        } else {
            if (mKeyBoardOpenListener != null) {
                mKeyBoardOpenListener.close();
            }
            Log.e(TAG, "possiblyResizeChildOfContent: 软键盘关闭");
        }
    }

    private int computeUsableHeight() {
        Rect r = new Rect();
        // The visible frame leaves out the parts of the window that system UI such as the keyboard
        // covers.
        mChildOfContent.getWindowVisibleDisplayFrame(r);
        return (r.height());

    }

    private KeyBoardOpenListener mKeyBoardOpenListener;

    public void setOnKeyBoardOpenListener(KeyBoardOpenListener keyBoardOpenListener) {
        this.mKeyBoardOpenListener = keyBoardOpenListener;
    }

    public interface KeyBoardOpenListener {
        void open();

        void close();
    }
}

// Stand-in for XRecyclerView (com.jcodecraeer.xrecyclerview), which no registry here serves: a
// RecyclerView whose pull down at the top, or refresh(), calls LoadingListener.onRefresh until
// refreshComplete(). Load-more is left out: every caller switches it off.
package com.jcodecraeer.xrecyclerview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.recyclerview.widget.RecyclerView;

public class XRecyclerView extends RecyclerView {

    public interface LoadingListener {
        void onRefresh();

        void onLoadMore();
    }

    private LoadingListener mLoadingListener;
    private boolean isRefreshing;
    private float mDownY = -1;

    public XRecyclerView(Context context) {
        this(context, null);
    }

    public XRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setLoadingListener(LoadingListener listener) {
        mLoadingListener = listener;
    }

    /**
     * An empty body: nothing changes, while the library's setting shows or hides its load-more
     * footer.
     */
    public void setLoadingMoreEnabled(boolean enabled) {
    }

    /** Starts a refresh as the pull-down gesture does. */
    public void refresh() {
        if (isRefreshing || mLoadingListener == null) {
            return;
        }
        isRefreshing = true;
        // Unlike the library, no refresh header is shown while the refresh runs.
        mLoadingListener.onRefresh();
    }

    public void refreshComplete() {
        isRefreshing = false;
    }

    @Override
    public boolean onTouchEvent(MotionEvent e) {
        if (e.getAction() == MotionEvent.ACTION_DOWN) {
            mDownY = canScrollVertically(-1) ? -1 : e.getY();
        } else if (e.getAction() == MotionEvent.ACTION_UP) {
            // A pull of more than a fifth of the list's height from the top refreshes.
            if (mDownY >= 0 && e.getY() - mDownY > getHeight() / 5f) {
                refresh();
            }
            mDownY = -1;
        }
        return super.onTouchEvent(e);
    }
}

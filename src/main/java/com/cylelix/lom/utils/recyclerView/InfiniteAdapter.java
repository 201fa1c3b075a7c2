package com.cylelix.lom.utils.recyclerView;

import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

/**
 * A list that asks for more items as its end comes into view. The subclass gives its items
 * (getCount, getViewType, onCreateView, and onBindViewHolder, which must call this one) and a
 * loading row (getLoadingViewHolder). When a row within getVisibleThreshold() of the end is bound,
 * while more may be loaded (setShouldLoadMore), the loading row is appended and the listener's
 * onLoadMore runs; moreDataLoaded then replaces the loading row by the new items.
 */
public abstract class InfiniteAdapter<VH extends RecyclerView.ViewHolder> extends RecyclerView.Adapter<VH> {

    /**
     * The loading row's view type; the subclasses' own types are never 0.
     */
    protected static final int VIEW_TYPE_LOADING = 0;

    private boolean mIsLoading = false;
    private boolean mShouldLoadMore = true;
    private boolean mLoadPending = false;
    private OnLoadMoreListener mOnLoadMoreListener;
    private RecyclerView mRecyclerView;

    public interface OnLoadMoreListener {
        void onLoadMore();
    }

    /**
     * The row shown at the end of the list while more items are loading.
     */
    public abstract VH getLoadingViewHolder(ViewGroup parent);

    /**
     * The number of items, the loading row aside.
     */
    public abstract int getCount();

    /**
     * The view type of the item at position (never 0).
     */
    public abstract int getViewType(int position);

    public abstract VH onCreateView(ViewGroup parent, int viewType);

    /**
     * How close to the end (in rows) a bound row starts loading more.
     */
    public int getVisibleThreshold() {
        return 5;
    }

    public void setOnLoadMoreListener(OnLoadMoreListener onLoadMoreListener) {
        mOnLoadMoreListener = onLoadMoreListener;
    }

    public boolean isLoading() {
        return mIsLoading;
    }

    /**
     * Whether more items may be asked for; false also ends a loading under way (its row goes).
     */
    public void setShouldLoadMore(boolean shouldLoadMore) {
        mShouldLoadMore = shouldLoadMore;
        if (!shouldLoadMore && mIsLoading) {
            mIsLoading = false;
            notifyItemRemoved(getCount());
        }
    }

    /**
     * The items asked for have come: itemCount of them from positionStart, where the loading row
     * was.
     */
    public void moreDataLoaded(int positionStart, int itemCount) {
        if (mIsLoading) {
            mIsLoading = false;
            notifyItemRemoved(positionStart);
        }
        if (itemCount > 0) {
            notifyItemRangeInserted(positionStart, itemCount);
        }
    }

    @Override
    public final int getItemCount() {
        return getCount() + (mIsLoading ? 1 : 0);
    }

    @Override
    public final int getItemViewType(int position) {
        if (mIsLoading && position == getCount()) {
            return VIEW_TYPE_LOADING;
        }
        return getViewType(position);
    }

    @NonNull
    @Override
    public VH onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        if (viewType == VIEW_TYPE_LOADING) {
            return getLoadingViewHolder(parent);
        }
        return onCreateView(parent, viewType);
    }

    @Override
    public void onBindViewHolder(@NonNull VH holder, int position) {
        if (mIsLoading || mLoadPending || !mShouldLoadMore || mOnLoadMoreListener == null || position >= getCount()) {
            return;
        }
        if (position >= getCount() - getVisibleThreshold()) {
            // The loading row cannot be added while the list binds a row: it is added, and the
            // listener told, right after.
            mLoadPending = true;
            Runnable startLoading = () -> {
                mLoadPending = false;
                if (mIsLoading || !mShouldLoadMore) {
                    return;
                }
                mIsLoading = true;
                notifyItemInserted(getCount());
                if (mOnLoadMoreListener != null) {
                    mOnLoadMoreListener.onLoadMore();
                }
            };
            if (mRecyclerView != null) {
                mRecyclerView.post(startLoading);
            } else {
                startLoading.run();
            }
        }
    }

    @Override
    public void onAttachedToRecyclerView(@NonNull RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
        mRecyclerView = recyclerView;
    }

    @Override
    public void onDetachedFromRecyclerView(@NonNull RecyclerView recyclerView) {
        mRecyclerView = null;
        super.onDetachedFromRecyclerView(recyclerView);
    }
}

package com.lanvino.common.uiframework.lists.recycler;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.LayoutRes;
import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.lanvino.common.uireusable.dataprovider.ISimpleDataProvider;

/**
 * A recycler adapter over an ISimpleDataProvider. The view type is the index of the layout given
 * to the constructor; subclasses make the holder for an inflated layout (provideNewViewHolder),
 * set it up once (onNewViewHolderReady) and fill it for a position (onUpdateNeeded). Clicks on an
 * item reach the item click listeners.
 */
public abstract class AbstractRecyclerAdapter<DataType, VH extends AbstractRecyclerAdapter.AbstractViewHolder>
	extends RecyclerView.Adapter<VH> {

	private final int[] mLayouts;
	protected ISimpleDataProvider<DataType> mDataProvider;
	private OnRecyclerItemClickListener mOnItemClickListener;
	private OnRecyclerItemLongClickListener mOnItemLongClickListener;

	public AbstractRecyclerAdapter(@LayoutRes int... layouts) {
		mLayouts = layouts;
	}

	public ISimpleDataProvider<DataType> getDataProvider() {
		return mDataProvider;
	}

	public void setDataProvider(ISimpleDataProvider<DataType> dataProvider) {
		mDataProvider = dataProvider;
		notifyDataSetChanged();
	}

	public void setOnItemClickListener(OnRecyclerItemClickListener listener) {
		mOnItemClickListener = listener;
	}

	public void setOnItemLongClickListener(OnRecyclerItemLongClickListener listener) {
		mOnItemLongClickListener = listener;
	}

	/** The data changed as a whole. */
	public void notifyDataChanged() {
		notifyDataSetChanged();
	}

	protected abstract VH provideNewViewHolder(View inflatedView, int viewType);

	protected abstract void onNewViewHolderReady(VH viewHolder, int viewType);

	protected abstract void onUpdateNeeded(VH viewHolder, int position);

	/** A click on the item; the default hands it to the click listener. */
	protected void onItemClicked(View view, int position) {
		if (mOnItemClickListener != null) {
			mOnItemClickListener.onItemClick(view, position);
		}
	}

	@NonNull
	@Override
	public VH onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
		View view = LayoutInflater.from(parent.getContext()).inflate(mLayouts[viewType], parent, false);
		VH holder = provideNewViewHolder(view, viewType);
		view.setOnClickListener(v -> {
			int position = holder.getBindingAdapterPosition();
			if (position != RecyclerView.NO_POSITION && holder.isClickable()) {
				onItemClicked(v, position);
			}
		});
		view.setOnLongClickListener(v -> {
			int position = holder.getBindingAdapterPosition();
			if (position == RecyclerView.NO_POSITION || mOnItemLongClickListener == null || !holder.isLongClickable()) {
				return false;
			}
			mOnItemLongClickListener.onItemLongClick(v, position);
			return true;
		});
		onNewViewHolderReady(holder, viewType);
		return holder;
	}

	@Override
	public void onBindViewHolder(@NonNull VH holder, int position) {
		onUpdateNeeded(holder, position);
	}

	@Override
	public int getItemCount() {
		return mDataProvider == null ? 0 : mDataProvider.getItemsCount();
	}

	/** The holder of one item view. */
	public static class AbstractViewHolder extends RecyclerView.ViewHolder {
		public AbstractViewHolder(View itemView) {
			super(itemView);
		}

		/** Whether a tap on the item reaches the click listener. */
		public boolean isClickable() {
			return true;
		}

		/** Whether a long press on the item reaches the long-click listener. */
		public boolean isLongClickable() {
			return true;
		}

		/** Whether a divider is drawn below the item. */
		public boolean hasDivider() {
			return true;
		}
	}
}

/*
 * Wraps a list layout built around a MultiStateView. Both constructors bind and recolor the
 * layout's views, then fail fast with a RuntimeException when the index letters view, recycler
 * view, multi-state view or progress bar is missing. The two-argument constructor also installs
 * the missing-permission layout as the error state and styles the fast-scroll recycler: a
 * transparent index bar with brand-tinted letters, a brand-colored preview, and the alphabet
 * indexer turned off. Callers then reach the views through getters and switch between the content
 * and empty states with setStateForNewData.
 */
package com.lanvino.voip.ui.main.dialer;

import android.content.Context;
import android.graphics.Typeface;
import android.view.View;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.lanvino.common.controller.settings.ESetting;
import com.lanvino.common.customelements.internal.views.indexer.FastScrollerRecyclerView;
import com.lanvino.common.customelements.internal.views.indexer.IndexLettersView;
import com.lanvino.common.modules.BriaGraph;
import com.lanvino.common.uiframework.annotations.AnnotationParser;
import com.lanvino.common.uiframework.annotations.ColorView;
import com.lanvino.common.uiframework.annotations.InjectView;
import com.lanvino.common.util.AndroidUtils;
import com.lanvino.voip.R;
import com.kennyc.view.MultiStateView;

public class MultiStateViewHelper {

	/**
	 * Recolored from the brand tint setting when recolorViews runs in the constructor.
	 */
	@ColorView(back = ESetting.ColorBrandTint, inv = true, tag = 9)
	@InjectView(R.id.template_multi_state_index_letters_view)
	private IndexLettersView mIndexLettersView;
	@InjectView(R.id.template_multi_state_recycler_view)
	private RecyclerView mRecyclerView;
	@InjectView(R.id.template_multi_state_view)
	private MultiStateView mMultiStateView;
	@ColorView(fore = ESetting.ColorBrandTint)
	@InjectView(R.id.template_multi_state_progress_bar)
	private ProgressBar mProgressBar;
	/**
	 * Left out of the constructor null check; only the two-argument constructor configures it,
	 * through initFastScrollerUI.
	 */
	@InjectView(R.id.fast_scroller_recycler)
	FastScrollerRecyclerView mFastScrollerRecyclerView;
	/**
	 * Both are set only by initRequestPermissionButton, so they stay null with the one-argument
	 * constructor or when the error state view cannot be retrieved.
	 */
	private TextView mPermissionErrorTextView;
	private Button mPermissionErrorButton;

	public MultiStateViewHelper(View coverLayout) {
		// Injection has to come before recoloring and the null check, since both read the injected
		// fields.
		AnnotationParser.injectViews(this, coverLayout);
		AnnotationParser.recolorViews(this);

		// If any of the four core views is missing, the layout is not the expected template, so
		// construction stops here.
		if (mMultiStateView == null || mIndexLettersView == null
				|| mRecyclerView == null || mProgressBar == null) {
			throw new RuntimeException("If you are using this class, you have to use the template_multi_state_recycler_view layout. If you are using a different layout, you cannot use this class.");
		}
	}

	public MultiStateViewHelper(View coverLayout, Context context) {
		AnnotationParser.injectViews(this, coverLayout);
		AnnotationParser.recolorViews(this);

		if (mMultiStateView == null || mIndexLettersView == null
				|| mRecyclerView == null || mProgressBar == null) {
			throw new RuntimeException("If you are using this class, you have to use the template_multi_state_recycler_view layout. If you are using a different layout, you cannot use this class.");
		}

		// Runs after the null check, so mMultiStateView is known to exist before its error state
		// is replaced.
		initRequestPermissionButton(context);
		initFastScrollerUI(context);
	}

	/**
	 * The index bar has no corner radius or margin. The preview bubble shows white text on the
	 * brand tint, and both text sizes come from integer resources. The alphabet indexer is hidden
	 * at the end.
	 */
	private void initFastScrollerUI(Context context) {
		int colorBrandTint = BriaGraph.INSTANCE.brandColors().getColorBrandTint();
		int colorTransparent = context.getResources().getColor(R.color.transparent);
		int colorWhite = context.getResources().getColor(R.color.white);
		int gettextView = context.getResources().getInteger(R.integer.alpha_indexer_box);
		int getTextSize = context.getResources().getInteger(R.integer.alpha_indexer_textSize);

		mFastScrollerRecyclerView.setLayoutManager(new LinearLayoutManager(context));
		mFastScrollerRecyclerView.setIndexTextSize(getTextSize);
		mFastScrollerRecyclerView.setTypeface(Typeface.DEFAULT_BOLD);
		mFastScrollerRecyclerView.setIndexBarColor(colorTransparent);
		mFastScrollerRecyclerView.setIndexBarCornerRadius(0);
		mFastScrollerRecyclerView.setIndexbarMargin(0.0F);
		// 20 dp converted to pixels for the current screen density, used as the index bar width.
		int convertDpsToPixels = AndroidUtils.convertDpsToPixels(context, 20);
		mFastScrollerRecyclerView.setIndexbarWidth(convertDpsToPixels);

		mFastScrollerRecyclerView.setIndexBarTextColor(colorBrandTint);
		mFastScrollerRecyclerView.setPreviewTextSize(gettextView);
		mFastScrollerRecyclerView.setPreviewTextColor(colorWhite);
		mFastScrollerRecyclerView.setPreviewColor(colorBrandTint);
		mFastScrollerRecyclerView.setAlphabetIndexerVisibility(false);

	}

	/**
	 * The error state is replaced by the missing-permission layout first and then fetched back, so
	 * its text view and request button can be looked up.
	 */
	private void initRequestPermissionButton(Context context) {
		mMultiStateView.setViewForState(R.layout.missing_permission_error_state, com.kennyc.view.MultiStateView.VIEW_STATE_ERROR);
		View permissionErrorState = mMultiStateView.getView(MultiStateView.VIEW_STATE_ERROR);
		// If the error view cannot be retrieved, the text and button fields keep their previous
		// values, which is null in a new instance.
		if(permissionErrorState != null) {
			mPermissionErrorTextView = permissionErrorState.findViewById(R.id.missing_permission_error_state_text_view);
			mPermissionErrorTextView.setText(context.getString(R.string.tContactsListPermissionError));
			mPermissionErrorButton = permissionErrorState.findViewById(R.id.missing_permission_error_state_request_button);
		}
	}

	public FastScrollerRecyclerView getFastScrollerRecyclerView() {
		return mFastScrollerRecyclerView;
	}
	public IndexLettersView getIndexLettersView() {
		return mIndexLettersView;
	}

	public ProgressBar getLoadingView() {
		return mProgressBar;
	}

	public MultiStateView getMultiStateView() {
		return mMultiStateView;
	}

	/**
	 * Assumes the empty-state view is a TextView; any other view type makes the cast throw
	 * ClassCastException.
	 */
	public TextView getNoDataView() {
		View view = mMultiStateView.getView(MultiStateView.VIEW_STATE_EMPTY);
		return (TextView) view;
	}

	public Button getPermissionErrorButton() {
		return mPermissionErrorButton;
	}

	public RecyclerView getRecyclerView() {
		return mRecyclerView;
	}

	public void hideIndexLetters() {
		getIndexLettersView().setVisibility(View.GONE);
	}

	/**
	 * true shows the content state and false shows the empty state; the loading and error states
	 * are never chosen here.
	 */
	public void setStateForNewData(boolean hasNewActualData){
		if(hasNewActualData){
			getMultiStateView().setViewState(MultiStateView.VIEW_STATE_CONTENT);
		} else {
			getMultiStateView().setViewState(MultiStateView.VIEW_STATE_EMPTY);
		}
	}
}

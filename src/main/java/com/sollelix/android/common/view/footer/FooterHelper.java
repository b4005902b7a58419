/*
 * Entry point for a load-more footer on a RecyclerView. createHelper builds a
 * FooterHelperImpl.Helper from the list and a FooterCallback, which reports whether more can load
 * and whether a load is running, and receives onLoadMore.
 */
package com.sollelix.android.common.view.footer;

import androidx.recyclerview.widget.RecyclerView;

import com.sollelix.android.common.view.footer.internal.FooterHelperImpl;

/**
 * 为支持 onLoadMore 二次加载的 Adapter 提供的 Helper 方法, 用来管理尾部的显示.
 */
public abstract class FooterHelper {

	public static FooterHelperImpl.Helper createHelper(RecyclerView recyclerView, FooterCallback callback) {
		return new FooterHelperImpl.Helper(recyclerView, callback);
	}

	public abstract void setFooterShown(boolean show);

	public interface FooterCallback {
		boolean canLoadMore();

		boolean isLoading();

		void onLoadMore();
	}
}

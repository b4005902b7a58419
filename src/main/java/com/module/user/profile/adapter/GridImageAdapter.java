/*
 * Feeds a RecyclerView a grid of square image tiles, followed by one add tile while fewer than
 * maxCount images are held. getItemCount and getItemViewType decide whether the last position is
 * the add tile. onBindViewHolder then either loads the add drawable and wires it to the
 * OnAddClickListener, or loads the image url and wires clicks to the OnItemActionListener. Tile
 * size is computed once in the constructor from the screen's short side, so every tile has the
 * same size.
 */
package com.module.user.profile.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.sollelix.android.common.helper.app.AppHelper;
import com.sollelix.android.common.utils.ScreenUtils;
import com.sollelix.android.common.view.imageview.FixScaleImageView;
import com.module.user.UserResources;
import com.module.user.profile.model.DynamicImage;

import java.util.ArrayList;
import java.util.List;

//网格图片适配器
public class GridImageAdapter extends RecyclerView.Adapter
{

	public interface OnAddClickListener
	{
		void onAddClick();
	}
	/**
	 * Item and delete clicks report the holder's adapter position at click time, not the position
	 * it was bound at.
	 */
	public interface OnItemActionListener
	{
		void onItemClick(int position, View view);
		void onDeleteClick(int position);
	}

	private List<DynamicImage> images = new ArrayList<>();

	private int maxCount = 9;
	private int gridPaddingDp = 8;
	private int spanCount = 4;

	private Context context;
	private LayoutInflater inflater;
	private int screenWidth;
	private int itemWidth;
	private int itemHeight;

	public GridImageAdapter(Context context,
							 OnAddClickListener addClickListener)
	{
		this.context = context;
		this.inflater = LayoutInflater.from(context);
		this.addClickListener = addClickListener;

		screenWidth = ScreenUtils.getMetricsShortSide(context);
		// Tile side is (short side − padding × (spanCount + 1)) / spanCount; e.g. 1080 px with 8
		// dp = 24 px gives (1080 − 120) / 4 = 240 px.
		itemWidth = (screenWidth - ScreenUtils.dpToPx(this.context, gridPaddingDp) * (spanCount + 1)) / spanCount;
		itemHeight = itemWidth;
	}

	public final void setMaxCount(int maxCount)
	{
		this.maxCount = maxCount;
	}

	/**
	 * The list is kept by reference, not copied, so changes to it show on screen only once the
	 * adapter is notified.
	 */
	public final void setImages(List<DynamicImage> images)
	{
		this.images = images;
	}

	@Override
	public int getItemCount()
	{
		// With 3 images and maxCount 9 this returns 4, the last being the add tile; at 9 images it
		// returns 9 and no add tile is shown.
		return images.size()<maxCount? images.size() + 1:images.size() ;
	}

	@Override
	public int getItemViewType(int position)
	{
		int imageCount =  images.size() == 0? 0: images.size();
		// Type 1 marks the add tile, which sits right after the last image; type 2 is an image
		// tile.
		return position == imageCount? 1 : 2;
	}


	@Override
	public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType)
	{
		View v = inflater.inflate(UserResources.LayoutIds.gridImageItem, parent, false);
		return new ViewHolder(v);
	}

	@Override
	public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position)
	{
		ViewHolder viewHolder = (ViewHolder) holder;

		if(getItemViewType(position)==1)
		{
			// Builds an android.resource URI for the add drawable so the same image loader that
			// loads remote urls can show it.
			String uri = "android.resource://" + context.getResources().getResourcePackageName(UserResources.DrawableIds.addImage)
					+ "/" + context.getResources().getResourceTypeName(UserResources.DrawableIds.addImage)
					+ "/" + context.getResources().getResourceEntryName(UserResources.DrawableIds.addImage);
			viewHolder.deleteButton.setVisibility(View.GONE);
			AppHelper.getImageLoader().loadImage(context, uri, viewHolder.image, UserResources.DrawableIds.imagePlaceholder);
			viewHolder.image.setOnClickListener(new View.OnClickListener()
			{
				@Override
				public void onClick(View v)
				{
					addClickListener.onAddClick();
				}
			});
		}
		else
		{
			DynamicImage image = images.get(position);
			viewHolder.deleteButton.setVisibility(View.VISIBLE);
			AppHelper.getImageLoader().loadImage(context, image.url, viewHolder.image, -1);

			if (itemActionListener != null)
			{
				// Listeners are set only when an item listener exists; they look up the position
				// on click, so inserts and removals since binding are accounted for.
				viewHolder.itemView.setOnClickListener(view -> onItemClicked(viewHolder, view));
				viewHolder.deleteButton.setOnClickListener(view -> onDeleteClicked(viewHolder, view));
			}
		}

		ViewGroup.LayoutParams params = viewHolder.container.getLayoutParams();
		params.height = itemHeight;
		params.width = itemWidth;
		viewHolder.container.setLayoutParams(params);

	}


	public class ViewHolder extends RecyclerView.ViewHolder
	{

		FixScaleImageView image;
		ImageView deleteButton;
		View container;

		public ViewHolder(View v)
		{
			super(v);

			image = (FixScaleImageView) v.findViewById(UserResources.ViewIds.image);
			deleteButton = v.findViewById(UserResources.ViewIds.deleteButton);
			container =  v.findViewById(UserResources.ViewIds.container);

		}

	}


	OnAddClickListener addClickListener;
	protected OnItemActionListener itemActionListener;

	private void onItemClicked(ViewHolder holder, View view)
	{
		int position = holder.getAdapterPosition();
		itemActionListener.onItemClick(position, view);
	}

	private void onDeleteClicked(ViewHolder holder, View view)
	{
		int position = holder.getAdapterPosition();
		itemActionListener.onDeleteClick(position);
	}


	public final void setOnItemActionListener(OnItemActionListener listener)
	{
		this.itemActionListener = listener;
	}

}

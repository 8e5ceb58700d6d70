/*
 * Draws each favorite as a row with an image, a title and a delete icon, and reuses row views
 * through a holder kept in the view tag. Tapping the delete icon starts a DeleteMyFavoriteRequest
 * that replies to the handler passed in by the owning fragment. It also records the tapped item in
 * deleteItem, a field of the base adapter.
 */
package com.dradador.eschool.favarite.adapter;

import android.app.Activity;
import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.dradador.common.ImageModule;
import com.dradador.common.adapter.AbsAdapter;
import com.dradador.eschool.R;
import com.dradador.eschool.favarite.domain.Favorite;
import com.dradador.eschool.favarite.request.DeleteMyFavoriteRequest;
import com.dradador.module.Framework;

/**
 * 收藏夹adapter
 *
 */
public class FavoriteAdapter extends AbsAdapter<Favorite> {

	/**
	 * Caches the row's child views so that a recycled row skips the findViewById lookups.
	 */
	public class FavoriteListItemHolder {
		public ImageView favoritrImage;
		public TextView favoriteTitle;
		public TextView favoriteType;
		public ImageView favoriteDelImage;
	}
	
	ImageModule imageModule = null;

	public FavoriteAdapter(Activity activity, Handler dataHandler) {
		super(activity, dataHandler);
		// The image loader is looked up from Framework by its class name, and the result is cast.
		imageModule =(ImageModule) Framework.getModule(ImageModule.class.getName());
	}

	/**
	 * Returning false makes every row non-selectable, so only the delete icon in a row reacts to
	 * touch.
	 */
	@Override
	public boolean isEnabled(int position) {
		return false;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		FavoriteListItemHolder holder;
		// A new row is inflated once and its views are stored in a holder on the tag. A recycled
		// row gets its holder back from the tag.
		if (convertView == null) {
			holder = new FavoriteListItemHolder();
			convertView = inflater.inflate(R.layout.my_favorite_list_item, null);
			holder.favoritrImage = (ImageView) convertView.findViewById(R.id.my_favorite_list_item_image);
			holder.favoriteTitle = (TextView) convertView.findViewById(R.id.my_favorite_list_item_title_Txt);
			holder.favoriteType = (TextView) convertView.findViewById(R.id.my_favorite_list_item_favoriteType_Txt);
			holder.favoriteDelImage = (ImageView) convertView.findViewById(R.id.my_favorite_list_item_del_image);
			convertView.setTag(holder);
		} else {
			holder = (FavoriteListItemHolder) convertView.getTag();
		}
		

		final Favorite item = currentList.get(position);
		holder.favoriteTitle.setText(item.Title);
		imageModule.displayImage(item.ImageURL, holder.favoritrImage);
		// A fresh listener is set on each bind and captures this position's item. A recycled row
		// therefore deletes the favorite it currently shows, not the one it showed before.
		holder.favoriteDelImage.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				DeleteMyFavoriteRequest delRequest = new DeleteMyFavoriteRequest(dataHandler, item.ID);
				delRequest.start();
				
				// deleteItem is set after the request starts. The request runs through the
				// handler, so the reply is handled later on the handler's thread.
				deleteItem = item;
				
			}
		});
		return convertView;

	}
}

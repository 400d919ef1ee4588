/*
 * Feeds a preview gallery for one item. When getImg is non-empty, position 0 shows that image with
 * a play button drawn on its center, and the image_list thumbnails follow; otherwise only the
 * thumbnails are shown. Each image is decoded from the local path Util.parseUrl gives for its URL,
 * and only when that file exists. The selected entry is drawn larger with a border, but only while
 * m_bIsPreview is true. setAdapterList must run before getCount or getView.
 */
package com.selrotia.joyupappstore.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Gallery;
import android.widget.ImageView;

import com.selrotia.joyupappstore.application.R;
import com.selrotia.joyupappstore.bean.ItemDetailInfo;
import com.selrotia.joyupappstore.util.Util;

import java.io.File;
import java.util.HashMap;

public class PreviewAdapter extends BaseAdapter {

	private final static String TAG = "PriviewAdapter";
	/**
	 * Defaults to 0, so the first entry counts as selected until setSelectItem changes it.
	 */
	private int selectItem;
	private Context mContext;
	private ItemDetailInfo itemDetailInfo;
	
	// 是否可以显示选中效果
	private boolean m_bIsPreview = false;
	
	private CallBackInterface m_callBackInterface;

	public interface CallBackInterface {
		public void startPreview();
	}

	public PreviewAdapter(Context pContext) {
		mContext = pContext;

	}

	public PreviewAdapter(Context pContext, boolean bIsPreview) {
		mContext = pContext;
		m_bIsPreview = bIsPreview;
	}

	public void setCanSelect(boolean bIsPreview) {
		this.m_bIsPreview = bIsPreview;
	}

	@Override
	public int getCount() {

		// With 3 entries in image_list, a non-empty getImg gives 4 positions and a null or empty
		// one gives 3; a null image_list gives 0 either way.
		return itemDetailInfo.getImage_list() == null ? 0
				: itemDetailInfo.getImg() == null
						|| itemDetailInfo.getImg().equals("") ? itemDetailInfo
						.getImage_list().size() : itemDetailInfo
						.getImage_list().size() + 1;
	}

	@Override
	public Object getItem(int position) {

		return position;
	}

	@Override
	public long getItemId(int position) {

		return position;
	}

	public void setSelectItem(int selectItem) {

		// Selecting 0 always redraws; any other value redraws only when it changes.
		if (this.selectItem != selectItem || selectItem == 0) {
			this.selectItem = selectItem;
			notifyDataSetChanged();
		}

	}

	public void setAdapterList(ItemDetailInfo itemDetailInfo) {
		this.itemDetailInfo = itemDetailInfo;
		notifyDataSetChanged();
	}

	public void setCallBack(CallBackInterface callBackInterface) {

		this.m_callBackInterface = callBackInterface;
	}

	@SuppressWarnings({"deprecation", "unchecked"})
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {

		// Adapter内用positoin区分播放视频、视频缩略图和截屏图

		ImageView imageView = null;
		// Stays null for position 0 when getImg is set, since that position is drawn from getImg
		// and not from image_list.
		HashMap<String, String> image = null;
		// With a video present (a non-empty getImg, as getCount counts it), position p maps to
		// image_list[p-1]; without one, it maps to image_list[p].
		if (position != 0 && !TextUtils.isEmpty(itemDetailInfo.getImg()))
			image = (HashMap<String, String>) itemDetailInfo.getImage_list().get(position - 1);
		else if (TextUtils.isEmpty(itemDetailInfo.getImg()))
			image = (HashMap<String, String>) itemDetailInfo.getImage_list().get(position);

		final Gallery.LayoutParams lp = new Gallery.LayoutParams(
				(int) mContext
						.getResources()
						.getDimension(
								R.dimen.game_info_gallery_icon_unselected_width),
				(int) mContext
						.getResources()
						.getDimension(
								R.dimen.game_info_gallery_icon_unselected_height));

		final Gallery.LayoutParams lpSelect = new Gallery.LayoutParams(
				(int) mContext
						.getResources()
						.getDimension(
								R.dimen.game_info_gallery_icon_selected_width),
				(int) mContext
						.getResources()
						.getDimension(
								R.dimen.game_info_gallery_icon_selected_height));

		if (position == 0 && !TextUtils.isEmpty(itemDetailInfo.getImg())) {
			// Content and size are set only on a new view; a recycled convertView is returned as
			// it is.
			if (convertView == null) {

				String url = itemDetailInfo.getImg();
				final String localPath = Util.parseUrl(url);

				imageView = new ImageView(mContext);

				imageView.setTag(position);

				final File file = new File(localPath);
				// If the file is missing, the new ImageView gets no image and no layout params.
				if (file.exists()) {

					final BitmapFactory.Options ops = new BitmapFactory.Options();
					Bitmap playButtonBitmap = 	setVideoprivew(BitmapFactory
							.decodeFile(localPath, ops));

					imageView
							.setBackgroundDrawable(new BitmapDrawable(playButtonBitmap));

					// The border resource is set as the image, so it draws over the background
					// picture.
					if (selectItem == position && m_bIsPreview) {
						imageView.setLayoutParams(lpSelect);
						imageView.setImageResource(R.drawable.itme_bg_border);
					} else
						imageView.setLayoutParams(lp);

				}
			} else {
				imageView = (ImageView) convertView;
			}
		} else if (image.size() != 0) {
			if (convertView == null) {
				String url = image.get("thumb");
				final String localPath = Util.parseUrl(url);
				imageView = new ImageView(mContext);
				imageView.setTag(position - 1);
				final File file = new File(localPath);
				if (file.exists()) {

					final BitmapFactory.Options ops = new BitmapFactory.Options();
					imageView
							.setBackgroundDrawable(new BitmapDrawable(
									BitmapFactory
											.decodeFile(localPath, ops)));
					if (selectItem == position && m_bIsPreview) {
						imageView.setLayoutParams(lpSelect);
						imageView
								.setImageResource(R.drawable.itme_bg_border);
					} else
						imageView.setLayoutParams(lp);
				}
			} else {
				imageView = (ImageView) convertView;
			}
		}
		return imageView;
	}
	
	/**
	 * Copies bg into a new ARGB_8888 bitmap of the same size and draws the play icon centered on
	 * it; a null bg returns null.
	 */
	private Bitmap setVideoprivew(Bitmap bg) {
		if (bg == null) {
			return null;
		}

		int w = bg.getWidth();
		int h = bg.getHeight();
		// 不处理图片大小不同导致播放按钮比例不同的问题
		BitmapFactory.Options ops = new BitmapFactory.Options();
		ops.outWidth = 50;
		ops.outHeight = 50;
		Bitmap buttonBitmap = BitmapFactory.decodeResource(
				mContext.getResources(), R.drawable.play, ops);
		Bitmap newBmp = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
		// 创建一个新的和SRC长度宽度一样的位图

		int pw = buttonBitmap.getWidth();
		int ph = buttonBitmap.getHeight();
		Canvas cv = new Canvas(newBmp);
		cv.drawBitmap(bg, 0, 0, null);// 在 0，0坐标开始画入bg
		// Centering example: a 320x180 frame with a 50x50 icon draws the icon at (135, 65).
		cv.drawBitmap(buttonBitmap, (w - pw) / 2, (h - ph) / 2, null);// 在中间画入按钮
		cv.save(Canvas.ALL_SAVE_FLAG);// 保存
		cv.restore();// 存储
		return newBmp;
	}
}

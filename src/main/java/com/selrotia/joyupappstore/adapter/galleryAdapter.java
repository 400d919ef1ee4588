/*
 * Builds the item views for an Android Gallery of game icons and titles in one of three modes,
 * chosen by which setter is called: an app list (optionally the recent-games list), collection
 * specials, or a skittle-alley list. Each position gets one FrameLayout, inflated once and cached
 * in frameLayouts rather than recycled through convertView. That array is sized from getCount()
 * when a list is set, so setCount must come first. App and skittle icons load through Universal
 * Image Loader, while special thumbnails load in MyTask, which records progress in lastItem. The
 * selected position is drawn at a larger size.
 */
package com.selrotia.joyupappstore.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.Gallery;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.selrotia.joyupappstore.application.R;
import com.selrotia.joyupappstore.bean.AppInfo;
import com.selrotia.joyupappstore.bean.GameSpecial;
import com.selrotia.joyupappstore.bean.SkittleAlleyInfo;
import com.selrotia.joyupappstore.util.ApkUtil;
import com.selrotia.joyupappstore.util.MyLog;
import com.selrotia.joyupappstore.util.PackageUtil;
import com.selrotia.joyupappstore.util.Util;
import com.selrotia.joyupappstore.view.RoundProgressBar;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

import java.io.File;
import java.util.List;

public class galleryAdapter extends BaseAdapter {
	private static final String TAG = "galleryAdapter";
	private Context  mContext; 
	private LayoutInflater mInflater;
	
	/**
	 * Item count reported to the Gallery, set separately from any list; getView and MyTask check
	 * the list sizes on their own.
	 */
	private int m_count;
	/**
	 * -1 means no selection, because Gallery positions start at 0.
	 */
	private int selectItem = -1;
	private boolean m_bIsSkittleAlley;
	private boolean m_bIsSpecialList;
	private boolean m_bIsRecentGameList = false;	// 判断是否为最近浏览 列表，扩展点击的应用为已安装 的情况
	private boolean m_IsCollectionGameSpecials = false;
	
	/**
	 * Highest position whose thumbnail MyTask has applied; getView starts a task only for
	 * positions above it, and both sides read or write it under the adapter's lock.
	 */
	private int lastItem = -1;
	private boolean m_bIsFlush = true;
	/**
	 * One cached view per position, indexed directly by position, so every position the Gallery
	 * asks for must be below the length fixed when the list was set.
	 */
	private FrameLayout[] frameLayouts = null;
	private List<SkittleAlleyInfo> m_gameSkittleList = null;
	private List<AppInfo> m_gameList = null;
	private List<GameSpecial> m_gameSpecialList = null;
	private DisplayImageOptions options;
	
	/**
	 * Icon URLs matched to m_gameList by index, as built by Util.getUrl.
	 */
	private String[] m_urlStrings;

	public galleryAdapter(Context context) { 
		mContext = context;
		mInflater = LayoutInflater.from(context);
	
	}

	@Override
	public int getCount() {
		return m_count;
	}
	
	public void setCount(int count) {
		m_count = count;
	}

	/**
	 * Returns the position itself, not the list entry at it.
	 */
	@Override
	public Object getItem(int position) {
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}
	
	/**
	 * Redraws only when the index actually changes, so repeating the same selection costs nothing.
	 */
	public void setSelectItem(int selectItem) {
	   if (this.selectItem != selectItem) {
            this.selectItem = selectItem;
            notifyDataSetChanged();
        }
    }
	
	/**
	 * Replaces the app list and throws away every cached view; lastItem goes back to -1 only when
	 * a previous cache existed.
	 */
	public void setAdapterList(List<AppInfo> gameList, boolean bIsRecentGameList) {
		m_gameList = gameList;
		m_bIsRecentGameList = bIsRecentGameList;
		if(frameLayouts  != null) {
		    frameLayouts  = null;
			lastItem = -1;
		}
		// The length comes from getCount(), so with setCount(5) the array holds 5 views and the
		// Gallery asks only for positions 0 to 4, whatever the list size.
		frameLayouts = new FrameLayout[getCount()];
		setImageOption();
		
        m_urlStrings = Util.getUrl(gameList);
		
		notifyDataSetChanged();
	}
	
	public void setLastItem(int lastPos) {
		this.lastItem = lastPos;
	}
	
	/**
	 * Sets both collection flags; no setter clears them, so this mode stays for the adapter's
	 * lifetime.
	 */
	public void setAdapterCollectionList(List<GameSpecial> gameList) {
		m_IsCollectionGameSpecials = true;
		m_gameSpecialList = gameList;
		m_bIsSpecialList = true;
		
		// lastItem is kept as it is here, so positions at or below its current value start no
		// thumbnail task.
		frameLayouts = new FrameLayout[getCount()];
		setImageOption();
		notifyDataSetChanged();
	}
	
	/**
	 * Because m_bIsSkittleAlley is set before the refresh at the end, that notifyDataSetChanged
	 * call does not reach the base class.
	 */
	public void setAdapterSkittleAlleyList(List<SkittleAlleyInfo> gameList) {
		m_bIsSkittleAlley = true;
		m_gameSkittleList = gameList;
		frameLayouts = new FrameLayout[getCount()];
		m_bIsFlush  = true;
		setImageOption();
		notifyDataSetChanged();
	}
	
	/**
	 * Images are stretched to the view's exact size, cached in memory and on disk, drawn with
	 * 20-pixel rounded corners, and show placeholders while loading and on failure.
	 */
	private void setImageOption() {
		options = new DisplayImageOptions.Builder()
		.showImageOnFail(R.drawable.nopic)
		.showImageOnLoading(R.drawable.downloading)
		.cacheInMemory(true)
		.cacheOnDisc(true)
		.imageScaleType(ImageScaleType.EXACTLY_STRETCHED )
        .bitmapConfig(Bitmap.Config.ARGB_8888)
        .resetViewBeforeLoading(true)
		.displayer(new RoundedBitmapDisplayer(20))
        .build();
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
          MyLog.log(TAG, "getView");
          
          int nSeleteSizeWidth = (int) mContext.getResources().getDimension(R.dimen.game_list_selete_icon_size);
          // The unselected width is the icon background width minus 30 pixels.
          int nUnseleteSizeWidth = (int) mContext.getResources().getDimension(R.dimen.home_page_icon_bg_width) - 30;
          int nUnseleteSizeHeitht = (int) mContext.getResources().getDimension(R.dimen.home_page_icon_bg_height);
          int nUnSeleteCollectionSpeicalWidth = (int) mContext.getResources().getDimension(R.dimen.unselete_specail_collection_bg_width);
          int nUnSeleteCollectionSpeicalHeight = (int) mContext.getResources().getDimension(R.dimen.unselete_specail_collection_bg_height);
          
          int nIconWidth = (int) mContext.getResources().getDimension(R.dimen.unselete_specail_collection_icon_width);
          int nIconHeight = (int) mContext.getResources().getDimension(R.dimen.unselete_specail_collection_icon_height);
          
          FrameLayout.LayoutParams params = 
 			new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT);
          params.bottomMargin = mContext.getResources().getDimensionPixelSize(R.dimen.game_title_marginbottom);
          params.gravity = Gravity.BOTTOM;
          
          // A fresh icon layout is built on every call, so the special-list branch below can
          // resize it without touching other positions; the top margin of -10 lifts the icon
          // slightly.
          RelativeLayout.LayoutParams relativeLayoutParams = new RelativeLayout.LayoutParams(
        	  (int)mContext.getResources().getDimension(R.dimen.home_page_icon_size),
        	  (int)mContext.getResources().getDimension(R.dimen.home_page_icon_size));
          relativeLayoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);
          relativeLayoutParams.topMargin = -10;
          
          // A view is inflated only on the first request for a position; later calls reuse it and
          // refresh just its text, size and image.
          if(frameLayouts[position] == null) {
        	if(m_bIsSkittleAlley)
        		frameLayouts[position] = (FrameLayout) mInflater.inflate(R.layout.skittle_grid_item, null);
        	else {
        		frameLayouts[position] = (FrameLayout) mInflater.inflate(R.layout.game_list_item, null);
        		frameLayouts[position].findViewById(R.id.game_list_item).setLayoutParams(relativeLayoutParams);

        		frameLayouts[position].findViewById(R.id.game_list_title).setLayoutParams(params);
        		((TextView)frameLayouts[position].findViewById(R.id.game_list_title)).setTextColor(Color.WHITE);

        	}
          }
          
          
		if (m_bIsSpecialList) {
			if(position < m_gameSpecialList.size()) {
				((TextView)frameLayouts[position].findViewById(R.id.game_list_title))
				.setText(m_gameSpecialList.get(position).getSpecial_title());
			}
		} else if(m_bIsSkittleAlley) {
			TextView textView = (TextView) frameLayouts[position].findViewById(R.id.game_name);
			textView.setText(m_gameSkittleList.get(position).getGame_name());
		} else {
		    // When the app list is missing or shorter than the position, the cached view is
		    // returned without text, sizing or image.
		    if(m_gameList == null || position >= m_gameList.size())
		        return frameLayouts[position];
		    else {
		        if(m_bIsSpecialList)
                    ((TextView)frameLayouts[position].findViewById(R.id.game_list_title)).
                    setText(m_gameSpecialList.get(position).getSpecial_title());
		        else
		            ((TextView)frameLayouts[position].findViewById(R.id.game_list_title)).
		             setText(m_gameList.get(position).getGame_name());
		    }
		}
		
		// The update marker is only ever made visible here, for recent-list items whose state is
		// INSTALLED_UPDATE.
		if(m_bIsRecentGameList 
				&& m_gameList.get(position).getApk_state() == ApkUtil.INSTALLED_UPDATE) {
			frameLayouts[position].findViewById(R.id.update_remind).setVisibility(View.VISIBLE);
		}
		
		
		// New tasks start only past lastItem, so thumbnails load moving forward: with lastItem at
		// 2, positions 0 to 2 start nothing and position 3 starts a task.
		if(m_IsCollectionGameSpecials) {
		    ((RoundProgressBar)frameLayouts[position].findViewById(R.id.game_list_item)).dimIn();
		    MyLog.log(TAG, "position " + position + ", lastItem " + lastItem);
		    synchronized (this) {
		    	if(position > lastItem) {
			    	// 上一张图片已经加载完成，当前图片才进行加载操作
			    		new MyTask().execute(position);
		    		
		    	} 
			}
		}
		
		// Only non-skittle, non-special items grow to a square of the selected size; selected
		// skittle or special items keep their earlier layout.
		if(selectItem == position) {
			// 焦点定位的情况
			if(!m_bIsSkittleAlley
					&& !m_bIsSpecialList) {
				frameLayouts[position].setLayoutParams((new Gallery.LayoutParams(nSeleteSizeWidth, nSeleteSizeWidth)));
				// The title is hidden on the selected item except in the recent list.
				if(!m_bIsRecentGameList) 
					frameLayouts[position].findViewById(R.id.game_list_title).setVisibility(View.GONE);
			}
		} else {
			if(!m_bIsSpecialList) {
				frameLayouts[position].setLayoutParams((new Gallery.LayoutParams(nUnseleteSizeWidth, nUnseleteSizeHeitht)));
				if(!m_bIsSkittleAlley)
					frameLayouts[position].findViewById(R.id.game_list_title).setVisibility(View.VISIBLE);
			}	else {
			    // Unselected specials shrink the icon to the collection icon size and clear the
			    // background image.
			    relativeLayoutParams.width = nIconWidth;
			    relativeLayoutParams.height = nIconHeight;
			    frameLayouts[position].setLayoutParams((new Gallery.LayoutParams(nUnSeleteCollectionSpeicalWidth, nUnSeleteCollectionSpeicalHeight)));
			    frameLayouts[position].findViewById(R.id.game_list_item).setLayoutParams(relativeLayoutParams);
				((ImageView)frameLayouts[position].findViewById(R.id.game_list_bg)).setImageBitmap(null);
				
			}
		}
		
		// Collection specials skip this, since their thumbnails come from MyTask instead.
		if(!m_IsCollectionGameSpecials) {
			String uri = null;
			ImageView imageView = null;
			if(m_bIsSkittleAlley) {
				uri = m_gameSkittleList.get(position).getGame_logo();
				imageView = ((ImageView)(frameLayouts[position].findViewById(R.id.game_icon)));
				// A skittle item with a null or empty logo URL shows no icon.
				if(uri == null || uri.length() == 0) 
					return frameLayouts[position];
			} else {
				if(m_urlStrings == null 
						|| m_urlStrings.length <= position)
					return frameLayouts[position];
				uri = m_urlStrings[position];
				imageView = ((ImageView)(frameLayouts[position].findViewById(R.id.game_list_item)));
			}
			// The listener does nothing in any callback; the placeholders and rounding all come
			// from options.
			ImageLoader.getInstance().displayImage(uri, imageView, options, new ImageLoadingListener() {

					@Override
					public void onLoadingStarted(String imageUri, View view) {
					}

					@Override
					public void onLoadingFailed(String imageUri, View view, FailReason failReason) {						
					}

					@Override
					public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {	
					}

					@Override
					public void onLoadingCancelled(String imageUri, View view) {					
					}
				});
		}
		
		frameLayouts[position].setAlpha(255);
		
		return frameLayouts[position];		
	}
	
	
    /**
     * Forwards to the base refresh only outside skittle-alley mode and while m_bIsFlush is true,
     * which is its starting value and the only value it is given.
     */
    @Override
    public void notifyDataSetChanged() {
        // Every call reaches the base class, so each refresh shows. Once m_bIsSkittleAlley is
        // set, no call reaches the base class at all, so later setSelectItem calls do not redraw.
        if(!m_bIsSkittleAlley && m_bIsFlush) {
            super.notifyDataSetChanged();
        }
    }
	 
    /**
     * Gets one position's thumbnail off the UI thread and applies it on the UI thread, where the
     * cached view can be touched.
     */
    private class MyTask extends AsyncTask<Integer, Void, Void> {
    	private Drawable drawable;
    	private int position;
		@Override
		protected Void doInBackground(Integer... params) {
			position = params[0];
			String logPath = null;
			
			// Stops when the position is outside m_count, outside the special list, or when a
			// non-special list is missing or empty.
			if(position >= m_count || m_bIsSpecialList && position >= m_gameSpecialList.size()
					|| !m_bIsSpecialList && (m_gameList == null || m_gameList.size() == 0))
				return null;
			else if(!m_bIsRecentGameList) {
				if(m_bIsSpecialList)
					logPath =  m_gameSpecialList.get(position).getSpecial_thumb_localpath();
				else 
				    logPath = m_gameList.get(position).getLogLocalPath();
				// Decodes at RGB_565 to halve memory against ARGB_8888, and uses the result only
				// if the file exists.
				BitmapFactory.Options options = new BitmapFactory.Options();
		        options.inPreferredConfig = Bitmap.Config.RGB_565;    
		        Bitmap bm = BitmapFactory.decodeFile(logPath, options);  
		        if(new File(logPath).exists())
					drawable = new BitmapDrawable(bm);
		        else {
		        	drawable = null;
		        	
		        }
			} else {
				// Recent-list items take the installed package's icon, looked up by package name,
				// instead of a local file.
				drawable = PackageUtil.getPackageIcon(mContext, 
						m_gameList.get(position).getPkgname());
			}
			
			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			MyLog.log(TAG, "onPostExecute");
			super.onPostExecute(result);
			
			// Applies the drawable only when the position is in range, its view is cached and a
			// drawable was found.
			if(position < m_count
					&& frameLayouts[position] != null
					&& drawable != null) { 
				frameLayouts[position].findViewById(R.id.game_list_item).setBackgroundDrawable(drawable);
				
				// Raises lastItem so getView skips this position and every lower one from now on.
				synchronized (galleryAdapter.this) {
					if(position > lastItem)
						lastItem = position;
				}
				
				
			}
		}
		
    }
}

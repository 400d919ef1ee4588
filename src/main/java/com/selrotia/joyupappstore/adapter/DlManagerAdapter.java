/*
 * Drives the rows of the download manager screen, which shows one of three tabs chosen by the
 * category given to setList: active downloads, downloaded but not installed packages, and
 * installed apps. getView binds each row's map to three buttons tagged with the row position, and
 * onClick reads that tag to pause or resume, install, launch, uninstall, open details or delete.
 * On the downloading tab the Handler is registered with the shared DownloadApk instance, and its
 * messages, keyed by game id in arg1, update the progress rings and left buttons kept in two maps.
 * Downloaded files that are not apks are unpacked on a worker thread, which reports back through
 * the same Handler; the database is then updated, a change broadcast is sent and the installer is
 * opened. setList must be called before getCount or getView, since the list starts out null.
 */
package com.selrotia.joyupappstore.adapter;

import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.selrotia.joyupappstore.application.DownLoadManagerActivity;
import com.selrotia.joyupappstore.application.GameInfoActivity2;
import com.selrotia.joyupappstore.application.R;
import com.selrotia.joyupappstore.bean.ItemDetailInfo;
import com.selrotia.joyupappstore.db.DatabaseManager;
import com.selrotia.joyupappstore.download.DownloadApk;
import com.selrotia.joyupappstore.util.MyLog;
import com.selrotia.joyupappstore.util.PackageUtil;
import com.selrotia.joyupappstore.util.Transform;
import com.selrotia.joyupappstore.util.Util;
import com.selrotia.joyupappstore.util.ZipUtil;
import com.selrotia.joyupappstore.view.RoundProgressBar;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

import java.io.File;
import java.util.HashMap;
import java.util.List;

/**
 * One instance serves as the click and focus listener for every row's buttons, telling buttons
 * apart by view id and rows by the position stored in each button's tag.
 */
public class DlManagerAdapter implements View.OnClickListener,
		View.OnFocusChangeListener {
	private final String TAG = "DlManagerAdapter";

	/**
	 * The three category values that setList accepts; getView and onClick switch on them to choose
	 * labels and actions.
	 */
	public final static int DOWNLOADING = 0;
	public final static int UNINSTALLED = 1;
	public final static int INSTALLED = 2;

	/**
	 * Message codes for the outcome of unzip; the worker thread sends UNZIP_OK, and the Handler
	 * handles both codes next to the Util download codes.
	 */
	private final int UNZIP_OK = 1001;
	private final int UNZIP_ERROR = 1002;

	/**
	 * Rows as key/value maps; "gameid" and "id" are unboxed as Integer, while "size", "localpath",
	 * "pkgname" and the other text fields are cast to String.
	 */
	private List<HashMap<String, Object>> list;
	private LayoutInflater mInflater;
	private DownLoadManagerActivity mContext;

	private DownloadApk mDownloadApk;

	private int category;
	private DisplayImageOptions options;

	/**
	 * Maps a game id to its row icon, cast to RoundProgressBar, so Handler messages can reach a
	 * row without searching the list; filled on the downloading and uninstalled tabs.
	 */
	private HashMap<Integer, RoundProgressBar> imageBars;

	/**
	 * Maps a game id to its left button, filled only on the downloading tab; the Handler changes
	 * its label as the download state moves.
	 */
	private HashMap<Integer, Button> leftButtons;

	public DlManagerAdapter(DownLoadManagerActivity context) {
		this.mContext = context;
		mInflater = LayoutInflater.from(mContext);

		// The display options must exist before the first getView calls loadIcon.
		setImageOption();
		imageBars = new HashMap<Integer, RoundProgressBar>();
		leftButtons = new HashMap<Integer, Button>();
	}

	/**
	 * Keeps the caller's list by reference and does not refresh the view by itself.
	 */
	public void setList(List<HashMap<String, Object>> list, int category) {
		this.list = list;
		this.category = category;
	}

	public int getCount() {
		return list.size();
	}

	public Object getItem(int pos) {
		return list.get(pos);
	}

	public long getItemId(int pos) {
		return 0;
	}

	public View getView(final int position, View view, ViewGroup parent) {
		MyLog.log(TAG,"getView");
		// A new row view is inflated only when none is recycled; recycled views bring their Holder
		// back through the tag.
		if (view == null) {
			Holder holder = new Holder();
			view = mInflater.inflate(R.layout.dl_manage_list_item, null);

			holder.icon = (ImageView) view.findViewById(R.id.icon);
			holder.name = (TextView) view.findViewById(R.id.name);
			holder.version = (TextView) view.findViewById(R.id.version);
			holder.size = (TextView) view.findViewById(R.id.size);

			holder.buttonLeft = (Button) view.findViewById(R.id.left);
			holder.buttonMiddle = (Button) view.findViewById(R.id.middle);
			holder.buttonRight = (Button) view.findViewById(R.id.right);

			// The DownloadApk singleton is fetched once, on the first inflation in the downloading
			// tab, and given this Handler; onClick and createDialog use mDownloadApk on the
			// downloading tab and rely on this having run.
			if (mDownloadApk == null && category == DOWNLOADING) {
				mDownloadApk = DownloadApk.getInstance();
				mDownloadApk.setHandle(handler);
			}

			view.setTag(holder);
		}

		Holder holder = (Holder) view.getTag();
		holder.name.setText((String) list.get(position).get("gamename"));
		holder.version.setText((String) list.get(position).get("version"));

		// The row position rides on each button's tag so onClick and onFocusChange know which row
		// was pressed or focused.
		holder.buttonRight.setTag(position);
		holder.buttonLeft.setTag(position);
		holder.buttonMiddle.setTag(position);

		// Up-focus on the first row's buttons points at the buttons themselves, so D-pad up stays
		// on the list instead of leaving it.
		if (position == 0) {
			holder.buttonRight.setNextFocusUpId(holder.buttonRight.getId());
			holder.buttonLeft.setNextFocusUpId(holder.buttonLeft.getId());
			holder.buttonMiddle.setNextFocusUpId(holder.buttonMiddle.getId());
		}

		switch (category) {
		case DOWNLOADING:
			// Left from the first button moves focus to this tab's own header button.
			holder.buttonLeft.setNextFocusLeftId(R.id.app_downloading);
			// The size is a decimal string parsed as an int and widened, e.g. "1048576" becomes
			// 1048576 for formatSize; a string beyond int range throws NumberFormatException.
			long size = Integer.valueOf((String) list.get(position).get("size"));
			holder.size.setText(Transform.formatSize(size));

			int gameid = (Integer) list.get(position).get("gameid");
			// The label mirrors the download thread state: RUNNING shows pause, PAUSE shows
			// continue, WATTING shows waiting, and any other state shows continue so the download
			// can be resumed.
			if (mDownloadApk.getThreadState(gameid) == DownloadApk.RUNNING) {
				holder.buttonLeft.setText(mContext.getString(R.string.pause));
			} else if (mDownloadApk.getThreadState(gameid) == DownloadApk.PAUSE) {
				holder.buttonLeft
						.setText(mContext.getString(R.string.continu));
			} else if (mDownloadApk.getThreadState(gameid) == DownloadApk.WATTING) {
				holder.buttonLeft
						.setText(mContext.getString(R.string.waiting));
			} else {
				holder.buttonLeft
						.setText(mContext.getString(R.string.continu));
			}

			holder.buttonMiddle.setText(mContext.getString(R.string.details));
			holder.buttonRight.setText(mContext.getString(R.string.delete));
			// Icon and left button are stored under the game id so Handler messages can update
			// this row directly.
			imageBars.put((Integer) list.get(position).get("gameid"),
					(RoundProgressBar) holder.icon);
			leftButtons.put((Integer) list.get(position).get("gameid"),
					holder.buttonLeft);
			loadIcon((String) list.get(position).get("game_logo"), holder.icon);

			break;
		case UNINSTALLED:
			holder.buttonLeft.setNextFocusLeftId(R.id.app_uninstalled);
			long size2 = Integer.valueOf((String) list.get(position).get(
					"size"));
			holder.size.setText(Transform.formatSize(size2));
			holder.buttonLeft.setText(mContext.getString(R.string.install));
			holder.buttonMiddle.setText(mContext.getString(R.string.details));
			holder.buttonRight.setText(mContext.getString(R.string.delete));
			loadIcon((String) list.get(position).get("game_logo"), holder.icon);
			// The uninstalled tab records the icon too, because createDialog takes its dialog icon
			// from imageBars.
			imageBars.put((Integer) list.get(position).get("gameid"),
					(RoundProgressBar) holder.icon);
			break;
		// Installed rows show no size and record nothing in either map.
		case INSTALLED:

			holder.buttonLeft.setNextFocusLeftId(R.id.app_installed);
			holder.buttonLeft.setText(mContext.getString(R.string.start));
			holder.buttonMiddle.setText(mContext.getString(R.string.details));
			holder.buttonRight.setText(mContext.getString(R.string.uninstall));
			loadIcon((String) list.get(position).get("game_logo"), holder.icon);
			break;

		default:
			break;
		}

		holder.buttonLeft.setOnClickListener(this);
		holder.buttonMiddle.setOnClickListener(this);
		holder.buttonRight.setOnClickListener(this);

		holder.buttonLeft.setOnFocusChangeListener(this);
		holder.buttonMiddle.setOnFocusChangeListener(this);
		holder.buttonRight.setOnFocusChangeListener(this);

		return view;
	}

	/**
	 * Linear search by game id that returns the first matching position, or -1 when no row has
	 * that id.
	 */
	private int getListIndex(int gameid) {
		int index = -1;

		MyLog.log(TAG, "list.size()" + list.size());

		for (int i = 0; i < list.size(); i++) {
			if (gameid == (Integer) list.get(i).get("gameid")) {
				index = i;
				break;

			}
		}

		return index;

	}

	@Override
	public void onClick(View v) {
		int index = (Integer) v.getTag();
		if (category == INSTALLED) {
			// Installed rows carry their id under "id", not "gameid".
			int gameid = (Integer) list.get(index).get("id");

			if (v.getId() == R.id.left) {
				String pkgname = (String) list.get(index).get("pkgname");
				Intent launcherIntent = mContext.getPackageManager()
						.getLaunchIntentForPackage(pkgname);
				// No launch intent is found when the package has no launcher activity or is not
				// installed; the click then does nothing.
				if (launcherIntent == null) {
					return;
				}
				// NEW_TASK makes the launched app start in its own task.
				launcherIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				mContext.startActivity(launcherIntent);

			} else if (v.getId() == R.id.right) {
				String pkgNameString = (String) list.get(index).get("pkgname");
				Intent intent = new Intent();
				// ACTION_DELETE with a package: URI asks the system to uninstall that package.
				intent.setAction(Intent.ACTION_DELETE);
				intent.setData(Uri.parse("package:" + pkgNameString));
				mContext.startActivity(intent);

			} else if (v.getId() == R.id.middle) {
				Intent intent = new Intent(mContext, GameInfoActivity2.class);

				intent.putExtra("gameid", gameid);
				intent.putExtra("m_bIsRecentGameList", false);
				mContext.startActivity(intent);
			}

		} else if (category == DOWNLOADING) {
			int gameid = (Integer) list.get(index).get("gameid");
			if (v.getId() == R.id.left) {
				// The current label drives the toggle: pause becomes continue and pauses, continue
				// becomes pause and resumes, and a waiting label does nothing.
				if (mContext.getString(R.string.pause)
						.equals(((Button) v).getText())) {
					((Button) v).setText(mContext.getString(R.string.continu));
					mDownloadApk.setDownloadFlag(gameid, DownloadApk.PAUSE);
				} else if (mContext.getString(R.string.continu).equals(
						((Button) v).getText())) {
					((Button) v).setText(mContext.getString(R.string.pause));

					// Continue needs an ItemDetailInfo, so one is rebuilt from the row: the apk
					// URL under "down_url_path" in its version list, plus the local path and real
					// URL.
					HashMap<String, Object> item = list.get(index);
					HashMap<String, String> version_list = new HashMap<String, String>();
					ItemDetailInfo itemDetailInfo = new ItemDetailInfo();

					version_list.put("down_url_path",
							(String) item.get("apkurl"));
					itemDetailInfo.setGame_id(gameid);
					itemDetailInfo.setGame_localpath((String) item
							.get("localpath"));
					itemDetailInfo.setVersion_list(version_list);
					itemDetailInfo.setReal_url((String) item.get("real_url"));

					// The value Continue returns is used as the starting progress for the row's
					// ring.
					imageBars.get(gameid).setProgress(
							mDownloadApk.Continue(itemDetailInfo));

				}

			} else if (v.getId() == R.id.right) {
				if (mContext.getString(R.string.delete).equals(
						((Button) v).getText())) {

					// Deletion waits for the confirmation dialog; the mark tells it which database
					// table and broadcast to use.
					createDialog(index, Util.DownloadingChanaged);

				}

			} else if (v.getId() == R.id.middle) {

				Intent intent = new Intent(mContext, GameInfoActivity2.class);
				intent.putExtra("gameid", gameid);
				intent.putExtra("m_bIsRecentGameList", false);
				mContext.startActivity(intent);

			}

		} else if (category == UNINSTALLED) {
			int gameid = (Integer) list.get(index).get("gameid");
			if (v.getId() == R.id.left) {
				if (mContext.getString(R.string.install).equals(
						((Button) v).getText())) {
					String localpath = (String) list.get(index).get("localpath");
					String extension = ZipUtil.getExtensionName(localpath);
					// An apk goes straight to the installer; any other extension is unpacked first
					// and installed from the UNZIP_OK message.
					if (extension.equals("apk")) {
						installApk(localpath);
					} else {
						unzip(gameid, localpath, extension);
					}

				}

			} else if (v.getId() == R.id.right) {
				if (mContext.getString(R.string.delete).equals(
						((Button) v).getText())) {

					createDialog(index, Util.UninstalledChanaged);
				}

			} else if (v.getId() == R.id.middle) {
				Intent intent = new Intent(mContext, GameInfoActivity2.class);
				intent.putExtra("gameid", gameid);
				intent.putExtra("m_bIsRecentGameList", false);
				mContext.startActivity(intent);

			}

		}

	}

	/**
	 * Created on the thread that builds the adapter, so its cases may change views; the download
	 * and unzip messages handled here carry the game id in arg1.
	 */
	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {

			case Util.DOWNLOAD_APK_PRECENT:
				// Only the ring is null-checked; the left button for the same id is expected to be
				// in leftButtons.
				if (imageBars.get(msg.arg1) != null) {

					imageBars.get(msg.arg1).setProgress(msg.arg2);
					leftButtons.get(msg.arg1).setText(
							mContext.getString(R.string.pause));

				}
				break;
			case Util.DOWNLOAD_APK_OK:
				// The shared uninstalled-changed flag is set even when the row is not found.
				Util.m_IsUninstalledChanaged = true;
				int index = getListIndex(msg.arg1);
				if (imageBars.get(msg.arg1) != null) {
					imageBars.get(msg.arg1).cancal();
				}

				DatabaseManager dbm = new DatabaseManager(mContext);
				// Removing the ring means later progress messages for this id no longer touch it.
				imageBars.remove(msg.arg1);
				// Installing or unpacking happens only when the row is still listed and the
				// download manager activity is in front; otherwise nothing is moved in the
				// database here.
				if (index != -1 && Util.getCurActivityName(mContext.getApplicationContext())
						.equals(DownLoadManagerActivity.class.getName())) {
					MyLog.log(TAG, "index  " + getListIndex(msg.arg1));

					String localpath = (String) list.get(index)
							.get("localpath");

					String extension = ZipUtil.getExtensionName(localpath);
					MyLog.log(TAG, "extension = " + extension);

					if (extension.equals("apk")) {
						try {
							// The row is moved from the downloading table to the uninstalled table
							// before the installer opens; any exception becomes a DOWNLOAD_ERROR
							// message.
							dbm.saveFromDownloadToUninstalled(msg.arg1);
							installApk(localpath);

							Intent intentReciver = new Intent(
									Util.Changed);
							intentReciver.putExtra(Util.Changed,
									Util.DownloadingChanaged);
							mContext.sendBroadcast(intentReciver);

						} catch (Exception e) {
							e.printStackTrace();
							handler.sendEmptyMessage(Util.DOWNLOAD_ERROR);
						}
					} else {
						// Archives show an unzipping label; their database rows move later, in the
						// UNZIP_OK case.
						leftButtons.get(msg.arg1).setText(
								mContext.getString(R.string.unzipping));
						unzip(msg.arg1, localpath, extension);

					}
				}
				// The database handle opened above is closed on every path through this case.
				dbm.close();

				break;

			case Util.DOWNLOAD_APK_WATTING:
				MyLog.log(
						TAG,
						"DOWNLOAD_APK_WATTING id = "
								+ msg.arg1);
				leftButtons.get(msg.arg1).setText(
						mContext.getString(R.string.waiting));
				break;
			case Util.DOWNLOAD_ERROR:
				Toast.makeText(mContext,
						mContext.getString(R.string.download_error), Toast.LENGTH_SHORT)
						.show();
				if (imageBars.get(msg.arg1) != null) {
					imageBars.get(msg.arg1).cancal();
				}
				break;

			case Util.DOWNLOAD_APK_CANCLE: {
				if (imageBars.get(msg.arg1) != null) {
					imageBars.get(msg.arg1).cancal();
				}
			}
				break;

			case Util.DOWNLOAD_APK_PAUSE: {
				if (imageBars.get(msg.arg1) != null) {
					imageBars.get(msg.arg1).pause();
				}
			}
				break;

			// No action is taken here; the unzip worker shows its own failure toast.
			case UNZIP_ERROR:

				break;
			case UNZIP_OK:
				// obj holds the path of the apk extracted by ZipUtil, set by the unzip worker.
				String apkPath = (String) msg.obj;
				DatabaseManager dbm1 = new DatabaseManager(mContext);
				if (category == UNINSTALLED) { // a not installed bundle's row now names its package
					// Rewrites the row with the extracted apk path while keeping its name,
					// version, size, logo and package; the downloading tab moves the row with the
					// new path instead.
					HashMap<String, Object> row = list.get(getListIndex(msg.arg1));
					dbm1.saveAppUninstalled(msg.arg1, apkPath, (String) row.get("gamename"), (String) row.get("version"),
							(String) row.get("size"), (String) row.get("game_logo"), (String) row.get("pkgname"));
				} else {
					dbm1.saveFromDownloadToUninstalled(msg.arg1, apkPath);
				}
				// The downloading entry is removed in both tabs.
				dbm1.removeAppDownloading(msg.arg1);
				dbm1.close();
				getListIndex(msg.arg1);
				Intent intentReciver = new Intent(Util.Changed);
				// The extra names whichever list changed, so receivers of Util.Changed know which
				// one to reload.
				intentReciver.putExtra(Util.Changed, category == UNINSTALLED ? Util.UninstalledChanaged : Util.DownloadingChanaged);
				mContext.sendBroadcast(intentReciver);
				Intent intent = new Intent(Intent.ACTION_VIEW);
				intent.setDataAndType(Uri.fromFile(new File(apkPath)),
						"application/vnd.android.package-archive");
				try {
					mContext.startActivity(intent);
				} catch (ActivityNotFoundException e) {
					Toast.makeText(mContext,
							mContext.getString(R.string.not_apkinstall),
							Toast.LENGTH_SHORT).show();
				}

				break;
			default:
				break;

			}
		};

	};

	/**
	 * index is a row position and mark is Util.DownloadingChanaged or Util.UninstalledChanaged;
	 * the dialog icon is read from imageBars, so getView must already have recorded this row's
	 * game id.
	 */
	private void createDialog(final int index, final String mark) {
		MyLog.log(TAG,"createDialog");
		final AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
		if (mark.equals(Util.DownloadingChanaged)) {
			builder.setIcon(imageBars.get(
					(Integer) list.get(index).get("gameid")).getBackground());
		} else {
			builder.setIcon(imageBars.get(
					(Integer) list.get(index).get("gameid")).getBackground());
		}
		builder.setTitle(mContext.getString(R.string.delete) + " "
				+ (String) list.get(index).get("gamename"));
		builder.setPositiveButton(mContext.getString(R.string.ok),
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int whichButton) {

						String localpath = "";
						// The row may be gone by the time OK is pressed; then nothing is deleted.
						try {
							localpath = (String) list.get(index)
									.get("localpath");
						} catch (IndexOutOfBoundsException e) {
							return;
						}
						File apkFile = new File(localpath);
						if (apkFile != null) {
							// The file on disk is deleted before the database row.
							apkFile.delete();
						}

						Intent intentReciver = new Intent(Util.Changed);
						DatabaseManager dbm = new DatabaseManager(
								mContext);
						if (mark.equals(Util.UninstalledChanaged)) {

							dbm
									.removeAppUninstalled((Integer) list.get(
											index).get("gameid"));

							intentReciver.putExtra(Util.Changed,
									Util.UninstalledChanaged);

						} else if (mark.equals(Util.DownloadingChanaged)) {

							// The game's DownloadApk flag is set to FINISH before its downloading
							// row is removed.
							mDownloadApk.setDownloadFlag(
									(Integer) list.get(index).get("gameid"), DownloadApk.FINISH);
							dbm
									.removeAppDownloading((Integer) list.get(
											index).get("gameid"));

							intentReciver.putExtra(Util.Changed,
									Util.DownloadingChanaged);
						}

						dbm.close();
						// The database is closed before the broadcast goes out.
						mContext.sendBroadcast(intentReciver);

						builder.create().cancel();

					}
				});
		builder.setNegativeButton(mContext.getString(R.string.cancel),
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int whichButton) {
						builder.create().cancel();

					}
				});
		builder.show();
	}

	/**
	 * Unpacks on a new thread to keep the UI responsive, into "/SelroTiaAppStrore/" plus the
	 * extension, e.g. "zip" gives "/SelroTiaAppStrore/zip"; a result of -1 means failure, and
	 * success posts UNZIP_OK with the game id in arg1 and the apk path in obj.
	 */
	private void unzip(final int gameid, final String localpath,
			final String extension) {
		Thread thread = new Thread(new Runnable() {

			@Override
			public void run() {
				// ZipUtil also gets the Handler, so it can send its own messages to it.
				ZipUtil zipUtil = new ZipUtil(mContext,handler);
				if(zipUtil.FileDecompression(localpath,
						"/SelroTiaAppStrore/" + extension)!=-1){
				Message msg = handler.obtainMessage();
				msg.arg1 = gameid;
				msg.obj = zipUtil.getApk_path();
				msg.what = UNZIP_OK;
				handler.sendMessage(msg);
				}
				else {
					// Toasts must be shown from the UI thread
					handler.post(new Runnable() {
						@Override
						public void run() {
							Toast.makeText(mContext,
									mContext.getString(R.string.not_apkinstall),
									Toast.LENGTH_SHORT).show();
						}
					});
				}
			}
		});
		thread.start();

	}

	/**
	 * Opens the system package installer on the file through ACTION_VIEW with the apk MIME type,
	 * and shows a toast when no activity can handle it.
	 */
	public void installApk(String localPath) {
		Intent intent = new Intent(Intent.ACTION_VIEW);
		intent.setDataAndType(Uri.fromFile(new File(localPath)),
				"application/vnd.android.package-archive");
		try {
			mContext.startActivity(intent);
		} catch (ActivityNotFoundException e) {
			Toast.makeText(mContext,
					mContext.getString(R.string.not_apkinstall),
					Toast.LENGTH_SHORT).show();
		}
	}

	/**
	 * All listener callbacks are empty; placeholders and failure images come only from options.
	 */
	private void loadIcon(String url, ImageView view) {
		ImageLoader.getInstance().displayImage(url, view, options,
				new ImageLoadingListener() {

					@Override
					public void onLoadingStarted(String imageUri, View view) {
					}

					@Override
					public void onLoadingFailed(String imageUri, View view,
							FailReason failReason) {

					}

					@Override
					public void onLoadingComplete(String imageUri, View view,
							Bitmap loadedImage) {

					}

					@Override
					public void onLoadingCancelled(String imageUri, View view) {

					}

				});

	}

	/**
	 * 图片显示的配置
	 */
	private void setImageOption() {
		// Shows a placeholder while loading and a fallback on failure, caches in memory and on
		// disk, stretches to the view, and uses RGB_565, two bytes per pixel instead of four, with
		// corners rounded by 20 pixels.
		options = new DisplayImageOptions.Builder()
				.showImageOnFail(R.drawable.nopic)
				.showImageOnLoading(R.drawable.downloading).cacheInMemory(true)
				.cacheOnDisc(true)
				.imageScaleType(ImageScaleType.EXACTLY_STRETCHED)
				.bitmapConfig(Bitmap.Config.RGB_565).resetViewBeforeLoading(true)
				.displayer(new RoundedBitmapDisplayer(20)).build();
	}

	@Override
	public void onFocusChange(View v, boolean hasFocus) {
		// A focused button gets the highlight colour and passes its row position to the activity's
		// setSelection; losing focus restores the normal colour.
		if (hasFocus) {
			int position = (Integer) v.getTag();
			((Button) v).setTextColor(mContext.getResources().getColor(
					R.color.menu_unselect_text_color));
			mContext.setSelection(position);
		} else {
			((Button) v).setTextColor(mContext.getResources().getColor(
					R.color.about_us_textcolor));
		}
	}

	/**
	 * Caches the row's view lookups so recycled rows skip findViewById.
	 */
	private static class Holder {
		ImageView icon;
		TextView name;
		TextView version;
		TextView size;

		Button buttonLeft;
		Button buttonMiddle;
		Button buttonRight;

	}

	/**
	 * Loads an installed package's icon off the UI thread, with the row position passed to
	 * execute, and sets it as the given view's background.
	 */
	private class MyTask extends AsyncTask<Integer, Void, Void> {
		private Drawable drawable;
		private int position;
		private ImageView image;

		public MyTask(ImageView imageView) {
			this.image = imageView;

		}

		@Override
		protected Void doInBackground(Integer... params) {
			position = params[0];
			drawable = PackageUtil.getPackageIcon(mContext, (String) list.get(
					position).get("pkgname"));
			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			MyLog.log(TAG,"onPostExecute");
			super.onPostExecute(result);

			// The background changes only when an icon was found for the package.
			if (drawable != null) {
				image.setBackgroundDrawable(drawable);
			}

		}
	}
}

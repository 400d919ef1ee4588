/*
 * Shows an update prompt in one of two modes, chosen by the constructor used. The UpdateApk
 * constructors handle the store's own update: they show the HTML change log, and confirming starts
 * UpdateApk's download inside the open dialog. The AppInfo constructor handles a game update:
 * confirming marks the game as updating and requests its detail JSON. The inner handler then
 * starts the APK download, drives the progress bar in the list row, and opens the installer when
 * the download finishes. The mode flag, m_appInfo and the row views found by initProgressBar are
 * the state shared between clicks and handler messages.
 */
package com.selrotia.joyupappstore.view;

import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Adapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.selrotia.joyupappstore.adapter.galleryAdapter;
import com.selrotia.joyupappstore.application.R;
import com.selrotia.joyupappstore.application.SplashScreen;
import com.selrotia.joyupappstore.bean.AppInfo;
import com.selrotia.joyupappstore.bean.AppInfoList;
import com.selrotia.joyupappstore.download.DownloadApk;
import com.selrotia.joyupappstore.download.DownloadItemDetailInfo;
import com.selrotia.joyupappstore.download.UpdateApk;
import com.selrotia.joyupappstore.util.MyLog;
import com.selrotia.joyupappstore.util.Util;

import java.io.File;

public class UpdateDialog extends Dialog implements android.view.View.OnClickListener{
	
	public final static String TAG = "UpdateDialog";
	private Button m_okButton;
	private Button m_cancleButton;
	private ProgressBar m_downloadApkBar;
	private TextView m_downloadPercent;
	private TextView m_title;
	private TextView m_changeLog;
	private LinearLayout m_barLayout;
	private ImageView m_gameIcon;
	private ViewGroup layout;
	private Context mContext;
	private UpdateApk mUpdateApk;
	
	private Adapter m_adapter;
	
	private Handler mHandler;
	/**
	 * True only through the AppInfo constructor; it picks the branch taken in onCreate and
	 * onClick.
	 */
	private boolean m_bIsUpdateGame = false;
	private AppInfo m_appInfo;
	
	/**
	 * Receives messages after the dialog has been dismissed, so in game mode it updates only the
	 * list row views that initProgressBar captured, not the dialog's own views.
	 */
	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case Util.DOWNLOAD_APK_OK:
				MyLog.log(TAG,
						AppInfoList.getAppInfoList()
								.getItemDetailInfo(m_appInfo.getGame_id())
								.getGame_name()
								+ " download ok");
				m_gameIcon.setVisibility(View.VISIBLE); 
				m_downloadApkBar.setVisibility(View.GONE);
				// Clears the updating flag that onClick set, before the installer opens.
				m_appInfo.setUpdating(false);
				installApk();
				break;
				
			// detail info ready, start the apk download
			case Util.DOWNLOAD_ITEM_INFO_OK:
				// Hands this handler to the shared DownloadApk instance so that progress and
				// completion messages come back here.
				DownloadApk downloadApk = DownloadApk
						.getInstance();
				downloadApk.setHandle(handler);
				downloadApk.downloadApk(AppInfoList
						.getAppInfoList()
						.getItemDetailInfo(m_appInfo.getGame_id()));
				break;

			case Util.DOWNLOAD_APK_PRECENT:
				MyLog.log(TAG, "downloading progress"
						+ String.valueOf(msg.arg2));
				// Sets the bar inversely to arg2: an arg2 of 30 sets progress to 70.
				m_downloadApkBar.setProgress(100 - msg.arg2);
				// Locks the Handler object itself. The cast requires the adapter passed in to be a
				// galleryAdapter.
				synchronized (this) {
					((galleryAdapter) m_adapter)
							.notifyDataSetChanged();
				}
				break;
			case Util.DOWNLOAD_ERROR:
				Toast.makeText(mContext, mContext.getResources().getString(R.string.download_error), Toast.LENGTH_SHORT).show();
				break;
			default:
				break;
			}
		}
	};

	/**
	 * Self-update mode: m_appInfo, layout and m_adapter stay null, so the inner handler is not
	 * used here.
	 */
	public UpdateDialog(Context context, int theme, UpdateApk updateApk, Handler handler) {
		super(context,theme);
		mContext = context;
		mUpdateApk = updateApk;
		mHandler = handler;
	}
	
	public UpdateDialog(Context context, UpdateApk updateApk, Handler handler) {
		super(context, R.style.UpdateDialog);
		mContext = context;
		mUpdateApk = updateApk;
		mHandler = handler;
	}

	/**
	 * Game mode: mUpdateApk and mHandler stay null, which is why their use is confined to the
	 * other branches.
	 */
	public UpdateDialog(Context context, boolean bIsUpdateGame, AppInfo appInfo, ViewGroup layout, Adapter adapter) {
		super(context);
		mContext = context;
		m_bIsUpdateGame = bIsUpdateGame;
		this.layout = layout;
		m_appInfo = appInfo;
		m_adapter = adapter;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.update_dialog);
		m_title = (TextView) findViewById(R.id.update_dialog_title);
		m_changeLog = (TextView) findViewById(R.id.change_log);

		m_barLayout = (LinearLayout) findViewById(R.id.download_layout);
		m_downloadApkBar = (ProgressBar) findViewById(R.id.apk_downlod_bar);
		m_downloadPercent = (TextView) findViewById(R.id.percent_textview);

		
		m_okButton = (Button) findViewById(R.id.update);
		m_cancleButton = (Button) findViewById(R.id.cancel);

		m_okButton.setOnClickListener(this);
		m_cancleButton.setOnClickListener(this);
		if (m_bIsUpdateGame) {
			m_cancleButton.setText(mContext.getResources().getString(R.string.next_time));
		} else {
			// Shows the change log only when both the update info and its intro text exist.
			if (mUpdateApk.getUpdateApkInfo() != null) {
				if (mUpdateApk.getUpdateApkInfo().getUpdateIntro() != null) {
					m_changeLog.setText(Html.fromHtml(mUpdateApk.getUpdateApkInfo().getUpdateIntro()));
				}
			}
		}
	}

	/**
	 * handle the click event
	 */
	@Override
	public void onClick(View view) {
		if (m_bIsUpdateGame) {
			if (view.getId() == R.id.update) {
				m_appInfo.setUpdating(true);
				// Must run before the detail request so that handler messages find the row's bar
				// and icon.
				initProgressBar();
				DownloadItemDetailInfo downloadInfo = new DownloadItemDetailInfo(m_appInfo.getGame_id(), handler);
				downloadInfo.downloadJson();
				// Dismisses at once; progress is then shown in the list row instead of the dialog.
				dismiss();
			} else if (view.getId() == R.id.cancel) {
				dismiss();
				
				// Declining launches the installed game instead, and does nothing when the package
				// has no launch intent.
				String pkgname = m_appInfo.getPkgname();
				Intent intent = mContext.getPackageManager().getLaunchIntentForPackage(pkgname);
				if (intent == null) {
					return;
				}
				// Needed because mContext is not guaranteed to be an Activity.
				intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				mContext.startActivity(intent);

			}
		} else {
			if (view.getId() == R.id.update) {
				// Unlike game mode, the dialog stays open and shows its own download bar.
				m_barLayout.setVisibility(View.VISIBLE);
				m_title.setText(mContext.getResources().getString(R.string.downloading));
				mUpdateApk.startApkDownload();
			} else if (view.getId() == R.id.cancel) {
				// Only a SplashScreen caller is told to continue on to the launcher.
				if (mContext instanceof SplashScreen) {
					// let the splash screen go on to the launcher
					downloadLauncher();
				}
				dismiss();
			}
		}


	}
	
	private void downloadLauncher() {
		Message message = mHandler.obtainMessage();
		message.what = Util.DOWNLOAD_LAUNCHER;
		mHandler.sendMessage(message);
	}
	
	@Override
	public void onBackPressed() {
		// Dismisses without sending DOWNLOAD_LAUNCHER, unlike the cancel button.
		dismiss();
	}
	

	// get views
	public Button getM_okButton() {
		return m_okButton;
	}

	public Button getM_cancleButton() {
		return m_cancleButton;
	}

	/**
	 * In game mode, once an update has started, this returns the list row's bar rather than the
	 * dialog's.
	 */
	public ProgressBar getM_downloadApkBar() {
		return m_downloadApkBar;
	}

	public TextView getM_downloadPercent() {
		return m_downloadPercent;
	}

	public TextView getM_title() {
		return m_title;
	}

	public LinearLayout getM_barLayout() {
		return m_barLayout;
	}

	/**
	 * Takes the APK path from the game's detail info and opens the installer only if that file
	 * exists.
	 */
	public void installApk() {
		Intent intent = new Intent(Intent.ACTION_VIEW);
		String localPath = AppInfoList
				.getAppInfoList()
				.getItemDetailInfo(m_appInfo.getGame_id())
				.getGame_localpath();
		File file = new File(localPath);
		if (file.exists()) {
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
	}
	
	/**
	 * Copies the icon's background onto the bar and hides the icon; DOWNLOAD_APK_OK shows the icon
	 * again and hides the bar.
	 */
	private void initProgressBar() {
		m_gameIcon = (ImageView) layout.findViewById(R.id.game_list_item);
		m_downloadApkBar = (ProgressBar) layout.findViewById(R.id.item_update_bar);
		m_downloadApkBar.setVisibility(View.VISIBLE);
		m_downloadApkBar.setBackgroundDrawable(m_gameIcon.getBackground());
		m_gameIcon.setVisibility(View.INVISIBLE);
	}
}

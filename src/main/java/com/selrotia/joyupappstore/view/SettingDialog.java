/*
 * Builds one of three settings panels inside a single dialog, chosen by the category given to the
 * constructor: a device-information page with a grid of recommended games, a version-update page,
 * or a feedback page. onCreate inflates the shared layout, initView looks up the views, and
 * initDialog makes only the chosen section visible and wires its button. For updates, the handler
 * field receives messages from UpdateApk and UpdateDialog. A check result sets the button's text
 * and tag, download progress drives the UpdateDialog and at 100 launches the installer, and errors
 * show a toast and close the dialog. onClick acts on the button's tag, and lastView carries the
 * highlighted grid cell between the selection and focus listeners.
 */
package com.selrotia.joyupappstore.view;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.selrotia.joyupappstore.adapter.SearchAdapter;
import com.selrotia.joyupappstore.application.GameInfoActivity2;
import com.selrotia.joyupappstore.application.R;
import com.selrotia.joyupappstore.bean.AppInfo;
import com.selrotia.joyupappstore.bean.AppInfoList;
import com.selrotia.joyupappstore.download.UpdateApk;
import com.selrotia.joyupappstore.util.ApkUtil;
import com.selrotia.joyupappstore.util.DeviceUtil;
import com.selrotia.joyupappstore.util.MyLog;
import com.selrotia.joyupappstore.util.Transform;
import com.selrotia.joyupappstore.util.Util;

import java.io.File;
import java.util.List;

public class SettingDialog extends Dialog implements View.OnClickListener {
	private Context mContext;
	private Button mButton;
	private LinearLayout m_FeedbackLayout;
	private LinearLayout m_UpdateLayout;
	private RelativeLayout m_deviceLayout;
	private GridView m_gamesGridView;
	/**
	 * The grid cell that is currently highlighted, which selectCategoryitem resets before
	 * highlighting the next one.
	 */
	private View lastView;
	private SearchAdapter adapter;
	private TextView m_curVersion;
	/**
	 * One of DEVICE_DIALOG, VERSION_UPDATE or PROBLEMS_FEEDBACK, and initDialog does nothing for
	 * any other value.
	 */
	private int m_dialogCategory;
	public static final int DEVICE_DIALOG = 0X00;
	public static final int VERSION_UPDATE = 0X01;
	public static final int PROBLEMS_FEEDBACK = 0X02;
	private String TAG = "SettingDialog";
	/**
	 * Created in onClick when the button's tag is update. The download-progress branch of handler
	 * calls it, so progress messages have to come after the user has pressed update.
	 */
	private UpdateDialog m_updateDialog;
	private UpdateApk updateApk;

	public SettingDialog(Context context, int theme, int dialogCategory) {
		super(context, theme);
		mContext = context;
		this.m_dialogCategory = dialogCategory;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.setting_dialog);
		// initView has to run first, because initDialog uses the views it looks up.
		initView();
		initDialog();
	}

	private void initView() {
		mButton = (Button) findViewById(R.id.back);
		m_deviceLayout = (RelativeLayout) findViewById(R.id.device_layout);
		m_FeedbackLayout = (LinearLayout) findViewById(R.id.problems_feedback_layout);
		m_UpdateLayout = (LinearLayout) findViewById(R.id.update_layout);
		m_gamesGridView = (GridView) findViewById(R.id.recommend_games_gv);
		m_curVersion = (TextView) findViewById(R.id.cur_version);
	}

	private void initDialog() {
		switch (m_dialogCategory) {
		case DEVICE_DIALOG:
			device();
			break;
		case VERSION_UPDATE:
			m_UpdateLayout.setVisibility(View.VISIBLE);
			m_curVersion.setText(m_curVersion.getText()
					+ ApkUtil.getAppVersionName(mContext));
			mButton.setVisibility(View.VISIBLE);
			// The instance from getUpdateApk is then given this dialog's context and handler
			// again, so its messages reach the handler below. The button's tag, which onClick
			// reads, is only set when that handler receives message 22.
			updateApk = UpdateApk.getUpdateApk(mContext, handler);
			updateApk.setContext(mContext);
			updateApk.sethandler(handler);
			mButton.setOnClickListener(this);
			break;
		case PROBLEMS_FEEDBACK:
			m_FeedbackLayout.setVisibility(View.VISIBLE);
			// The feedback section has its own back button, so mButton is switched to it and
			// tagged back, which makes onClick cancel the dialog.
			mButton = (Button) findViewById(R.id.back_feedback);
			mButton.setTag("back");
			mButton.setOnClickListener(this);
			break;
		default:
			break;
		}
	}

	/**
	 * Created without a Looper argument, so messages are handled on the looper of the thread that
	 * constructs this dialog.
	 */
	Handler handler = new Handler() {

		@Override
		public void handleMessage(Message msg) {

			// update check finished
			if (msg.what == 22) {
				// isUpdate decides between offering the update, with the tag update, and just
				// closing, with the tag back.
				if (updateApk.isUpdate()) {
					mButton.setText(mContext.getString(R.string.update_title));
					((TextView) findViewById(R.id.update_text)).setText(mContext.getString(R.string.update_now));
					mButton.setTag("update");
				} else {
					mButton.setText(mContext.getString(R.string.back));
					mButton.setTag("back");
				}
			}

			// download progress
			else if (msg.what == Util.DOWNLOAD_APK_PRECENT) {
				// arg1 carries the percent. At 100 the progress dialog closes and an ACTION_VIEW
				// intent with the APK MIME type opens the downloaded file from its local path.
				// Below 100, only the percent text and the bar are updated.
				if (msg.arg1 == 100) {
					m_updateDialog.dismiss();

					Intent intent = new Intent(Intent.ACTION_VIEW);
					intent.setDataAndType(Uri.fromFile(new File(updateApk
							.getUpdateApkInfo().getApkLocalPath())),
							"application/vnd.android.package-archive");
					mContext.startActivity(intent);
				} else {
					m_updateDialog.getM_downloadPercent().setText(
							msg.arg1 + "%");
					m_updateDialog.getM_downloadApkBar().setProgress(msg.arg1);
				}
			} else if (msg.what == Util.DOWNLOAD_ERROR) {
				// Both errors close the dialog after showing their message.
				Toast.makeText(mContext,
						mContext.getString(R.string.conection_server_error), Toast.LENGTH_SHORT).show();
				dismiss();
			} else if (msg.what == Util.HTTP_CONNECT_ERROR) {
				Toast.makeText(mContext, mContext.getString(R.string.network_disconnect),
						Toast.LENGTH_SHORT).show();
				dismiss();
			}
		}
	};

	private void device() {
		checkDevice();
		m_deviceLayout.setVisibility(View.VISIBLE);
		// INVISIBLE hides the back button but keeps its space in the layout.
		mButton.setVisibility(View.INVISIBLE);
		List<AppInfo> appinfos;
		adapter = new SearchAdapter(mContext);
		adapter.setSelectMark(true);
		// The grid lists the recommended games from the shared AppInfoList, and the adapter gets
		// its select mark before the list is set.
		appinfos = AppInfoList.getAppInfoList().getM_searchRecmmentionGame();
		adapter.setAppInfoList(appinfos);
		m_gamesGridView.setAdapter(adapter);
		m_gamesGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {

				Intent intent = new Intent(mContext, GameInfoActivity2.class);
				intent.putExtra("gameid",
						Integer.valueOf(((AppInfo) adapter.getItem(position)).getGame_id()));
				intent.putExtra("m_bIsRecentGameList", false);
				mContext.startActivity(intent);
				((Activity) mContext).overridePendingTransition(
						R.anim.my_scale_action, R.anim.my_alpha_action);
			}
		});

		m_gamesGridView.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

			@Override
			public void onItemSelected(AdapterView<?> parent, View view,
					int position, long id) {

				// Highlights the newly selected cell with a 100 ms scale animation.
				selectCategoryitem(view, 100);
				lastView = view;
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {

			}
		});
		m_gamesGridView.setOnFocusChangeListener(new View.OnFocusChangeListener() {

			@Override
			public void onFocusChange(View v, boolean hasFocus) {

				// Runs on both gaining and losing focus, and highlights child 0, which is the
				// first cell currently laid out rather than necessarily the adapter's first item.
				selectCategoryitem(m_gamesGridView.getChildAt(0), 100);
				lastView = m_gamesGridView.getChildAt(0);
			}
		});
	}

	@Override
	public void onClick(View v) {

		// The tag strings decide the action, and cancel also fires any cancel listener before the
		// dialog is dismissed.
		if ("back".equals(v.getTag())) {
			this.cancel();
		} else if ("update".equals(v.getTag())) {
			// A new UpdateDialog is built on each press, sharing updateApk and the handler, so
			// m_updateDialog points at the latest one.
			m_updateDialog = new UpdateDialog(mContext, updateApk, handler);
			m_updateDialog.show();
		}
	}

	@Override
	protected void onStart() {

		super.onStart();
	}

	private void selectCategoryitem(final View view, long duration) {
		// On the first call there is no previous cell to reset, so only the new view is
		// highlighted. Later calls shrink the previous cell from 1.1 back to 1 and turn its name,
		// num and size text whitesmoke.
		if (lastView == null) {
			lastView = view;
		} else {
			lastView.setBackgroundDrawable(mContext.getResources().getDrawable(
					R.drawable.game_icon_bg_unselected));
			startScaleAnim(lastView, 1.1f, 1f, duration);
			((TextView) lastView.findViewById(R.id.name))
					.setTextColor(mContext.getResources().getColor(
							R.color.whitesmoke));
			((TextView) lastView.findViewById(R.id.num))
					.setTextColor(mContext.getResources().getColor(
							R.color.whitesmoke));
			((TextView) lastView.findViewById(R.id.size))
					.setTextColor(mContext.getResources().getColor(
							R.color.whitesmoke));
		}
		// The new cell gets the selected background and black text and grows from 1 to 1.1, ending
		// 10% larger. Each cell must contain TextViews with the ids name, num and size.
		view.setBackgroundDrawable(mContext.getResources().getDrawable(
				R.drawable.game_icon_bg_selected));
		((TextView) view.findViewById(R.id.name)).setTextColor(mContext
				.getResources().getColor(R.color.black));
		((TextView) view.findViewById(R.id.num)).setTextColor(mContext
				.getResources().getColor(R.color.black));
		((TextView) view.findViewById(R.id.size)).setTextColor(mContext
				.getResources().getColor(R.color.black));
		startScaleAnim(view, 1f, 1.1f, duration);
		lastView = view;
	}

	private void startScaleAnim(View view, float start, float end,
			long duration) {
		// Both axes animate together over the same duration, so the view scales evenly. For
		// example, start 1, end 1.1 and duration 100 grow it by 10% in a tenth of a second.
		ObjectAnimator objectAnimatorX = ObjectAnimator.ofFloat(view, "scaleX",
				new float[] { start, end });
		ObjectAnimator objectAnimatorY = ObjectAnimator.ofFloat(view, "scaleY",
				new float[] { start, end });

		AnimatorSet animSetXY = new AnimatorSet();
		animSetXY.playTogether(objectAnimatorX, objectAnimatorY);
		animSetXY.setDuration(duration);
		animSetXY.start();
	}

	/**
	 * Each value is written after two leading spaces. ROM shows the available size over the total,
	 * both formatted by Transform.formatSize, and the same two sizes are also logged.
	 */
	private void checkDevice() {
		((TextView) findViewById(R.id.your_device))
				.setText("  " + android.os.Build.MODEL);
		((TextView) findViewById(R.id.system_version))
				.setText("  " + android.os.Build.VERSION.RELEASE);
		((TextView) findViewById(R.id.CPU))
				.setText("  " + android.os.Build.CPU_ABI);
		((TextView) findViewById(R.id.ram)).setText("  "
				+ DeviceUtil.getTotalRamMemory());
		MyLog.log(TAG,
				"Available  "
						+ Transform.formatSize(DeviceUtil.getRomSizeAvailable()));
		MyLog.log(TAG,
				"Total" + Transform.formatSize(DeviceUtil.getRomSizeTotal()));
		((TextView) findViewById(R.id.rom)).setText("  "
				+ Transform.formatSize(DeviceUtil.getRomSizeAvailable()) + "/ "
				+ Transform.formatSize(DeviceUtil.getRomSizeTotal()));
		((TextView) findViewById(R.id.root)).setText("  "
				+ DeviceUtil.getRoot(mContext));
		((TextView) findViewById(R.id.gpu)).setText("  " + DeviceUtil.GPU);
	}
}

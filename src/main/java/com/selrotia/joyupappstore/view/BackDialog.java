package com.selrotia.joyupappstore.view;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import com.selrotia.joyupappstore.application.R;

/**
 * Asks before leaving the store. "play" stays and closes the dialog; "back" also finishes the
 * Activity that opened it, so context must be that Activity.
 */
public class BackDialog extends Dialog implements View.OnClickListener {

	private Context mContext;
	private Button m_playButton;
	private Button m_backButton;

	public BackDialog(Context context, int theme) {
		super(context, theme);
		this.mContext = context;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.back_dialog);
		m_playButton = (Button) findViewById(R.id.play);
		m_backButton = (Button) findViewById(R.id.back);
		m_playButton.setOnClickListener(this);
		m_backButton.setOnClickListener(this);
		m_playButton.requestFocus();
	}

	@Override
	public void onClick(View view) {
		if (view.getId() == R.id.play) {
			this.dismiss();
		} else if (view.getId() == R.id.back) {
			this.dismiss();
			((Activity) mContext).finish();
		}
	}
}

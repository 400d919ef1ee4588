/*
 * Shows up to three sections, review, game description and update log, from strings stored at
 * construction. onCreate makes each title and body visible only when its string is non-null and
 * non-empty, and otherwise leaves the layout's own visibility. Only the update log is parsed as
 * HTML; the other two show as plain text.
 */
package com.selrotia.joyupappstore.view;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.widget.TextView;

import com.selrotia.joyupappstore.application.R;

public class GameinfoDialog extends Dialog {
	TextView m_editTextView;
	TextView m_gameInfoTextView;
	TextView m_updateLogTextView;
	
	TextView m_editTitleTextView;
	TextView m_gameInfoTitleTextView;
	TextView m_updateLogTitleTextView;
	
	String m_editString;
	String m_gameInfoString;
	String m_updateInfoString;
	
	/**
	 * The strings are only stored here, and nothing is displayed until onCreate runs.
	 */
	public GameinfoDialog(Context context, int theme,
			String editString, String gameInfoString, String updateInfoString) {
		
		super(context, theme);
		this.m_editString = editString;
		this.m_gameInfoString = gameInfoString;
		this.m_updateInfoString = updateInfoString;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.game_info_dialog);
		m_editTextView = (TextView) findViewById(R.id.review);
		m_gameInfoTextView = (TextView) findViewById(R.id.game_description);
		m_updateLogTextView = (TextView) findViewById(R.id.update_log);
		m_editTitleTextView = (TextView) findViewById(R.id.review_title);
		m_gameInfoTitleTextView = (TextView) findViewById(R.id.game_description_title);
		m_updateLogTitleTextView = (TextView) findViewById(R.id.update_log_title);

		if (m_editString != null && !m_editString.equals("")) {
			m_editTitleTextView.setVisibility(View.VISIBLE);
			m_editTextView.setVisibility(View.VISIBLE);
			m_editTextView.setText(m_editString);
		}

		if(m_gameInfoString != null && !m_gameInfoString.equals("")){
			m_gameInfoTitleTextView.setVisibility(View.VISIBLE);
			m_gameInfoTextView.setVisibility(View.VISIBLE);
			m_gameInfoTextView.setText(m_gameInfoString);
		}
		
		if (m_updateInfoString != null && !m_updateInfoString.equals("")) {
        	m_updateLogTitleTextView.setVisibility(View.VISIBLE);
    		m_updateLogTextView.setVisibility(View.VISIBLE);
    		// Html.fromHtml turns tags such as <br> into styled text, so the update log may carry
    		// markup while the other fields show tags literally.
    		m_updateLogTextView.setText(Html.fromHtml(m_updateInfoString));
		}
	}

}

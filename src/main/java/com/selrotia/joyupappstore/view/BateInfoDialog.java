/*
 * Shows a two-button dialog from the bate_info layout. OK runs the caller's OnShowAboutMe callback
 * when one was given, and any click closes the dialog. The content view is set in the constructor
 * so onCreate can look up both buttons.
 */
package com.selrotia.joyupappstore.view;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import com.selrotia.joyupappstore.application.R;

public class BateInfoDialog extends Dialog implements android.view.View.OnClickListener {
	private Button m_okButton;
	private Button m_cancelButton;
	
	private CallBackInterface m_callBackInterface;
	public interface CallBackInterface {
		public void OnShowAboutMe();
	}
	
	public BateInfoDialog(Context context, int theme, CallBackInterface callBackInterface) {
		super(context, theme);
		this.setContentView(R.layout.bate_info);  
		this.m_callBackInterface = callBackInterface;
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		m_okButton = (Button) findViewById(R.id.bate_info_ok_button);
		m_cancelButton = (Button) findViewById(R.id.bate_info_cancel_button);
		m_okButton.setOnClickListener(this);
		m_cancelButton.setOnClickListener(this);
		// Focus starts on OK, so pressing the focused item confirms by default.
		m_okButton.requestFocus();
	}

	@Override
	public void onClick(View v) {
		if (v.getId()== R.id.bate_info_ok_button) {
			if (m_callBackInterface != null)
				m_callBackInterface.OnShowAboutMe();
		}
		this.dismiss();
	}

}

/*
 * Asks the user to confirm removal of the package whose name is passed to the constructor. The ok
 * button starts an ACTION_DELETE intent for that package, handing the removal to the system, and
 * both buttons then close the dialog.
 */
package com.selrotia.joyupappstore.view;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import com.selrotia.joyupappstore.application.R;

public class UninstallDialog extends Dialog implements View.OnClickListener {

	private Context mContext;
	private Button m_okButton;
	private Button m_cancleButton;
	private String mPkgName;

	public UninstallDialog(Context context, int theme, String pkgName) {
		super(context, theme);
		this.mContext = context;
		this.mPkgName=pkgName;
	}
	

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.uninstall_dialog);
		m_okButton = (Button) findViewById(R.id.ok);
		m_cancleButton = (Button) findViewById(R.id.cancel);
		m_okButton.setOnClickListener(this);
		m_cancleButton.setOnClickListener(this);
		
	}

	@Override
	public void onClick(View view) {
		if(view.getId()==R.id.ok)
		{
			Intent intent=new Intent();
		    intent.setAction(Intent.ACTION_DELETE);
		    // The package: scheme followed by mPkgName tells the system which app to remove.
		    intent.setData(Uri.parse("package:"+mPkgName));
		    mContext.startActivity(intent);
		    this.dismiss();
		}
		else if(view.getId()==R.id.cancel)
		{
			this.dismiss();
		}
		
	}


}

/*
 * A dimmed, full-screen, translucent two-button dialog built on the popup_push_check layout. The
 * constructor stores a left and a right click listener, and onCreate attaches them to the two
 * buttons after inflating the layout. Nothing here dismisses the dialog, so the listeners must
 * close it.
 */
package cn.bridedex.dutyfreeshop.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;

import cn.bridedex.dutyfreeshop.R;

public class PushCheckPopup extends Dialog {

	private Button _btn_cancel;
	private Button _btn_ok;

	/**
	 * Darker than the 0.5 used by the other popups. It is read only in onCreate, so any change
	 * must come before show().
	 */
	public float  dimAmount = 0.8f;
	private View.OnClickListener mOkClickListener;
	private View.OnClickListener mCancelClickListener;
	
	public PushCheckPopup(Context context, View.OnClickListener mCancelClickListener, View.OnClickListener mOkClickListener) {
		super(context, android.R.style.Theme_Translucent_NoTitleBar);
		this.mCancelClickListener = mCancelClickListener;
		this.mOkClickListener = mOkClickListener;
	}

	private void setLayout() {
		_btn_cancel = findViewById(R.id.btn_left);
		_btn_ok = findViewById(R.id.btn_right);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// The window attributes are replaced with a new set that carries only the dim flag and
		// dimAmount.
		WindowManager.LayoutParams lpWindow = new WindowManager.LayoutParams();
		lpWindow.flags = WindowManager.LayoutParams.FLAG_DIM_BEHIND;
		lpWindow.dimAmount = dimAmount;
		getWindow().setAttributes(lpWindow);

		setContentView(R.layout.popup_push_check);
		setLayout();
		
		// The listeners are attached as they are. A null one leaves its button visible, but
		// tapping it does nothing.
		_btn_cancel.setOnClickListener(mCancelClickListener);
		_btn_ok.setOnClickListener(mOkClickListener);
	}

}

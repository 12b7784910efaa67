/*
 * A general full-screen translucent dialog built on the popup_common layout, with a title, an
 * optional plain or styled description and one or two buttons. The constructors choose which text
 * fields and listeners get stored. onCreate then inflates the layout, binds the views through
 * setLayout and decides what to show from what is null or empty. Button clicks only call the
 * supplied listeners, so dismissing the dialog is up to the caller's code or the back key.
 */
package cn.bridedex.dutyfreeshop.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.SpannableStringBuilder;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.bridedex.dutyfreeshop.R;

public class CustomPopup extends Dialog {

	private Button _btn_cancel;
	private Button _btn_ok;
	private TextView _title;
	private TextView _desc;
	private RelativeLayout _background_group;
	private LinearLayout _popup_group;
	private View _vline;

	
	/**
	 * Fields not set by the chosen constructor stay "", which onCreate handles like null: the
	 * description is hidden and the button label from the layout is kept.
	 */
	private String mTitle = "";
	private String mTitleSub = "";
	private String _mCancelName = "";
	private String _mOkName = "";
	
	/**
	 * Public, and only read inside onCreate, so callers must change it before show().
	 */
	public float  dimAmount = 0.5f;
	private View.OnClickListener mOkClickListener;
	private View.OnClickListener mCancelClickListener;
	private SpannableStringBuilder mMessage;

	/**
	 * With only an OK listener, the title is empty and a single centered OK button appears.
	 */
	public CustomPopup(Context context, View.OnClickListener mOkClickListener) {
		super(context, android.R.style.Theme_Translucent_NoTitleBar);
		this.mOkClickListener = mOkClickListener;
	}

	/**
	 * A null sub-title makes onCreate hide the description.
	 */
	public CustomPopup(Context context, String title, View.OnClickListener mOkClickListener) {
		super(context, android.R.style.Theme_Translucent_NoTitleBar);
		this.mOkClickListener = mOkClickListener;
		mTitle = title;
		mTitleSub = null;
	}

	public CustomPopup(Context context, String title, String titleSub, View.OnClickListener mOkClickListener) {
		super(context, android.R.style.Theme_Translucent_NoTitleBar);
		this.mOkClickListener = mOkClickListener;
		mTitle = title;
		mTitleSub = titleSub;
	}

	/**
	 * Only this constructor and the label-taking ones can supply a cancel listener, which is what
	 * makes the left button and the divider visible.
	 */
	public CustomPopup(Context context, String title, String titleSub, View.OnClickListener mCancelClickListener, View.OnClickListener mOkClickListener) {
		super(context, android.R.style.Theme_Translucent_NoTitleBar);
		this.mCancelClickListener = mCancelClickListener;
		this.mOkClickListener = mOkClickListener;
		mTitle = title;
		mTitleSub = titleSub;
	}

	/**
	 * Empty or null labels fall back to the text from the layout.
	 */
	public CustomPopup(Context context, String title, String titleSub, View.OnClickListener mCancelClickListener, View.OnClickListener mOkClickListener, String btnCancel, String btnOk) {
		super(context, android.R.style.Theme_Translucent_NoTitleBar);
		this.mOkClickListener = mOkClickListener;
		this.mCancelClickListener = mCancelClickListener;
		this.mTitle = title;
		this.mTitleSub = titleSub;
		this._mCancelName = btnCancel;
		this._mOkName = btnOk;
	}

	/**
	 * The sub-title stays "", so onCreate appends this styled message into the description view.
	 */
	public CustomPopup(Context context, String title, SpannableStringBuilder message, View.OnClickListener mCancelClickListener, View.OnClickListener mOkClickListener, String btnCancel, String btnOk) {
		super(context, android.R.style.Theme_Translucent_NoTitleBar);
		this.mOkClickListener = mOkClickListener;
		this.mCancelClickListener = mCancelClickListener;
		this.mTitle = title;
		this.mMessage = message;
		this._mCancelName = btnCancel;
		this._mOkName = btnOk;
	}
	
	public CustomPopup(Context context, String title, View.OnClickListener mCancelClickListener, String btnCancel) {
		super(context, android.R.style.Theme_Translucent_NoTitleBar);
		// The listener and its label go into the OK slot, so the popup shows one centered right-hand
		// button wired to it.
		this.mOkClickListener = mCancelClickListener;
		mTitle = title;
		this._mOkName = btnCancel;
	}

	/**
	 * Has to be called after setContentView, otherwise every lookup returns null.
	 */
	private void setLayout() {
		_title = findViewById(R.id.textview_title);
		_desc = findViewById(R.id.textview_desc);
		_btn_cancel = findViewById(R.id.textview_bottom_left);
		_btn_ok = findViewById(R.id.textview_bottom_right);
		_background_group = findViewById(R.id.background_group);
		_popup_group = findViewById(R.id.popup_group);
		_vline = findViewById(R.id.vline);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Using a fresh LayoutParams resets the window attributes to defaults with only the dim
		// flag and amount set.
		WindowManager.LayoutParams lpWindow = new WindowManager.LayoutParams();
		lpWindow.flags = WindowManager.LayoutParams.FLAG_DIM_BEHIND;
		lpWindow.dimAmount = dimAmount;
		getWindow().setAttributes(lpWindow);

		setContentView(R.layout.popup_common);
		setLayout();
		
		_title.setText(mTitle);
		// A null cancel listener collapses the layout to one button: the left button and the
		// divider go, and OK switches to the middle-style background.
		if (mCancelClickListener == null) {
			_btn_cancel.setVisibility(View.GONE);
			_vline.setVisibility(View.GONE);
			_btn_ok.setBackgroundResource(R.drawable.btn_pop_middle);
		} else {
			_btn_cancel.setVisibility(View.VISIBLE);
			_btn_cancel.setOnClickListener(mCancelClickListener);
		}
		
		// If both listeners are null, the dialog has no buttons at all.
		if (mOkClickListener == null) {
			_btn_ok.setVisibility(View.GONE);
		} else {
			_btn_ok.setVisibility(View.VISIBLE);
			_btn_ok.setOnClickListener(mOkClickListener);
		}

		// Example: the constructor taking (title, titleSub=null, okListener) hides the
		// description, while the SpannableStringBuilder constructor appends its message.
		if (mTitleSub == null || "".equals(mTitleSub)) {
			if (mMessage != null) {
				_desc.append(mMessage);
			} else {
				_desc.setVisibility(View.GONE);
			}
		} else {
			if (!"".equals(mTitleSub)) {
				_desc.setText(mTitleSub);								
			}
			// If both texts are present, the message replaces the sub-title set just above.
			if (mMessage != null) {
				_desc.setText(mMessage);			
			}
		}
		
		// Labels are applied last, so they override the layout text even for a button that was
		// hidden above.
		if (_mCancelName != null && !_mCancelName.equals("")) {
			_btn_cancel.setText(_mCancelName);
		}
		if (_mOkName != null && !_mOkName.equals("")) {
			_btn_ok.setText(_mOkName);
		}

		// Swallow clicks so taps on the popup or backdrop do nothing
		_popup_group.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
			}
		});

		// The empty listeners make both containers clickable, so taps are consumed there instead
		// of passing through, and neither one closes the dialog.
		_background_group.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
			}
		});
	}

}

/*
 * A full-screen translucent dialog for exit prompts, with a title, an optional description and up
 * to two buttons, built on the popup_exit_common layout. Each constructor only stores text and
 * click listeners. onCreate runs when the dialog is first shown: it inflates the layout, binds the
 * views through setLayout, then shows, hides and labels the buttons depending on which listeners
 * and labels are non-null and non-empty. Nothing in the class dismisses the dialog, so any closing
 * has to happen inside the supplied listeners or through the back key.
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

public class CustomExitPopup extends Dialog {

	private Button _btn_cancel;
	private Button _btn_ok;
	private TextView _title;
	private TextView _desc;
	private RelativeLayout _background_group;
	private LinearLayout _popup_group;
	private View _vline;

	
	/**
	 * These empty-string defaults matter. A constructor that skips a field leaves it as "", and
	 * onCreate treats "" like null: the description is hidden and the button keeps the label from
	 * the layout.
	 */
	private String mTitle = "";
	private String mTitleSub = "";
	private String _mCancelName = "";
	private String _mOkName = "";
	private LinearLayout event_area;
	
	/**
	 * Read only once, in onCreate, so a new value must be set before the first show() to have any
	 * effect.
	 */
	public float  dimAmount = 0.5f;
	private View.OnClickListener mOkClickListener;
	private View.OnClickListener mCancelClickListener;
	private View.OnClickListener mEventClickListener;
	private SpannableStringBuilder mMessage;

	/**
	 * Only the OK listener is set, so onCreate shows an empty title, hides the description and
	 * shows one centered OK button.
	 */
	public CustomExitPopup(Context context, View.OnClickListener mOkClickListener) {
		super(context, android.R.style.Theme_Translucent_NoTitleBar);
		this.mOkClickListener = mOkClickListener;
	}

	/**
	 * mTitleSub is set to null on purpose here, which makes onCreate hide the description view.
	 */
	public CustomExitPopup(Context context, String title, View.OnClickListener mOkClickListener) {
		super(context, android.R.style.Theme_Translucent_NoTitleBar);
		this.mOkClickListener = mOkClickListener;
		mTitle = title;
		mTitleSub = null;
	}

	public CustomExitPopup(Context context, String title, String titleSub, View.OnClickListener mOkClickListener) {
		super(context, android.R.style.Theme_Translucent_NoTitleBar);
		this.mOkClickListener = mOkClickListener;
		mTitle = title;
		mTitleSub = titleSub;
	}

	/**
	 * Passing a non-null cancel listener is the only way to get both buttons and the divider line
	 * to show.
	 */
	public CustomExitPopup(Context context, String title, String titleSub, View.OnClickListener mCancelClickListener, View.OnClickListener mOkClickListener) {
		super(context, android.R.style.Theme_Translucent_NoTitleBar);
		this.mCancelClickListener = mCancelClickListener;
		this.mOkClickListener = mOkClickListener;
		mTitle = title;
		mTitleSub = titleSub;
	}

	/**
	 * btnCancel and btnOk replace the labels from the layout only when they are non-null and
	 * non-empty.
	 */
	public CustomExitPopup(Context context, String title, String titleSub, View.OnClickListener mCancelClickListener, View.OnClickListener mOkClickListener, View.OnClickListener mEventClickListener, String btnCancel, String btnOk) {
		super(context, android.R.style.Theme_Translucent_NoTitleBar);
		this.mOkClickListener = mOkClickListener;
		this.mCancelClickListener = mCancelClickListener;
		this.mEventClickListener = mEventClickListener;
		this.mTitle = title;
		this.mTitleSub = titleSub;
		this._mCancelName = btnCancel;
		this._mOkName = btnOk;
	}

	/**
	 * mTitleSub keeps its "" default here, so onCreate takes its first description branch and
	 * appends the styled message.
	 */
	public CustomExitPopup(Context context, String title, SpannableStringBuilder message, View.OnClickListener mCancelClickListener, View.OnClickListener mOkClickListener, View.OnClickListener mEventClickListener, String btnCancel, String btnOk) {
		super(context, android.R.style.Theme_Translucent_NoTitleBar);
		this.mOkClickListener = mOkClickListener;
		this.mCancelClickListener = mCancelClickListener;
		this.mEventClickListener = mEventClickListener;
		this.mTitle = title;
		this.mMessage = message;
		this._mCancelName = btnCancel;
		this._mOkName = btnOk;
	}
	
	public CustomExitPopup(Context context, String title, View.OnClickListener mCancelClickListener, String btnCancel) {
		super(context, android.R.style.Theme_Translucent_NoTitleBar);
		// The listener and its label go into the OK slot, so this popup shows one centered right-hand
		// button wired to it.
		this.mOkClickListener = mCancelClickListener;
		mTitle = title;
		this._mOkName = btnCancel;
	}

	/**
	 * Must run after setContentView, because findViewById only sees the views once the layout is
	 * inflated.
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

		// A new LayoutParams replaces the window attributes with defaults plus FLAG_DIM_BEHIND, so
		// the dim level comes from dimAmount.
		WindowManager.LayoutParams lpWindow = new WindowManager.LayoutParams();
		lpWindow.flags = WindowManager.LayoutParams.FLAG_DIM_BEHIND;
		lpWindow.dimAmount = dimAmount;
		getWindow().setAttributes(lpWindow);

		setContentView(R.layout.popup_exit_common);
		setLayout();
		
		_title.setText(mTitle);
		// With no cancel listener the left button and the divider are removed, and the OK button
		// gets the middle background so it reads as a single centered button.
		if (mCancelClickListener == null) {
			_btn_cancel.setVisibility(View.GONE);
			_vline.setVisibility(View.GONE);
			_btn_ok.setBackgroundResource(R.drawable.btn_pop_middle);
		} else {
			_btn_cancel.setVisibility(View.VISIBLE);
			_btn_cancel.setOnClickListener(mCancelClickListener);
		}
		
		// With a null OK listener the right button is hidden. If cancel is null too, no buttons
		// show at all.
		if (mOkClickListener == null) {
			_btn_ok.setVisibility(View.GONE);
		} else {
			_btn_ok.setVisibility(View.VISIBLE);
			_btn_ok.setOnClickListener(mOkClickListener);
		}

		// A null or "" sub-title selects the message path. For example, the SpannableStringBuilder
		// constructor leaves mTitleSub as "" and sets mMessage, so the message is appended. With
		// neither set, the view is hidden.
		if (mTitleSub == null || "".equals(mTitleSub)) {
			if (mMessage != null) {
				// append adds the message after any text the layout already gives the description
				// view, and keeps the span styling.
				_desc.append(mMessage);
			} else {
				_desc.setVisibility(View.GONE);
			}
		} else {
			if (!"".equals(mTitleSub)) {
				_desc.setText(mTitleSub);								
			}
			// When both a sub-title and a message are set, this second setText overwrites the
			// sub-title, so the message wins.
			if (mMessage != null) {
				_desc.setText(mMessage);			
			}
		}
		
		// Labels are applied after the visibility changes. A label set on a hidden cancel button
		// has no visible effect.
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

		// Giving both containers click listeners makes them clickable, so taps inside the panel or
		// on the backdrop are consumed and never reach the views underneath. Neither listener
		// dismisses the dialog.
		_background_group.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

			}
		});
	}

}

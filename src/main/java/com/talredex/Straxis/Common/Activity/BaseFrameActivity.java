/*
 * Sets the shared frame layout and looks up its parts in onCreate. Subclasses then swap the
 * content pane, set the title and react to the header buttons. They must call super.onCreate
 * before setContentPane or setActivityTitle, since both use views found there. The back button
 * finishes the screen unless onBackButtonPressed is overridden; the forward button does nothing
 * until onForwardButtonPressed is.
 */
package com.talredex.Straxis.Common.Activity;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.talredex.Straxis.R;

/**
 * A module screen's frame: a header with the back button, the title and the forward button
 * (hidden until a screen shows it), a progress bar, and the pane the screen fills.
 */
public class BaseFrameActivity extends FragmentActivity {

	protected Context context;
	protected SharedPreferences mPrefs;
	protected View inflatedView;
	protected ProgressBar progressBar;
	protected View backButton;
	protected View forwardButton;
	protected TextView forwardTextView;
	private TextView titleTextView;
	private ViewGroup contentPane;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		context = this;
		mPrefs = getSharedPreferences("StraxisPrefs", MODE_PRIVATE);
		setContentView(R.layout.common_baseframe);
		titleTextView = (TextView) findViewById(R.id.common_baseframe_title);
		progressBar = (ProgressBar) findViewById(R.id.common_baseframe_Progress);
		contentPane = (ViewGroup) findViewById(R.id.common_baseframe_content);
		backButton = findViewById(R.id.common_baseframe_backButton);
		forwardButton = findViewById(R.id.common_baseframe_forwardButton);
		forwardTextView = (TextView) findViewById(R.id.common_baseframe_forwardText);
		backButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				onBackButtonPressed(v);
			}
		});
		// One listener serves both the forward icon and its text, so a tap on either calls
		// onForwardButtonPressed.
		View.OnClickListener forward = new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				onForwardButtonPressed(v);
			}
		};
		forwardButton.setOnClickListener(forward);
		forwardTextView.setOnClickListener(forward);
	}

	public void setContentPane(int layoutResId) {
		// The layout is inflated against the pane without attaching it, so the pane's layout
		// parameters apply. The method below then adds it.
		setContentPane(LayoutInflater.from(this).inflate(layoutResId, contentPane, false));
	}

	public void setContentPane(View view) {
		// Clearing first keeps exactly one child in the pane, and inflatedView then points at the
		// current one.
		contentPane.removeAllViews();
		contentPane.addView(view);
		inflatedView = view;
	}

	public void setActivityTitle(String title) {
		titleTextView.setText(title);
	}

	public void setActivityTitle(int resId) {
		titleTextView.setText(resId);
	}

	public CharSequence getActivityTitle() {
		return titleTextView.getText();
	}

	public void showToast(String message) {
		Toast.makeText(this, message, Toast.LENGTH_SHORT).show();
	}

	protected void onBackButtonPressed(View view) {
		// finish() returns to the previous screen with whatever result was set, or RESULT_CANCELED
		// if none was.
		finish();
	}

	protected void onForwardButtonPressed(View view) {
	}
}

/*
 * Shows a time-format picker, preselected from the caller's EXTRA_SELECTED pattern number, and
 * returns the chosen TimePaternData under "pattern_data". mTimeformat holds the current choice: it
 * is seeded in onCreate, updated by the picker's change listener, and sent back when confirm is
 * tapped. Cancel finishes without attaching any result data.
 */
package com.calteza.annkevision.devicelist;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.calteza.annkevision.R;
import com.calteza.annkevision.widget.timepiker.TimeFormatPicker;
import com.calteza.annkevision.widget.timepiker.TimePaternData;

public class ChooseTimeActivity extends Activity {
	public static final String EXTRA_TIME = "time";
	public static final String EXTRA_SELECTED = "current_select_index";
	private View cancel, confirm;
	private TimeFormatPicker chooseTimeFormatPicker;
	protected TimePaternData mTimeformat;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.choose_date_activity);
		cancel = findViewById(R.id.cancel);
		confirm = findViewById(R.id.confirm);
		chooseTimeFormatPicker = (TimeFormatPicker) findViewById(R.id.chooseTimeFormatPicker);
		chooseTimeFormatPicker
				.setOnTimeFormatChangeListener(timeFormatChangeListener);
		cancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				ChooseTimeActivity.this.finish();
			}
		});
		confirm.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				Intent intent = new Intent();
				intent.putExtra("pattern_data", mTimeformat);
				// The intent carries the chosen format; DeviceTimeSetActivity applies the result
				// whenever data is non-null and does not look at the result code.
				setResult(RESULT_CANCELED, intent);
				finish();
			}
		});
		// Finds the item whose pattern number equals the requested one; for example,
		// EXTRA_SELECTED 1 picks the item with getPatternInt() 1, and a missing extra is read as
		// 0.
		for (TimePaternData patern : TimeFormatPicker.getItems()) {
			if (patern.getPatternInt() == getIntent().getIntExtra(
					EXTRA_SELECTED, 0)) {
				mTimeformat = patern;
				break;
			}
		}
		// If no item matches, the first entry of getItems() is used, so mTimeformat is never null
		// below.
		if (mTimeformat == null)
			mTimeformat = TimeFormatPicker.getItems()[0];
		// setCurrentItem is given the pattern number, not an array index.
		chooseTimeFormatPicker.setCurrentItem(mTimeformat.getPatternInt());
	}

	/**
	 * A field initializer, so the listener already exists when onCreate registers it on the
	 * picker.
	 */
	TimeFormatPicker.OnTimeFormatChangeListener timeFormatChangeListener = new TimeFormatPicker.OnTimeFormatChangeListener() {

		@Override
		public void onChange(TimePaternData timeFormat) {
			mTimeformat = timeFormat;
		}
	};

}

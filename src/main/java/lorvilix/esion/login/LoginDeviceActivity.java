package lorvilix.esion.login;

import android.content.Context;
import android.os.Bundle;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.Spinner;

import lorvilix.esion.R;
import lorvilix.esion.core.BaseActivity;

/**
 * Device tag screen: a five-digit work id and a type letter make the tag that LoginActivity
 * receives as the result extra TAG.
 */
public class LoginDeviceActivity extends BaseActivity {
	EditText tagEdit;
	Spinner typeSpinner;
	/**
	 * The stored INDEX picks one of these, as in the widget settings.
	 */
	String[] typeNames = new String[] { "A", "B", "C", "D", "E", "F",
			"G", "H", "I", "J", "K", "L", "M", "N", "O", "P", "Q", "R", "S",
			"T", "U", "V", "W", "X", "Y", "Z" };

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.login_device);
		tagEdit = (EditText) findViewById(R.id.device_tag);
		typeSpinner = (Spinner) findViewById(R.id.device_type);
		// USERNAME holds the current tag without its type letter.
		tagEdit.setText(getIntent().getStringExtra("USERNAME"));
		ArrayAdapter<String> adapter = new ArrayAdapter<String>(this,
				android.R.layout.simple_spinner_item, typeNames);
		adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		typeSpinner.setAdapter(adapter);
		typeSpinner.setSelection(getSharedPreferences("EsionHD_M", Context.MODE_APPEND)
				.getInt("INDEX", 0));
		findViewById(R.id.device_ok).setOnClickListener(new DeviceConfirmListener(this));
		findViewById(R.id.device_back).setOnClickListener(new FinishClickListener(this));
	}
}

/*
 * An activity for configuring the widget's login: an account, a password, a third password field,
 * sound and vibration options, and a tag made of the username plus a letter. onCreate loads all of
 * these from one shared preferences file, decrypting the credentials with the device id when the
 * ISENCRYPT flag is set, and then wires the listeners. The screen switches between two layouts:
 * either the text rows and the tag are shown, or only the letter selector is. showTextInput and
 * showSpinner switch between them, and applyTagLetter picks one after building the tag. Pressing
 * back saves the credentials in encrypted form along with the options.
 */
package lorvilix.esion.widgets;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.os.Bundle;
import android.text.InputType;
import android.view.View;
import android.view.Window;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TableRow;
import android.widget.TextView;

import lorvilix.esion.core.AppConfig;
import lorvilix.esion.core.BaseActivity;
import lorvilix.esion.core.DesHelper;

public class ActivityWidgetLoginConfig extends BaseActivity {

	/**
	 * The letter selector, holding the entries of letters; it is visible only in the layout set by
	 * showSpinner.
	 */
	Spinner letterSpinner;

	private TableRow accountRow;
	private TableRow passwordRow;
	private TableRow optionsRow;

	CheckBox soundCheckBox;
	CheckBox vibrationCheckBox;

	/**
	 * onCreate reads this from the TAG key, and applyTagLetter replaces it.
	 */
	String tag;
	ImageView usernameClearButton;
	private ImageView passwordClearButton;
	EditText usernameInput;
	EditText passwordInput;
	EditText threeLayerPwdInput;
	TextView tagView;
	private TextView titleView;
	/**
	 * Read from INDEX (default 0) and passed to setSelection, so it must stay within 0 to 25 to
	 * match the 26 letters.
	 */
	int spinnerIndex;
	String[] letters = new String[] { "A", "B", "C", "D", "E", "F",
			"G", "H", "I", "J", "K", "L", "M", "N", "O", "P", "Q", "R", "S",
			"T", "U", "V", "W", "X", "Y", "Z" };

	/**
	 * Only enableSpinnerMode sets this to true, and showTextInput clears it; while it is true,
	 * onCreate does not restore the tag view.
	 */
	boolean spinnerMode = false;

	/**
	 * The opposite layout to showSpinner. Unlike showSpinner, it also resets spinnerMode.
	 */
	final void showTextInput() {
		spinnerMode = false;
		accountRow.setVisibility(View.VISIBLE);
		passwordRow.setVisibility(View.VISIBLE);
		tagView.setVisibility(View.VISIBLE);
		letterSpinner.setVisibility(View.GONE);
		optionsRow.setVisibility(View.VISIBLE);
	}

	// Tag is the trimmed username followed by the chosen letter; a bare letter
	// means no username yet, so the letter selector is shown again.
	static void applyTagLetter(ActivityWidgetLoginConfig config, String letter) {
		// For example, username " 138 " and letter "B" give "138B", which has length 4, so it is
		// saved; an empty username gives just "B", which has length 1.
		config.tagView.setText(config.usernameInput.getText().toString().trim() + letter);
		if (config.tagView.getText().length() == 1) {
			config.showSpinner();
		} else {
			config.showTextInput();
			config.tag = config.tagView.getText().toString().trim();
			SharedPreferences.Editor editor = config.getSharedPreferences(
					"EsionHD_M", Context.MODE_APPEND).edit();
			editor.putString("TAG", config.tag);
			// commit writes synchronously, so TAG is stored before this method returns.
			editor.commit();
		}
	}

	/**
	 * This does not set spinnerMode; that flag changes only through enableSpinnerMode.
	 */
	final void showSpinner() {
		accountRow.setVisibility(View.GONE);
		passwordRow.setVisibility(View.GONE);
		tagView.setVisibility(View.GONE);
		letterSpinner.setVisibility(View.VISIBLE);
		optionsRow.setVisibility(View.GONE);
	}

	static void enableSpinnerMode(ActivityWidgetLoginConfig config) {
		config.spinnerMode = true;
	}

	// Back keeps what the user typed, encrypted with the device id as onCreate reads it.
	@Override
	public void onBackPressed() {
		// Writing ISENCRYPT as true alongside the encrypted values makes the next onCreate decrypt
		// them. TAG and INDEX are not written here.
		getSharedPreferences("EsionHD_M", Context.MODE_APPEND).edit().putBoolean("ISENCRYPT", true)
				.putString("WIDGETUSERNAME", DesHelper.encrypt(usernameInput.getText().toString(), AppConfig.deviceId))
				.putString("WIDGETPWD", DesHelper.encrypt(passwordInput.getText().toString(), AppConfig.deviceId))
				.putString("WIDGETTHREELAYERPWD", DesHelper.encrypt(threeLayerPwdInput.getText().toString(), AppConfig.deviceId))
				.putBoolean("WIDGETNOTIFYTYPESOUND", soundCheckBox.isChecked())
				.putBoolean("WIDGETNOTIFYTYPEVIBRATION", vibrationCheckBox.isChecked()).commit();
		// Saving happens before the base call, so the values are committed before the activity is
		// finished.
		super.onBackPressed();
	}

	@Override
	public void onConfigurationChanged(Configuration config) {
		super.onConfigurationChanged(config);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// This must come before setContentView, because Android rejects window features requested
		// after the content is set.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.widgetlogin_config);

		titleView = (TextView) findViewById(R.id.widgetloginconfig_titleview);
		titleView.setText("桌面组件设置");

		usernameInput = (EditText) findViewById(R.id.widgetloginconfig_usernameinput);
		usernameInput.setInputType(InputType.TYPE_CLASS_PHONE);
		passwordInput = (EditText) findViewById(R.id.widgetloginconfig_passwordinput);
		threeLayerPwdInput = (EditText) findViewById(R.id.widgetloginconfig_threelayerpwdinput);

		usernameClearButton = (ImageView) findViewById(R.id.widgetloginconfig_usernameclearbutton);
		passwordClearButton = (ImageView) findViewById(R.id.widgetloginconfig_passwordclearbutton);
		tagView = (TextView) findViewById(R.id.widgetloginconfig_modifytags);
		accountRow = (TableRow) findViewById(R.id.widgetloginconfig_usernamerow);
		passwordRow = (TableRow) findViewById(R.id.widgetloginconfig_passwordrow);
		optionsRow = (TableRow) findViewById(R.id.widgetloginconfig_options);

		soundCheckBox = (CheckBox) findViewById(R.id.widgetloginconfig_sound);
		vibrationCheckBox = (CheckBox) findViewById(R.id.widgetloginconfig_vibration);

		usernameInput.setOnClickListener(new ClearAllFieldsListener(this));
		passwordInput.setOnClickListener(new ClearPasswordListener(this));
		threeLayerPwdInput.setOnClickListener(new ClearThreeLayerPwdListener(this));
		tagView.setOnClickListener(new ReloadConfigListener(this));

		// This is the same file the saves use, so every key read below is written by
		// applyTagLetter or onBackPressed, except INDEX, which nothing here writes.
		SharedPreferences sharedPreferences = getSharedPreferences(
				"EsionHD_M", Context.MODE_APPEND);

		tag = sharedPreferences.getString("TAG", "");
		String username = sharedPreferences.getString(
				"WIDGETUSERNAME", "");
		String password = sharedPreferences.getString(
				"WIDGETPWD", "");
		String threelayerpassword = sharedPreferences.getString(
				"WIDGETTHREELAYERPWD", "");
		boolean isEncrypt = sharedPreferences.getBoolean(
				"ISENCRYPT", false);

		// decrypt stored credentials
		if (isEncrypt) {
			username = DesHelper.decryptWithKey(username, AppConfig.deviceId).trim();
			password = DesHelper.decryptWithKey(password, AppConfig.deviceId).trim();
			threelayerpassword = DesHelper.decryptWithKey(threelayerpassword, AppConfig.deviceId).trim();
		}

		usernameInput.setText(username);
		passwordInput.setText(password);
		threeLayerPwdInput.setText(threelayerpassword);
		spinnerIndex = sharedPreferences.getInt("INDEX", 0);
		soundCheckBox.setChecked(sharedPreferences.getBoolean(
				"WIDGETNOTIFYTYPESOUND", false));
		vibrationCheckBox.setChecked(sharedPreferences.getBoolean(
				"WIDGETNOTIFYTYPEVIBRATION", false));

		usernameClearButton.setOnClickListener(new CancelListener(this));
		passwordClearButton.setOnClickListener(new ShowSpinnerListener(this));

		letterSpinner = (Spinner) findViewById(R.id.widgetloginconfig_lettersselector);

		ArrayAdapter<String> spinnerArrayAdapter = new ArrayAdapter<String>(
				this, android.R.layout.simple_spinner_item, letters);
		spinnerArrayAdapter
				.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		letterSpinner.setAdapter(spinnerArrayAdapter);
		letterSpinner.setSelection(spinnerIndex);

		letterSpinner.setOnTouchListener(new UsernameTouchListener(this));
		letterSpinner.setOnItemSelectedListener(new SpinnerSelectListener(this));

		// For example, a saved tag "138B" is shown and the text rows are made visible; with an
		// empty tag, the layout keeps its own visibility.
		if (!(tag == null || tag.equals("")) && !spinnerMode) {
			tagView.setText(tag);
			showTextInput();
		}
	}

}

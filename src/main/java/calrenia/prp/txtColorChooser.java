/*
 * Lets the user pick one of fifteen text colours by radio button and hands the choice back to the
 * calling activity. onCreate reads the current colour code from the "textcolor" extra and checks
 * the matching button. A click maps the tapped button back to its code, returns it under the same
 * key with result code 2, and closes the screen. Pressing back finishes without setting any
 * result.
 */
package calrenia.prp;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.RadioButton;
import android.widget.RadioGroup;

public class txtColorChooser extends Activity {
	/**
	 * Colour code from 1 to 15, one per radio button in the order below; it starts as the caller's
	 * value and is replaced on a click.
	 */
	private int textColor;
	private RadioGroup colorGroup;
	
	@Override
	public void onBackPressed() {
		super.onBackPressed();
		finish();
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.txtcolorchooser);
		colorGroup = (RadioGroup) findViewById(R.id.textColorGroup);
		Bundle extras = getIntent().getExtras();
		// The launching intent must carry extras, or getExtras() yields null; a missing
		// "textcolor" key reads as 0, which falls to the default branch and leaves no button
		// checked.
		textColor = extras.getInt("textcolor");
		// Each code checks exactly one button, e.g. 6 checks rbTxtBlue; clearing first ensures no
		// earlier selection stays checked.
		switch (textColor) {
			case 1:
				colorGroup.clearCheck();
				colorGroup.check(R.id.rbTxtBlack);
				break;
			case 2:
				colorGroup.clearCheck();
				colorGroup.check(R.id.rbTxtGrey1);
				break;
			case 3:
				colorGroup.clearCheck();
				colorGroup.check(R.id.rbTxtGrey2);
				break;
			case 4:
				colorGroup.clearCheck();
				colorGroup.check(R.id.rbTxtGrey3);
				break;
			case 5:
				colorGroup.clearCheck();
				colorGroup.check(R.id.rbTxtGrey4);
				break;
			case 6:
				colorGroup.clearCheck();
				colorGroup.check(R.id.rbTxtBlue);
				break;
			case 7:
				colorGroup.clearCheck();
				colorGroup.check(R.id.rbTxtGreen);
				break;
			case 8:
				colorGroup.clearCheck();
				colorGroup.check(R.id.rbTxtYellow);
				break;
			case 9:
				colorGroup.clearCheck();
				colorGroup.check(R.id.rbTxtPurple);
				break;
			case 10:
				colorGroup.clearCheck();
				colorGroup.check(R.id.rbTxtWhite);
				break;
			case 11:
				colorGroup.clearCheck();
				colorGroup.check(R.id.rbTxtTeal);
				break;
			case 12:
				colorGroup.clearCheck();
				colorGroup.check(R.id.rbTxtLime);
				break;
			case 13:
				colorGroup.clearCheck();
				colorGroup.check(R.id.rbTxtRed);
				break;
			case 14:
				colorGroup.clearCheck();
				colorGroup.check(R.id.rbTxtRose);
				break;
			case 15:
				colorGroup.clearCheck();
				colorGroup.check(R.id.rbTxtVanilla);
				break;
			default:
				break;
		}
	}

	public void onTxtColorClicked(View view) {
		int id = view.getId();
		// Clearing and then checking the tapped button makes it the only checked one, so isChecked
		// below is normally true for it.
		colorGroup.clearCheck();
		colorGroup.check(id);
		boolean isChecked = ((RadioButton) view).isChecked();
		// If the tapped view matches no case, or is not checked, textColor keeps the caller's
		// original code, which is then returned unchanged.
		switch (view.getId()) {
		case R.id.rbTxtBlack:
			if (isChecked) {
				textColor = 1;
			}
			break;
		case R.id.rbTxtGrey1:
			if (isChecked) {
				textColor = 2;
			}
			break;
		case R.id.rbTxtGrey2:
			if (isChecked) {
				textColor = 3;
			}
			break;
		case R.id.rbTxtGrey3:
			if (isChecked) {
				textColor = 4;
			}
			break;
		case R.id.rbTxtGrey4:
			if (isChecked) {
				textColor = 5;
			}
			break;
		case R.id.rbTxtBlue:
			if (isChecked) {
				textColor = 6;
			}
			break;
		case R.id.rbTxtGreen:
			if (isChecked) {
				textColor = 7;
			}
			break;
		case R.id.rbTxtYellow:
			if (isChecked) {
				textColor = 8;
			}
			break;
		case R.id.rbTxtPurple:
			if (isChecked) {
				textColor = 9;
			}
			break;
		case R.id.rbTxtWhite:
			if (isChecked) {
				textColor = 10;
			}
			break;
		case R.id.rbTxtTeal:
			if (isChecked) {
				textColor = 11;
			}
			break;
		case R.id.rbTxtLime:
			if (isChecked) {
				textColor = 12;
			}
			break;
		case R.id.rbTxtRed:
			if (isChecked) {
				textColor = 13;
			}
			break;
		case R.id.rbTxtRose:
			if (isChecked) {
				textColor = 14;
			}
			break;
		case R.id.rbTxtVanilla:
			if (isChecked) {
				textColor = 15;
			}
			break;

		}
		// Result code 2 is not one of the standard Activity codes, so the caller must test for 2
		// to read this colour.
		Intent returnData = new Intent();
		returnData.putExtra("textcolor", textColor);
		setResult(2, returnData); 
		finish(); 
	}
}

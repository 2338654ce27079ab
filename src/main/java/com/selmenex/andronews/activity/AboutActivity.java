/*
 * Shows an about page of contact entries, a welcome text, author entries and a development note,
 * all with their text taken from the layout. onCreate stores every text view in a static field and
 * gives each one a Roboto face held by AppController. It also makes links in the main text
 * tappable, reloads the saved theme name and sets up the toolbar before calling theme(). theme()
 * is static and reads only those fields, so it restyles the views of the most recently created
 * instance. Both Back and the toolbar home arrow leave through finish_me with the bottom slide
 * animation.
 */
package com.selmenex.andronews.activity;

import android.app.Activity;
import android.media.AudioManager;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.util.Linkify;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.selmenex.andronews.AppController;
import com.selmenex.andronews.R;
import com.selmenex.andronews.model.xml_reader_writer;
import com.selmenex.andronews.util.NotificationService;
import com.mikepenz.materialdrawer.Drawer;

public class AboutActivity extends AppCompatActivity {

	/**
	 * Declared but not read by any code in this class.
	 */
	private Drawer.Result drawerResult = null;
	public static Toolbar toolbar;
	public static Activity about_activity;
	public static LinearLayout about_web_layout;

	/**
	 * Static view references filled in onCreate. theme() reads them, so after a second onCreate
	 * they point at the newer instance's views.
	 */
	public static TextView contacts;
	public static TextView contacts_email;
	public static TextView contacts_skype;

	public static TextView contacts_email_value;
	public static TextView contacts_skype_value;

	public static TextView welcome;
	public static TextView main_text;

	public static TextView authors;
	public static TextView authors_kovtun;
	public static TextView authors_kovtun_descr;

	public static TextView authors_skorbilin;
	public static TextView authors_skorbilin_descr;

	public static TextView developing;
	public static TextView developing_descr;
	public static TextView developing_descr_email;

	public static boolean open_flag;
	public static SpannableString styledString;

	@Override
	public void onBackPressed() {
		super.onBackPressed();
	}

	@Override
	public boolean onKeyDown (int KeyCode, KeyEvent event)
	{
		if (KeyCode == KeyEvent.KEYCODE_BACK) {
			finish_me();
		}
		return true;
	}

	@Override
	protected void onCreate (Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);

		setVolumeControlStream(AudioManager.STREAM_MUSIC);
		setVolumeControlStream(AudioManager.STREAM_RING);
		setVolumeControlStream(AudioManager.STREAM_ALARM);
		setVolumeControlStream(AudioManager.STREAM_NOTIFICATION);
		setVolumeControlStream(AudioManager.STREAM_SYSTEM);
		setVolumeControlStream(AudioManager.STREAM_VOICE_CALL);

		// Marks the interface as shown for NotificationService while this screen is open.
		NotificationService.isGUIalive = true;

		setContentView(R.layout.activity_about);

		about_web_layout = findViewById(R.id.about_web_layout);

		contacts = findViewById(R.id.contacts);
		contacts_email = findViewById(R.id.contacts_email);
		contacts_skype = findViewById(R.id.contacts_skype);

		contacts_email_value = findViewById(R.id.contacts_email_value);
		contacts_skype_value = findViewById(R.id.contacts_skype_value);

		welcome = findViewById(R.id.welcome);
		main_text = findViewById(R.id.main_text);

		authors = findViewById(R.id.authors);

		authors_kovtun = findViewById(R.id.authors_kovtun);
		authors_kovtun_descr = findViewById(R.id.authors_kovtun_descr);

		authors_skorbilin = findViewById(R.id.authors_skorbilin);
		authors_skorbilin_descr = findViewById(R.id.authors_skorbilin_descr);

		developing = findViewById(R.id.developing);
		developing_descr = findViewById(R.id.developing_descr);

		// Adds a space after every colon in the layout text, so "mail:x" becomes "mail: x". Text
		// that already has ": " ends up with two spaces.
		developing_descr.setText(developing_descr.getText().toString().replace(":", ": "));

		developing_descr_email = findViewById(R.id.developing_descr_email);

		// Titles use bold, entry labels use medium, values and body text use regular, and the
		// development note uses italic.
		contacts.setTypeface(AppController.roboto_bold);

		contacts_email.setTypeface(AppController.roboto_medium);
		contacts_skype.setTypeface(AppController.roboto_medium);

		contacts_email_value.setTypeface(AppController.roboto_regular);
		contacts_skype_value.setTypeface(AppController.roboto_regular);

		welcome.setTypeface(AppController.roboto_bold);
		main_text.setTypeface(AppController.roboto_regular);

		authors.setTypeface(AppController.roboto_bold);

		authors_kovtun.setTypeface(AppController.roboto_medium);
		authors_kovtun_descr.setTypeface(AppController.roboto_regular);

		authors_skorbilin.setTypeface(AppController.roboto_medium);
		authors_skorbilin_descr.setTypeface(AppController.roboto_regular);

		developing.setTypeface(AppController.roboto_medium);
		developing_descr.setTypeface(AppController.roboto_italic);
		developing_descr_email.setTypeface(AppController.roboto_italic);

		// LinkMovementMethod lets taps reach the link spans. Linkify.ALL covers web, email, phone
		// and map addresses.
		main_text.setLinksClickable(true);
		main_text.setMovementMethod(LinkMovementMethod.getInstance());
		main_text.setAutoLinkMask(Linkify.ALL);

		about_activity = this;
		// The theme name is read again here, so a theme saved after Main was created is picked up.
		// theme() depends on this value and on about_activity, both set above.
		xml_reader_writer.theme_changer = xml_reader_writer.xml_reader(this);

		toolbar = findViewById(R.id.toolbar_about);
		setSupportActionBar(toolbar);
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		getSupportActionBar().setTitle(R.string.title_about);
		// Applies the Toolbar style's text appearance to the title. setTitleTextColor in theme()
		// then sets the color for the chosen theme.
		toolbar.setTitleTextAppearance(this, R.style.Toolbar);
		getSupportActionBar().setHomeAsUpIndicator(R.drawable.arrow_back);

		// Runs last, because it reads every view field and the toolbar found above.
		theme();

	}

	/**
	 * Each theme uses three text colors: one for titles, one for contact values and links, and one
	 * for body text. The toolbar, status bar and background then follow the chosen theme. "light"
	 * selects the light set, any other non-null value the dark set, and null changes nothing.
	 */
	public static void theme() {
		if (xml_reader_writer.theme_changer != null) {
			if (xml_reader_writer.theme_changer.equals("light")) {
				about_activity.setTheme(R.style.AppTheme);

				contacts.setTextColor(about_activity.getResources().getColor(R.color.about_titlesColor_light));
				contacts_email.setTextColor(about_activity.getResources().getColor(R.color.about_titlesColor_light));
				contacts_skype.setTextColor(about_activity.getResources().getColor(R.color.about_titlesColor_light));

				contacts_email_value.setTextColor(about_activity.getResources().getColor(R.color.about_contacts_textColor_light));
				contacts_skype_value.setTextColor(about_activity.getResources().getColor(R.color.about_contacts_textColor_light));

				welcome.setTextColor(about_activity.getResources().getColor(R.color.about_titlesColor_light));
				main_text.setTextColor(about_activity.getResources().getColor(R.color.about_content_textColor_light));

				authors.setTextColor(about_activity.getResources().getColor(R.color.about_titlesColor_light));

				authors_kovtun.setTextColor(about_activity.getResources().getColor(R.color.about_titlesColor_light));
				authors_kovtun_descr.setTextColor(about_activity.getResources().getColor(R.color.about_content_textColor_light));
				authors_skorbilin.setTextColor(about_activity.getResources().getColor(R.color.about_titlesColor_light));
				authors_skorbilin_descr.setTextColor(about_activity.getResources().getColor(R.color.about_content_textColor_light));

				developing.setTextColor(about_activity.getResources().getColor(R.color.about_titlesColor_light));
				developing_descr.setTextColor(about_activity.getResources().getColor(R.color.about_content_textColor_light));
				developing_descr_email.setTextColor(about_activity.getResources().getColor(R.color.about_contacts_textColor_light));

				// The link color matches the contact values, so autolinked addresses look like the
				// contact entries.
				main_text.setLinkTextColor(about_activity.getResources().getColor(R.color.about_contacts_textColor_light));

				toolbar.setBackgroundColor(about_activity.getResources().getColor(R.color.toolbar_light));
				toolbar.setTitleTextColor(about_activity.getResources().getColor(R.color.toolbar_text_color_light));
				// setStatusBarColor exists from API 21, the first level above KITKAT_WATCH.
				if (Build.VERSION.SDK_INT > Build.VERSION_CODES.KITKAT_WATCH)
					about_activity.getWindow().setStatusBarColor(about_activity.getResources().getColor(R.color.notification_bar_light));

				about_web_layout.setBackgroundColor(about_activity.getResources().getColor(R.color.layout_light));
			} else {
				// Any value other than "light" takes this branch, with the same views in the same
				// order as the light branch.
				about_activity.setTheme(R.style.AppTheme_Dark);

				contacts.setTextColor(about_activity.getResources().getColor(R.color.about_titlesColor_dark));
				contacts_email.setTextColor(about_activity.getResources().getColor(R.color.about_titlesColor_dark));
				contacts_skype.setTextColor(about_activity.getResources().getColor(R.color.about_titlesColor_dark));

				contacts_email_value.setTextColor(about_activity.getResources().getColor(R.color.about_contacts_textColor_dark));
				contacts_skype_value.setTextColor(about_activity.getResources().getColor(R.color.about_contacts_textColor_dark));

				welcome.setTextColor(about_activity.getResources().getColor(R.color.about_titlesColor_dark));
				main_text.setTextColor(about_activity.getResources().getColor(R.color.about_content_textColor_dark));

				authors.setTextColor(about_activity.getResources().getColor(R.color.about_titlesColor_dark));

				authors_kovtun.setTextColor(about_activity.getResources().getColor(R.color.about_titlesColor_dark));
				authors_kovtun_descr.setTextColor(about_activity.getResources().getColor(R.color.about_content_textColor_dark));
				authors_skorbilin.setTextColor(about_activity.getResources().getColor(R.color.about_titlesColor_dark));
				authors_skorbilin_descr.setTextColor(about_activity.getResources().getColor(R.color.about_content_textColor_dark));

				developing.setTextColor(about_activity.getResources().getColor(R.color.about_titlesColor_dark));
				developing_descr.setTextColor(about_activity.getResources().getColor(R.color.about_content_textColor_dark));
				developing_descr_email.setTextColor(about_activity.getResources().getColor(R.color.about_contacts_textColor_dark));

				main_text.setLinkTextColor(about_activity.getResources().getColor(R.color.about_contacts_textColor_dark));

				toolbar.setBackgroundColor(about_activity.getResources().getColor(R.color.toolbar_dark));
				toolbar.setTitleTextColor(about_activity.getResources().getColor(R.color.toolbar_text_color_dark));
				if (Build.VERSION.SDK_INT > Build.VERSION_CODES.KITKAT_WATCH)
					about_activity.getWindow().setStatusBarColor(about_activity.getResources().getColor(R.color.notification_bar_dark));

				about_web_layout.setBackgroundColor(about_activity.getResources().getColor(R.color.layout_dark));
			}
		}
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		if (item.getItemId() == android.R.id.home) {
			finish_me();
		}
		return true;
	}

	/**
	 * Wraps the first occurrence of clickableValue in wholeValue in a span with no underline, then
	 * sets the result on the view. For example, "mail" in "my mail box" gives start 3 and end 7.
	 * If clickableValue is absent, indexOf returns -1 and setSpan throws
	 * IndexOutOfBoundsException.
	 */
	public static void setClickableString(String clickableValue, String wholeValue, TextView yourTextView) {
		SpannableString spannableString = new SpannableString(wholeValue);
		int startIndex = wholeValue.indexOf(clickableValue);
		int endIndex = startIndex + clickableValue.length();
		spannableString.setSpan(new ClickableSpan() {
			@Override
			public void onClick(View widget) {

			}

			@Override
			public void updateDrawState(TextPaint ds) {
				super.updateDrawState(ds);
				ds.setUnderlineText(false);

				if (xml_reader_writer.theme_changer != null ) {
					if (xml_reader_writer.theme_changer.equals("light")) {
						ds.setColor(about_activity.getResources().getColor(R.color.blue));
					}
				}
			}
		}, startIndex, endIndex, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

		yourTextView.setText(spannableString);
		// Without a LinkMovementMethod, taps on the view do not reach the span.
		yourTextView.setMovementMethod(LinkMovementMethod.getInstance());
	}

	@Override
	public void onDestroy()
	{
		super.onDestroy();
	}

	/**
	 * Closes the screen with the bottom slide. overridePendingTransition must follow finish() to
	 * apply to that exit.
	 */
	private void finish_me()
	{
		finish();
		overridePendingTransition (R.anim.trans_bottom_in, R.anim.trans_bottom_out);
	}

}

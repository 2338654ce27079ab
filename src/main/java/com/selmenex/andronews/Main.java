/*
 * Shows a list of seven destination rows, and a tap on any of them opens MainWeb after the static
 * web_page key is set for that row. onCreate first reads the saved theme name through
 * xml_reader_writer into a shared static. It then builds the row labels from string resources and
 * pairs them with the icon and arrow arrays. Next it sets up the toolbar and calls theme(), which
 * colors the views and adds the header and footer before the adapter is attached. The views live
 * in static fields so that theme() can restyle them without an instance. The lifecycle callbacks
 * keep NotificationService.isGUIalive and AppController.activityisdead in step with whether this
 * screen is visible.
 */
package com.selmenex.andronews;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.media.AudioManager;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.selmenex.andronews.activity.ArticlesListActivity;
import com.selmenex.andronews.activity.MainWeb;
import com.selmenex.andronews.adapter.MessengersListAdapter;
import com.selmenex.andronews.model.xml_reader_writer;
import com.selmenex.andronews.util.NotificationService;
import com.mikepenz.materialdrawer.Drawer;

public class Main extends AppCompatActivity {

	public static Toolbar toolbar;
	public static Activity main_activity;
	public static LinearLayout main_layout;
	/**
	 * Page key set just before MainWeb is started. The intents carry no extras, so this static is
	 * the only value passed with them.
	 */
	public static String web_page;
	/**
	 * Set once theme() has added the header and footer. A later theme() call then restyles them
	 * without adding them to the list a second time. onCreate resets it because each new instance
	 * gets a fresh ListView.
	 */
	public static boolean isFooteradded;

	public static ListView list;
	public static View footer, header;

	private Drawer.Result drawerResult = null;

	public String[] itemname;

	public Context msgcont = this;

	/**
	 * Icons in the same order as itemname, so index i of each array describes the same row.
	 */
	public Integer[] imgs = {
			R.drawable.icon_an,
			R.drawable.icon_youtube,
			R.drawable.icon_vk,
			R.drawable.icon_telegram,
			R.drawable.icon_insta,
			R.drawable.icon_facebook,
			R.drawable.icon_twitter
	};

	/**
	 * One arrow per row, kept at seven entries to match itemname and imgs.
	 */
	public Integer[] img_rows = {
			R.drawable.arrow,
			R.drawable.arrow,
			R.drawable.arrow,
			R.drawable.arrow,
			R.drawable.arrow,
			R.drawable.arrow,
			R.drawable.arrow
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setVolumeControlStream(AudioManager.STREAM_MUSIC);
		setVolumeControlStream(AudioManager.STREAM_RING);
		setVolumeControlStream(AudioManager.STREAM_ALARM);
		setVolumeControlStream(AudioManager.STREAM_NOTIFICATION);
		setVolumeControlStream(AudioManager.STREAM_SYSTEM);
		setVolumeControlStream(AudioManager.STREAM_VOICE_CALL);

		isFooteradded = false;

		AppController.activityisdead = false;
		setContentView(R.layout.main);
		NotificationService.isGUIalive = true;
		// Stores the saved theme name in the shared static that theme() checks. A null result
		// makes theme() do nothing, so the views keep their layout colors.
		xml_reader_writer.theme_changer = xml_reader_writer.xml_reader(this);
		// main_activity, main_layout, list, toolbar, footer and header must all be assigned before
		// theme() is called.
		main_activity = this;
		main_layout = findViewById(R.id.main_layout);

		// The label order fixes which position the click handler maps to each page key.
		itemname = new String[7];
		itemname[0] = getString(R.string.item_web);
		itemname[1] = getString(R.string.item_youtube);
		itemname[2] = getString(R.string.item_vkontakte);
		itemname[3] = getString(R.string.item_telegram);
		itemname[4] = getString(R.string.item_instagram);
		itemname[5] = getString(R.string.item_facebook);
		itemname[6] = getString(R.string.item_twitter);

		MessengersListAdapter adapter = new MessengersListAdapter(this, itemname, imgs, img_rows);

		list = findViewById(R.id.messenegers);
		list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, final View view,
			                        int position, long id) {
				// The rows are counted as if theme() had added the header at position 0, so
				// itemname[i] is position i+1: the web row is 1 and the twitter row is 7. The
				// header (0) and footer (8) match no branch.
				position += 1 - list.getHeaderViewsCount();
				if (position == 1) {
					// A MainWeb still referenced through MainWeb.web is finished before a new one
					// starts with the new web_page.
					if (MainWeb.web != null) MainWeb.web.finish();
					web_page = "web";

					startActivity(new Intent(Main.this, MainWeb.class));
				}
				if (position == 2) {
					if (MainWeb.web != null) MainWeb.web.finish();
					web_page = "youtube";

					startActivity(new Intent(Main.this, MainWeb.class));
				}

				if (position == 3) {
					if (MainWeb.web != null) MainWeb.web.finish();
					web_page = "vk";

					startActivity(new Intent(Main.this, MainWeb.class));
				}

				if (position == 4) {
					if (MainWeb.web != null) MainWeb.web.finish();
					web_page = "telegram";

					startActivity(new Intent(Main.this, MainWeb.class));
				}

				if (position == 5) {
					if (MainWeb.web != null) MainWeb.web.finish();
					web_page = "instagram";

					startActivity(new Intent(Main.this, MainWeb.class));
				}

				if (position == 6) {
					if (MainWeb.web != null) MainWeb.web.finish();
					web_page = "facebook";
					startActivity(new Intent(Main.this, MainWeb.class));
				}

				if (position == 7) {
					if (MainWeb.web != null) MainWeb.web.finish();
					// This value is the key for the last row and is written as it stands.
					web_page = "tweeter";

					startActivity(new Intent(Main.this, MainWeb.class));
				}
			}

		});

		toolbar = findViewById(R.id.toolbar_main);

		setSupportActionBar(toolbar);
		// getSupportActionBar() returns the toolbar only after setSupportActionBar. The home arrow
		// it shows is handled in onOptionsItemSelected.
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		getSupportActionBar().setTitle(R.string.we_are);
		getSupportActionBar().setHomeAsUpIndicator(R.drawable.arrow_back);

		// The header and the footer are views of their own, as a view can have only one place in
		// the list. They are inflated without a parent so ListView can give them list layout params.
		footer = getLayoutInflater().inflate(R.layout.view_divider, null);
		header = getLayoutInflater().inflate(R.layout.view_divider, null);

		// theme() must run before setAdapter. Before API 19, ListView throws IllegalStateException
		// if a header or footer is added after the adapter is set.
		theme();

		list.setAdapter(adapter);

	}

	/**
	 * Applies the light style when theme_changer is "light" and the dark style for any other
	 * non-null value. Null leaves everything untouched. It needs the static views from onCreate,
	 * and the divider height is read through ArticlesListActivity.articleslist, so that static
	 * must be set when this runs.
	 */
	public static void theme() {
		if (xml_reader_writer.theme_changer != null) {
			if (xml_reader_writer.theme_changer.equals("light")) {

				main_activity.setTheme(R.style.AppTheme);
				toolbar.setBackgroundColor(main_activity.getResources().getColor(R.color.toolbar_light));
				toolbar.setTitleTextColor(main_activity.getResources().getColor(R.color.toolbar_text_color_light));
				// setStatusBarColor exists from API 21, the first above KITKAT_WATCH.
				if (Build.VERSION.SDK_INT > Build.VERSION_CODES.KITKAT_WATCH)
					main_activity.getWindow().setStatusBarColor(main_activity.getResources().getColor(R.color.notification_bar_light));
				main_layout.setBackgroundColor(main_activity.getResources().getColor(R.color.layout_light));

				footer.setBackgroundColor(main_activity.getResources().getColor(R.color.divider_light));
				header.setBackgroundColor(main_activity.getResources().getColor(R.color.divider_light));

				// With the header at index 0 and the footer last, the click handler offsets
				// positions by getHeaderViewsCount().
				if (!isFooteradded) {
					list.addFooterView(footer);
					list.addHeaderView(header);
					isFooteradded = true;
				}

				// The row divider has its own color, separate from the header and footer color.
				ColorDrawable divider = new ColorDrawable(main_layout.getResources().getColor(R.color.divider_classic_light));
				list.setDivider(divider);
				// getDimension returns pixels as a float, which is rounded to the nearest int; for
				// example, 1.5 becomes 2.
				list.setDividerHeight(Math.round(ArticlesListActivity.articleslist.getResources().getDimension(R.dimen.comment_listDivider)));

				list.setBackgroundColor(main_activity.getResources().getColor(R.color.layout_light));

			} else {
				// Any value other than "light", including an unknown one, takes this branch.
				main_activity.setTheme(R.style.AppTheme_Dark);
				toolbar.setBackgroundColor(main_activity.getResources().getColor(R.color.toolbar_dark));
				toolbar.setTitleTextColor(main_activity.getResources().getColor(R.color.toolbar_text_color_dark));
				if (Build.VERSION.SDK_INT > Build.VERSION_CODES.KITKAT_WATCH)
					main_activity.getWindow().setStatusBarColor(main_activity.getResources().getColor(R.color.notification_bar_dark));
				main_layout.setBackgroundColor(main_activity.getResources().getColor(R.color.layout_dark));

				footer.setBackgroundColor(main_activity.getResources().getColor(R.color.divider_dark));
				header.setBackgroundColor(main_activity.getResources().getColor(R.color.divider_dark));

				if (!isFooteradded) {
					list.addFooterView(footer);
					list.addHeaderView(header);
					isFooteradded = true;
				}

				ColorDrawable divider = new ColorDrawable(main_layout.getResources().getColor(R.color.divider_classic_dark));
				list.setDivider(divider);
				list.setDividerHeight(Math.round(ArticlesListActivity.articleslist.getResources().getDimension(R.dimen.comment_listDivider)));

				list.setBackgroundColor(main_activity.getResources().getColor(R.color.layout_dark));
			}
		}
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
	}

	@Override
	public boolean onKeyDown(int KeyCode, KeyEvent event) {
		if (KeyCode == KeyEvent.KEYCODE_BACK) {
			// Back leaves through finish_me, so the exit uses the bottom slide animation.
			finish_me();
		}
		if (KeyCode == KeyEvent.KEYCODE_VOLUME_UP && AppController.audioManager != null) {
			// The music stream is stepped while music is playing, and the system stream otherwise.
			// The max check stops a step above the stream's limit.
			if (AppController.audioManager.isMusicActive()) {
				if (AppController.audioManager.getStreamVolume(AudioManager.STREAM_MUSIC) != AppController.audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC))
					AppController.audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, AppController.audioManager.getStreamVolume(AudioManager.STREAM_MUSIC) + 1, AudioManager.FLAG_SHOW_UI + AudioManager.FLAG_PLAY_SOUND);
			} else {
				if (AppController.audioManager.getStreamVolume(AudioManager.STREAM_SYSTEM) != AppController.audioManager.getStreamMaxVolume(AudioManager.STREAM_SYSTEM))
					AppController.audioManager.setStreamVolume(AudioManager.STREAM_SYSTEM, AppController.audioManager.getStreamVolume(AudioManager.STREAM_SYSTEM) + 1, AudioManager.FLAG_SHOW_UI + AudioManager.FLAG_PLAY_SOUND);
			}
		}
		if (KeyCode == KeyEvent.KEYCODE_VOLUME_DOWN && AppController.audioManager != null) {
			if (AppController.audioManager.isMusicActive()) {
				// The zero check stops the volume from being set to -1.
				if (AppController.audioManager.getStreamVolume(AudioManager.STREAM_MUSIC) != 0)
					AppController.audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, AppController.audioManager.getStreamVolume(AudioManager.STREAM_MUSIC) - 1, AudioManager.FLAG_SHOW_UI + AudioManager.FLAG_PLAY_SOUND);
			} else {
				if (AppController.audioManager.getStreamVolume(AudioManager.STREAM_SYSTEM) != 0)
					AppController.audioManager.setStreamVolume(AudioManager.STREAM_SYSTEM, AppController.audioManager.getStreamVolume(AudioManager.STREAM_SYSTEM) - 1, AudioManager.FLAG_SHOW_UI + AudioManager.FLAG_PLAY_SOUND);
			}
		}
		// Only the volume keys are reported as handled, so the system does not step a stream too.
		return KeyCode == KeyEvent.KEYCODE_VOLUME_UP || KeyCode == KeyEvent.KEYCODE_VOLUME_DOWN;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// The toolbar's home arrow closes the screen like Back. Every item is reported as handled.
		if (item.getItemId() == android.R.id.home) {
			finish_me();
		}
		return true;
	}

	@Override
	protected void onPause() {
		// The flag is cleared when the screen goes to the background and set again in onResume.
		NotificationService.isGUIalive = false;
		super.onPause();
	}

	@Override
	protected void onResume() {
		NotificationService.isGUIalive = true;
		super.onResume();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();

	}

	@Override
	protected void onStop() {
		// This flag is cleared only in onCreate. It stays true when a stopped instance comes back
		// to the front without being recreated.
		AppController.activityisdead = true;
		super.onStop();
	}

	/**
	 * Closes the screen with the bottom slide instead of the default exit animation.
	 * overridePendingTransition must follow finish() to apply to that exit.
	 */
	private void finish_me() {
		finish();
		overridePendingTransition(R.anim.trans_bottom_in, R.anim.trans_bottom_out);
	}

}

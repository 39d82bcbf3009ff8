/*
 * Shows a splash screen whose background color, text and image come from a DataRegister store,
 * placed by hand on an AbsoluteLayout sized to a panel. The launching intent picks one of three
 * modes: edit when the panel size comes in the extras, demo when a "path" extra is present, and
 * release otherwise, which uses the screen size, a bundled database and an external storage path.
 * In edit mode three markers open picker activities, and onActivityResult writes each chosen value
 * back to the store, then refreshes layout and colors. Outside edit mode a handler opens the menu
 * activity after 1500 ms and finishes; onDestroy cancels that pending step.
 */
package ir.lorlelia.appche.themes.bluxtheme.core.theme.bluex.splash;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.View.MeasureSpec;
import android.view.View.OnClickListener;
import android.widget.AbsoluteLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.squareup.picasso.Picasso;

import ir.lorlelia.appche.themes.bluxtheme.R;
import ir.lorlelia.appche.themes.bluxtheme.core.data.DataRegister;
import ir.lorlelia.appche.themes.bluxtheme.core.theme.bluex.menu.BluxMenuActivity;
import ir.lorlelia.appche.themes.bluxtheme.core.utils.BitmapUtils;
import ir.lorlelia.appche.themes.bluxtheme.core.utils.DisplayUtils;
import ir.lorlelia.appche.themes.bluxtheme.core.utils.LoadFonts;
import ir.lorlelia.appche.themes.bluxtheme.core.utils.ScreenController;

import java.io.IOException;
import java.util.Arrays;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class BluxSplashActivity extends Activity {
	/**
	 * Mode codes stored in appMode; comparisons such as appMode == RELEASE unbox these Integer
	 * constants to int.
	 */
	public static final Integer EDIT = 0;
	public static final Integer DEMO = 1;
	public static final Integer RELEASE = 2;

	long appId;
	int appMode;

	String storedSplashColor;

	/**
	 * Static, so each onCreate overwrites the values for every instance; all positions and sizes
	 * below are derived from them.
	 */
	public static int panelWidth;
	public static int panelHeight;
	private DataRegister dataRegister;

	AbsoluteLayout viewRoot;
	ImageView splashImage;
	TextView pageName;
	ImageView textMarker;
	/**
	 * Widest the title may grow, kept so the result handler can clamp new text the same way
	 * onCreate does.
	 */
	int fixWidth;
	String path;

	Handler handler;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.bluex);
		LoadFonts.loadFont(this);
		ScreenController.init(this);

		// Edit mode depends only on the width key. The height is read without a check, so a
		// missing height key yields Bundle's default of 0.
		if (getIntent().getExtras() != null
				&& getIntent().getExtras().containsKey(ScreenController.widthKey)) {
			appMode = EDIT;
			panelWidth = getIntent().getExtras().getInt(ScreenController.widthKey);
			panelHeight = getIntent().getExtras().getInt(ScreenController.heightKey);
		} else {
			// without edit mode
			if (getIntent().getExtras() != null && getIntent().getExtras().containsKey("path")) {
				appMode = DEMO;
			} else {
				appMode = RELEASE;
			}
			panelWidth = DisplayUtils.getScreenWidth(this);
			panelHeight = DisplayUtils.getScreenHeight(this);
		}

		if (appMode == RELEASE) {
			try {
				PrepareDatabase.createDataBase(BluxSplashActivity.this);
			} catch (IOException e) {
				e.printStackTrace();
			}
			path = Environment.getExternalStorageDirectory() + "/Android/data/" + getPackageName()
					+ "/";
		} else {
			// Both edit and demo modes take appId and path from the extras, so in these modes the
			// extras must be present.
			appId = getIntent().getExtras().getLong("appId");
			path = getIntent().getExtras().getString("path");
		}
		dataRegister = new DataRegister(this, path);

		viewRoot = findViewById(R.id.view_root);
		// The fixed color is replaced by the stored one two lines later. Color.parseColor throws
		// IllegalArgumentException if the stored "splash_color" is not a valid color string.
		viewRoot.setBackgroundColor(Color.parseColor("#df6534"));
		storedSplashColor = dataRegister.giveItToMe("splash_color");
		String storedSplashText = dataRegister.giveItToMe("splash_text");
		String storedSplashImage = dataRegister.giveItToMe("splash_image");
		viewRoot.setBackgroundColor(Color.parseColor(storedSplashColor));

		AbsoluteLayout scrollBase = new AbsoluteLayout(this);
		viewRoot.addView(scrollBase);
		scrollBase.getLayoutParams().width = panelWidth;
		scrollBase.getLayoutParams().height = panelHeight;
		scrollBase.setX(0);
		scrollBase.setY(0);
		splashImage = new ImageView(this);

		// Outside release the image loads from its stored URI and is copied under path. In release
		// it is read from bundled assets under the name giveCacheToMe maps it to.
		if (appMode != RELEASE) {
			Picasso.with(BluxSplashActivity.this).load(Uri.parse(storedSplashImage))
					.into(splashImage);
			BitmapUtils.storeItInImages(BluxSplashActivity.this, dataRegister, storedSplashImage,
					path);
		} else {
			Picasso.with(BluxSplashActivity.this)
					.load(Uri.parse("file:///android_asset/images/"
							+ dataRegister.giveCacheToMe(storedSplashImage)))
					.into(splashImage);
		}
		splashImage.setColorFilter(Color.WHITE);
		viewRoot.addView(splashImage);
		// Height is 128 panel-relative units, and width keeps a 108:128 ratio. For example, a
		// height of 256 gives 256 * 108 / 128 = 216. The image is centered horizontally with its
		// bottom edge on the vertical center.
		splashImage.getLayoutParams().height = (int) ScreenController.getPanelHeightInRelation(
				panelHeight, 128);
		splashImage.getLayoutParams().width = (int) (splashImage.getLayoutParams().height * 108.0 / 128.0);
		splashImage.setX((panelWidth / 2) - (splashImage.getLayoutParams().width / 2));
		splashImage.setY((panelHeight / 2) - splashImage.getLayoutParams().height);

		pageName = new TextView(this);
		pageName.setTextColor(Color.WHITE);
		pageName.setText(storedSplashText);
		pageName.setGravity(Gravity.TOP | Gravity.CENTER_HORIZONTAL);
		pageName.setTypeface(LoadFonts.sansReg);
		pageName.setTextSize(TypedValue.COMPLEX_UNIT_PX,
				ScreenController.getPanelHeightInRelation(panelHeight, 36) * 1.2f);
		viewRoot.addView(pageName);

		// measure(0, 0) passes UNSPECIFIED for both specs, which gives the text's natural one-line
		// width.
		pageName.measure(0, 0);

		// For example, on a 1080 px panel where 100 units scale to 150 px, fixWidth is 1080 - 300
		// = 780. A 500 px title keeps 500, and a 900 px one is clamped to 780.
		fixWidth = panelWidth - ((int) ScreenController.getPanelHeightInRelation(panelHeight, 100))
				* 2;
		if (pageName.getMeasuredWidth() < fixWidth) {
			pageName.getLayoutParams().width = pageName.getMeasuredWidth();
		} else {
			pageName.getLayoutParams().width = fixWidth;
		}

		pageName.setX((panelWidth / 2) - (pageName.getLayoutParams().width / 2));
		// The title starts a scaled 27 units below center, so it sits under the image, whose
		// bottom edge is at center.
		pageName.setY((panelHeight / 2) + ScreenController.getPanelHeightInRelation(panelHeight, 27));

		ImageView markerImage = new ImageView(this);
		markerImage.setImageResource(R.drawable.marker_top_right);
		viewRoot.addView(markerImage);
		markerImage.getLayoutParams().height = (int) ScreenController.getPanelHeightInRelation(
				panelHeight, 80);
		markerImage.getLayoutParams().width = markerImage.getLayoutParams().height;
		// Placed so its bottom-left corner touches the image's top-right corner.
		markerImage.setX(splashImage.getX() + splashImage.getLayoutParams().width);
		markerImage.setY(splashImage.getY() - markerImage.getLayoutParams().height);
		if (appMode != EDIT) {
			markerImage.setVisibility(View.GONE);
		}

		ImageView markerBg = new ImageView(this);
		markerBg.setImageResource(R.drawable.marker_top_left);
		markerBg.setTag("colorPicker");
		viewRoot.addView(markerBg);
		markerBg.getLayoutParams().height = (int) ScreenController.getPanelHeightInRelation(
				panelHeight, 80);
		markerBg.getLayoutParams().width = markerBg.getLayoutParams().height;
		// Top-left corner, inset by 10 scaled units on both axes.
		markerBg.setX(ScreenController.getPanelHeightInRelation(panelHeight, 10));
		markerBg.setY(ScreenController.getPanelHeightInRelation(panelHeight, 10));
		if (appMode != EDIT) {
			markerBg.setVisibility(View.GONE);
		}
		// Request codes 15, 16 and 17 tie each picker to its branch in onActivityResult.
		markerBg.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				JSONObject jsonObject = new JSONObject();
				try {
					jsonObject.put("title", "رنگ پس زمینه");
				} catch (JSONException e) {
					e.printStackTrace();
				}
				Intent i = new Intent();
				i.setAction("ir.lorlelia.appche.component.color_activity.ColorComponentActivity");
				i.putExtra("data", jsonObject.toString());
				startActivityForResult(i, 15);
			}
		});

		textMarker = new ImageView(this);
		textMarker.setImageResource(R.drawable.marker_bottom_left);
		viewRoot.addView(textMarker);
		textMarker.getLayoutParams().height = (int) ScreenController.getPanelHeightInRelation(
				panelHeight, 80);
		textMarker.getLayoutParams().width = textMarker.getLayoutParams().height;
		updateTitleMarker();
		if (appMode != EDIT) {
			textMarker.setVisibility(View.GONE);
		}
		textMarker.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				JSONObject jsonObject = new JSONObject();
				try {
					jsonObject.put("title", "متن صفحه ورود");
					jsonObject.put("default", pageName.getText().toString());
				} catch (JSONException e) {
					e.printStackTrace();
				}
				Intent i = new Intent();
				i.setAction("ir.lorlelia.appche.component.choose_text.ChooseTextComponent");
				i.putExtra("data", jsonObject.toString());
				startActivityForResult(i, 16);
			}
		});

		markerImage.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				JSONObject jsonObject = new JSONObject();
				try {
					jsonObject.put("title", "تصویر صفحه ورود");
					jsonObject.put("mode", "flat");
				} catch (JSONException e) {
					e.printStackTrace();
				}
				Intent i = new Intent();
				i.setAction("ir.lorlelia.appche.component.choose_pic.ChoosePicComponent");
				i.putExtra("data", jsonObject.toString());
				startActivityForResult(i, 17);
			}
		});

		// Replaces the white text color and tint set above with a foreground color derived from
		// the stored background.
		updateColors();

		// The timer is only created outside edit mode, so handler stays null in edit mode and
		// onDestroy checks for that.
		if (appMode != EDIT) {
			handler = new Handler();
			handler.postDelayed(runnable, 1500);
		}

		// A "banner" extra hides all three markers whatever the mode.
		if (getIntent().hasExtra("banner")) {
			textMarker.setVisibility(View.GONE);
			markerImage.setVisibility(View.GONE);
			markerBg.setVisibility(View.GONE);
		}

		// The strip spans the panel width, and its height keeps a 720:73 ratio. A 1080 px width
		// gives (int)(1080 / 720.0 * 73) = 109 px. It is anchored to the bottom edge. Tapping it
		// opens a store details link limited to one store app package.
		final ImageView copyright = new ImageView(this);
		copyright.setVisibility(View.GONE);
		Glide.with(this).load(R.drawable.copyright).into(copyright);
		viewRoot.addView(copyright);
		copyright.getLayoutParams().width = panelWidth;
		copyright.getLayoutParams().height = (int) (panelWidth / 720.0 * 73);
		copyright.setX(0);
		copyright.setY(panelHeight - copyright.getLayoutParams().height);
		copyright.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(Intent.ACTION_VIEW);
				intent.setData(Uri.parse("bazaar://details?id=ir.lorlelia.appche"));
				intent.setPackage("com.farsitel.bazaar");
				startActivity(intent);
			}
		});
		if (appMode == RELEASE) {
			try {
				List<String> assetNames = Arrays.asList(getAssets().list(""));
				for (int i = 0; i < assetNames.size(); i++) {
					if (assetNames.get(i).contains("copyright")) {
						copyright.setVisibility(View.VISIBLE);
						break;
					}
				}
			} catch (IOException e) {
				e.printStackTrace();
			}
		} else {
			copyright.setVisibility(View.GONE);
		}
	}

	/**
	 * Passes the data path to the menu, plus either a release flag or the appId, matching how
	 * onCreate chose the mode.
	 */
	Runnable runnable = new Runnable() {

		@Override
		public void run() {
			Intent i = new Intent(BluxSplashActivity.this, BluxMenuActivity.class);
			i.putExtra("path", path);
			if (appMode == RELEASE) {
				i.putExtra("release", "release");
			} else {
				i.putExtra("appId", appId);
			}
			BluxSplashActivity.this.startActivity(i);
			BluxSplashActivity.this.finish();
		}
	};

	/**
	 * A splash closed before its 1.5 s pass opens no menu.
	 */
	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (handler != null) {
			handler.removeCallbacks(runnable);
		}
	}

	/**
	 * The text color and image tint follow the current storedSplashColor, so that field must be
	 * updated before this is called.
	 */
	public void updateColors() {
		int calColor = DisplayUtils.calcForgroundColor(storedSplashColor);
		pageName.setTextColor(calColor);
		splashImage.setColorFilter(calColor);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (resultCode == RESULT_OK) {
			String resultData = data.getExtras().getString("data");
			// The field is updated before updateColors, which reads it to pick the foreground
			// color.
			if (requestCode == 15) {
				dataRegister.storeItForMe("splash_color", resultData);
				storedSplashColor = resultData;
				viewRoot.setBackgroundColor(Color.parseColor(storedSplashColor));
				updateColors();
			}
			if (requestCode == 16) {
				// The new text is measured unconstrained and clamped to fixWidth as in onCreate.
				// It is then recentered, and the marker is moved before the text is stored.
				pageName.setText(resultData);
				pageName.requestLayout();
				pageName.invalidate();
				pageName.measure(0, 0);
				if (pageName.getMeasuredWidth() < fixWidth) {
					pageName.getLayoutParams().width = pageName.getMeasuredWidth();
				} else {
					pageName.getLayoutParams().width = fixWidth;
				}
				pageName.setX((panelWidth / 2) - (pageName.getLayoutParams().width / 2));
				updateTitleMarker();
				dataRegister.storeItForMe("splash_text", resultData);
			}
			if (requestCode == 17) {
				// Stores the image URI and its "source" extra, reloads the view, then copies the
				// file under path like the non-release branch of onCreate.
				dataRegister.storeItForMe("splash_image", resultData);
				dataRegister.storeItForMe("splash_source", data.getExtras().getString("source"));
				Picasso.with(BluxSplashActivity.this).load(Uri.parse(resultData))
						.into(splashImage);
				BitmapUtils.storeItInImages(BluxSplashActivity.this, dataRegister, resultData, path);
				updateColors();
			}
		}
	}

	/**
	 * Measures with the clamped width as an AT_MOST limit so wrapped lines count toward the
	 * height. The marker then sits left of the title's left edge, with its top at the title's
	 * bottom.
	 */
	public void updateTitleMarker() {
		int widthMeasureSpec = MeasureSpec.makeMeasureSpec(pageName.getLayoutParams().width,
				MeasureSpec.AT_MOST);
		int heightMeasureSpec = MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
		pageName.measure(widthMeasureSpec, heightMeasureSpec); // this goes before

		textMarker.setX(pageName.getX() - textMarker.getLayoutParams().width);
		textMarker.setY(pageName.getY() + pageName.getMeasuredHeight());
	}

}

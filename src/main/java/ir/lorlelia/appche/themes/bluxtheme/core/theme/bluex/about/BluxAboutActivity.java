/*
 * Builds the about screen in code on the layout's AbsoluteLayout root: a header filled with the
 * stored splash_color, a shadow strip under it, the splash image and splash_text inside the
 * header, and the app's label below. Heights, margins and text sizes are design units turned into
 * pixels of the screen's height by ScreenController.getPanelHeightInRelation, while widths use the
 * screen's full width. A DataRegister opened on the folder in the "path" extra supplies the
 * colour, image and text. Each view is added to its parent before its layout params are set,
 * because addView is what gives it params to change.
 */
package ir.lorlelia.appche.themes.bluxtheme.core.theme.bluex.about;

import android.app.Activity;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.AbsoluteLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;

import ir.lorlelia.appche.themes.bluxtheme.R;
import ir.lorlelia.appche.themes.bluxtheme.core.data.DataRegister;
import ir.lorlelia.appche.themes.bluxtheme.core.utils.DisplayUtils;
import ir.lorlelia.appche.themes.bluxtheme.core.utils.LoadFonts;
import ir.lorlelia.appche.themes.bluxtheme.core.utils.ScreenController;

/**
 * About screen, opened from the menu's tag icon outside EDIT: the header of the other screens and
 * the app's label under it. A "release" extra means RELEASE; otherwise it is DEMO.
 */
public class BluxAboutActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.bluex);
        LoadFonts.loadFont(this);
        // Only the presence of the "release" key counts; its value is never read.
        boolean release = getIntent().getExtras().containsKey("release");
        // Both sizes come from the display metrics, not from the panel-size extras, so with a 1920
        // px height one design unit is 1.5 px.
        int panelWidth = DisplayUtils.getScreenWidth(this);
        int panelHeight = DisplayUtils.getScreenHeight(this);
        DataRegister dataRegister = new DataRegister(this, getIntent().getExtras().getString("path"));
        String storedSplashColor = dataRegister.giveItToMe("splash_color");
        String storedSplashImage = dataRegister.giveItToMe("splash_image");
        // The header's text and icon colour is white when no splash_color is stored, else dark
        // when the colour's weighted brightness is 128 or more; for "#67b0d6" that is (103*299 +
        // 176*587 + 214*114)/1000 = 158, so dark.
        int calColor = DisplayUtils.calcForgroundColor(storedSplashColor);

        AbsoluteLayout viewRoot = findViewById(R.id.view_root);
        viewRoot.setBackgroundColor(Color.parseColor("#e8e8e8"));

        AbsoluteLayout headerPlace = new AbsoluteLayout(this);
        // Without a stored colour the header is "#67b0d6" while calColor stays white, because
        // calcForgroundColor was given null, not this fallback.
        headerPlace.setBackgroundColor(Color.parseColor(storedSplashColor != null ? storedSplashColor : "#67b0d6"));
        viewRoot.addView(headerPlace);
        headerPlace.getLayoutParams().width = panelWidth;
        // 68 design units; at a 1920 px height that is 68 * 1920 / 1280 = 102 px.
        headerPlace.getLayoutParams().height = (int) ScreenController.getPanelHeightInRelation(panelHeight, 68);
        headerPlace.setX(0);
        headerPlace.setY(0);

        ImageView imageHeaderBorder = new ImageView(this);
        imageHeaderBorder.setScaleType(ImageView.ScaleType.FIT_XY);
        imageHeaderBorder.setImageResource(R.drawable.header_shadow);
        viewRoot.addView(imageHeaderBorder);
        imageHeaderBorder.getLayoutParams().width = panelWidth;
        // 7 units, 10 px at a 1920 px height once the int cast drops the half.
        imageHeaderBorder.getLayoutParams().height = (int) ScreenController.getPanelHeightInRelation(panelHeight, 7);
        imageHeaderBorder.setX(0);
        // The strip sits on the root, not in the header, starting exactly where the header ends.
        imageHeaderBorder.setY(headerPlace.getLayoutParams().height);

        // RELEASE reads the bundled copy from assets/images by its cached name.
        ImageView menuImage = new ImageView(this);
        // Outside RELEASE the stored URI is loaded as it stands.
        String imageUri = release ? "file:///android_asset/images/" + dataRegister.giveCacheToMe(storedSplashImage) : storedSplashImage;
        Glide.with(this).load(Uri.parse(imageUri)).into(menuImage);
        // Tints the image with the same foreground colour as the title.
        menuImage.setColorFilter(calColor);
        headerPlace.addView(menuImage);
        menuImage.getLayoutParams().height = (int) ScreenController.getPanelHeightInRelation(panelHeight, 32);
        // Square: the width copies the 32-unit height, 48 px at a 1920 px height.
        menuImage.getLayoutParams().width = menuImage.getLayoutParams().height;
        // Right-aligned with a 30-unit margin: 1080 - 48 - 45 = 987 px on a 1080 by 1920 screen.
        menuImage.setX(panelWidth - menuImage.getLayoutParams().width - ScreenController.getPanelHeightInRelation(panelHeight, 30));
        // Centred in the header: 102 / 2 - 48 / 2 = 27 px.
        menuImage.setY(headerPlace.getLayoutParams().height / 2 - menuImage.getLayoutParams().height / 2);

        TextView pageTitle = new TextView(this);
        pageTitle.setTextColor(calColor);
        pageTitle.setText(dataRegister.giveItToMe("splash_text"));
        pageTitle.setGravity(Gravity.RIGHT | Gravity.CENTER_VERTICAL);
        pageTitle.setTypeface(LoadFonts.sansReg);
        // Pixel size of 1.1 times 24 units, 39.6 px at a 1920 px height.
        pageTitle.setTextSize(TypedValue.COMPLEX_UNIT_PX, 1.1f * ScreenController.getPanelHeightInRelation(panelHeight, 24));
        headerPlace.addView(pageTitle);
        pageTitle.getLayoutParams().height = headerPlace.getLayoutParams().height;
        // Reads the icon's x, so the icon must be positioned first; 987 - 60 = 927 px wide from x
        // = 30 ends 30 px before the icon, and the right gravity sets the text against that edge.
        pageTitle.getLayoutParams().width = (int) (menuImage.getX() - ScreenController.getPanelHeightInRelation(panelHeight, 40));
        pageTitle.setX(ScreenController.getPanelHeightInRelation(panelHeight, 20));
        pageTitle.setY(0);

        // The label is read as BluxItemActivity.getAppLable reads it.
        TextView appLabel = new TextView(this);
        appLabel.setTextColor(Color.parseColor("#2a3538"));
        appLabel.setText(getPackageManager().getApplicationLabel(getApplicationInfo()));
        appLabel.setGravity(Gravity.CENTER);
        appLabel.setTypeface(LoadFonts.sansBold);
        // 1.2 times 29 units, 52.2 px at a 1920 px height.
        appLabel.setTextSize(TypedValue.COMPLEX_UNIT_PX, 1.2f * ScreenController.getPanelHeightInRelation(panelHeight, 29));
        viewRoot.addView(appLabel);
        appLabel.getLayoutParams().width = panelWidth;
        appLabel.getLayoutParams().height = (int) ScreenController.getPanelHeightInRelation(panelHeight, 120);
        appLabel.setX(0);
        // 60 units below the header, 102 + 90 = 192 px, in a box 120 units (180 px) high with the
        // text centred.
        appLabel.setY(headerPlace.getLayoutParams().height + ScreenController.getPanelHeightInRelation(panelHeight, 60));
    }
}

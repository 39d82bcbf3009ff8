/*
 * Shows one item of a themed list: a coloured header with a menu image and a title, then a
 * scrollable card with the item's image, its title, a share button and its description inside a
 * frame of border images. onCreate picks EDIT, RELEASE or DEMO mode from the intent extras and
 * sizes the panel. It reads the colour, text and menu data from DataRegister and flattens every
 * menu's sub-list into itemObjects and the JSON string itemsJsonString. updateItemView builds the
 * card's views and passes the item at selectedPageIndex to updateItemByData, which fills them and
 * sizes the card to fit the text. In EDIT mode a marker opens an external list chooser, and
 * onActivityResult takes its answer, moves selectedPageIndex and rebuilds the card.
 */
package ir.lorlelia.appche.themes.bluxtheme.core.theme.bluex.item;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.AbsoluteLayout;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;

import ir.lorlelia.appche.themes.bluxtheme.R;
import ir.lorlelia.appche.themes.bluxtheme.core.data.DataRegister;
import ir.lorlelia.appche.themes.bluxtheme.core.theme.bluex.list.ListItemObject;
import ir.lorlelia.appche.themes.bluxtheme.core.theme.bluex.splash.BluxSplashActivity;
import ir.lorlelia.appche.themes.bluxtheme.core.utils.BitmapUtils;
import ir.lorlelia.appche.themes.bluxtheme.core.utils.DisplayUtils;
import ir.lorlelia.appche.themes.bluxtheme.core.utils.LoadFonts;
import ir.lorlelia.appche.themes.bluxtheme.core.utils.ScreenController;
import ir.lorlelia.appche.themes.bluxtheme.core.utils.ViewUtils;

import java.net.URL;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Every view is created in code, placed in an AbsoluteLayout parent and positioned with setX and
 * setY. Sizes and offsets go through ScreenController.getPanelHeightInRelation with panelHeight,
 * widths included. So the small numbers in those calls are units of that call, not pixels.
 */
public class BluxItemActivity extends Activity {

    /**
     * Root taken from R.layout.bluex. The panel base, the header, the scroll view, the header
     * shadow and the chooser marker are its children, and children added later draw above earlier
     * ones.
     */
    private AbsoluteLayout viewRoot;
    private AbsoluteLayout headerPlace;
    private TextView pageTitle;
    private ScrollView descScrollView;
    private AbsoluteLayout scrollRoot;
    private AbsoluteLayout scrollBase;
    TextView pageName;
    private AbsoluteLayout descPlace;
    private ImageView menuImage;
    private TextView descTitle;

    /**
     * Accepted items in parse order. Each index matches the same index in itemsJson and
     * itemsJsonString, and selectedPageIndex points into it. It is filled once in onCreate and
     * never cleared.
     */
    ArrayList<ListItemObject> itemObjects = new ArrayList<>();

    /**
     * Colour string read once in onCreate. It gives the header background, and updateColors
     * derives the title and menu image colour from it.
     */
    private String storedSplashColor;
    ImageView imagePager;
    TextView itemDesc;
    DataRegister dataRegister;
    /**
     * Value of the "path" extra. It is passed to DataRegister and to each
     * BitmapUtils.storeItInImages call.
     */
    private String path;

    /**
     * Read from the "appId" extra only outside RELEASE mode, so in RELEASE it stays 0.
     */
    long appId;
    /**
     * Set from the "selectedPageId" extra outside EDIT mode, and read only while parsing in
     * onCreate to choose the first item shown.
     */
    String selectedPageId;
    /**
     * Index into itemObjects of the item on screen. It starts at 0 and is changed by the parse in
     * onCreate and by a chooser result. updateItemView and the chooser payload read it.
     */
    int selectedPageIndex = 0;


    /**
     * Panel size in pixels: the sizes sent in the intent extras in EDIT mode, the screen size
     * otherwise. Since these fields are static, the most recently created instance of this
     * activity sets them for the whole process.
     */
    public static int panelWidth;
    public static int panelHeight;

    /**
     * One of BluxSplashActivity.EDIT, RELEASE or DEMO, set once in onCreate. It decides how images
     * load and whether the chooser marker is shown.
     */
    int appMode;

    /**
     * Corner and edge pieces that frame descPlace. updateItemView replaces them with new views on
     * each call, and updateItemByData sizes them once descPlace's final height is known.
     */
    private ImageView imageBottomLeftBorder;
    private ImageView imageBottomRightBorder;
    private ImageView imageTopRightBorder;
    private ImageView imageTopLeftBorder;
    private ImageView imageTopBorder;
    private ImageView imageRightBorder;
    private ImageView imageBottomBorder;
    private ImageView imageLeftBorder;
    /**
     * JSON text of every accepted item, in the same order as itemObjects. The marker's click
     * handler parses it again each time it sends the list to the chooser.
     */
    String itemsJsonString;
    /**
     * Kept in fields, as is the marker below, so the next updateItemView can take them off
     * viewRoot before it adds new ones.
     */
    private ImageView imageHeaderBorder;
    private ImageView pageSelectMarker;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout and fonts must be ready before any view is made: the views below hang off
        // R.id.view_root and use LoadFonts.sansReg as their typeface.
        setContentView(R.layout.bluex);
        LoadFonts.loadFont(this);
        path = getIntent().getExtras().getString("path");
        // Every giveItToMe and giveCacheToMe call below reads through this DataRegister, so it is
        // built before any of them.
        dataRegister = new DataRegister(this, path);

        // A width extra means EDIT mode, where the panel takes the size the caller sent. A
        // "release" extra means RELEASE, and anything else means DEMO; both of these use the full
        // screen size. The width key is checked first, so extras that hold both keys give EDIT.
        if (getIntent().getExtras() != null && getIntent().getExtras().containsKey(ScreenController.widthKey)) {
            appMode = BluxSplashActivity.EDIT;
            panelWidth = getIntent().getExtras().getInt(ScreenController.widthKey);
            panelHeight = getIntent().getExtras().getInt(ScreenController.heightKey);
        } else if (getIntent().getExtras() != null && getIntent().getExtras().containsKey("release")) {
            appMode = BluxSplashActivity.RELEASE;
            panelWidth = DisplayUtils.getScreenWidth(this);
            panelHeight = DisplayUtils.getScreenHeight(this);
        } else {
            appMode = BluxSplashActivity.DEMO;
            panelWidth = DisplayUtils.getScreenWidth(this);
            panelHeight = DisplayUtils.getScreenHeight(this);
        }

        // RELEASE mode skips the appId lookup, so appId keeps its default of 0 there.
        if (appMode != BluxSplashActivity.RELEASE) {
            appId = getIntent().getExtras().getLong("appId");
        }

        if (appMode != BluxSplashActivity.EDIT) {
            selectedPageId = getIntent().getExtras().getString("selectedPageId");
        }

        // These three keys are read once. Only the colour is kept in a field, for updateColors;
        // the menu data is used only by the parse below.
        storedSplashColor = dataRegister.giveItToMe("splash_color");
        String storedMenuData = dataRegister.giveItToMe("menu_list_data");
        String storedSplashImage = dataRegister.giveItToMe("splash_image");

        viewRoot = findViewById(R.id.view_root);
        viewRoot.setBackgroundColor(Color.parseColor("#e8e8e8"));

        AbsoluteLayout panelBase = new AbsoluteLayout(BluxItemActivity.this);
        viewRoot.addView(panelBase);
        panelBase.getLayoutParams().width = panelWidth;
        panelBase.getLayoutParams().height = panelHeight;
        panelBase.setX(0);
        panelBase.setY(0);

        headerPlace = new AbsoluteLayout(BluxItemActivity.this);
        // Color.parseColor throws IllegalArgumentException when the string is not a form it
        // accepts, such as "#rrggbb". splash_color must therefore hold such a string for onCreate
        // to finish.
        headerPlace.setBackgroundColor(Color.parseColor(storedSplashColor));
        viewRoot.addView(headerPlace);
        headerPlace.getLayoutParams().width = panelWidth;
        headerPlace.getLayoutParams().height = (int) ScreenController.getPanelHeightInRelation(panelHeight, 68);
        headerPlace.setX(0);
        headerPlace.setY(0);

        menuImage = new ImageView(BluxItemActivity.this);
        // Outside RELEASE the stored value is loaded as a URI as it stands and also handed to
        // BitmapUtils.storeItInImages. In RELEASE it goes through giveCacheToMe and is read from
        // the app assets under images/. updateItemByData splits the item image the same way.
        if (appMode != BluxSplashActivity.RELEASE) {
            Glide.with(BluxItemActivity.this)
                    .load(Uri.parse(storedSplashImage))
                    .into(menuImage);
            BitmapUtils.storeItInImages(BluxItemActivity.this, dataRegister, storedSplashImage, path);
        } else {
            Glide.with(BluxItemActivity.this)
                    .load(Uri.parse("file:///android_asset/images/" + dataRegister.giveCacheToMe(storedSplashImage)))
                    .into(menuImage);
        }
        headerPlace.addView(menuImage);
        // The menu image is a square with sides of 32 units, set 30 units in from the right edge
        // and centred in the header. For example, a 68-pixel header and a 32-pixel image give y =
        // 34 - 16 = 18.
        menuImage.getLayoutParams().height = (int) ScreenController.getPanelHeightInRelation(panelHeight, 32);
        menuImage.getLayoutParams().width = menuImage.getLayoutParams().height;
        menuImage.setX((panelWidth - menuImage.getLayoutParams().width) - ScreenController.getPanelHeightInRelation(panelHeight, 30));
        menuImage.setY((headerPlace.getLayoutParams().height / 2) - (menuImage.getLayoutParams().height / 2));

        pageTitle = new TextView(BluxItemActivity.this);
        pageTitle.setSingleLine();
        pageTitle.setEllipsize(TextUtils.TruncateAt.END);
        // White is only a starting colour: updateColors, run from every updateItemView, replaces
        // it with a colour derived from the header colour.
        pageTitle.setTextColor(Color.WHITE);
        pageTitle.setText(dataRegister.giveItToMe("splash_text"));
        pageTitle.setGravity(Gravity.RIGHT | Gravity.TOP);
        pageTitle.setTypeface(LoadFonts.sansReg);
        pageTitle.setTextSize(TypedValue.COMPLEX_UNIT_PX, ScreenController.getPanelHeightInRelation(panelHeight, 24) * 1.1f);
        headerPlace.addView(pageTitle);
        // A spec of 0 means UNSPECIFIED, so this gives the natural one-line height. The setY below
        // uses it to centre the title in the header.
        pageTitle.measure(0, 0);
        pageTitle.getLayoutParams().height = headerPlace.getLayoutParams().height;
        // The title starts 20 units from the left and is 40 units narrower than the menu image's
        // x, so its right edge ends 20 units before the image. Longer text is cut with an
        // ellipsis.
        pageTitle.getLayoutParams().width = (int) (menuImage.getX() - ScreenController.getPanelHeightInRelation(panelHeight, 40));
        pageTitle.setY((headerPlace.getLayoutParams().height / 2) - (pageTitle.getMeasuredHeight() / 2));
        pageTitle.setX(ScreenController.getPanelHeightInRelation(panelHeight, 20));


        // Gathers the raw JSON object of each accepted item, so the chooser later gets the same
        // list in the same order as itemObjects.
        JSONArray itemsJson = new JSONArray();
        try {
            // menu_list_data is an array of objects that each have an "id". Each id is itself a
            // DataRegister key whose value is that menu's item array. A menu whose key gives null
            // is skipped.
            JSONArray jsonArray = new JSONArray(storedMenuData);
            JSONObject jsonObject;
            for (int i = 0; i < jsonArray.length(); i++) {
                jsonObject = jsonArray.getJSONObject(i);
                String menuId = jsonObject.getString("id");

                String thisIdData = dataRegister.giveItToMe(menuId);
                if (thisIdData != null) {
                    JSONArray subListJson = new JSONArray(thisIdData);
                    for (int j = 0; j < subListJson.length(); j++) {
                        JSONObject itemJson = subListJson.getJSONObject(j);
                        ListItemObject listItemObject = new ListItemObject();
                        // Entries without an "id" are left out of both itemsJson and itemObjects.
                        if (itemJson.has("id")) {
                            listItemObject.setId(itemJson.getString("id"));
                            // getString throws when "title", "image" or "desc" is missing. That
                            // ends the whole parse: items added so far stay, and itemsJsonString
                            // still lists them for the chooser.
                            listItemObject.setTitle(itemJson.getString("title"));
                            listItemObject.setImageData(itemJson.getString("image"));
                            listItemObject.setDesc(itemJson.getString("desc"));
                            itemsJson.put(itemJson);
                            itemObjects.add(listItemObject);
                            if (itemJson.getString("id").equals(selectedPageId)) {
                                // Indices count only entries that have an "id", across all menus
                                // in order, so they line up with itemsJson and with the index sent
                                // to the chooser. If the same id appears twice, the last one wins.
                                // In EDIT mode selectedPageId is null, so nothing matches
                                // and the index stays 0.
                                selectedPageIndex = itemObjects.size() - 1;
                            }
                        }
                    }
                }
            }
        } catch (JSONException e) {
            // Any JSONException, from bad JSON or a missing key, only prints its stack trace; the
            // activity goes on with whatever was gathered so far.
            e.printStackTrace();
        }
        itemsJsonString = itemsJson.toString();

        // The scroll view fills everything below the header. For example, a 1280-pixel panel with
        // a 136-pixel header leaves it 1144 pixels.
        descScrollView = new ScrollView(BluxItemActivity.this);
        ViewUtils.setScrollbarColor(BluxItemActivity.this, descScrollView);
        descScrollView.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);
        viewRoot.addView(descScrollView);
        descScrollView.setX(0);
        descScrollView.setY(headerPlace.getLayoutParams().height);
        descScrollView.getLayoutParams().width = panelWidth;
        descScrollView.getLayoutParams().height = (int) (panelHeight - descScrollView.getY());


        updateItemView();
    }

    public void updateItemView() {
        // This rebuilds the whole scroll content from scratch. It runs from onCreate and again
        // after the chooser returns, and the border fields are replaced with new views on each
        // call. The header shadow and the chooser marker of the last call leave the root first.
        descScrollView.getLayoutParams().height = (int) (panelHeight - descScrollView.getY());
        // Clearing the scroll view and the old scrollBase drops every view from the previous item
        // before this pass builds a fresh set.
        descScrollView.removeAllViews();
        if (scrollBase != null) scrollBase.removeAllViews();
        viewRoot.removeView(imageHeaderBorder);
        viewRoot.removeView(pageSelectMarker);

        scrollRoot = new AbsoluteLayout(BluxItemActivity.this);
        descScrollView.addView(scrollRoot);
        // Only widths are set at this point. The heights of scrollBase and descPlace depend on the
        // wrapped description and are set in updateItemByData.
        scrollRoot.getLayoutParams().width = panelWidth;

        scrollBase = new AbsoluteLayout(BluxItemActivity.this);
        scrollRoot.addView(scrollBase);
        scrollBase.getLayoutParams().width = panelWidth;

        imagePager = new ImageView(BluxItemActivity.this);
        imagePager.setScaleType(ImageView.ScaleType.CENTER_CROP);
        scrollBase.addView(imagePager);
        imagePager.getLayoutParams().width = (int) ScreenController.getPanelHeightInRelation(panelHeight, 481);
        // The image keeps a 481:382 ratio and is centred horizontally, 30 units below the top of
        // the scroll content. For example, a width of 962 pixels gives a height of 764.
        imagePager.getLayoutParams().height = (int) (imagePager.getLayoutParams().width * 382.0 / 481.0);
        imagePager.setX((panelWidth / 2) - (imagePager.getLayoutParams().width / 2));
        imagePager.setY((ScreenController.getPanelHeightInRelation(panelHeight, 30)));

        AbsoluteLayout itemTitlePlace = new AbsoluteLayout(BluxItemActivity.this);
        itemTitlePlace.setBackgroundColor(Color.WHITE);
        scrollBase.addView(itemTitlePlace);
        itemTitlePlace.getLayoutParams().width = imagePager.getLayoutParams().width;
        // The title strip under the image has the image's width and is 99/481 of it in height, so
        // a 962-pixel width gives 198 pixels.
        itemTitlePlace.getLayoutParams().height = (int) (imagePager.getLayoutParams().width * 99.0 / 481.0);
        itemTitlePlace.setX(imagePager.getX());
        itemTitlePlace.setY(imagePager.getY() + imagePager.getLayoutParams().height);

        ImageView imageViewBorder = new ImageView(BluxItemActivity.this);
        imageViewBorder.setImageResource(R.drawable.item_image_border);
        scrollBase.addView(imageViewBorder);
        // A frame drawable laid over both the image and the title strip, one unit bigger than them
        // in each direction.
        imageViewBorder.getLayoutParams().width = (int) (itemTitlePlace.getLayoutParams().width + ScreenController.getPanelHeightInRelation(panelHeight, 1));
        imageViewBorder.getLayoutParams().height = (int) (itemTitlePlace.getLayoutParams().height + imagePager.getLayoutParams().height + ScreenController.getPanelHeightInRelation(panelHeight, 1));
        imageViewBorder.setX(imagePager.getX());
        imageViewBorder.setY(imagePager.getY());


        pageName = new TextView(BluxItemActivity.this);
        pageName.setSingleLine();
        pageName.setEllipsize(TextUtils.TruncateAt.END);
        pageName.setTextColor(Color.parseColor("#2c3639"));
        pageName.setGravity(Gravity.RIGHT | Gravity.CENTER_VERTICAL);
        pageName.setTypeface(LoadFonts.sansReg);
        pageName.setTextSize(TypedValue.COMPLEX_UNIT_PX, ScreenController.getPanelHeightInRelation(panelHeight, 29));
        itemTitlePlace.addView(pageName);
        pageName.getLayoutParams().height = itemTitlePlace.getLayoutParams().height;
        // The item title runs from 150 units in to 37 units short of the strip's right edge (187 -
        // 150). That leaves the left part for the share button, which starts 21 units in and is
        // 119 units wide.
        pageName.getLayoutParams().width = (int) (itemTitlePlace.getLayoutParams().width - ScreenController.getPanelHeightInRelation(panelHeight, 187));
        pageName.setX(ScreenController.getPanelHeightInRelation(panelHeight, 150));
        pageName.setY(0);

        AbsoluteLayout shareBtn = new AbsoluteLayout(BluxItemActivity.this);
        shareBtn.setBackgroundResource(R.drawable.blux_item_share_round);
        itemTitlePlace.addView(shareBtn);
        shareBtn.getLayoutParams().width = (int) ScreenController.getPanelHeightInRelation(panelHeight, 119);
        shareBtn.getLayoutParams().height = (int) ScreenController.getPanelHeightInRelation(panelHeight, 55);
        shareBtn.setX(ScreenController.getPanelHeightInRelation(panelHeight, 21));
        shareBtn.setY((itemTitlePlace.getLayoutParams().height / 2) - (shareBtn.getLayoutParams().height / 2));

        ImageView shareImg = new ImageView(BluxItemActivity.this);
        shareImg.setScaleType(ImageView.ScaleType.CENTER_CROP);
        shareImg.setBackgroundResource(R.drawable.share);
        shareBtn.addView(shareImg);
        shareImg.getLayoutParams().width = (int) ScreenController.getPanelHeightInRelation(panelHeight, 25);
        shareImg.getLayoutParams().height = (int) ScreenController.getPanelHeightInRelation(panelHeight, 25);
        // The icon sits at the button's right with a 16-unit margin, and the label fills
        // everything to its left. For example, a 119-pixel button and a 25-pixel icon put the icon
        // at x 78 and make the label 78 pixels wide.
        shareImg.setX(shareBtn.getLayoutParams().width - ScreenController.getPanelHeightInRelation(panelHeight, 16) - shareImg.getLayoutParams().width);
        shareImg.setY((shareBtn.getLayoutParams().height / 2) - (shareImg.getLayoutParams().height / 2));

        TextView shareText = new TextView(BluxItemActivity.this);
        shareText.setTextColor(Color.WHITE);
        shareText.setText("اشتراک");
        shareText.setGravity(Gravity.CENTER);
        shareText.setTypeface(LoadFonts.sansReg);
        shareText.setTextSize(TypedValue.COMPLEX_UNIT_PX, ScreenController.getPanelHeightInRelation(panelHeight, 20) * 1.2f);
        shareText.measure(0, 0);
        shareBtn.addView(shareText);
        shareText.setX(0);
        shareText.setY(0);
        shareText.getLayoutParams().width = (int) (shareImg.getX());
        shareText.getLayoutParams().height = shareBtn.getLayoutParams().height;

        descPlace = new AbsoluteLayout(BluxItemActivity.this);
        descPlace.setBackgroundColor(Color.WHITE);
        scrollBase.addView(descPlace);
        descPlace.setX(itemTitlePlace.getX());
        // The description card sits 14 units below the title strip and shares its x and width.
        descPlace.setY(itemTitlePlace.getY() + itemTitlePlace.getLayoutParams().height + ScreenController.getPanelHeightInRelation(panelHeight, 14));
        descPlace.getLayoutParams().width = imagePager.getLayoutParams().width;

        ImageView descIcon = new ImageView(BluxItemActivity.this);
        descIcon.setScaleType(ImageView.ScaleType.CENTER_CROP);
        descIcon.setBackgroundResource(R.drawable.desc_icon);
        descPlace.addView(descIcon);
        descIcon.getLayoutParams().width = (int) ScreenController.getPanelHeightInRelation(panelHeight, 26);
        descIcon.getLayoutParams().height = (int) ScreenController.getPanelHeightInRelation(panelHeight, 26);
        // The icon is placed 35 units in from the card's right edge, and the heading is measured
        // so that it ends 13 units left of the icon, centred on it vertically.
        descIcon.setX(descPlace.getLayoutParams().width - ScreenController.getPanelHeightInRelation(panelHeight, 35) - descIcon.getLayoutParams().width);
        descIcon.setY(ScreenController.getPanelHeightInRelation(panelHeight, 34));

        descTitle = new TextView(BluxItemActivity.this);
        descTitle.setTextColor(Color.parseColor("#172124"));
        descTitle.setText("توضیحات :");
        descTitle.setGravity(Gravity.RIGHT | Gravity.CENTER_VERTICAL);
        descTitle.setTypeface(LoadFonts.sansReg);
        descTitle.setTextSize(TypedValue.COMPLEX_UNIT_PX, ScreenController.getPanelHeightInRelation(panelHeight, 24) * 1.1f);
        descPlace.addView(descTitle);
        descTitle.measure(0, 0);
        descTitle.setX((int) (descIcon.getX() - ScreenController.getPanelHeightInRelation(panelHeight, 13) - descTitle.getMeasuredWidth()));
        descTitle.setY(descIcon.getY() + descIcon.getLayoutParams().height / 2 - descTitle.getMeasuredHeight() / 2);

        // The text, width, position and measured height of itemDesc are set for each item in
        // updateItemByData.
        itemDesc = new TextView(BluxItemActivity.this);
        itemDesc.setTextColor(Color.parseColor("#666666"));
        itemDesc.setGravity(Gravity.RIGHT | Gravity.TOP);
        itemDesc.setTypeface(LoadFonts.sansReg);
        itemDesc.setTextSize(TypedValue.COMPLEX_UNIT_PX, ScreenController.getPanelHeightInRelation(panelHeight, 22) * 1.2f);
        descPlace.addView(itemDesc);


        imageHeaderBorder = new ImageView(BluxItemActivity.this);
        imageHeaderBorder.setScaleType(ImageView.ScaleType.FIT_XY);
        imageHeaderBorder.setImageResource(R.drawable.header_shadow);
        // It is added to viewRoot after the scroll view, so the shadow draws over the scrolling
        // content just below the header.
        viewRoot.addView(imageHeaderBorder);
        imageHeaderBorder.getLayoutParams().width = panelWidth;
        imageHeaderBorder.getLayoutParams().height = (int) ScreenController.getPanelHeightInRelation(panelHeight, 7);
        imageHeaderBorder.setX(0);
        imageHeaderBorder.setY(headerPlace.getY() + headerPlace.getLayoutParams().height);


        pageSelectMarker = new ImageView(BluxItemActivity.this);
        pageSelectMarker.setImageResource(R.drawable.marker_page);
        viewRoot.addView(pageSelectMarker);
        pageSelectMarker.getLayoutParams().height = (int) ScreenController.getPanelHeightInRelation(panelHeight, 80);
        pageSelectMarker.getLayoutParams().width = pageSelectMarker.getLayoutParams().height;
        pageSelectMarker.setX(ScreenController.getPanelHeightInRelation(panelHeight, 6));
        pageSelectMarker.setY(pageSelectMarker.getX());
        // The marker shows only in EDIT mode. In RELEASE and DEMO it is still created but set to
        // GONE, so it cannot be tapped.
        if (appMode != BluxSplashActivity.EDIT) {
            pageSelectMarker.setVisibility(View.GONE);
        }


        shareBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The shared text comes from what itemDesc shows now, so it follows the last
                // updateItemByData call rather than reading the item data again.
                String shareBaseText = itemDesc.getText().toString();

                String shareResultText = "مطلب " + "\n";
                shareResultText += "\"";
                // Only the first 150 characters are kept; for example, a 400-character description
                // adds characters 0 to 149. The closing "..." is added in every case, short
                // descriptions included.
                if (shareBaseText.length() > 150) {
                    shareResultText += shareBaseText.substring(0, 150);
                } else {
                    shareResultText += shareBaseText;
                }
                shareResultText += "...\"\n";
                shareResultText += "را در اپلیکیشن ";
                // The app's own label goes into the message in quotes, or "Unknown" if getAppLable
                // cannot find it.
                shareResultText += "\"" + getAppLable(BluxItemActivity.this) + "\"";
                shareResultText += " دنبال کنید.";

                Intent shareIntent = new Intent();
                shareIntent.setAction(Intent.ACTION_SEND);
                shareIntent.setType("text/plain");
                shareIntent.putExtra(Intent.EXTRA_TEXT, shareResultText);
                startActivity(Intent.createChooser(shareIntent, "Share via : "));
            }
        });


        pageSelectMarker.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The chooser gets a fixed title and default text, the index to preselect and the
                // full item list. Each list entry is the raw JSON object kept by the parse in
                // onCreate.
                JSONObject jsonObject = new JSONObject();
                try {
                    JSONArray jsonArray = new JSONArray(itemsJsonString);
                    jsonObject.put("title", "نمایش آیتم");
                    jsonObject.put("default", "متن");
                    jsonObject.put("selected", selectedPageIndex);
                    jsonObject.put("list", jsonArray);


                    Intent i = new Intent();
                    // Started by action string. The answer comes back to onActivityResult under
                    // request code 648, which must match the case there.
                    i.setAction("ir.lorlelia.appche.component.choose_list.ChooseListComponent");
                    i.putExtra("package", getPackageName());
                    i.putExtra("data", jsonObject.toString());
                    startActivityForResult(i, 648);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });


        // The frame pieces are only created and added here, after descPlace so they draw above it.
        // Their sizes and positions depend on descPlace's final height and are set at the end of
        // updateItemByData.
        imageTopLeftBorder = new ImageView(BluxItemActivity.this);
        imageTopLeftBorder.setImageResource(R.drawable.item_top_left_border);
        scrollBase.addView(imageTopLeftBorder);

        imageTopRightBorder = new ImageView(BluxItemActivity.this);
        imageTopRightBorder.setImageResource(R.drawable.item_top_right_border);
        scrollBase.addView(imageTopRightBorder);

        imageBottomLeftBorder = new ImageView(BluxItemActivity.this);
        imageBottomLeftBorder.setImageResource(R.drawable.item_bottom_left_border);
        scrollBase.addView(imageBottomLeftBorder);

        imageBottomRightBorder = new ImageView(BluxItemActivity.this);
        imageBottomRightBorder.setImageResource(R.drawable.item_bottom_right_border);
        scrollBase.addView(imageBottomRightBorder);

        imageTopBorder = new ImageView(BluxItemActivity.this);
        imageTopBorder.setScaleType(ImageView.ScaleType.FIT_XY);
        imageTopBorder.setImageResource(R.drawable.item_top_border);
        scrollBase.addView(imageTopBorder);

        imageBottomBorder = new ImageView(BluxItemActivity.this);
        imageBottomBorder.setScaleType(ImageView.ScaleType.FIT_XY);
        imageBottomBorder.setImageResource(R.drawable.item_bottom_border);
        scrollBase.addView(imageBottomBorder);

        imageLeftBorder = new ImageView(BluxItemActivity.this);
        imageLeftBorder.setScaleType(ImageView.ScaleType.FIT_XY);
        imageLeftBorder.setImageResource(R.drawable.item_left_border);
        scrollBase.addView(imageLeftBorder);

        imageRightBorder = new ImageView(BluxItemActivity.this);
        imageRightBorder.setScaleType(ImageView.ScaleType.FIT_XY);
        imageRightBorder.setImageResource(R.drawable.item_right_border);
        scrollBase.addView(imageRightBorder);

        // Runs after each rebuild, so the header title and menu image always carry the derived
        // colour.
        updateColors();

        // With no items, updateItemByData is skipped: the header keeps its splash_text title, the
        // card stays empty, and this code never sizes or places the frame pieces.
        if (itemObjects.size() > 0) {
            updateItemByData(itemObjects.get(selectedPageIndex));
        }
    }

    /**
     * Fills the views of the current updateItemView pass with one item. Because descPlace's height
     * depends on the wrapped description, it then sizes the card, the scroll content and the frame
     * around the card, in that order.
     */
    private void updateItemByData(ListItemObject listItemObject) {
        pageName.setText(listItemObject.getTitle());
        if (appMode != BluxSplashActivity.RELEASE) {
            // Glide keeps the loaded source data in its disk cache, and the same image value is
            // passed to BitmapUtils.storeItInImages as the header image is.
            Glide.with(BluxItemActivity.this).load(Uri.parse(listItemObject.getImageData())).diskCacheStrategy(DiskCacheStrategy.SOURCE).into(imagePager);
            BitmapUtils.storeItInImages(BluxItemActivity.this, dataRegister, listItemObject.getImageData(), path);
        } else {
            Glide.with(BluxItemActivity.this).load(Uri.parse("file:///android_asset/images/" + dataRegister.giveCacheToMe(listItemObject.getImageData()))).diskCacheStrategy(DiskCacheStrategy.SOURCE).into(imagePager);
        }

        SpannableString ss = new SpannableString(listItemObject.getDesc());
        String[] parts = listItemObject.getDesc().split("\\s+");
        // every word that parses as a URL becomes clickable at each of its occurrences
        for (String item : parts) {
            try {
                // new URL throws for a word with no protocol it knows. The empty catch below then
                // leaves that word as plain text.
                new URL(item);
                // Each occurrence is found by repeated indexOf on the whole description, with each
                // search starting one past the last hit. For example, a 10-character URL word
                // found at 4 and again at 19 gets spans 4..14 and 19..29.
                int index = listItemObject.getDesc().indexOf(item);
                while (index >= 0) {
                    // The span keeps its own copy of the word through init, since an anonymous
                    // class cannot take constructor arguments. onClick opens the word with
                    // ACTION_VIEW and only prints the stack trace if parsing or starting the
                    // activity throws.
                    ClickableSpan clickableSpan = new ClickableSpan() {
                        String item;

                        @Override
                        public void onClick(View textView) {
                            try {
                                Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(item));
                                startActivity(browserIntent);

                            } catch (Exception ex) {
                                ex.printStackTrace();
                            }
                        }

                        public ClickableSpan init(String item) {
                            this.item = item;
                            return this;
                        }
                    }.init(item);
                    int end = (index + item.length());
                    ss.setSpan(clickableSpan, index, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                    index = listItemObject.getDesc().indexOf(item, index + 1);
                }
            } catch (Exception ex) {
            }
        }


        itemDesc.setText(ss);
        // The description is 70 units narrower than the card, and the x below centres it as (W /
        // 2) - ((W - 70) / 2), which leaves 35 units on each side.
        itemDesc.getLayoutParams().width = descPlace.getLayoutParams().width - (int) (ScreenController.getPanelHeightInRelation(panelHeight, 70));
        // LinkMovementMethod is what makes the ClickableSpans react to taps.
        itemDesc.setMovementMethod(LinkMovementMethod.getInstance());
        // The width is capped at AT_MOST and the height spec is 0 (UNSPECIFIED), so the measured
        // height is the full wrapped height of the description. descPlace and the scroll
        // content are sized from it below.
        itemDesc.measure(View.MeasureSpec.makeMeasureSpec(itemDesc.getLayoutParams().width, View.MeasureSpec.AT_MOST), 0);
        // The text starts 20 units below the heading's measured bottom.
        itemDesc.setY(descTitle.getY() + descTitle.getMeasuredHeight() + ScreenController.getPanelHeightInRelation(panelHeight, 20));
        itemDesc.setX((descPlace.getLayoutParams().width / 2) - (itemDesc.getLayoutParams().width / 2));
        final int height = itemDesc.getMeasuredHeight();

        pageTitle.setText(listItemObject.getTitle());
        // For example, if itemDesc sits at y 90 and measures 300 pixels with a 20-pixel margin,
        // descPlace is 410 pixels tall. scrollBase then ends 35 units below the card, and that
        // height is how far the ScrollView can scroll.
        descPlace.getLayoutParams().height = (int) (itemDesc.getY() + height + ScreenController.getPanelHeightInRelation(panelHeight, 20));
        scrollBase.getLayoutParams().height = (int) (descPlace.getY() + descPlace.getLayoutParams().height + ScreenController.getPanelHeightInRelation(panelHeight, 35));

        // The corners are 11 by 8 units at the top and 11 by 14 at the bottom, and each is pinned
        // to one corner of the card.
        imageTopLeftBorder.getLayoutParams().width = (int) ScreenController.getPanelHeightInRelation(panelHeight, 11);
        imageTopLeftBorder.getLayoutParams().height = (int) ScreenController.getPanelHeightInRelation(panelHeight, 8);
        imageTopLeftBorder.setX(descPlace.getX());
        imageTopLeftBorder.setY(descPlace.getY());

        imageTopRightBorder.getLayoutParams().width = (int) ScreenController.getPanelHeightInRelation(panelHeight, 11);
        imageTopRightBorder.getLayoutParams().height = (int) ScreenController.getPanelHeightInRelation(panelHeight, 8);
        imageTopRightBorder.setX(descPlace.getX() + descPlace.getLayoutParams().width - imageTopRightBorder.getLayoutParams().width);
        imageTopRightBorder.setY(descPlace.getY());

        imageBottomLeftBorder.getLayoutParams().width = (int) ScreenController.getPanelHeightInRelation(panelHeight, 11);
        imageBottomLeftBorder.getLayoutParams().height = (int) ScreenController.getPanelHeightInRelation(panelHeight, 14);
        imageBottomLeftBorder.setX(descPlace.getX());
        imageBottomLeftBorder.setY(descPlace.getY() + descPlace.getLayoutParams().height - imageBottomLeftBorder.getLayoutParams().height);

        imageBottomRightBorder.getLayoutParams().width = (int) ScreenController.getPanelHeightInRelation(panelHeight, 11);
        imageBottomRightBorder.getLayoutParams().height = (int) ScreenController.getPanelHeightInRelation(panelHeight, 14);
        imageBottomRightBorder.setX(descPlace.getX() + descPlace.getLayoutParams().width - imageBottomRightBorder.getLayoutParams().width);
        imageBottomRightBorder.setY(descPlace.getY() + descPlace.getLayoutParams().height - imageBottomRightBorder.getLayoutParams().height);

        // The top and bottom edges span the gap between corners: card width less two corner
        // widths. For example, a 481-pixel card with 11-pixel corners gives 459. The top and
        // bottom corners share that 11-unit width.
        imageTopBorder.getLayoutParams().width = descPlace.getLayoutParams().width - (imageBottomRightBorder.getLayoutParams().width * 2);
        imageTopBorder.getLayoutParams().height = (int) ScreenController.getPanelHeightInRelation(panelHeight, 8);
        imageTopBorder.setX(descPlace.getX() + imageBottomLeftBorder.getLayoutParams().width);
        imageTopBorder.setY(descPlace.getY());

        imageBottomBorder.getLayoutParams().width = descPlace.getLayoutParams().width - (imageBottomRightBorder.getLayoutParams().width * 2);
        imageBottomBorder.getLayoutParams().height = (int) ScreenController.getPanelHeightInRelation(panelHeight, 14);
        imageBottomBorder.setX(descPlace.getX() + imageBottomRightBorder.getLayoutParams().width);
        imageBottomBorder.setY(descPlace.getY() + descPlace.getLayoutParams().height - imageBottomBorder.getLayoutParams().height);

        imageLeftBorder.getLayoutParams().width = (int) ScreenController.getPanelHeightInRelation(panelHeight, 11);
        // The side edges fill the height between the top and bottom edges. For example, a
        // 410-pixel card with 8- and 14-pixel edges gives 388.
        imageLeftBorder.getLayoutParams().height = descPlace.getLayoutParams().height - imageTopBorder.getLayoutParams().height - imageBottomBorder.getLayoutParams().height;
        imageLeftBorder.setX(descPlace.getX());
        imageLeftBorder.setY(descPlace.getY() + imageTopBorder.getLayoutParams().height);

        imageRightBorder.getLayoutParams().width = (int) ScreenController.getPanelHeightInRelation(panelHeight, 11);
        imageRightBorder.getLayoutParams().height = descPlace.getLayoutParams().height - imageTopBorder.getLayoutParams().height - imageBottomBorder.getLayoutParams().height;
        imageRightBorder.setX(descPlace.getX() + descPlace.getLayoutParams().width - imageRightBorder.getLayoutParams().width);
        imageRightBorder.setY(descPlace.getY() + imageTopBorder.getLayoutParams().height);

    }

    public void updateTextPlace(int height) {
        // Only writes the given height to the debug log under an empty tag.
        Log.d("", "item height : " + height);
    }

    /**
     * Holds the last id returned by the chooser.
     */
    String itemId;

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK) {
            String resultData = data.getExtras().getString("data");
            switch (requestCode) {
                case 648:
                    itemId = resultData;
                    for (int i = 0; i < itemObjects.size(); i++) {
                        if (resultData.equals(itemObjects.get(i).getId())) {
                            selectedPageIndex = i;
                            break;
                        }
                    }
                    updateItemView();
                    return;
            }
        }

    }

    public void updateColors() {
        // DisplayUtils.calcForgroundColor derives a colour from the header colour. The title text
        // takes it as its colour and the menu image takes it as a colour filter.
        int calColor = DisplayUtils.calcForgroundColor(storedSplashColor);
        pageTitle.setTextColor(calColor);
        menuImage.setColorFilter(calColor);
    }

    /**
     * Looks up this app's own ApplicationInfo by package name and returns its label. If the lookup
     * throws NameNotFoundException, it prints the stack trace and returns "Unknown".
     */
    public String getAppLable(Context context) {
        PackageManager packageManager = context.getPackageManager();
        ApplicationInfo applicationInfo = null;
        try {
            applicationInfo = packageManager.getApplicationInfo(context.getApplicationInfo().packageName, 0);
        } catch (final PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return (String) (applicationInfo != null ? packageManager.getApplicationLabel(applicationInfo) : "Unknown");
    }


}

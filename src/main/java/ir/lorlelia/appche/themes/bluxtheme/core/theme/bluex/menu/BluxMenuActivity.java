/*
 * Builds the theme's main menu screen entirely in code on absolute coordinates. The screen has a
 * colored header with an image and a title, a bordered search box, a menu title framed by two
 * rules, a two-column scrolling grid of category cards, and an ad area at the bottom. onCreate
 * picks the mode from the launching intent (edit preview with a given panel size, release, or
 * demo), reads stored values through DataRegister, and places every view using sizes derived from
 * panelHeight. updateListByJson fills menuItemObjects, and updateList, createList and getItemView
 * turn that list into filtered, positioned cards whenever the search text or the stored data
 * changes. In edit mode, marker icons open external chooser components, and onActivityResult
 * stores their answers and refreshes the affected views.
 */
package ir.lorlelia.appche.themes.bluxtheme.core.theme.bluex.menu;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.AbsoluteLayout;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;

import ir.adad.client.Adad;
import ir.adad.client.Banner;
import ir.lorlelia.appche.themes.bluxtheme.R;
import ir.lorlelia.appche.themes.bluxtheme.core.data.DataRegister;
import ir.lorlelia.appche.themes.bluxtheme.core.theme.bluex.about.BluxAboutActivity;
import ir.lorlelia.appche.themes.bluxtheme.core.theme.bluex.list.BluxListActivity;
import ir.lorlelia.appche.themes.bluxtheme.core.theme.bluex.splash.BluxSplashActivity;
import ir.lorlelia.appche.themes.bluxtheme.core.utils.BitmapUtils;
import ir.lorlelia.appche.themes.bluxtheme.core.utils.DisplayUtils;
import ir.lorlelia.appche.themes.bluxtheme.core.utils.LoadFonts;
import ir.lorlelia.appche.themes.bluxtheme.core.utils.ScreenController;
import ir.lorlelia.appche.themes.bluxtheme.core.utils.ViewUtils;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class BluxMenuActivity extends Activity {

    /**
     * Parsed category entries in the order of the stored JSON; an entry's index here becomes its
     * card's tag and the selectedPageIndex sent to the list screen.
     */
    ArrayList<MenuItemObject> menuItemObjects = new ArrayList<>();
    /**
     * Holds one of BluxSplashActivity.EDIT, RELEASE or DEMO, set once in onCreate; it decides
     * image sources, which click handlers exist, marker visibility and the ad view shown.
     */
    int appMode;
    /**
     * Storage path from the intent, handed to DataRegister and BitmapUtils here and forwarded to
     * the about and list screens.
     */
    String path;
    long appId;
    private DataRegister dataRegister;
    ImageView menuImage;
    private ImageView tagImage;
    TextView pageTitle, menuTitle;
    AbsoluteLayout scrollBase, listLayout;
    /**
     * totalImages gets one freshly built card per menu item on every updateList call;
     * showingImages is the subset whose title passes the current filter, in the same relative
     * order.
     */
    ArrayList<AbsoluteLayout> showingImages = new ArrayList<>();
    ArrayList<AbsoluteLayout> totalImages = new ArrayList<>();
    ScrollView scrollView;
    EditText searchField;
    String storedSplashColor;
    /**
     * Static so other classes can read them, and overwritten by each onCreate; in edit mode they
     * come from intent extras, otherwise from the screen size, and nearly every size on this
     * screen is scaled from panelHeight.
     */
    public static int panelWidth, panelHeight;
    ImageView textMarker;
    private ImageView adMarker;
    private ImageView digikalaAd;
    /**
     * Mirrors the stored "adad" flag; updateList reads it to decide how much empty space to leave
     * under the last row.
     */
    boolean hasAdad;
    private AbsoluteLayout line1;
    /**
     * Computed once in onCreate before the first updateList call, because createList and
     * getItemView rely on them for every card.
     */
    private int widthOfImages, stepWidth, itemPanelHeight, totalItemHeight;
    /**
     * Y of the header's bottom edge; the search box is offset down from this value.
     */
    private float defaultBannerY;

    /**
     * Mode detection has to run first, because panelWidth and panelHeight must be set before any
     * view is sized. Views are added to their parent before their layout params are edited, since
     * getLayoutParams() is only non-null after addView. The grid is rendered only at the end, once
     * all dimensions are known.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Edit mode is recognised only by the width extra; the caller supplies the preview panel
        // size, so the whole layout fits that panel instead of the screen.
        if (getIntent().getExtras() != null && getIntent().getExtras().containsKey(ScreenController.widthKey)) {
            appMode = BluxSplashActivity.EDIT;
            panelWidth = getIntent().getExtras().getInt(ScreenController.widthKey);
            panelHeight = getIntent().getExtras().getInt(ScreenController.heightKey);
        } else {
            // A "release" extra selects RELEASE, and anything else falls back to DEMO; both modes
            // size the panel to the real screen.
            if (getIntent().getExtras() != null && getIntent().getExtras().containsKey("release")) {
                appMode = BluxSplashActivity.RELEASE;
            } else {
                appMode = BluxSplashActivity.DEMO;
            }
            panelWidth = DisplayUtils.getScreenWidth(this);
            panelHeight = DisplayUtils.getScreenHeight(this);
        }

        // Only edit and demo launches read appId; it is forwarded to the about and list screens in
        // place of the release flag.
        if (appMode!=BluxSplashActivity.RELEASE) {
            appId = getIntent().getExtras().getLong("appId");
        }
        // The Adad client is initialised only in release mode, the one mode that adds a real
        // Banner further down.
        if (appMode==BluxSplashActivity.RELEASE) {
            Adad.initialize(getApplicationContext());
        }
        // The content view must be set before findViewById, and fonts must be loaded before
        // LoadFonts.sansReg and sansBold are assigned to the text views below.
        setContentView(R.layout.bluex);
        LoadFonts.loadFont(BluxMenuActivity.this);
        path = getIntent().getExtras().getString("path");
        dataRegister = new DataRegister(this, path);
        storedSplashColor = dataRegister.giveItToMe("splash_color");
        // Ads count as enabled only when the stored value is exactly the string "true".
        hasAdad = dataRegister.giveItToMe("adad").equals("true");
        final String storedMenuTitle = dataRegister.giveItToMe("menu_title");
        final String storedMenuData = dataRegister.giveItToMe("menu_list_data");
        final String storedSplashImage = dataRegister.giveItToMe("splash_image");
        // Only fills menuItemObjects; the cards are built later by updateList(""), because
        // widthOfImages and the scroll view do not exist yet.
        updateListByJson(storedMenuData);
        AbsoluteLayout viewRoot = findViewById(R.id.view_root);
        viewRoot.setBackgroundColor(Color.parseColor("#e8e8e8"));
        // Full-panel layer sized to panelWidth by panelHeight at the origin; every later view is
        // added to viewRoot or to the header instead.
        AbsoluteLayout panelBase = new AbsoluteLayout(this);
        viewRoot.addView(panelBase);
        panelBase.getLayoutParams().width = panelWidth;
        panelBase.getLayoutParams().height = panelHeight;
        panelBase.setX(0);
        panelBase.setY(0);

        AbsoluteLayout headerPlace = new AbsoluteLayout(this);
        // Uses the stored splash colour when present and a fixed blue otherwise; updateColors
        // later derives the header's foreground colour from the same stored value.
        if (storedSplashColor!=null) {
            headerPlace.setBackgroundColor(Color.parseColor(storedSplashColor));
        } else {
            headerPlace.setBackgroundColor(Color.parseColor("#67b0d6"));
        }
        viewRoot.addView(headerPlace);
        headerPlace.getLayoutParams().width = panelWidth;
        // Header height, like the other sizes here, comes from
        // ScreenController.getPanelHeightInRelation with panelHeight and a constant, so the screen
        // scales with the panel height rather than its width.
        headerPlace.getLayoutParams().height = (int) ScreenController.getPanelHeightInRelation(panelHeight, 68);
        headerPlace.setX(0);
        headerPlace.setY(0);

        ImageView imageHeaderBorder = new ImageView(this);
        imageHeaderBorder.setScaleType(ImageView.ScaleType.FIT_XY);
        imageHeaderBorder.setImageResource(R.drawable.header_shadow);
        viewRoot.addView(imageHeaderBorder);
        imageHeaderBorder.getLayoutParams().width = panelWidth;
        imageHeaderBorder.getLayoutParams().height = (int) ScreenController.getPanelHeightInRelation(panelHeight, 7);
        imageHeaderBorder.setX(0);
        // The shadow strip starts exactly at the header's bottom edge.
        imageHeaderBorder.setY(headerPlace.getY()+headerPlace.getLayoutParams().height);


        menuImage = new ImageView(this);
        // Edit and demo modes load the image from its stored URI and also copy it with
        // BitmapUtils. Release mode loads it from the app assets' images folder under the file
        // name DataRegister.giveCacheToMe returns for that URI.
        if (appMode!=BluxSplashActivity.RELEASE) {
            Glide.with(this).load(Uri.parse(storedSplashImage)).into(menuImage);
            BitmapUtils.storeItInImages(this, dataRegister, storedSplashImage, path);
        } else {
            Glide.with(this).load(Uri.parse("file:///android_asset/images/"+dataRegister.giveCacheToMe(storedSplashImage))).into(menuImage);
        }
        headerPlace.addView(menuImage);
        menuImage.getLayoutParams().height = (int) ScreenController.getPanelHeightInRelation(panelHeight, 32);
        // The header image is square: its width is copied from its height.
        menuImage.getLayoutParams().width = menuImage.getLayoutParams().height;
        // Right-aligned inside the header, leaving a 30-unit gap from the right edge.
        menuImage.setX(panelWidth - menuImage.getLayoutParams().width - ScreenController.getPanelHeightInRelation(panelHeight, 30));
        // Vertical centring uses integer halves, so odd heights can be off by one pixel.
        menuImage.setY(headerPlace.getLayoutParams().height / 2 - menuImage.getLayoutParams().height / 2);


        tagImage = new ImageView(this);
        tagImage.setImageResource(R.drawable.blux_tag_icon);
        headerPlace.addView(tagImage);
        tagImage.getLayoutParams().height = (int) ScreenController.getPanelHeightInRelation(panelHeight, 30);
        tagImage.getLayoutParams().width = tagImage.getLayoutParams().height;
        tagImage.setX(ScreenController.getPanelHeightInRelation(panelHeight, 15));
        tagImage.setY(headerPlace.getLayoutParams().height/2-tagImage.getLayoutParams().height/2);

        // The about screen only opens outside edit mode. The intent carries the release flag or
        // appId, matching the two cases read in onCreate, plus the same path.
        if (appMode!=BluxSplashActivity.EDIT) {
            tagImage.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent i = new Intent(BluxMenuActivity.this, BluxAboutActivity.class);
                    if (appMode== BluxSplashActivity.RELEASE) {
                        i.putExtra("release", "release");
                    } else {
                        i.putExtra("appId", appId);
                    }
                    i.putExtra("path", getIntent().getExtras().getString("path"));
                    startActivity(i);
                }
            });
        }

        pageTitle = new TextView(this);
        pageTitle.setTextColor(Color.WHITE);
        pageTitle.setText(dataRegister.giveItToMe("splash_text"));
        pageTitle.setGravity(Gravity.RIGHT | Gravity.TOP);
        pageTitle.setTypeface(LoadFonts.sansReg);
        // Text size is given in raw pixels from the panel scale, so the title scales with the
        // panel and not with the device font setting.
        pageTitle.setTextSize(TypedValue.COMPLEX_UNIT_PX, 1.1f *ScreenController.getPanelHeightInRelation(panelHeight, 24));
        headerPlace.addView(pageTitle);
        // measure(0, 0) asks for the natural unconstrained size, which is needed below to centre
        // the title vertically before any layout pass has run.
        pageTitle.measure(0, 0);
        pageTitle.getLayoutParams().height=headerPlace.getLayoutParams().height;
        // The title box ends 40 units to the left of the header image so right-aligned text never
        // runs under it.
        pageTitle.getLayoutParams().width= (int) (menuImage.getX()-ScreenController.getPanelHeightInRelation(panelHeight,40));
        pageTitle.setY(headerPlace.getLayoutParams().height/2-pageTitle.getMeasuredHeight()/2);
        pageTitle.setX(ScreenController.getPanelHeightInRelation(panelHeight,20));

        // The search box below is positioned from this value.
        defaultBannerY = headerPlace.getY()+headerPlace.getLayoutParams().height;

        AbsoluteLayout searchBox = new AbsoluteLayout(this);
        searchBox.setBackgroundColor(Color.parseColor("#f8f8f8"));
        viewRoot.addView(searchBox);
        // The box is 40 units narrower than the panel and centred by subtracting half its width
        // from the panel's centre.
        searchBox.getLayoutParams().width = panelWidth - (int) ScreenController.getPanelHeightInRelation(panelHeight, 40);
        searchBox.getLayoutParams().height = (int) ScreenController.getPanelHeightInRelation(panelHeight, 73);
        searchBox.setX(panelWidth / 2 - searchBox.getLayoutParams().width / 2);
        searchBox.setY(defaultBannerY + ScreenController.getPanelHeightInRelation(panelHeight, 30));


        // Four border images frame the box. The left and right strips sit just outside its sides,
        // while the top and bottom strips lie inside its upper and lower edges, starting where the
        // left strip ends, which is searchBox.getX().
        ImageView searchBorderLeft = new ImageView(this);
        searchBorderLeft.setImageResource(R.drawable.seach_border_left);
        searchBorderLeft.setScaleType(ImageView.ScaleType.FIT_XY);
        viewRoot.addView(searchBorderLeft);
        searchBorderLeft.getLayoutParams().height = searchBox.getLayoutParams().height;
        searchBorderLeft.getLayoutParams().width = (int) ScreenController.getPanelHeightInRelation(panelHeight, 4);
        searchBorderLeft.setX(searchBox.getX() - searchBorderLeft.getLayoutParams().width);
        searchBorderLeft.setY(searchBox.getY());

        ImageView searchBorderRight = new ImageView(this);
        searchBorderRight.setImageResource(R.drawable.seach_border_right);
        searchBorderRight.setScaleType(ImageView.ScaleType.FIT_XY);
        viewRoot.addView(searchBorderRight);
        searchBorderRight.getLayoutParams().height = searchBox.getLayoutParams().height;
        searchBorderRight.getLayoutParams().width = (int) ScreenController.getPanelHeightInRelation(panelHeight, 4);
        searchBorderRight.setX(searchBox.getX() + searchBox.getLayoutParams().width);
        searchBorderRight.setY(searchBox.getY());

        ImageView searchBorderTop = new ImageView(this);
        searchBorderTop.setImageResource(R.drawable.seach_border_top);
        searchBorderTop.setScaleType(ImageView.ScaleType.FIT_XY);
        viewRoot.addView(searchBorderTop);
        searchBorderTop.getLayoutParams().height = (int) ScreenController.getPanelHeightInRelation(panelHeight, 5);
        searchBorderTop.setX(searchBorderLeft.getX() + searchBorderLeft.getLayoutParams().width);
        searchBorderTop.getLayoutParams().width = searchBox.getLayoutParams().width;
        searchBorderTop.setY(searchBox.getY());

        ImageView searchBorderBottom = new ImageView(this);
        searchBorderBottom.setImageResource(R.drawable.seach_border_bottom);
        searchBorderBottom.setScaleType(ImageView.ScaleType.FIT_XY);
        viewRoot.addView(searchBorderBottom);
        searchBorderBottom.getLayoutParams().height = (int) ScreenController.getPanelHeightInRelation(panelHeight, 5);
        searchBorderBottom.setX(searchBorderLeft.getX() + searchBorderLeft.getLayoutParams().width);
        searchBorderBottom.getLayoutParams().width = searchBox.getLayoutParams().width;
        searchBorderBottom.setY(searchBox.getY() + searchBox.getLayoutParams().height - searchBorderBottom.getLayoutParams().height);

        ImageView searchImage = new ImageView(this);
        searchImage.setImageResource(R.drawable.blux_search);
        searchBox.addView(searchImage);
        searchImage.getLayoutParams().height = (int) ScreenController.getPanelHeightInRelation(panelHeight, 28);
        searchImage.getLayoutParams().width = searchImage.getLayoutParams().height;
        // The search icon is anchored at the box's right side, 46 units in from the edge.
        searchImage.setX(searchBox.getLayoutParams().width - searchImage.getLayoutParams().width - ScreenController.getPanelHeightInRelation(panelHeight, 46));
        searchImage.setY(searchBox.getLayoutParams().height / 2 - searchImage.getLayoutParams().height / 2);

        searchField = new EditText(this);
        searchField.setBackgroundColor(Color.TRANSPARENT);
        searchField.setTextColor(Color.parseColor("#525b62"));
        searchField.setHintTextColor(Color.parseColor("#a1a1a8"));
        searchField.setHint("جستجو ...");
        searchField.setGravity(Gravity.RIGHT | Gravity.CENTER_VERTICAL);
        searchField.setTypeface(LoadFonts.sansReg);
        searchField.setTextSize(TypedValue.COMPLEX_UNIT_PX, 1.1f *ScreenController.getPanelHeightInRelation(panelHeight, 24));
        searchBox.addView(searchField);
        // The input spans from the box's left edge to 10 units before the icon, with right-aligned
        // text to suit the right-side icon.
        searchField.getLayoutParams().width = (int) (searchImage.getX() - ScreenController.getPanelHeightInRelation(panelHeight, 10));
        searchField.getLayoutParams().height = searchBox.getLayoutParams().height;
        searchField.setY(0);
        searchField.setX(0);
        // In the edit preview the field cannot take focus, so tapping it opens no keyboard and the
        // filter stays empty.
        if (appMode== BluxSplashActivity.EDIT) {
            searchField.setFocusable(false);
        }

        // The upper rule sits 34 units below the search box; line2 and the menu title are
        // positioned from it.
        line1 = new AbsoluteLayout(this);
        line1.setBackgroundColor(Color.parseColor("#b3b5b7"));
        viewRoot.addView(line1);
        line1.getLayoutParams().width = (int) ScreenController.getPanelHeightInRelation(panelHeight, 80);
        line1.getLayoutParams().height = (int) ScreenController.getPanelHeightInRelation(panelHeight, 3);
        line1.setX(panelWidth / 2 - line1.getLayoutParams().width / 2);
        line1.setY(searchBox.getY() + searchBox.getLayoutParams().height + ScreenController.getPanelHeightInRelation(panelHeight, 34));

        menuTitle = new TextView(this);
        menuTitle.setTextColor(Color.parseColor("#2a3538"));
        menuTitle.setText(storedMenuTitle);
        menuTitle.setGravity(Gravity.CENTER | Gravity.TOP);
        menuTitle.setTypeface(LoadFonts.sansBold);
        // The menu title stays on one line and is cut with an ellipsis.
        menuTitle.setSingleLine(true);
        menuTitle.setEllipsize(TextUtils.TruncateAt.END);
        menuTitle.setSelected(true);
        menuTitle.setTextSize(TypedValue.COMPLEX_UNIT_PX, 1.2f *ScreenController.getPanelHeightInRelation(panelHeight, 22));
        viewRoot.addView(menuTitle);
        menuTitle.measure(0, 0);
        // Horizontal centring uses the natural measured width; onActivityResult redoes this with a
        // capped width when the title changes.
        menuTitle.setX(panelWidth / 2 - menuTitle.getMeasuredWidth() / 2);

        AbsoluteLayout line2 = new AbsoluteLayout(this);
        line2.setBackgroundColor(Color.parseColor("#b3b5b7"));
        viewRoot.addView(line2);
        line2.getLayoutParams().width = (int) ScreenController.getPanelHeightInRelation(panelHeight, 80);
        line2.getLayoutParams().height = (int) ScreenController.getPanelHeightInRelation(panelHeight, 3);
        line2.setX(panelWidth / 2 - line2.getLayoutParams().width / 2);
        // The lower rule is 53 units below the top of line1, leaving a fixed band for the title.
        line2.setY(line1.getY() + ScreenController.getPanelHeightInRelation(panelHeight, 53));

        // Centres the title in the gap between line1's bottom and line2's top. For example, with
        // line1 at y 300 and 3 high, and line2 at 353, the gap is 50 and its middle is 328, so the
        // title's Y is 328 minus half its measured height.
        menuTitle.setY(line1.getY() + line1.getLayoutParams().height + (line2.getY() - line1.getY() - line1.getLayoutParams().height) / 2 - menuTitle.getMeasuredHeight() / 2);

        // Marker that opens the title editor; its tag lets it be found by the string
        // "menuTitlePicker".
        textMarker = new ImageView(this);
        textMarker.setTag("menuTitlePicker");
        textMarker.setImageResource(R.drawable.marker_top_right);
        viewRoot.addView(textMarker);
        textMarker.getLayoutParams().height = (int) ScreenController.getPanelHeightInRelation(panelHeight, 80);
        textMarker.getLayoutParams().width = textMarker.getLayoutParams().height;

        // Needs menuTitle already measured and line1 already placed, because the marker is aligned
        // to both.
        updateTitleMarker();
        if (appMode!=BluxSplashActivity.EDIT) {
            textMarker.setVisibility(View.GONE);
        }

        // Saves the title marker's coordinates as a JSON string in the root view's tag.
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("x", textMarker.getX());
            jsonObject.put("y", textMarker.getY());
            viewRoot.setTag(jsonObject.toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // The click sends the current title as "default" and launches the text chooser component
        // by action string. Its reply returns to onActivityResult with request code 342.
        textMarker.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                JSONObject jsonObject = new JSONObject();
                try {
                    jsonObject.put("title", "متن صفحه اصلی");
                    jsonObject.put("default", menuTitle.getText());
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                Intent i = new Intent();
                i.setAction("ir.lorlelia.appche.component.choose_text.ChooseTextComponent");
                i.putExtra("data", jsonObject.toString());
                startActivityForResult(i, 342);
            }
        });

        // Only width and position are set here; updateList sets the height and replaces the
        // content each time it runs.
        scrollView = new ScrollView(this);
        scrollView.setVerticalScrollBarEnabled(false);
        scrollView.setScrollbarFadingEnabled(false);
        ViewUtils.setScrollbarColor(this, scrollView);
        scrollView.setScrollBarStyle(ScrollView.SCROLLBARS_INSIDE_OVERLAY);
        viewRoot.addView(scrollView);
        scrollView.getLayoutParams().width = (int) (panelWidth - ScreenController.getPanelHeightInRelation(panelHeight, 32));
        scrollView.setX(panelWidth / 2 - scrollView.getLayoutParams().width / 2);
        scrollView.setY(line2.getY() + line2.getLayoutParams().height + ScreenController.getPanelHeightInRelation(panelHeight, 34));

        // Marker placed at the grid's left edge, 21 units above the scroll view's top plus its own
        // height; it is visible only in edit mode.
        ImageView categoriesMarker = new ImageView(this);
        categoriesMarker.setImageResource(R.drawable.marker_top_left);
        viewRoot.addView(categoriesMarker);
        categoriesMarker.getLayoutParams().height = (int) ScreenController.getPanelHeightInRelation(panelHeight, 80);
        categoriesMarker.getLayoutParams().width = categoriesMarker.getLayoutParams().height;
        categoriesMarker.setX(scrollView.getX());
        categoriesMarker.setY(scrollView.getY() - categoriesMarker.getLayoutParams().height - ScreenController.getPanelHeightInRelation(panelHeight, 21));
        if (appMode!=BluxSplashActivity.EDIT) {
            categoriesMarker.setVisibility(View.GONE);
        }

        // Sends the whole current category list as id, title and image entries, plus this package
        // name, to the category chooser. The edited list comes back under request code 5334.
        categoriesMarker.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                JSONObject jsonObject = new JSONObject();
                try {
                    jsonObject.put("title", "دسته بندی های برنامه");
                    jsonObject.put("default", menuTitle.getText());
                    JSONArray jsonArray = new JSONArray();
                    for (int i = 0; i < menuItemObjects.size(); i++) {
                        JSONObject itemJson = new JSONObject();
                        itemJson.put("id", menuItemObjects.get(i).getId());
                        itemJson.put("title", menuItemObjects.get(i).getTitle());
                        itemJson.put("image", menuItemObjects.get(i).getImageData());
                        jsonArray.put(itemJson);
                    }
                    jsonObject.put("list", jsonArray);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                Intent i = new Intent();
                i.setAction("ir.lorlelia.appche.component.choose_category.ChooseCategoryComponent");
                i.putExtra("data", jsonObject.toString());
                i.putExtra("package", getPackageName());
                startActivityForResult(i, 5334);
            }
        });

        // A card's image height is widthOfImages times 1.5269841269841269, the same ratio
        // getItemView uses, and totalItemHeight adds the white title panel. If the scaled values
        // were 226 and 65, that gives 345 plus 65, so a 410-pixel card.
        widthOfImages = (int) ScreenController.getPanelHeightInRelation(panelHeight, 226);
        stepWidth = (int) ScreenController.getPanelHeightInRelation(panelHeight, 21);
        itemPanelHeight = (int) ScreenController.getPanelHeightInRelation(panelHeight, 65);
        totalItemHeight = (int) (widthOfImages * 1.5269841269841269 + itemPanelHeight);

        // Every edit rebuilds the grid with the trimmed text as a case-sensitive substring filter;
        // an empty filter shows all items.
        searchField.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                updateList(s.toString().trim());
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });

        // Must run after pageTitle, menuImage and tagImage exist, because it tints all three.
        updateColors();
        // Animated GIF placeholder from assets, 320 by 48 dp, shrunk by the ratio of panel height
        // to ScreenController.screenHeight so it fits the preview panel.
        digikalaAd = new ImageView(this);
        viewRoot.addView(digikalaAd);
        Glide.with(this).load(Uri.parse("file:///android_asset/digikalaad2.gif")).diskCacheStrategy(DiskCacheStrategy.SOURCE).into(digikalaAd);
        digikalaAd.getLayoutParams().height = DisplayUtils.dpToPx(48);
        digikalaAd.getLayoutParams().width = DisplayUtils.dpToPx(320);
        float scale = panelHeight * 1.0f / ScreenController.screenHeight;
        digikalaAd.setScaleX(scale);
        digikalaAd.setScaleY(scale);

        // setScale shrinks around the view's centre, so newWidth and newHeight are the pixels
        // lost, and half of each is subtracted to keep the visible banner centred and resting on
        // the panel bottom. For example, with scale 0.5, 640 px width and 96 px height, X is the
        // panel centre minus 320, so the visible 320 px span is centred. Y is panelHeight minus
        // 72, which puts the visible bottom exactly at panelHeight.
        float newWidth = DisplayUtils.dpToPx(320) - DisplayUtils.dpToPx(320) * scale;
        float newHeight = DisplayUtils.dpToPx(48) - DisplayUtils.dpToPx(48) * scale;
        digikalaAd.setX(panelWidth / 2 - DisplayUtils.dpToPx(320) * scale / 2 - newWidth / 2);
        digikalaAd.setY(panelHeight - DisplayUtils.dpToPx(48) * scale - newHeight / 2);
        digikalaAd.measure(0, 0);
        adMarker = new ImageView(this);
        adMarker.setImageResource(R.drawable.marker_top_left);
        viewRoot.addView(adMarker);
        adMarker.getLayoutParams().height = (int) ScreenController.getPanelHeightInRelation(panelHeight, 80);
        adMarker.getLayoutParams().width = adMarker.getLayoutParams().height;
        adMarker.setX(digikalaAd.getX() + adMarker.getLayoutParams().width);
        // The ad marker sits one marker width to the right of the placeholder's unscaled X, and
        // one marker height above its top.
        adMarker.setY(digikalaAd.getY() - adMarker.getLayoutParams().width);
        if (appMode!=BluxSplashActivity.EDIT) {
            adMarker.setVisibility(View.GONE);
        }
        // With ads off, the placeholder is hidden and the marker drops to the panel's bottom edge.
        if (!hasAdad) {
            digikalaAd.setVisibility(View.GONE);
            adMarker.setY(panelHeight - adMarker.getLayoutParams().width);
        }
        // Release never shows the placeholder. When ads are enabled, a real Adad Banner is added
        // with the same size, scale and centring as the placeholder.
        if (appMode==BluxSplashActivity.RELEASE) {
            digikalaAd.setVisibility(View.GONE);
            if (hasAdad) {
                Banner banner = new Banner(this);
                viewRoot.addView(banner);
                banner.getLayoutParams().height = DisplayUtils.dpToPx(48);
                banner.getLayoutParams().width = DisplayUtils.dpToPx(320);
                banner.setScaleX(scale);
                banner.setScaleY(scale);
                banner.setX(panelWidth / 2 - DisplayUtils.dpToPx(320) * scale / 2 - newWidth / 2);
                banner.setY(panelHeight - DisplayUtils.dpToPx(48) * scale - newHeight / 2);
            }
        }
        // Opens the confirm component, whose answer "1" or "0" comes back under request code 6454
        // and turns ads on or off.
        adMarker.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                JSONObject jsonObject = new JSONObject();
                try {
                    jsonObject.put("title", "تبلیغات کلیکی عدد");
                    jsonObject.put("desc", "آیا مایل به درآمدزایی با استفاده از سیستم تبلیغات کلیکی عدد هستید ؟");
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                Intent i = new Intent();
                i.setAction("ir.lorlelia.appche.component.confirm.ConfirmComponent");
                i.putExtra("data", jsonObject.toString());
                startActivityForResult(i, 6454);
            }
        });

        // A "banner" extra hides all three markers and shows the placeholder unscaled, sized in
        // panel units and centred on the bottom edge.
        if (getIntent().hasExtra("banner")) {
            textMarker.setVisibility(View.GONE);
            categoriesMarker.setVisibility(View.GONE);
            adMarker.setVisibility(View.GONE);
            digikalaAd.getLayoutParams().height = (int) ScreenController.getPanelHeightInRelation(panelHeight, 72);
            digikalaAd.getLayoutParams().width = (int) ScreenController.getPanelHeightInRelation(panelHeight, 482);
            digikalaAd.setScaleX(1f);
            digikalaAd.setScaleY(1f);
            digikalaAd.setX(panelWidth / 2 - digikalaAd.getLayoutParams().width / 2);
            digikalaAd.setY(panelHeight - digikalaAd.getLayoutParams().height);
        }

        // First render of the grid, after every size it depends on has been computed.
        updateList("");

        // Keeps the soft keyboard closed when the screen opens, even though the search field
        // exists.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
    }


    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    /**
     * Builds a new card view for every menu item on each call, then keeps the ones whose title
     * contains the filter. The old container is cleared and the scroll content is rebuilt from
     * scratch.
     */
    public void updateList(String filter) {
        totalImages.clear();
        for (int i = 0; i < menuItemObjects.size(); i++) {
            AbsoluteLayout itemView = getItemView(this, i, menuItemObjects.get(i).getImageData(), menuItemObjects.get(i).getTitle(), widthOfImages, itemPanelHeight);
            totalImages.add(itemView);
        }

        showingImages.clear();
        for (int i = 0; i < menuItemObjects.size(); i++) {
            if (menuItemObjects.get(i).getTitle().contains(filter)) {
                showingImages.add(totalImages.get(i));
            }
        }
        // The scroll view reaches from its own top to the bottom of the panel.
        scrollView.getLayoutParams().height = (int) (panelHeight - scrollView.getY());
        scrollView.removeAllViews();
        if (listLayout!=null) {
            listLayout.removeAllViews();
        }


        scrollBase = new AbsoluteLayout(this);
        scrollView.addView(scrollBase);
        scrollBase.getLayoutParams().width = panelWidth;
        scrollBase.setX(0);
        scrollBase.setY(0);

        listLayout = new AbsoluteLayout(this);
        scrollBase.addView(listLayout);
        // The container width is two outer gaps, two card widths and four corner-piece widths, so
        // corner decorations that stick out past the cards still fit.
        listLayout.getLayoutParams().width = (int) (stepWidth * 2 + widthOfImages * 2 + ScreenController.getPanelHeightInRelation(panelHeight, 8) * 4);
        // (n - 1) / 2 + 1 is the row count: 5 cards give 3 rows, and 0 cards give 1 because -1 / 2
        // truncates to 0. With ads, the extra space from the placeholder's top to the panel bottom
        // keeps the last row scrollable above the banner.
        if (!hasAdad) {
            listLayout.getLayoutParams().height = ((showingImages.size() - 1) / 2 + 1) * totalItemHeight + ((showingImages.size() - 1) / 2 + 1) * stepWidth + stepWidth / 2;
        } else {
            listLayout.getLayoutParams().height = ((showingImages.size() - 1) / 2 + 1) * totalItemHeight + ((showingImages.size() - 1) / 2 + 1) * stepWidth + panelHeight - (int) digikalaAd.getY();
        }
        // Centres the card container horizontally inside the scroll view.
        listLayout.setX(scrollView.getLayoutParams().width / 2 - listLayout.getLayoutParams().width / 2);
        listLayout.setY(0);

        createList(widthOfImages, totalItemHeight, stepWidth);
    }

    /**
     * Places the filtered cards two per row and adds corner and shadow images around each one; it
     * assumes updateList has just created a fresh listLayout.
     */
    public void createList(int widthOfImages, int totalItemHeight, int stepWidth) {
        for (int i = 0; i < showingImages.size(); i++) {
            final AbsoluteLayout itemLayout = showingImages.get(i);
            listLayout.addView(itemLayout);
            itemLayout.getLayoutParams().width = widthOfImages;
            itemLayout.getLayoutParams().height = totalItemHeight;
            // two items per row
            itemLayout.setY(i / 2 * stepWidth + i / 2 * totalItemHeight);
            // Column i % 2 and row i / 2: index 3 lands in row 1, column 1, at Y = stepWidth +
            // totalItemHeight and X = 2 * stepWidth + widthOfImages.
            itemLayout.setX((i % 2 + 1) * stepWidth + i % 2 * widthOfImages);

            // Decorations are added to listLayout instead of the card, so they can extend beyond
            // the card's bounds. The bottom corners are centred on the card's corners, while the
            // top corners sit inside them.
            ImageView imageBottomRightBorder = new ImageView(this);
            imageBottomRightBorder.setImageResource(R.drawable.menu_item_bottom_right_corner);
            listLayout.addView(imageBottomRightBorder);
            imageBottomRightBorder.getLayoutParams().width = (int) ScreenController.getPanelHeightInRelation(panelHeight, 8);
            imageBottomRightBorder.getLayoutParams().height = (int) ScreenController.getPanelHeightInRelation(panelHeight, 8);
            imageBottomRightBorder.setX(itemLayout.getX() + itemLayout.getLayoutParams().width - imageBottomRightBorder.getLayoutParams().width / 2);
            imageBottomRightBorder.setY(itemLayout.getY() + itemLayout.getLayoutParams().height - imageBottomRightBorder.getLayoutParams().height / 2);

            ImageView imageBottomLeftBorder = new ImageView(this);
            imageBottomLeftBorder.setImageResource(R.drawable.menu_item_bottom_left_corner);
            listLayout.addView(imageBottomLeftBorder);
            imageBottomLeftBorder.getLayoutParams().width = (int) ScreenController.getPanelHeightInRelation(panelHeight, 8);
            imageBottomLeftBorder.getLayoutParams().height = (int) ScreenController.getPanelHeightInRelation(panelHeight, 8);
            imageBottomLeftBorder.setX(itemLayout.getX() - imageBottomLeftBorder.getLayoutParams().width / 2);
            imageBottomLeftBorder.setY(itemLayout.getY() + itemLayout.getLayoutParams().height - imageBottomLeftBorder.getLayoutParams().height / 2);

            ImageView imageTopRightBorder = new ImageView(this);
            imageTopRightBorder.setImageResource(R.drawable.menu_item_top_right_corner);
            listLayout.addView(imageTopRightBorder);
            imageTopRightBorder.getLayoutParams().width = (int) ScreenController.getPanelHeightInRelation(panelHeight, 9);
            imageTopRightBorder.getLayoutParams().height = (int) ScreenController.getPanelHeightInRelation(panelHeight, 9);
            imageTopRightBorder.setX(itemLayout.getX() + itemLayout.getLayoutParams().width - imageTopRightBorder.getLayoutParams().width);
            imageTopRightBorder.setY(itemLayout.getY());

            ImageView itemRightShadow = new ImageView(this);
            itemRightShadow.setImageResource(R.drawable.menu_item_right_shadow);
            itemRightShadow.setScaleType(ImageView.ScaleType.FIT_XY);
            listLayout.addView(itemRightShadow);
            itemRightShadow.getLayoutParams().width = (int) ScreenController.getPanelHeightInRelation(panelHeight, 4);
            // The side shadow fills the space between the top corner piece and the upper half of
            // the bottom corner piece.
            itemRightShadow.getLayoutParams().height = itemLayout.getLayoutParams().height - imageBottomRightBorder.getLayoutParams().height / 2 - imageTopRightBorder.getLayoutParams().height;
            itemRightShadow.setX(itemLayout.getX() + itemLayout.getLayoutParams().width);
            itemRightShadow.setY(itemLayout.getY() + imageTopRightBorder.getLayoutParams().height);

            ImageView imageTopLeftBorder = new ImageView(this);
            imageTopLeftBorder.setImageResource(R.drawable.menu_item_top_left_corner);
            listLayout.addView(imageTopLeftBorder);
            imageTopLeftBorder.getLayoutParams().width = (int) ScreenController.getPanelHeightInRelation(panelHeight, 9);
            imageTopLeftBorder.getLayoutParams().height = (int) ScreenController.getPanelHeightInRelation(panelHeight, 9);
            imageTopLeftBorder.setX(itemLayout.getX());
            imageTopLeftBorder.setY(itemLayout.getY());

            ImageView itemLeftShadow = new ImageView(this);
            itemLeftShadow.setImageResource(R.drawable.menu_item_left_shadow);
            itemLeftShadow.setScaleType(ImageView.ScaleType.FIT_XY);
            listLayout.addView(itemLeftShadow);
            itemLeftShadow.getLayoutParams().width = (int) ScreenController.getPanelHeightInRelation(panelHeight, 4);
            // The left shadow takes its bottom inset from the bottom-right corner piece, which is
            // the same 8 units as the bottom-left one.
            itemLeftShadow.getLayoutParams().height = itemLayout.getLayoutParams().height - imageBottomRightBorder.getLayoutParams().height / 2 - imageTopLeftBorder.getLayoutParams().height;
            itemLeftShadow.setX(itemLayout.getX() - itemLeftShadow.getLayoutParams().width);
            itemLeftShadow.setY(itemLayout.getY() + imageTopLeftBorder.getLayoutParams().height);

            ImageView itemBottomShadow = new ImageView(this);
            itemBottomShadow.setImageResource(R.drawable.menu_item_bottom_shadow);
            itemBottomShadow.setScaleType(ImageView.ScaleType.FIT_XY);
            listLayout.addView(itemBottomShadow);
            itemBottomShadow.getLayoutParams().width = itemLayout.getLayoutParams().width - itemLeftShadow.getLayoutParams().width * 2;
            itemBottomShadow.getLayoutParams().height = (int) ScreenController.getPanelHeightInRelation(panelHeight, 5);
            itemBottomShadow.setX(itemLayout.getX() + itemLeftShadow.getLayoutParams().width);
            itemBottomShadow.setY(itemLayout.getY() + itemLayout.getLayoutParams().height);

            // The card's tag is its index in menuItemObjects, not its position in the filtered
            // grid, so the list screen gets the right entry even while filtering.
            if (appMode!=BluxSplashActivity.EDIT) {
                itemLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        Intent i = new Intent(BluxMenuActivity.this, BluxListActivity.class);
                        i.putExtra("selectedPageIndex", (Integer) itemLayout.getTag());
                        if (appMode== BluxSplashActivity.RELEASE) {
                            i.putExtra("release", "release");
                        } else {
                            i.putExtra("appId", appId);
                        }
                        i.putExtra("path", getIntent().getExtras().getString("path"));
                        startActivity(i);
                    }
                });
            }
        }
    }

    /**
     * A card is an image on top, with height equal to width times the fixed ratio, above a white
     * info box of height itemPanelHeight. The box holds one centred line of title inset 12 units
     * on each side. The index is stored as the card's tag; the bluxMenuActivity parameter only
     * serves as the image view's context.
     */
    public AbsoluteLayout getItemView(BluxMenuActivity bluxMenuActivity, int index, String imageUri, String name, int imageWidth, int itemPanelHeight) {
        AbsoluteLayout itemLayout = new AbsoluteLayout(this);
        itemLayout.setTag(index);
        ImageView itemImage = new ImageView(bluxMenuActivity);
        itemImage.setScaleType(ImageView.ScaleType.CENTER_CROP);
        itemLayout.addView(itemImage);
        itemImage.getLayoutParams().width = imageWidth;
        itemImage.getLayoutParams().height = (int) (itemImage.getLayoutParams().width * 1.5269841269841269);
        itemImage.setX(0);
        itemImage.setY(0);

        String showingMenuUri = imageUri;
        // Same source rule as the header image: non-release copies the image and shows its stored
        // URI, while release maps it to the asset file name from giveCacheToMe.
        if (appMode!=BluxSplashActivity.RELEASE) {
            BitmapUtils.storeItInImages(this, dataRegister, imageUri, path);
        } else {
            showingMenuUri = "file:///android_asset/images/"+dataRegister.giveCacheToMe(imageUri);
        }
        Glide.with(this).load(Uri.parse(showingMenuUri)).diskCacheStrategy(DiskCacheStrategy.SOURCE).into(itemImage);
        AbsoluteLayout itemInfoBox = new AbsoluteLayout(this);
        itemInfoBox.setBackgroundColor(Color.WHITE);
        itemLayout.addView(itemInfoBox);
        itemInfoBox.getLayoutParams().width = itemImage.getLayoutParams().width;
        itemInfoBox.getLayoutParams().height = itemPanelHeight;
        itemInfoBox.setX(0);
        itemInfoBox.setY(itemImage.getLayoutParams().height);
        TextView itemTitle = new TextView(this);
        itemTitle.setTextColor(Color.parseColor("#2a3538"));
        itemTitle.setText(name);
        itemTitle.setGravity(Gravity.CENTER);
        itemTitle.setTypeface(LoadFonts.sansReg);
        itemTitle.setSingleLine();
        itemTitle.setEllipsize(TextUtils.TruncateAt.END);
        itemTitle.setTextSize(TypedValue.COMPLEX_UNIT_PX, 1.1f *ScreenController.getPanelHeightInRelation(panelHeight, 24));
        itemInfoBox.addView(itemTitle);
        itemTitle.getLayoutParams().width = (int) (itemInfoBox.getLayoutParams().width - 2f *ScreenController.getPanelHeightInRelation(panelHeight, 12));
        itemTitle.getLayoutParams().height = itemInfoBox.getLayoutParams().height;
        itemTitle.setY(0);
        itemTitle.setX(ScreenController.getPanelHeightInRelation(panelHeight, 12));

        return itemLayout;
    }

    /**
     * Results are handled only on RESULT_OK, and each request code updates both the screen and the
     * stored value so the change survives a relaunch.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK) {
            String resultData = data.getExtras().getString("data");
            if (requestCode == 342) {
                menuTitle.setText(resultData);
                menuTitle.requestLayout();
                menuTitle.invalidate();
                menuTitle.measure(0, 0);
                // Caps the title width at the panel width minus 10 units on each side. For
                // example, if the panel is 1080 wide and the 10 units scale to 10 px, the cap is
                // 1060, so a title measuring 1200 is set to 1060 and ellipsized.
                int fixWidth = panelWidth - (int) ScreenController.getPanelHeightInRelation(panelHeight, 10) * 2;
                if (menuTitle.getMeasuredWidth() < fixWidth) {
                    menuTitle.getLayoutParams().width = menuTitle.getMeasuredWidth();
                } else {
                    menuTitle.getLayoutParams().width = fixWidth;
                }
                menuTitle.setX(panelWidth / 2 - menuTitle.getLayoutParams().width / 2);
                // Realigns the marker with the title's new position.
                updateTitleMarker();
                dataRegister.storeItForMe("menu_title", resultData);
            }
            // Replaces the category list and clears the search field, then stores the raw JSON so
            // the next launch parses the same list.
            if (requestCode == 5334) {
                updateListByJson(resultData);
                searchField.setText("");
                dataRegister.storeItForMe("menu_list_data", resultData);
            }
            // "0" turns ads off and "1" turns them on, moving the ad marker to match. The grid is
            // rebuilt in both cases because its bottom padding depends on hasAdad.
            if (requestCode == 6454) {
                if (resultData.equals("0")) {
                    dataRegister.storeItForMe("adad", "false");
                    digikalaAd.setVisibility(View.GONE);
                    adMarker.setY(panelHeight - adMarker.getLayoutParams().width);
                    hasAdad = false;
                }
                if (resultData.equals("1")) {
                    dataRegister.storeItForMe("adad", "true");
                    digikalaAd.setVisibility(View.VISIBLE);
                    adMarker.setY(digikalaAd.getY() - adMarker.getLayoutParams().width);
                    hasAdad = true;
                }
                updateList("");
            }
        }
    }

    /**
     * Clears the list first, so input that fails to parse as an array leaves it empty. An item
     * that lacks id, title or image stops parsing, and only the items before it are kept.
     */
    private void updateListByJson(String data) {
        try {
            menuItemObjects.clear();
            JSONArray jsonArray = new JSONArray(data);
            for (int i=0; i<jsonArray.length(); i++) {
                JSONObject itemJson = jsonArray.getJSONObject(i);
                MenuItemObject menuItemObject = new MenuItemObject();
                menuItemObject.setId(itemJson.getString("id"));
                menuItemObject.setTitle(itemJson.getString("title"));
                menuItemObject.setImageData(itemJson.getString("image"));
                menuItemObjects.add(menuItemObject);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Aligns the marker's right edge with the right edge of the title's measured width, and its
     * bottom with line1's top; it relies on the last measure() call on menuTitle.
     */
    public void updateTitleMarker() {
        textMarker.setX(menuTitle.getX() + menuTitle.getMeasuredWidth() - textMarker.getLayoutParams().width);
        textMarker.setY(line1.getY() - textMarker.getLayoutParams().height);
    }

    /**
     * Computes one foreground colour from the stored splash colour and applies it as the page
     * title's text colour and as a colour filter on both header icons.
     */
    public void updateColors() {
        int calColor = DisplayUtils.calcForgroundColor(storedSplashColor);
        pageTitle.setTextColor(calColor);
        menuImage.setColorFilter(calColor);
        tagImage.setColorFilter(calColor);
    }
}

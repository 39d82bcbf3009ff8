/*
 * Builds a scrollable list screen entirely in code, placing every view at absolute pixel
 * positions: a colored header with a title and icon, a search box, and a column of item cards for
 * one selected menu entry. onCreate picks the mode (edit, demo or release) from intent extras,
 * sizes everything from panelHeight, parses the stored menu list, and loads the selected entry's
 * items into listItemObjects through updateListByJson. updateList then builds one card per item
 * with getItemView, keeps the cards whose title matches the search text, and createList stacks
 * them with border images. In edit mode two marker images start external chooser screens, and
 * onActivityResult applies their answers; outside edit mode, tapping a card opens
 * BluxItemActivity.
 */
package ir.lorlelia.appche.themes.bluxtheme.core.theme.bluex.list;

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
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;

import ir.lorlelia.appche.themes.bluxtheme.R;
import ir.lorlelia.appche.themes.bluxtheme.core.data.DataRegister;
import ir.lorlelia.appche.themes.bluxtheme.core.theme.bluex.item.BluxItemActivity;
import ir.lorlelia.appche.themes.bluxtheme.core.theme.bluex.splash.BluxSplashActivity;
import ir.lorlelia.appche.themes.bluxtheme.core.utils.BitmapUtils;
import ir.lorlelia.appche.themes.bluxtheme.core.utils.DisplayUtils;
import ir.lorlelia.appche.themes.bluxtheme.core.utils.LoadFonts;
import ir.lorlelia.appche.themes.bluxtheme.core.utils.ScreenController;
import ir.lorlelia.appche.themes.bluxtheme.core.utils.ViewUtils;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class BluxListActivity extends Activity {

    /**
     * One of the BluxSplashActivity mode constants (EDIT, DEMO or RELEASE). It is chosen once in
     * onCreate and decides image loading, marker visibility, focusability and click handling.
     */
    int appMode;
    /**
     * Read from the extras only outside release mode, and forwarded to BluxItemActivity when a
     * card is tapped.
     */
    long appId;
    /**
     * The "path" extra, passed to DataRegister and to BitmapUtils as the storage location.
     */
    String path;
    ScrollView scrollView;
    EditText searchField;
    /**
     * The full, unfiltered items of the current menu entry. updateListByJson replaces it,
     * updateList renders it, and the categories marker serializes it.
     */
    ArrayList<ListItemObject> listItemObjects = new ArrayList<>();

    /**
     * Static, so every instance and any other class reading these sees the values last written in
     * onCreate. Nearly all sizes are derived from panelHeight through
     * ScreenController.getPanelHeightInRelation.
     */
    public static int panelHeight, panelWidth;

    private AbsoluteLayout scrollBase;
    private AbsoluteLayout listLayout;
    private AbsoluteLayout searchBox;
    /**
     * Holds the cards whose title contains the current filter, in the same order as
     * totalItemsView.
     */
    ArrayList<AbsoluteLayout> showingItems = new ArrayList<>();
    /**
     * One card per listItemObjects entry at the same index, rebuilt on every updateList call.
     */
    ArrayList<AbsoluteLayout> totalItemsView = new ArrayList<>();
    /**
     * Index into mainMenuIds and the stored menu array. In edit mode the extra is not read, so it
     * starts at 0.
     */
    int selectedPageIndex = 0;
    /**
     * Menu ids in stored order, so a position here equals a selectedPageIndex value.
     */
    ArrayList<String> mainMenuIds = new ArrayList<>();
    /**
     * Maps each menu id to its title; updateListByJson uses it to set the header text.
     */
    HashMap<String, String> menuIdToTitle = new HashMap<>();
    /**
     * Collects the border image of every card built by getItemView so onDestroy can drop their
     * drawables.
     */
    ArrayList<ImageView> imageViews = new ArrayList<>();
    /**
     * Vertical gap between cards. It is set in onCreate before the first updateList call, which
     * depends on it.
     */
    private int stepHeight;
    /**
     * Id of the menu entry on screen, and the key under which onActivityResult stores an edited
     * item list.
     */
    String menuId;
    private ImageView menuImage;
    /**
     * Header color string, possibly null. It is used for the header background and for the
     * contrast color in updateColors.
     */
    private String storedSplashColor;
    private TextView pageTitle;
    private DataRegister dataRegister;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must contain an AbsoluteLayout with id view_root; every view below is added
        // to it or to its descendants.
        setContentView(R.layout.bluex);
        // Fonts must be loaded before LoadFonts.sansReg is applied to the title, search field and
        // card texts.
        LoadFonts.loadFont(this);
        // The extras are dereferenced here without a check, so the launching intent must carry
        // them, including "path".
        path = getIntent().getExtras().getString("path");
        dataRegister = new DataRegister(BluxListActivity.this, path);
        // A width extra means the screen runs inside an editor panel of the given size, so the
        // panel takes the passed dimensions instead of the device screen.
        if (getIntent().getExtras() != null && getIntent().getExtras().containsKey(ScreenController.widthKey)) {
            appMode = BluxSplashActivity.EDIT;
            BluxListActivity.panelWidth = getIntent().getExtras().getInt(ScreenController.widthKey);
            BluxListActivity.panelHeight = getIntent().getExtras().getInt(ScreenController.heightKey);
        } else {
            // Outside the panel, the presence of a "release" extra selects RELEASE and its absence
            // selects DEMO; both fill the whole device screen.
            if (getIntent().getExtras() == null || !getIntent().getExtras().containsKey("release")) {
                appMode = BluxSplashActivity.DEMO;
            } else {
                appMode = BluxSplashActivity.RELEASE;
            }
            BluxListActivity.panelWidth = DisplayUtils.getScreenWidth(BluxListActivity.this);
            BluxListActivity.panelHeight = DisplayUtils.getScreenHeight(BluxListActivity.this);
        }

        if (appMode != BluxSplashActivity.RELEASE) {
            appId = getIntent().getExtras().getLong("appId");
        }

        // Edit mode always starts on the first menu entry; the other modes resume the index the
        // caller passes.
        if (appMode != BluxSplashActivity.EDIT)
            selectedPageIndex = getIntent().getExtras().getInt("selectedPageIndex");
        // Values are read from DataRegister by key. splash_color may be null, and that case is
        // handled where the header color is applied.
        storedSplashColor = dataRegister.giveItToMe("splash_color");
        final String storedMenuData = dataRegister.giveItToMe("menu_list_data");
        String storedSplashImage = dataRegister.giveItToMe("splash_image");
        final AbsoluteLayout viewRoot = findViewById(R.id.view_root);
        viewRoot.setBackgroundColor(Color.parseColor("#e8e8e8"));

        AbsoluteLayout panelBase = new AbsoluteLayout(BluxListActivity.this);
        // Each view is added to its parent before its LayoutParams are touched, because a new view
        // has no LayoutParams until addView gives it default ones.
        viewRoot.addView(panelBase);
        panelBase.getLayoutParams().width = BluxListActivity.panelWidth;
        panelBase.getLayoutParams().height = BluxListActivity.panelHeight;
        panelBase.setX(0);
        panelBase.setY(0);


        final AbsoluteLayout headerPlace = new AbsoluteLayout(BluxListActivity.this);
        headerPlace.setBackgroundColor(Color.parseColor("#67b0d6"));
        viewRoot.addView(headerPlace);
        headerPlace.getLayoutParams().width = BluxListActivity.panelWidth;
        // Sizes here and below pass a constant through getPanelHeightInRelation with panelHeight,
        // so the whole layout scales with the panel height.
        headerPlace.getLayoutParams().height = (int) ScreenController.getPanelHeightInRelation(panelHeight, 68);
        headerPlace.setX(0);
        headerPlace.setY(0);


        ImageView imageHeaderBorder = new ImageView(BluxListActivity.this);
        imageHeaderBorder.setScaleType(ImageView.ScaleType.FIT_XY);
        imageHeaderBorder.setImageResource(R.drawable.header_shadow);
        viewRoot.addView(imageHeaderBorder);
        imageHeaderBorder.getLayoutParams().width = BluxListActivity.panelWidth;
        imageHeaderBorder.getLayoutParams().height = (int) ScreenController.getPanelHeightInRelation(panelHeight, 7);
        imageHeaderBorder.setX(0);
        // The shadow strip starts exactly at the header's bottom edge.
        imageHeaderBorder.setY(headerPlace.getY() + headerPlace.getLayoutParams().height);
        // The stored color replaces the default set above. Color.parseColor throws
        // IllegalArgumentException if the stored string is not a valid color.
        if (storedSplashColor != null) {
            headerPlace.setBackgroundColor(Color.parseColor(storedSplashColor));
        } else {
            headerPlace.setBackgroundColor(Color.parseColor("#67b0d6"));
        }
        menuImage = new ImageView(BluxListActivity.this);
        // Outside release mode, the icon loads from the stored URI and is also copied into the
        // path's image store. In release mode it loads from the app's bundled assets, under the
        // file name DataRegister keeps for that URI.
        if (appMode != BluxSplashActivity.RELEASE) {
            Glide.with(BluxListActivity.this).load(Uri.parse(storedSplashImage)).into(menuImage);
            BitmapUtils.storeItInImages(BluxListActivity.this, dataRegister, storedSplashImage, path);
        } else {
            Glide.with(BluxListActivity.this).load(Uri.parse("file:///android_asset/images/" + dataRegister.giveCacheToMe(storedSplashImage))).into(menuImage);
        }
        headerPlace.addView(menuImage);
        menuImage.getLayoutParams().height = (int) ScreenController.getPanelHeightInRelation(BluxListActivity.panelHeight, 32);
        menuImage.getLayoutParams().width = menuImage.getLayoutParams().height;
        // The icon is right-aligned with a 30-unit margin. For example, with a 1080px panel and a
        // 60px icon plus 56px margin, x = 964.
        menuImage.setX(panelWidth - menuImage.getLayoutParams().width - ScreenController.getPanelHeightInRelation(BluxListActivity.panelHeight, 30));
        // This centers the icon vertically: y = headerHeight / 2 − iconHeight / 2.
        menuImage.setY((headerPlace.getLayoutParams().height / 2) - (menuImage.getLayoutParams().height / 2));


        pageTitle = new TextView(BluxListActivity.this);
        pageTitle.setTextColor(Color.WHITE);
        pageTitle.setText(dataRegister.giveItToMe("splash_text"));
        pageTitle.setGravity(Gravity.TOP | Gravity.RIGHT);
        pageTitle.setTypeface(LoadFonts.sansReg);
        pageTitle.setTextSize(TypedValue.COMPLEX_UNIT_PX, 1.1f * ScreenController.getPanelHeightInRelation(BluxListActivity.panelHeight, 24));
        headerPlace.addView(pageTitle);
        // measure(0, 0) measures with unspecified size specs, which gives the text's natural
        // height needed for vertical centering below.
        pageTitle.measure(0, 0);
        pageTitle.getLayoutParams().height = headerPlace.getLayoutParams().height;
        // The title's width ends 40 units to the left of the icon's x, so long text never runs
        // under the icon.
        pageTitle.getLayoutParams().width = (int) (menuImage.getX() - ScreenController.getPanelHeightInRelation(BluxListActivity.panelHeight, 40));
        pageTitle.setY((headerPlace.getLayoutParams().height / 2) - (pageTitle.getMeasuredHeight() / 2));
        pageTitle.setX(ScreenController.getPanelHeightInRelation(BluxListActivity.panelHeight, 20));
        // Each menu entry must have "id" and "title". A missing key throws JSONException, which
        // stops parsing, keeps the entries read so far, and skips loading any items.
        try {
            JSONArray jsonArray = new JSONArray(storedMenuData);
            for (int menuCounter = 0; menuCounter < jsonArray.length(); menuCounter++) {
                JSONObject jsonObject = jsonArray.getJSONObject(menuCounter);
                mainMenuIds.add(jsonObject.getString("id"));
                menuIdToTitle.put(jsonObject.getString("id"), jsonObject.getString("title"));
            }
            // Items load only when the menu has entries and DataRegister holds data under the
            // selected id; otherwise listItemObjects stays empty.
            if (jsonArray.length() > 0) {
                JSONObject jsonObject = jsonArray.getJSONObject(selectedPageIndex);
                menuId = jsonObject.getString("id");
                final String thisIdData = dataRegister.giveItToMe(menuId);
                if (thisIdData != null) {
                    // This must run after pageTitle exists, because updateListByJson sets the
                    // header text.
                    updateListByJson(thisIdData);
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }


        searchBox = new AbsoluteLayout(BluxListActivity.this);
        searchBox.setBackgroundColor(Color.parseColor("#f8f8f8"));
        viewRoot.addView(searchBox);
        // The box is 40 units narrower than the panel and centered horizontally. Its width also
        // sets the width of the list content in updateList.
        searchBox.getLayoutParams().width = BluxListActivity.panelWidth - (int) ScreenController.getPanelHeightInRelation(BluxListActivity.panelHeight, 40);
        searchBox.getLayoutParams().height = (int) ScreenController.getPanelHeightInRelation(BluxListActivity.panelHeight, 73);
        searchBox.setX((BluxListActivity.panelWidth / 2) - (searchBox.getLayoutParams().width / 2));
        // The box sits 30 units below the header's bottom edge.
        searchBox.setY(headerPlace.getY() + headerPlace.getLayoutParams().height + ScreenController.getPanelHeightInRelation(BluxListActivity.panelHeight, 30));


        ImageView searchBorderLeft = new ImageView(BluxListActivity.this);
        searchBorderLeft.setImageResource(R.drawable.seach_border_left);
        searchBorderLeft.setScaleType(ImageView.ScaleType.FIT_XY);
        viewRoot.addView(searchBorderLeft);
        searchBorderLeft.getLayoutParams().height = searchBox.getLayoutParams().height;
        searchBorderLeft.getLayoutParams().width = (int) ScreenController.getPanelHeightInRelation(BluxListActivity.panelHeight, 4);
        // The side borders sit just outside the box's left and right edges, at full box height.
        searchBorderLeft.setX(searchBox.getX() - searchBorderLeft.getLayoutParams().width);
        searchBorderLeft.setY(searchBox.getY());


        ImageView searchBorderRight = new ImageView(BluxListActivity.this);
        searchBorderRight.setImageResource(R.drawable.seach_border_right);
        searchBorderRight.setScaleType(ImageView.ScaleType.FIT_XY);
        viewRoot.addView(searchBorderRight);
        searchBorderRight.getLayoutParams().height = searchBox.getLayoutParams().height;
        searchBorderRight.getLayoutParams().width = (int) ScreenController.getPanelHeightInRelation(BluxListActivity.panelHeight, 4);
        searchBorderRight.setX(searchBox.getX() + searchBox.getLayoutParams().width);
        searchBorderRight.setY(searchBox.getY());

        ImageView searchBorderTop = new ImageView(BluxListActivity.this);
        searchBorderTop.setImageResource(R.drawable.seach_border_top);
        searchBorderTop.setScaleType(ImageView.ScaleType.FIT_XY);
        viewRoot.addView(searchBorderTop);
        searchBorderTop.getLayoutParams().height = (int) ScreenController.getPanelHeightInRelation(BluxListActivity.panelHeight, 5);
        // The top and bottom strips span the box's width and sit inside its top and bottom edges,
        // because their x equals the box's x.
        searchBorderTop.setX(searchBorderLeft.getX() + searchBorderLeft.getLayoutParams().width);
        searchBorderTop.getLayoutParams().width = searchBox.getLayoutParams().width;
        searchBorderTop.setY(searchBox.getY());


        ImageView searchBorderBottom = new ImageView(BluxListActivity.this);
        searchBorderBottom.setImageResource(R.drawable.seach_border_bottom);
        searchBorderBottom.setScaleType(ImageView.ScaleType.FIT_XY);
        viewRoot.addView(searchBorderBottom);
        searchBorderBottom.getLayoutParams().height = (int) ScreenController.getPanelHeightInRelation(BluxListActivity.panelHeight, 5);
        searchBorderBottom.setX(searchBorderLeft.getX() + searchBorderLeft.getLayoutParams().width);
        searchBorderBottom.getLayoutParams().width = searchBox.getLayoutParams().width;
        searchBorderBottom.setY(searchBox.getY() + searchBox.getLayoutParams().height - searchBorderBottom.getLayoutParams().height);


        ImageView searchImage = new ImageView(BluxListActivity.this);
        searchImage.setImageResource(R.drawable.blux_search);
        searchBox.addView(searchImage);
        searchImage.getLayoutParams().height = (int) ScreenController.getPanelHeightInRelation(BluxListActivity.panelHeight, 28);
        searchImage.getLayoutParams().width = searchImage.getLayoutParams().height;
        // The search icon sits at the box's right end with a 46-unit inset.
        searchImage.setX(searchBox.getLayoutParams().width - searchImage.getLayoutParams().width - ScreenController.getPanelHeightInRelation(BluxListActivity.panelHeight, 46));
        searchImage.setY((searchBox.getLayoutParams().height / 2) - (searchImage.getLayoutParams().height / 2));


        searchField = new EditText(BluxListActivity.this);
        searchField.setBackgroundColor(Color.TRANSPARENT);
        searchField.setTextColor(Color.parseColor("#525b62"));
        searchField.setHintTextColor(Color.parseColor("#a1a1a8"));
        searchField.setHint("جستجو ...");
        searchField.setGravity(Gravity.CENTER_VERTICAL | Gravity.RIGHT);
        searchField.setTypeface(LoadFonts.sansReg);
        searchField.setTextSize(TypedValue.COMPLEX_UNIT_PX, 1.1f * ScreenController.getPanelHeightInRelation(BluxListActivity.panelHeight, 24));
        searchBox.addView(searchField);
        // The text field runs from the box's left edge to 10 units before the icon.
        searchField.getLayoutParams().width = (int) (searchImage.getX() - ScreenController.getPanelHeightInRelation(BluxListActivity.panelHeight, 10));
        searchField.getLayoutParams().height = searchBox.getLayoutParams().height;
        searchField.setY(0);
        searchField.setX(0);
        // In edit mode the field cannot take focus, so no text can be entered and the list stays
        // unfiltered.
        if (appMode == BluxSplashActivity.EDIT) {
            searchField.setFocusable(false);
        }


        scrollView = new ScrollView(BluxListActivity.this);
        ViewUtils.setScrollbarColor(BluxListActivity.this, scrollView);
        scrollView.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);
        viewRoot.addView(scrollView);
        // The scroll view is 10 units narrower than the panel, centered, starts 20 units below the
        // search box, and reaches the panel's bottom.
        scrollView.getLayoutParams().width = (int) (BluxListActivity.panelWidth - ScreenController.getPanelHeightInRelation(BluxListActivity.panelHeight, 10));
        scrollView.setX(BluxListActivity.panelWidth / 2 - scrollView.getLayoutParams().width / 2);
        scrollView.setY(searchBox.getY() + searchBox.getLayoutParams().height + ScreenController.getPanelHeightInRelation(BluxListActivity.panelHeight, 20));
        scrollView.getLayoutParams().height = (int) (BluxListActivity.panelHeight - scrollView.getY());

        // The categories marker sits just above the scroll view's top-left corner and is visible
        // only in edit mode.
        ImageView categoriesMarker = new ImageView(BluxListActivity.this);
        categoriesMarker.setImageResource(R.drawable.marker_top_left);
        viewRoot.addView(categoriesMarker);
        categoriesMarker.getLayoutParams().height = (int) (ScreenController.getPanelHeightInRelation(BluxListActivity.panelHeight, 80));
        categoriesMarker.getLayoutParams().width = categoriesMarker.getLayoutParams().height;
        categoriesMarker.setX(scrollView.getX());
        categoriesMarker.setY(scrollView.getY() - categoriesMarker.getLayoutParams().height);
        if (appMode != BluxSplashActivity.EDIT) {
            categoriesMarker.setVisibility(View.GONE);
        }
        // Serializes the current items with the same keys updateListByJson reads, then starts a
        // chooser by action name. Its answer returns under request code 5334, and onActivityResult
        // applies and stores it.
        categoriesMarker.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                JSONObject jsonObject = new JSONObject();
                try {
                    jsonObject.put("title", "تعیین آیتم های دسته بندی");
                    jsonObject.put("default", "متن");
                    JSONArray jsonArray = new JSONArray();
                    for (int itemCounter = 0; itemCounter < listItemObjects.size(); itemCounter++) {
                        JSONObject itemJson = new JSONObject();
                        itemJson.put("id", listItemObjects.get(itemCounter).getId());
                        itemJson.put("title", listItemObjects.get(itemCounter).getTitle());
                        itemJson.put("image", listItemObjects.get(itemCounter).getImageData());
                        itemJson.put("desc", listItemObjects.get(itemCounter).getDesc());
                        jsonArray.put(itemJson);

                    }
                    jsonObject.put("list", jsonArray);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                Intent i = new Intent();
                i.setAction("ir.lorlelia.appche.component.choose_sublist.ChooseSubListComponent");
                i.putExtra("package", BluxListActivity.this.getPackageName());
                i.putExtra("data", jsonObject.toString());
                // Request code 5334 must match the branch in onActivityResult that reloads and
                // saves the item list.
                startActivityForResult(i, 5334);
            }
        });

        stepHeight = (int) ScreenController.getPanelHeightInRelation(BluxListActivity.panelHeight, 20);

        final ImageView pageSelectMarker = new ImageView(BluxListActivity.this);
        pageSelectMarker.setImageResource(R.drawable.marker_page);
        viewRoot.addView(pageSelectMarker);
        pageSelectMarker.getLayoutParams().height = (int) (ScreenController.getPanelHeightInRelation(BluxListActivity.panelHeight, 80));
        pageSelectMarker.getLayoutParams().width = pageSelectMarker.getLayoutParams().height;
        pageSelectMarker.setX(ScreenController.getPanelHeightInRelation(BluxListActivity.panelHeight, 6));
        // The y position equals the x position, so the page marker keeps equal top and left
        // margins in the panel's corner.
        pageSelectMarker.setY(pageSelectMarker.getX());
        if (appMode != BluxSplashActivity.EDIT)
            pageSelectMarker.setVisibility(View.GONE);
        // Sends the full menu array and the current index to a menu chooser. The chosen menu id
        // returns under request code 648.
        pageSelectMarker.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                JSONObject jsonObject = new JSONObject();
                try {
                    // This parses storedMenuData as captured during onCreate, so each click sends
                    // the menu list read at creation time.
                    JSONArray jsonArray = new JSONArray(storedMenuData);
                    jsonObject.put("title", "انتخاب دسته بندی");
                    jsonObject.put("default", "متن");
                    jsonObject.put("selected", selectedPageIndex);
                    jsonObject.put("list", jsonArray);
                    Intent i = new Intent();
                    i.setAction("ir.lorlelia.appche.component.choose_list.ChooseListComponent");
                    i.putExtra("package", BluxListActivity.this.getPackageName());
                    i.putExtra("data", jsonObject.toString());
                    startActivityForResult(i, 648);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });

        searchField.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int start, int before, int count) {
                // Every edit rebuilds the whole list, using the trimmed text as the filter.
                updateList(charSequence.toString().trim());
            }

            @Override
            public void afterTextChanged(Editable editable) {
            }
        });
        // An empty filter shows every item, because String.contains("") is true for any title.
        updateList("");
        updateColors();
        // Keeps the soft keyboard hidden when the screen opens, even though the search field is
        // present.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
    }

    /**
     * Discards and recreates every card and border on each call, so a card's position always comes
     * from its rank in the filtered list. Matching is a case-sensitive substring test on the
     * title: a filter of "ab" keeps "Tab" but drops "AB".
     */
    public void updateList(String filter) {
        totalItemsView.clear();
        for (int itemCounter = 0; itemCounter < listItemObjects.size(); itemCounter++) {
            // Cards take the search box's width, which is also the width given to scrollBase and
            // listLayout below.
            AbsoluteLayout itemView = getItemView(BluxListActivity.this, listItemObjects.get(itemCounter).getId(), listItemObjects.get(itemCounter).getImageData(), listItemObjects.get(itemCounter).getTitle(), searchBox.getLayoutParams().width, listItemObjects.get(itemCounter).getDesc());
            totalItemsView.add(itemView);
        }

        showingItems.clear();
        for (int itemCounter = 0; itemCounter < listItemObjects.size(); itemCounter++) {
            if (listItemObjects.get(itemCounter).getTitle().contains(filter)) {
                // This lookup works because totalItemsView was filled in listItemObjects order,
                // one card per item.
                showingItems.add(totalItemsView.get(itemCounter));
            }
        }
        scrollView.getLayoutParams().height = (int) (BluxListActivity.panelHeight - scrollView.getY());
        // Removing the old scroll content and the old listLayout's children leaves only the
        // freshly built views attached.
        scrollView.removeAllViews();
        if (listLayout != null) {
            listLayout.removeAllViews();
        }

        scrollBase = new AbsoluteLayout(BluxListActivity.this);
        scrollView.addView(scrollBase);
        scrollBase.getLayoutParams().width = searchBox.getLayoutParams().width;
        // scrollBase is centered inside the scroll view, which is wider than the search box.
        scrollBase.setX(scrollView.getLayoutParams().width / 2 - scrollBase.getLayoutParams().width / 2);
        scrollBase.setY(0);

        listLayout = new AbsoluteLayout(BluxListActivity.this);
        scrollBase.addView(listLayout);
        listLayout.getLayoutParams().width = scrollBase.getLayoutParams().width;
        // Height = n × (card height + stepHeight). For example, 3 visible cards of 100px with a
        // 16px step give 348px, which is the scrollable extent.
        listLayout.getLayoutParams().height = (int) (showingItems.size() * (ScreenController.getPanelHeightInRelation(BluxListActivity.panelHeight, 122))) + (showingItems.size() * stepHeight);
        listLayout.setX(0);
        listLayout.setY(0);

        createList();
    }

    /**
     * Places each visible card k at y = k × (stepHeight + cardHeight) + 4 units and x = 4 units,
     * with width equal to listLayout's width minus 8 units. For example, with a 100px card, a 16px
     * step and 4 units = 3px, the third card (k = 2) starts at y = 235. Eight border images are
     * added as siblings in listLayout rather than inside the card, so they can extend past the
     * card's edges.
     */
    public void createList() {
        for (int listCounter = 0; listCounter < showingItems.size(); listCounter++) {
            final AbsoluteLayout itemLayout = showingItems.get(listCounter);
            // The card must join listLayout before its LayoutParams are read, and it must not
            // already have a parent; updateList's fresh cards meet both conditions.
            listLayout.addView(itemLayout);
            itemLayout.getLayoutParams().width = (int) (listLayout.getLayoutParams().width - 2 * (ScreenController.getPanelHeightInRelation(BluxListActivity.panelHeight, 4)));
            itemLayout.getLayoutParams().height = (int) (ScreenController.getPanelHeightInRelation(BluxListActivity.panelHeight, 122));
            itemLayout.setY((stepHeight * listCounter) + listCounter * (itemLayout.getLayoutParams().height) + (ScreenController.getPanelHeightInRelation(BluxListActivity.panelHeight, 4)));
            itemLayout.setX(ScreenController.getPanelHeightInRelation(BluxListActivity.panelHeight, 4));

            /***** Item Border *****/
            ImageView imageTopLeftBorder = new ImageView(BluxListActivity.this);
            imageTopLeftBorder.setImageResource(R.drawable.list_item_top_left_border);
            listLayout.addView(imageTopLeftBorder);
            imageTopLeftBorder.getLayoutParams().width = (int) ScreenController.getPanelHeightInRelation(BluxListActivity.panelHeight, 4);
            imageTopLeftBorder.getLayoutParams().height = (int) ScreenController.getPanelHeightInRelation(BluxListActivity.panelHeight, 6);
            // Each corner piece sits diagonally outside its corner. The top corners are 4×6 units
            // and the bottom corners 6×6 units.
            imageTopLeftBorder.setX(itemLayout.getX() - imageTopLeftBorder.getLayoutParams().width);
            imageTopLeftBorder.setY(itemLayout.getY() - imageTopLeftBorder.getLayoutParams().height);

            ImageView imageTopRightBorder = new ImageView(BluxListActivity.this);
            imageTopRightBorder.setImageResource(R.drawable.list_item_top_right_border);
            listLayout.addView(imageTopRightBorder);
            imageTopRightBorder.getLayoutParams().width = (int) ScreenController.getPanelHeightInRelation(BluxListActivity.panelHeight, 4);
            imageTopRightBorder.getLayoutParams().height = (int) ScreenController.getPanelHeightInRelation(BluxListActivity.panelHeight, 6);
            imageTopRightBorder.setX(itemLayout.getX() + itemLayout.getLayoutParams().width);
            imageTopRightBorder.setY(itemLayout.getY() - imageTopRightBorder.getLayoutParams().height);

            ImageView imageBottomLeftBorder = new ImageView(BluxListActivity.this);
            imageBottomLeftBorder.setImageResource(R.drawable.list_item_bottom_left_border);
            listLayout.addView(imageBottomLeftBorder);
            imageBottomLeftBorder.getLayoutParams().width = (int) ScreenController.getPanelHeightInRelation(BluxListActivity.panelHeight, 6);
            imageBottomLeftBorder.getLayoutParams().height = (int) ScreenController.getPanelHeightInRelation(BluxListActivity.panelHeight, 6);
            imageBottomLeftBorder.setX(itemLayout.getX() - imageBottomLeftBorder.getLayoutParams().width);
            imageBottomLeftBorder.setY(itemLayout.getY() + itemLayout.getLayoutParams().height);

            ImageView imageBottomRightBorder = new ImageView(BluxListActivity.this);
            imageBottomRightBorder.setImageResource(R.drawable.list_item_bottom_right_border);
            listLayout.addView(imageBottomRightBorder);
            imageBottomRightBorder.getLayoutParams().width = (int) ScreenController.getPanelHeightInRelation(BluxListActivity.panelHeight, 6);
            imageBottomRightBorder.getLayoutParams().height = (int) ScreenController.getPanelHeightInRelation(BluxListActivity.panelHeight, 6);
            imageBottomRightBorder.setX(itemLayout.getX() + itemLayout.getLayoutParams().width);
            imageBottomRightBorder.setY(itemLayout.getY() + itemLayout.getLayoutParams().height);

            ImageView imageTopBorder = new ImageView(BluxListActivity.this);
            imageTopBorder.setScaleType(ImageView.ScaleType.FIT_XY);
            imageTopBorder.setImageResource(R.drawable.list_item_top_border);
            listLayout.addView(imageTopBorder);
            imageTopBorder.getLayoutParams().width = itemLayout.getLayoutParams().width;
            imageTopBorder.getLayoutParams().height = (int) ScreenController.getPanelHeightInRelation(BluxListActivity.panelHeight, 2);
            imageTopBorder.setX(itemLayout.getX());
            // The edge strips run along the card's full width or height, just outside its top,
            // bottom, left and right sides.
            imageTopBorder.setY(itemLayout.getY() - imageTopBorder.getLayoutParams().height);

            ImageView imageBottomBorder = new ImageView(BluxListActivity.this);
            imageBottomBorder.setScaleType(ImageView.ScaleType.FIT_XY);
            imageBottomBorder.setImageResource(R.drawable.list_item_bottom_border);
            listLayout.addView(imageBottomBorder);
            imageBottomBorder.getLayoutParams().width = itemLayout.getLayoutParams().width;
            imageBottomBorder.getLayoutParams().height = (int) ScreenController.getPanelHeightInRelation(BluxListActivity.panelHeight, 6);
            imageBottomBorder.setX(itemLayout.getX());
            imageBottomBorder.setY(itemLayout.getY() + itemLayout.getLayoutParams().height);

            ImageView imageLeftBorder = new ImageView(BluxListActivity.this);
            imageLeftBorder.setScaleType(ImageView.ScaleType.FIT_XY);
            imageLeftBorder.setImageResource(R.drawable.list_item_left_border);
            listLayout.addView(imageLeftBorder);
            imageLeftBorder.getLayoutParams().width = (int) ScreenController.getPanelHeightInRelation(BluxListActivity.panelHeight, 6);
            imageLeftBorder.getLayoutParams().height = itemLayout.getLayoutParams().height;
            imageLeftBorder.setX(itemLayout.getX() - imageLeftBorder.getLayoutParams().width);
            imageLeftBorder.setY(itemLayout.getY());

            ImageView imageRightBorder = new ImageView(BluxListActivity.this);
            imageRightBorder.setScaleType(ImageView.ScaleType.FIT_XY);
            imageRightBorder.setImageResource(R.drawable.list_item_right_border);
            listLayout.addView(imageRightBorder);
            imageRightBorder.getLayoutParams().width = (int) ScreenController.getPanelHeightInRelation(BluxListActivity.panelHeight, 6);
            imageRightBorder.getLayoutParams().height = itemLayout.getLayoutParams().height;
            imageRightBorder.setX(itemLayout.getX() + itemLayout.getLayoutParams().width);
            imageRightBorder.setY(itemLayout.getY());
            /***** End Item Border *****/

            if (appMode != BluxSplashActivity.EDIT) {
                //set Event
                itemLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        Intent i = new Intent(BluxListActivity.this, BluxItemActivity.class);
                        // The tag is the item id set in getItemView, forwarded as the page id the
                        // item screen opens.
                        i.putExtra("selectedPageId", (String) itemLayout.getTag());
                        i.putExtra("appId", appId);
                        // The release flag is passed on so the item screen resolves images the
                        // same way this screen does.
                        if (appMode == BluxSplashActivity.RELEASE) {
                            i.putExtra("release", "release");
                        }
                        i.putExtra("path", getIntent().getExtras().getString("path"));
                        startActivity(i);
                    }
                });
            }
        }

    }

    /**
     * bluxListActivity is used only as the context for the row layout; the other views use this
     * activity.
     */
    public AbsoluteLayout getItemView(BluxListActivity bluxListActivity, String id, String imageUrl, String name, int initLayoutWidth, String desc) {
        // Views here are created with this activity as context; only the returned row layout uses
        // the passed activity.
        ImageView imageView = new ImageView(BluxListActivity.this);
        imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        AbsoluteLayout itemLayout = new AbsoluteLayout(bluxListActivity);
        itemLayout.setBackgroundColor(Color.parseColor("#f8f8f8"));
        // The id stored as the tag is what the click handler in createList sends to
        // BluxItemActivity.
        itemLayout.setTag(id);
        // This follows the same image split as the header icon, with DiskCacheStrategy.SOURCE so
        // Glide caches the source data of the image.
        if (appMode != BluxSplashActivity.RELEASE) {
            Glide.with(BluxListActivity.this).load(Uri.parse(imageUrl)).diskCacheStrategy(DiskCacheStrategy.SOURCE).into(imageView);
            BitmapUtils.storeItInImages(BluxListActivity.this, dataRegister, imageUrl, path);
        } else {
            Glide.with(BluxListActivity.this).load(Uri.parse("file:///android_asset/images/" + dataRegister.giveCacheToMe(imageUrl))).diskCacheStrategy(DiskCacheStrategy.SOURCE).into(imageView);
        }
        itemLayout.addView(imageView);
        imageView.getLayoutParams().width = (int) ScreenController.getPanelHeightInRelation(BluxListActivity.panelHeight, 74);
        imageView.getLayoutParams().height = imageView.getLayoutParams().width;
        // The thumbnail is 74 units square, placed 108 units in from the right edge of
        // initLayoutWidth and 24 units from the top.
        imageView.setX(initLayoutWidth - ScreenController.getPanelHeightInRelation(BluxListActivity.panelHeight, 108));
        imageView.setY(ScreenController.getPanelHeightInRelation(BluxListActivity.panelHeight, 24));


        /********* Image Border ***********/
        ImageView imageViewBorder = new ImageView(BluxListActivity.this);
        imageViewBorder.setImageResource(R.drawable.component_item_border);
        // Only the border overlay is recorded here, which is why onDestroy clears border drawables
        // and not thumbnails.
        imageViews.add(imageViewBorder);
        itemLayout.addView(imageViewBorder);
        imageViewBorder.getLayoutParams().width = imageView.getLayoutParams().width;
        imageViewBorder.getLayoutParams().height = imageView.getLayoutParams().height;
        imageViewBorder.setX(imageView.getX());
        imageViewBorder.setY(imageView.getY());

        RelativeLayout relativeLayout = new RelativeLayout(BluxListActivity.this);
        itemLayout.addView(relativeLayout);
        // The text area starts 39 units from the left and is 174 units narrower than the row,
        // leaving the right side for the thumbnail. Its height matches the 122-unit card height
        // used in createList.
        relativeLayout.getLayoutParams().width = initLayoutWidth - (int) ScreenController.getPanelHeightInRelation(BluxListActivity.panelHeight, 174);
        relativeLayout.getLayoutParams().height = (int) ScreenController.getPanelHeightInRelation(BluxListActivity.panelHeight, 122);
        relativeLayout.setX(ScreenController.getPanelHeightInRelation(BluxListActivity.panelHeight, 39));
        relativeLayout.setY(0);


        LinearLayout linearLayout = new LinearLayout(BluxListActivity.this);
        linearLayout.setGravity(Gravity.RIGHT);
        linearLayout.setOrientation(LinearLayout.VERTICAL);
        relativeLayout.addView(linearLayout);
        // The cast holds because a child added to a RelativeLayout receives
        // RelativeLayout.LayoutParams. CENTER_VERTICAL centers the title and description block
        // within the card's height.
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) linearLayout.getLayoutParams();
        layoutParams.addRule(RelativeLayout.CENTER_VERTICAL, RelativeLayout.TRUE);
        linearLayout.setLayoutParams(layoutParams);
        linearLayout.getLayoutParams().width = relativeLayout.getLayoutParams().width;


        TextView itemTitle = new TextView(BluxListActivity.this);
        // The title stays on one line and is cut with an ellipsis at the end when too long.
        itemTitle.setSingleLine();
        itemTitle.setEllipsize(TextUtils.TruncateAt.END);
        itemTitle.setTextColor(Color.parseColor("#2a3137"));
        itemTitle.setGravity(Gravity.CENTER_VERTICAL | Gravity.RIGHT);
        itemTitle.setText(name);
        itemTitle.setTypeface(LoadFonts.sansReg);
        linearLayout.addView(itemTitle);
        itemTitle.setTextSize(TypedValue.COMPLEX_UNIT_PX, 1.1f * ScreenController.getPanelHeightInRelation(BluxListActivity.panelHeight, 24));


        TextView itemDesc = new TextView(BluxListActivity.this);
        itemDesc.setEllipsize(TextUtils.TruncateAt.END);
        // The description is also limited to one line; the extra line spacing only matters if that
        // limit changes.
        itemDesc.setMaxLines(1);
        itemDesc.setTextColor(Color.parseColor("#93929a"));
        itemDesc.setGravity(Gravity.TOP | Gravity.RIGHT);
        itemDesc.setTypeface(LoadFonts.sansReg);
        itemDesc.setTextSize(TypedValue.COMPLEX_UNIT_PX, 1.1f * ScreenController.getPanelHeightInRelation(BluxListActivity.panelHeight, 18));
        itemDesc.setText(desc);
        itemDesc.setLineSpacing(ScreenController.getPanelHeightInRelation(BluxListActivity.panelHeight, 3), 1);
        linearLayout.addView(itemDesc);

        return itemLayout;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Drops the drawables of every collected border view when the activity is destroyed.
        for (int imageCounter = 0; imageCounter < imageViews.size(); imageCounter++) {
            imageViews.get(imageCounter).setImageDrawable(null);
        }
    }

    /**
     * Replaces listItemObjects with items parsed from a JSON array of objects and sets the header
     * to the current menu title; it does not rebuild views. Entries without "id" are skipped. An
     * entry that has "id" but lacks "title", "image" or "desc" throws, which ends parsing and
     * keeps the items added before it.
     */
    private void updateListByJson(String jsonList) {
        try {
            // Clearing first means an unparsable string leaves an empty list rather than the
            // previous items.
            listItemObjects.clear();
            JSONArray jsonArray = new JSONArray(jsonList);
            // selectedPageIndex must be a valid index into mainMenuIds when this runs.
            pageTitle.setText(menuIdToTitle.get(mainMenuIds.get(selectedPageIndex)));
            for (int menuCounter = 0; menuCounter < jsonArray.length(); menuCounter++) {
                JSONObject jsonObject = jsonArray.getJSONObject(menuCounter);
                ListItemObject listItemObject = new ListItemObject();
                if (!jsonObject.has("id"))
                    continue;
                listItemObject.setId(jsonObject.getString("id"));
                listItemObject.setTitle(jsonObject.getString("title"));
                listItemObject.setImageData(jsonObject.getString("image"));
                listItemObject.setDesc(jsonObject.getString("desc"));
                listItemObjects.add(listItemObject);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled or failed results are ignored. A successful result must carry a "data" extra.
        if (resultCode == Activity.RESULT_OK) {
            String resultData = data.getExtras().getString("data");
            if (requestCode == 648) {
                // menuId takes the returned id even if it is absent from mainMenuIds; in that case
                // the loop below leaves selectedPageIndex unchanged.
                menuId = resultData;
                for (int menuCounter = 0; menuCounter < mainMenuIds.size(); menuCounter++) {
                    if (resultData.equals(mainMenuIds.get(menuCounter))) {
                        selectedPageIndex = menuCounter;
                        break;
                    }
                }
                final String thisIdData = dataRegister.giveItToMe(resultData);
                if (thisIdData != null) {
                    updateListByJson(thisIdData);
                } else {
                    // A menu entry with no stored data gets an empty array, which empties the
                    // list.
                    updateListByJson(new JSONArray().toString());
                }
                // setText fires the TextWatcher, whose onTextChanged calls updateList and redraws
                // the newly loaded items.
                searchField.setText("");
            }
            if (requestCode == 5334) {
                // The chooser returns the whole edited item list as a JSON array in the same shape
                // the categories marker sent.
                updateListByJson(resultData);
                searchField.setText("");
                // Stored under the current menu id, so the edited list is what onCreate loads the
                // next time this entry is shown.
                dataRegister.storeItForMe(menuId, resultData);
            }
        }
    }

    public void updateColors() {
        // Derives a foreground color from the header color and applies it to both the title text
        // and the icon tint. This replaces the white title color set in onCreate.
        int calColor = DisplayUtils.calcForgroundColor(storedSplashColor);
        pageTitle.setTextColor(calColor);
        menuImage.setColorFilter(calColor);
    }
}

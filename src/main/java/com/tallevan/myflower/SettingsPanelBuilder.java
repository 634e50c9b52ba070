/*
 * Builds the Android view trees for the wallpaper's settings menus and steps the values those
 * menus edit in the AppConfig settings. Each build method starts from resetLayout and then adds,
 * top to bottom, an optional toggle row, info labels, a center row with left/right arrows, an
 * optional slider or color picker, and a bottom button row. It then hands the root layout to
 * config.attachAdView and returns it. Widgets are made through the static context and layout-param
 * fields of WidgetFactory, which this class sets just before use, so the order of calls matters.
 * previousValue and nextValue switch on config.menuId, wrap the chosen setting, and either update
 * the labels in place or rebuild the panel through config.setNewGuiLayer.
 */
package com.tallevan.myflower;

import android.graphics.Color;
import android.graphics.Typeface;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.ToggleButton;
import com.sytanex.ColorPicker;
import com.sytanex.GradientSeekBar;
import com.sytanex.GradientSeekBarListener;
import com.sytanex.ToggleGroup;
import com.sytanex.WidgetFactory;
import com.tallevan.myflower.particle.ClockFace;

/**
 * Builds the various settings/menu panels of the live wallpaper UI.
 *
 * <p>It assembles the panel hierarchies shown for the main menu, color slot settings,
 * butterfly, clock, color effect, transparency, size, touch and other sub-menus, and
 * steps the values shown on them. Navigation between panels is done through
 * {@link ActConfig#setNewGuiLayer(View)}.
 */
public final class SettingsPanelBuilder {

    /**
     * Per-flower brightness values applied when the butterfly menu is built, indexed by flower.
     */
    static final float[] SLIDER_POSITIONS = new float[] { 0.25126582f, 0.2449367f, 0.5075949f, 0.48386076f };

    // --- builder state (recreated/cleared on each call to resetLayout) ---
    /** Root vertical layout created in {@link #resetLayout()}. */
    LinearLayout rootLayout;
    /** White container created by {@link #addRow()} and the current button row inside it. */
    LinearLayout panelRow;
    /**
     * The current horizontal row that addImageButton and addButton calls fill. createIconButton
     * and addOkBackButtons read it, so it must be set by addButtonRow (or by buildMainMenu) before
     * they run.
     */
    LinearLayout buttonRow;
    /**
     * Layout params shared by the button rows.
     */
    LinearLayout.LayoutParams rowParams;

    /** Toggle groups for the panel rows (color slots / butterfly / clock). */
    ToggleGroup colorSlotPanel;
    /**
     * Held as fields so the toggle state can be checked at build time; each is rebuilt whenever
     * its menu is rebuilt.
     */
    ToggleGroup butterflyPanel;
    ToggleGroup clockPanel;

    /** Generic "left / right" image buttons shown on many panels. */
    ImageButton leftButton;
    ImageButton rightButton;
    /** Gradient slider for primary/secondary value (brightness, transparency, ...). */
    GradientSeekBar sliderPrimary;
    GradientSeekBar sliderSecondary;
    /** Color grid editor of the color effect menu. */
    ColorPicker effectGrid;
    /** Color grid editor of the color slot menu. */
    ColorPicker slotGrid;

    /** Image buttons "buy" / "buy all" (unlock) and their progress spinner. */
    ImageButton buyButton;
    ImageButton buyAllButton;
    ProgressBar progressBar;

    /** Brightness step (0..3) cycled on the background menus. */
    int bgIndex = 0;
    /** Selected page (0..3) of the color slot menu. */
    int pageIndex = 0;

    /** Top region: optional info text + optional page indicator. */
    TextView topInfoView1;
    TextView topInfoView2;

    /** Selected color slot. */
    int selectedSlot = 0;
    /** Main menu button refs: [0]=color settings, [1]=preset list, [2]=unused, [3]=ok, [4]=back */
    Button[] menuButtons = new Button[5];
    /** Bottom row icon buttons (count depends on the panel). */
    ImageButton[] iconButtons = new ImageButton[4];
    /** The three color swatches placed next to the color slot toggles. */
    View[] colorSwatches = new View[3];
    /**
     * The owning activity. It supplies resources, menuId, attachAdView and setNewGuiLayer, and
     * resetLayout installs it as WidgetFactory.context on every rebuild.
     */
    ActConfig config;
    /**
     * One instance is created in the constructor and passed to every arrow, icon, ok/back and
     * main-menu button this builder creates.
     */
    MainScreenClickListener clickListener;
    TouchHintListener touchListener;
    /** Listeners passed to the created widgets. */
    GradientSeekBarListener sliderListener;
    IntValueListener colorListener;
    ColorVectorListener gridListener;

    /**
     * @param config the owning activity ({@link ActConfig})
     */
    public SettingsPanelBuilder(ActConfig config) {
        this.config = config;
        // Each listener is given this builder and created only once, so every rebuilt panel reuses
        // the same listener objects.
        this.clickListener = new MainScreenClickListener(this);
        this.touchListener = new TouchHintListener(this);
        this.sliderListener = new ColorEffectListener(this);
        this.colorListener = new IntValueListener(this);
        this.gridListener = new ColorVectorListener(this);
        // bgIndex starts at 0, so brightness starts at 0.0. The background steppers later set it
        // to bgIndex * 0.25, giving 0, 0.25, 0.5 or 0.75.
        AppConfig.instance.brightness = bgIndex * 0.25f;
    }

    /**
     * Adds an empty View to group, mostly with width 0 and weight 1, so that two spacers split the
     * free width and center whatever sits between them. Null params keep the group's default
     * params.
     */
    private static View addSpacer(ViewGroup group, ViewGroup.LayoutParams params) {
        View view = new View(WidgetFactory.context);
        if (params != null) {
            view.setLayoutParams(params);
        }
        group.addView(view);
        return view;
    }

    /**
     * Adds a full-width horizontal row to container and wraps it in a ToggleGroup that reports
     * through colorListener. Type 1 gives three color-slot toggles, each preceded by its swatch.
     * Type 2 gives two butterfly toggles, and type 3 gives three clock-type toggles. Any other
     * type leaves the row and group empty. The builders later call check with 0..2 for the slot
     * and clock groups and 0..1 for the butterfly group, which matches the order of the toggles
     * added here.
     */
    private ToggleGroup createPanel(ViewGroup container, int panelType) {
        LinearLayout layout = new LinearLayout(WidgetFactory.context);
        layout.setOrientation(LinearLayout.HORIZONTAL);
        layout.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
        container.addView(layout);
        ToggleGroup group = new ToggleGroup(WidgetFactory.context, layout, colorListener);
        switch (panelType) {
            case 1:
                addSwatch(0, layout);
                ToggleButton b1 = WidgetFactory.addToggle(layout, R.string.mn_colorslot1, R.string.mn_colorslot1);
                // Width 0 with weight 1 shares the row by weight. The swatches take 0.3 each, so
                // the total is 3 × 1 + 3 × 0.3 = 3.9, and each toggle gets about 1/3.9 ≈ 26% of
                // the width while each swatch gets about 8%.
                b1.setLayoutParams(new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1.0f));
                group.addButton(b1);
                addSwatch(1, layout);
                ToggleButton b2 = WidgetFactory.addToggle(layout, R.string.mn_colorslot2, R.string.mn_colorslot2);
                b2.setLayoutParams(new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1.0f));
                group.addButton(b2);
                addSwatch(2, layout);
                ToggleButton b3 = WidgetFactory.addToggle(layout, R.string.mn_colorslot3, R.string.mn_colorslot3);
                b3.setLayoutParams(new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1.0f));
                group.addButton(b3);
                break;
            case 2:
                group.addButton(WidgetFactory.addToggle(layout, R.string.mn_butterfly1, R.string.mn_butterfly1));
                group.addButton(WidgetFactory.addToggle(layout, R.string.mn_butterfly2, R.string.mn_butterfly2));
                break;
            case 3:
                group.addButton(WidgetFactory.addToggle(layout, R.string.mn_clocktype1, R.string.mn_clocktype1));
                group.addButton(WidgetFactory.addToggle(layout, R.string.mn_clocktype2, R.string.mn_clocktype2));
                group.addButton(WidgetFactory.addToggle(layout, R.string.mn_clocktype3, R.string.mn_clocktype3));
                break;
        }
        return group;
    }

    /**
     * Creates the narrow swatch for one slot and stores it in colorSwatches[slot], where
     * refreshSwatches later writes the palette color. slot must be 0..2 to fit the array.
     */
    private void addSwatch(int slot, LinearLayout layout) {
        View view = new View(WidgetFactory.context);
        view.setLayoutParams(new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT, 0.3f));
        view.setBackgroundColor(-65536);
        layout.addView(view);
        colorSwatches[slot] = view;
    }

    /**
     * Adds an image button to the current buttonRow and records it at iconButtons[slot]. slot must
     * be 0..3. Menus that skip a slot leave that entry null, because resetLayout cleared it.
     */
    private ImageButton createIconButton(int slot, int iconRes) {
        ImageButton btn = WidgetFactory.addImageButton(buttonRow, iconRes, clickListener);
        iconButtons[slot] = btn;
        return btn;
    }

    /**
     * The spinner is indeterminate and starts INVISIBLE rather than GONE, so its space stays
     * reserved and the arrows do not move when setProgressVisible shows it.
     */
    private static ProgressBar createProgressBar(ViewGroup parent, ViewGroup.LayoutParams params) {
        ProgressBar bar = new ProgressBar(WidgetFactory.context, null);
        bar.setIndeterminate(true);
        if (params != null) {
            bar.setLayoutParams(params);
        }
        bar.setVisibility(View.INVISIBLE);
        parent.addView(bar);
        return bar;
    }

    /**
     * Always adds the first label and stores it in topInfoView1. A second, larger label is added
     * only when layers is 2 or more. Callers replace both initial texts through setTopInfo,
     * setPageText or refreshTopInfo, and those setters write to whichever label the field
     * currently holds.
     */
    private void addTopInfo(int layers) {
        TextView label1 = new TextView(WidgetFactory.context);
        label1.setPadding(8, 8, 8, 8);
        label1.setTypeface(null, Typeface.BOLD);
        label1.setTextColor(Color.WHITE);
        label1.setTextSize(22.0f);
        label1.setGravity(Gravity.CENTER_HORIZONTAL);
        label1.setText(">>topInfo1<<");
        label1.setShadowLayer(2.0f, 1.0f, 1.0f, Color.BLACK);
        rootLayout.addView(label1, LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        topInfoView1 = label1;
        // The call with 2 (buildSlotMenu) is the only one that creates topInfoView2, which
        // refreshTopInfo uses for the page counter.
        if (layers >= 2) {
            TextView label2 = new TextView(WidgetFactory.context);
            label2.setPadding(8, 8, 8, 8);
            label2.setTypeface(null, Typeface.BOLD);
            label2.setTextColor(Color.WHITE);
            label2.setTextSize(26.0f);
            label2.setGravity(Gravity.CENTER_HORIZONTAL);
            rootLayout.addView(label2, LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            label2.setText(">>topInfo2<<");
            label2.setShadowLayer(2.0f, 1.0f, 1.0f, Color.BLACK);
            topInfoView2 = label2;
        }
    }

    /**
     * Adds the middle row with a left arrow on one side and a right arrow on the other. Style 1
     * puts only the spinner between them. Style 10 puts a column with the buy buttons above the
     * spinner, and style 11 the same column with the spinner above the buy buttons. Any other
     * style leaves the row empty.
     */
    private void buildCenterRow(int style) {
        LinearLayout row = new LinearLayout(WidgetFactory.context);
        row.setOrientation(LinearLayout.HORIZONTAL);
        // Height 0 with weight 1 lets this row take all vertical space left over by the rows above
        // and below it in rootLayout.
        row.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1.0f));
        rootLayout.addView(row);
        LinearLayout.LayoutParams weightParams = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1.0f);
        // Gravity 17 is Gravity.CENTER. It is used for the buy buttons in styles 10 and 11.
        weightParams.gravity = 17;
        LinearLayout sub;
        LinearLayout.LayoutParams slotWeight;
        LinearLayout.LayoutParams buySlot;
        switch (style) {
            case 1:
                slotWeight = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                slotWeight.gravity = 16;
                // WidgetFactory.imageLayoutParams is shared static state. It is set here before
                // the arrows are added, and the same params object is also passed to the spinner.
                WidgetFactory.imageLayoutParams = slotWeight;
                leftButton = WidgetFactory.addImageButton(row, R.drawable.ib_left, clickListener);
                addSpacer(row, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT, 1.0f));
                progressBar = createProgressBar(row, slotWeight);
                addSpacer(row, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT, 1.0f));
                rightButton = WidgetFactory.addImageButton(row, R.drawable.ib_right, clickListener);
                return;
            case 10:
                buySlot = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                buySlot.gravity = 17;
                WidgetFactory.imageLayoutParams = buySlot;
                leftButton = WidgetFactory.addImageButton(row, R.drawable.ib_left, clickListener);
                sub = new LinearLayout(WidgetFactory.context);
                sub.setOrientation(LinearLayout.VERTICAL);
                sub.setLayoutParams(new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT, 1.0f));
                row.addView(sub);
                LinearLayout buyRow1 = new LinearLayout(WidgetFactory.context);
                buyRow1.setOrientation(LinearLayout.HORIZONTAL);
                buyRow1.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1.0f));
                sub.addView(buyRow1);
                // Switched to the weighted, centered params only for the two buy buttons, so they
                // split buyRow1 evenly.
                WidgetFactory.imageLayoutParams = weightParams;
                buyButton = WidgetFactory.addImageButton(buyRow1, R.drawable.ib_buy, clickListener);
                buyAllButton = WidgetFactory.addImageButton(buyRow1, R.drawable.ib_buyall, clickListener);
                LinearLayout buyRow2 = new LinearLayout(WidgetFactory.context);
                buyRow2.setOrientation(LinearLayout.HORIZONTAL);
                buyRow2.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1.0f));
                sub.addView(buyRow2);
                addSpacer(buyRow2, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT, 1.0f));
                progressBar = createProgressBar(buyRow2, buySlot);
                addSpacer(buyRow2, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT, 1.0f));
                // Restored to the arrow params before the right arrow, so it matches the left one.
                WidgetFactory.imageLayoutParams = buySlot;
                rightButton = WidgetFactory.addImageButton(row, R.drawable.ib_right, clickListener);
                return;
            case 11:
                slotWeight = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                slotWeight.gravity = 17;
                WidgetFactory.imageLayoutParams = slotWeight;
                leftButton = WidgetFactory.addImageButton(row, R.drawable.ib_left, clickListener);
                sub = new LinearLayout(WidgetFactory.context);
                sub.setOrientation(LinearLayout.VERTICAL);
                sub.setLayoutParams(new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT, 1.0f));
                row.addView(sub);
                LinearLayout progressRow = new LinearLayout(WidgetFactory.context);
                progressRow.setOrientation(LinearLayout.HORIZONTAL);
                progressRow.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1.0f));
                sub.addView(progressRow);
                addSpacer(progressRow, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT, 1.0f));
                progressBar = createProgressBar(progressRow, slotWeight);
                addSpacer(progressRow, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT, 1.0f));
                LinearLayout buyRow = new LinearLayout(WidgetFactory.context);
                buyRow.setOrientation(LinearLayout.HORIZONTAL);
                buyRow.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1.0f));
                sub.addView(buyRow);
                WidgetFactory.imageLayoutParams = weightParams;
                buyButton = WidgetFactory.addImageButton(buyRow, R.drawable.ib_buy, clickListener);
                buyAllButton = WidgetFactory.addImageButton(buyRow, R.drawable.ib_buyall, clickListener);
                WidgetFactory.imageLayoutParams = slotWeight;
                rightButton = WidgetFactory.addImageButton(row, R.drawable.ib_right, clickListener);
                return;
            default:
                return;
        }
    }

    /**
     * Must run first in every build method. It points WidgetFactory at the activity, creates a
     * fresh full-screen vertical root, and nulls the slider, row and button references so the null
     * checks in resetAlpha, updateEffectVisibility and the lock checks only see widgets of the
     * panel being built.
     */
    private void resetLayout() {
        WidgetFactory.context = this.config;
        this.leftButton = null;
        this.rightButton = null;
        this.sliderPrimary = null;
        this.sliderSecondary = null;
        this.panelRow = null;
        this.buttonRow = null;
        this.rowParams = null;
        for (int i = 0; i < this.iconButtons.length; i++) {
            this.iconButtons[i] = null;
        }
        this.okButton = null;
        this.backButton = null;
        // Called before any widget of the new panel is made.
        WidgetFactory.resetPadding();
        this.rootLayout = new LinearLayout(WidgetFactory.context);
        this.rootLayout.setOrientation(LinearLayout.VERTICAL);
        this.rootLayout.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
    }

    ImageButton okButton;
    ImageButton backButton;

    /**
     * Adds a white full-width container to the root, centered horizontally (gravity 1), and makes
     * it the current panelRow.
     */
    private LinearLayout addRow() {
        this.panelRow = new LinearLayout(WidgetFactory.context);
        this.panelRow.setOrientation(LinearLayout.VERTICAL);
        LinearLayout.LayoutParams lineParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        lineParams.gravity = 1;
        this.panelRow.setLayoutParams(lineParams);
        this.panelRow.setBackgroundColor(-1);
        this.rootLayout.addView(this.panelRow);
        return this.panelRow;
    }

    /**
     * Prepares the bottom row in three steps. This method starts a new panelRow and a centered,
     * wrap-width buttonRow, without yet attaching buttonRow. createIconButton calls then add
     * icons, and addOkBackButtons appends ok/back and attaches the row. Any icons therefore sit to
     * the left of ok and back.
     */
    private LinearLayout addButtonRow() {
        addRow();
        this.buttonRow = new LinearLayout(WidgetFactory.context);
        this.buttonRow.setOrientation(LinearLayout.HORIZONTAL);
        this.rowParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        this.rowParams.gravity = 1;
        this.buttonRow.setLayoutParams(this.rowParams);
        // From here on, every image button gets weight 1 and full row height, so the buttons in
        // the bottom row share its width.
        WidgetFactory.imageLayoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.MATCH_PARENT, 1.0f);
        return this.buttonRow;
    }

    /**
     * Requires addButtonRow to have run, because it uses both buttonRow and panelRow. It records
     * ok and back so callers can disable ok on locked content.
     */
    private LinearLayout addOkBackButtons() {
        this.okButton = WidgetFactory.addImageButton(this.buttonRow, R.drawable.ib_ok, this.clickListener);
        this.backButton = WidgetFactory.addImageButton(this.buttonRow, R.drawable.ib_back, this.clickListener);
        this.panelRow.addView(this.buttonRow);
        return this.buttonRow;
    }

    // =========================================================================
    // Public builder API
    // =========================================================================
    /**
     * Builds the main menu panel.
     */
    public final View buildMainMenu() {
        // The main menu has the theme name label, arrows with the spinner (or buy buttons when the
        // flower is locked), and two full-width rows of text buttons: preset list and color
        // settings, then ok and back.
        resetLayout();
        boolean ft = AppConfig.isCurrentFlowerUnlocked();
        addTopInfo(0);
        int flower = AppConfig.getFlowerIndex();
        int[] presetCol = AppConfig.getSettings().presetCol;
        int ft2 = AppConfig.getFlowerIndex();
        // Must follow addTopInfo, since it writes the theme name into topInfoView1.
        updateThemeLabel();
        if (ft) {
            buildCenterRow(1);
        }
        else {
            buildCenterRow(10);
        }
        addRow();
        this.buttonRow = new LinearLayout(WidgetFactory.context);
        this.buttonRow.setOrientation(LinearLayout.HORIZONTAL);
        // Unlike addButtonRow, these rows span the full width and are attached at once. Both rows
        // share this one params object.
        this.rowParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        this.buttonRow.setLayoutParams(this.rowParams);
        this.panelRow.addView(this.buttonRow);
        // Static WidgetFactory flags set before the text buttons are created. They stay set after
        // this method returns.
        WidgetFactory.useButtonBackground = true;
        WidgetFactory.buttonBackgroundRes = 0;
        this.menuButtons[1] = WidgetFactory.addButton(this.buttonRow, R.string.mn_preset_list, this.clickListener, R.drawable.ib_list);
        this.menuButtons[0] = WidgetFactory.addButton(this.buttonRow, R.string.mn_color_settings, this.clickListener, R.drawable.ib_settings);
        this.buttonRow = new LinearLayout(WidgetFactory.context);
        this.buttonRow.setOrientation(LinearLayout.HORIZONTAL);
        this.buttonRow.setLayoutParams(this.rowParams);
        this.panelRow.addView(this.buttonRow);
        this.menuButtons[3] = WidgetFactory.addButton(this.buttonRow, R.string.mn_ok, this.clickListener, R.drawable.ib_ok);
        this.menuButtons[4] = WidgetFactory.addButton(this.buttonRow, R.string.mn_back, this.clickListener, R.drawable.ib_back);
        // For a locked flower, color settings and ok are disabled, leaving only the preset list,
        // back and the buy buttons of center style 10 usable.
        if (!ft) {
            this.menuButtons[0].setEnabled(false);
            this.menuButtons[3].setEnabled(false);
        }
        // Every build method ends by passing the finished root to the activity's ad view
        // attachment before returning it.
        this.config.attachAdView(this.rootLayout);
        return this.rootLayout;
    }

    /**
     * Builds the color slot menu: with {@code 1} the slot toggles and color grid are shown,
     * with {@code 2} a single slider.
     */
    public final View buildSlotMenu(int disabledSettings) {
        // With argument 1, the three slot toggles come first so they sit at the top, checked at
        // selectedSlot. With 2, a slider for editor.mixRatio is shown instead. Any other value
        // shows neither.
        resetLayout();
        if (disabledSettings == 1) {
            this.colorSlotPanel = createPanel(this.rootLayout, 1);
            this.colorSlotPanel.check(this.selectedSlot, true);
        }
        // Two labels: topInfoView1 gets the theme name from updateThemeLabel, and topInfoView2
        // gets the "page / 4" counter from refreshTopInfo.
        addTopInfo(2);
        int flower = AppConfig.getFlowerIndex();
        int[] presetCol = AppConfig.getSettings().presetCol;
        int ft = AppConfig.getFlowerIndex();
        updateThemeLabel();
        buildCenterRow(1);
        if (disabledSettings == 1) {
            // The grid reports edits through gridListener. It must exist before refreshTopInfo so
            // that call can load the palette color of the selected slot and page into it.
            this.slotGrid = new ColorPicker(WidgetFactory.context, this.rootLayout);
            this.slotGrid.listener = this.gridListener;
        } else {
            if (disabledSettings == 2) {
                this.sliderPrimary = WidgetFactory.addColoredSeekBar(this.rootLayout, -15217517, -3358700, this.sliderListener);
                this.sliderPrimary.setValueInternal(AppConfig.getSettings().editor.mixRatio, false);
            }
        }
        // Also sets brightness from pageIndex. When slotGrid is set, it repaints the swatches,
        // which relies on createPanel type 1 having filled colorSwatches.
        refreshTopInfo();
        addButtonRow();
        // Icon slots 0..3 are all used here: settings, flower color, leaves color, list.
        createIconButton(0, R.drawable.ib_settings);
        createIconButton(1, R.drawable.ib_color_flower);
        createIconButton(2, R.drawable.ib_color_leaves);
        createIconButton(3, R.drawable.ib_list);
        addOkBackButtons();
        refreshTopInfo();
        this.config.attachAdView(this.rootLayout);
        return this.rootLayout;
    }

    /**
     * Sets the text of the page indicator in the first info label.
     *
     * @param index   current index (1-based)
     * @param amounts total amount
     */
    public final void setPageText(int index, int amounts) {
        // For example, index 3 and amounts 8 give "3 / 8". Callers pass the 0-based value + 1.
        setTopInfo(String.valueOf(Integer.toString(index)) + " / " + Integer.toString(amounts));
    }

    /**
     * Updates the first info label. No-op if the label was not created.
     *
     * @param text text
     */
    public final void setTopInfo(String text) {
        if (this.topInfoView1 != null) {
            this.topInfoView1.setText(text);
        }
    }

    /**
     * Shows/hides the progress bar/spinner used during buy actions.
     *
     * @param visible {@code true} to show, {@code false} to hide
     */
    public final void setProgressVisible(boolean visible) {
        if (this.progressBar != null) {
            // INVISIBLE keeps the spinner's space in the layout, so hiding it does not shift the
            // buy buttons or the arrows.
            this.progressBar.setVisibility(visible ? View.VISIBLE : View.INVISIBLE);
        }
    }

    /**
     * Builds the butterfly menu.
     */
    public final View buildButterflyMenu(int disabledSettings) {
        int slot;
        // countU == 1 selects the second butterfly mode. The same test picks the checked toggle
        // and the icon order below, and previousValue/nextValue use it to choose between countW
        // and countV.
        if (AppConfig.getSettings().countU == 1) {
            slot = 1;
        } else {
            slot = 0;
        }
        resetLayout();
        boolean ft = AppConfig.isButterflyUnlocked();
        // Overrides the brightness stepped by bgIndex with a fixed value per flower.
        // getFlowerIndex must return 0..3, the length of SLIDER_POSITIONS.
        AppConfig.instance.brightness = SLIDER_POSITIONS[AppConfig.getFlowerIndex()];
        this.butterflyPanel = createPanel(this.rootLayout, 2);
        ToggleGroup toggleGroup = this.butterflyPanel;
        int i = 1;
        if (slot == 0) {
            i = 0;
        }
        // i always equals slot: toggle 1 when countU is 1, otherwise toggle 0.
        toggleGroup.check(i, false);
        if (ft) {
            buildCenterRow(1);
        }
        else {
            buildCenterRow(10);
        }
        // Only argument 1 shows the opacity slider. The steppers rebuild this menu with 2, so
        // stepping the part or flag removes the slider.
        if (disabledSettings == 1) {
            this.sliderPrimary = WidgetFactory.addDefaultColoredSeekBar(this.rootLayout, this.sliderListener);
            this.sliderPrimary.setValueInternal(AppConfig.getSettings().opacity, false);
        }
        addButtonRow();
        // The list and butterfly-color icons swap between iconButtons[1] and [3] with the mode,
        // while size is always at [0] and [2] stays null. Code that reads iconButtons must allow
        // for this.
        if (slot != 0) {
            createIconButton(0, R.drawable.ib_size);
            createIconButton(1, R.drawable.ib_list);
            createIconButton(3, R.drawable.ib_color_butterfly);
        }
        else {
            createIconButton(0, R.drawable.ib_size);
            createIconButton(1, R.drawable.ib_color_butterfly);
            createIconButton(3, R.drawable.ib_list);
        }
        addOkBackButtons();
        // When the butterfly is locked, center style 10 shows the buy buttons and ok is disabled.
        // The null check guards against addOkBackButtons not having set it.
        if (!ft && this.okButton != null) {
            this.okButton.setEnabled(false);
        }
        this.config.attachAdView(this.rootLayout);
        return this.rootLayout;
    }

    final void switchTheme(boolean forward) {
        // Cycles this flower's preset id through 0..9 with wraparound. Forward from 9 gives 0, and
        // backward from 0 gives 9. It then loads that preset and refreshes the theme label.
        int flower = AppConfig.getFlowerIndex();
        int curPresetId = AppConfig.getSettings().presetCol[flower];
        int theme;
        if (forward) {
            theme = curPresetId + 1;
            if (theme >= 10) {
                theme = 0;
            }
        } else {
            theme = curPresetId - 1;
            if (theme < 0) {
                theme = 9;
            }
        }
        // The label is refreshed only after the load, because updateThemeLabel reads presetCol for
        // the current flower.
        AppConfig.getSettings().loadPreset(flower, theme, true);
        updateThemeLabel();
    }

    /**
     * Builds the clock menu.
     */
    public final View buildClockMenu(int disabledSettings) {
        // frameRate 300, 301 or 302 maps to toggle 0, 1 or 2. For example, 301 - 300 checks the
        // second clock type.
        int clockType = AppConfig.getSettings().frameRate - 300;
        boolean ft = AppConfig.isClockUnlocked();
        resetLayout();
        this.clockPanel = createPanel(this.rootLayout, 3);
        this.clockPanel.check(clockType, false);
        addTopInfo(0);
        // Runs after addTopInfo so the "n / total" text lands in the new label.
        updatePageIndicator();
        if (ft) {
            buildCenterRow(1);
        }
        else {
            // Locked clocks use style 11, with the spinner above the buy buttons. The stepper
            // rebuilds this menu with 0, so the zoom slider, shown only for 1, is dropped.
            buildCenterRow(11);
        }
        if (disabledSettings == 1) {
            this.sliderPrimary = WidgetFactory.addColoredSeekBar(this.rootLayout, 872415231, -1, this.sliderListener);
            this.sliderPrimary.setValueInternal(AppConfig.getSettings().zoom, false);
        }
        addButtonRow();
        createIconButton(0, R.drawable.ib_size);
        createIconButton(1, R.drawable.ib_transparency);
        createIconButton(3, R.drawable.ib_list);
        addOkBackButtons();
        if (!ft && this.okButton != null) {
            this.okButton.setEnabled(false);
        }
        this.config.attachAdView(this.rootLayout);
        return this.rootLayout;
    }

    // =========================================================================
    // Page indicator of the selected clock type
    // =========================================================================
    public final void updatePageIndicator() {
        // Chooses the offset and name list of the current clock type: 301 uses offsetE and
        // dgClockNames, 302 uses offsetF and clockNamesAlt, and any other frameRate uses offsetD
        // and clockNames. It then shows the offset 1-based against that list's length. For
        // example, offsetE 2 is shown as "3 / n", where n is dgClockNames.length.
        PresetState s = AppConfig.getSettings();
        int pageIndex, pageCount;
        switch (s.frameRate) {
            case 301:
                pageIndex = s.offsetE + 1;
                pageCount = ClockFace.dgClockNames.length;
                break;
            case 302:
                pageIndex = s.offsetF + 1;
                pageCount = ClockFace.clockNamesAlt.length;
                break;
            default:
                pageIndex = s.offsetD + 1;
                pageCount = ClockFace.clockNames.length;
                break;
        }
        setPageText(pageIndex, pageCount);
    }

    /**
     * Builds the transparency menu.
     */
    public final View buildTransparencyMenu() {
        // Only the arrows, one slider for gyroSensitivity, and ok/back. There is no info label,
        // and no icon buttons are created.
        resetLayout();
        buildCenterRow(1);
        this.sliderSecondary = WidgetFactory.addColoredSeekBar(this.rootLayout, -2139062144, -2139062144, this.sliderListener);
        this.sliderSecondary.setValueInternal(AppConfig.getSettings().gyroSensitivity, false);
        addButtonRow();
        addOkBackButtons();
        this.config.attachAdView(this.rootLayout);
        return this.rootLayout;
    }

    /**
     * Builds the color effect menu.
     */
    public final View buildColorEffectMenu() {
        resetLayout();
        addTopInfo(0);
        // colorEffectIndex must index dlg_coloreffects. The steppers keep it in 0..13, so the
        // array needs at least 14 entries.
        setTopInfo(this.config.getResources().getStringArray(R.array.dlg_coloreffects)[AppConfig.getSettings().colorEffectIndex]);
        buildCenterRow(1);
        // The tint slider and color grid are created only when the menu is built at effect 0.
        // Stepping later only hides or shows them through updateEffectVisibility.
        if (AppConfig.getSettings().colorEffectIndex == 0) {
            this.sliderPrimary = WidgetFactory.addColoredSeekBar(this.rootLayout, -8355712, -65536, this.sliderListener);
            // The slider starts at the fourth component of tint.rgba, while the grid is loaded
            // from the whole tint.
            this.sliderPrimary.setValueInternal(AppConfig.getSettings().tint.rgba[3], false);
            this.effectGrid = new ColorPicker(WidgetFactory.context, this.rootLayout);
            this.effectGrid.setColor(AppConfig.getSettings().tint);
            this.effectGrid.listener = this.gridListener;
        }
        addButtonRow();
        createIconButton(3, R.drawable.ib_list);
        addOkBackButtons();
        this.config.attachAdView(this.rootLayout);
        return this.rootLayout;
    }

    /**
     * Builds the text color menu.
     */
    public final View buildTextColorMenu(int disabledSettings) {
        // Only icon slots 0 and 1 are used, so iconButtons[2] and [3] stay null on this panel.
        resetLayout();
        buildCenterRow(1);
        // Argument 0 edits launcherSize with the primary slider, 1 edits launcherAlpha with the secondary
        // one, and any other value shows no slider.
        switch (disabledSettings) {
            case 0:
                this.sliderPrimary = WidgetFactory.addColoredSeekBar(this.rootLayout, -16777216, -1, this.sliderListener);
                this.sliderPrimary.setValueInternal(AppConfig.getSettings().launcherSize, false);
                break;
            case 1:
                this.sliderSecondary = WidgetFactory.addColoredSeekBar(this.rootLayout, 872415231, -1, this.sliderListener);
                this.sliderSecondary.setValueInternal(AppConfig.getSettings().launcherAlpha, false);
                break;
        }
        addButtonRow();
        createIconButton(0, R.drawable.ib_size);
        createIconButton(1, R.drawable.ib_transparency);
        addOkBackButtons();
        this.config.attachAdView(this.rootLayout);
        return this.rootLayout;
    }

    /**
     * Builds the opacity menu.
     */
    public final View buildOpacityMenu() {
        resetLayout();
        addTopInfo(0);
        // vignetteIndex is 0 to 3 and shown 1-based out of 4, which matches the wrap in the value
        // steppers.
        setPageText(AppConfig.getSettings().vignetteIndex + 1, 4);
        buildCenterRow(1);
        this.sliderPrimary = WidgetFactory.addColoredSeekBar(this.rootLayout, 536870912, -16777216, this.sliderListener);
        // The slider edits vignettePower, while the arrows step vignetteIndex, shown in the label.
        this.sliderPrimary.setValueInternal(AppConfig.getSettings().vignettePower, false);
        addButtonRow();
        createIconButton(3, R.drawable.ib_list);
        addOkBackButtons();
        this.config.attachAdView(this.rootLayout);
        return this.rootLayout;
    }

    // =========================================================================
    // Color effect selection: the editing widgets are only visible for effect 0
    // =========================================================================
    final void updateEffectVisibility(int index) {
        // Visibility 0 is View.VISIBLE and 4 is View.INVISIBLE. Widgets for non-zero effects keep
        // their space, so the layout does not jump while stepping. Only the tint slider and the
        // picker's first three sliders are switched; the label is always updated.
        int visible;
        if (index == 0) {
            visible = 0;
        }
        else {
            visible = 4;
        }
        if (this.sliderPrimary != null) {
            this.sliderPrimary.setVisibility(visible);
        }
        if (this.effectGrid != null) {
            ColorPicker picker = this.effectGrid;
            // Assumes the picker exposes at least three entries in sliders.
            for (int k = 0; k < 3; ++k) {
                picker.sliders[k].setVisibility(visible);
            }
        }
        // index must be a valid position in dlg_coloreffects. The steppers keep it in 0..13.
        this.setTopInfo(this.config.getResources().getStringArray(R.array.dlg_coloreffects)[index]);
    }

    /**
     * Builds the background menu.
     */
    public final View buildBackgroundMenu() {
        resetLayout();
        buildCenterRow(1);
        // A single slider for flyingButterflyCount with ok/back. The arrows still come from center
        // style 1.
        this.sliderPrimary = WidgetFactory.addColoredSeekBar(this.rootLayout, -2139062144, -2139062144, this.sliderListener);
        this.sliderPrimary.setValueInternal(AppConfig.getSettings().flyingButterflyCount, false);
        addButtonRow();
        addOkBackButtons();
        this.config.attachAdView(this.rootLayout);
        return this.rootLayout;
    }

    /**
     * Builds the border menu.
     */
    public final View buildBorderMenu(int disabledSettings) {
        resetLayout();
        addTopInfo(0);
        // lensFlareIndex is shown 1-based out of 3. Its stepping is done by cycleLensFlare.
        setPageText(AppConfig.getSettings().lensFlareIndex + 1, 3);
        buildCenterRow(1);
        switch (disabledSettings) {
            case 0:
                this.sliderPrimary = WidgetFactory.addColoredSeekBar(this.rootLayout, -16777216, -1, this.sliderListener);
                // Reads lens flare values from AppConfig.instance.current, while the label above
                // reads lensFlareIndex through getSettings().
                this.sliderPrimary.setValueInternal(AppConfig.instance.current.lensFlareSize, false);
                break;
            case 1:
                this.sliderSecondary = WidgetFactory.addColoredSeekBar(this.rootLayout, 16777215, -1, this.sliderListener);
                this.sliderSecondary.setValueInternal(AppConfig.instance.current.lensFlareBrightness, false);
                break;
        }
        addButtonRow();
        createIconButton(0, R.drawable.ib_size);
        createIconButton(1, R.drawable.ib_transparency);
        createIconButton(3, R.drawable.ib_list);
        addOkBackButtons();
        this.config.attachAdView(this.rootLayout);
        return this.rootLayout;
    }

    /**
     * Builds the size menu.
     */
    public final View buildSizeMenu() {
        resetLayout();
        addTopInfo(0);
        // particlesIndex is 0 to 7, shown as "1 / 8" to "8 / 8".
        setPageText(AppConfig.getSettings().particlesIndex + 1, 8);
        buildCenterRow(1);
        this.sliderPrimary = WidgetFactory.addColoredSeekBar(this.rootLayout, -2139062144, -2139062144, this.sliderListener);
        // The slider edits particleCount, independent of the particlesIndex shown in the label.
        this.sliderPrimary.setValueInternal(AppConfig.getSettings().particleCount, false);
        addButtonRow();
        createIconButton(3, R.drawable.ib_list);
        addOkBackButtons();
        this.config.attachAdView(this.rootLayout);
        return this.rootLayout;
    }

    /**
     * Builds the touch menu.
     */
    public final View buildTouchMenu(int disabledSettings) {
        resetLayout();
        buildCenterRow(1);
        // 0 shows a dropSize slider, 1 a dropCount slider, any other value none. Icon slots 0..2
        // are used and [3] stays null.
        switch (disabledSettings) {
            case 0:
                this.sliderPrimary = WidgetFactory.addColoredSeekBar(this.rootLayout, -16777216, -1, this.sliderListener);
                this.sliderPrimary.setValueInternal(AppConfig.instance.current.dropSize, false);
                break;
            case 1:
                this.sliderSecondary = WidgetFactory.addColoredSeekBar(this.rootLayout, -16777216, -1, this.sliderListener);
                this.sliderSecondary.setValueInternal(AppConfig.instance.current.dropCount, false);
                break;
        }
        addButtonRow();
        createIconButton(0, R.drawable.ib_size);
        createIconButton(1, R.drawable.ib_density);
        createIconButton(2, R.drawable.ib_random);
        addOkBackButtons();
        this.config.attachAdView(this.rootLayout);
        return this.rootLayout;
    }

    /**
     * Builds the touch effect menu.
     */
    public final View buildTouchEffectMenu() {
        resetLayout();
        addTopInfo(0);
        // touchEffectIndex must be a valid index into touch_effect_entries.
        setTopInfo(this.config.getResources().getStringArray(R.array.touch_effect_entries)[AppConfig.getSettings().touchEffectIndex]);
        buildCenterRow(1);
        addButtonRow();
        createIconButton(3, R.drawable.ib_list);
        addOkBackButtons();
        this.config.attachAdView(this.rootLayout);
        return this.rootLayout;
    }

    /**
     * Builds the density menu.
     */
    public final View buildDensityMenu() {
        resetLayout();
        buildCenterRow(1);
        // A single slider for windPower with ok/back.
        this.sliderPrimary = WidgetFactory.addColoredSeekBar(this.rootLayout, -2139062144, -2139062144, this.sliderListener);
        this.sliderPrimary.setValueInternal(AppConfig.getSettings().windPower, false);
        addButtonRow();
        addOkBackButtons();
        this.config.attachAdView(this.rootLayout);
        return this.rootLayout;
    }

    /**
     * Applies the brightness of the current page and refreshes the page counter, color grid and swatches.
     */
    final void refreshTopInfo() {
        // Each page 0..3 maps to brightness 0, 0.25, 0.5 or 0.75, so moving between pages also
        // changes brightness.
        AppConfig.instance.brightness = this.pageIndex * 0.25f;
        if (this.topInfoView2 != null) {
            // For example, pageIndex 1 is shown as "2 / 4".
            this.topInfoView2.setText(String.valueOf(Integer.toString(this.pageIndex + 1)) + " / 4");
        }
        if (this.slotGrid != null) {
            // When coloringOn is 1, every page reads the colors of page 0, so stepping pages
            // changes only the brightness and counter.
            int idx = AppConfig.getSettings().editor.coloringOn == 1 ? 0 : this.pageIndex;
            this.slotGrid.setColor(AppConfig.getSettings().getPaletteColor(idx, this.selectedSlot));
            refreshSwatches();
        }
    }

    /**
     * Refreshes the 3 color swatches from the currently selected color slots.
     */
    final void refreshSwatches() {
        // Expects colorSwatches to have been filled by createPanel type 1. It reads page 0 instead
        // of pageIndex when coloringOn is 1, the same rule refreshTopInfo uses for the grid.
        int idx = AppConfig.getSettings().editor.coloringOn == 1 ? 0 : this.pageIndex;
        for (int i = 0; i < 3; i++) {
            // ORing with -16777216 (0xFF000000) sets the alpha byte to 0xFF, so each swatch is
            // drawn fully opaque whatever alpha the palette color has.
            colorSwatches[i].setBackgroundColor(AppConfig.getSettings().getPaletteColor(idx, i).toArgb() | -16777216);
        }
    }

    /**
     * Sets opacity to 0 and moves the slider to match if one exists. The butterfly steppers call
     * it on each part change.
     */
    final void resetAlpha() {
        AppConfig.getSettings().opacity = 0.0f;
        if (this.sliderPrimary != null) {
            this.sliderPrimary.setValueInternal(AppConfig.getSettings().opacity, false);
        }
    }

    /**
     * Updates the theme-name label.
     */
    public final void updateThemeLabel() {
        String label = this.config.getResources().getStringArray(R.array.dlg_profiles_01)[AppConfig.getSettings().presetCol[AppConfig.getFlowerIndex()]];
        setTopInfo(label);
    }

    /**
     * Steps the value shown on the current menu layer back by one.
     */
    public final void previousValue() {
        // Works on AppConfig.instance.current and chooses the setting from config.menuId. Most
        // cases wrap to the last value when going below 0. Clock and butterfly changes rebuild the
        // panel. Menu ids not listed here do nothing.
        PresetState s = AppConfig.instance.current;
        switch (this.config.menuId) {
            case 10:
            case 27:
            case 44:
            case 59:
            case 70:
                // Shared by the background-type menus: bgIndex goes 0 → 3 → 2 → 1 → 0, and
                // brightness follows as bgIndex × 0.25.
                if (--bgIndex < 0) {
                    bgIndex = 3;
                }
                AppConfig.instance.brightness = bgIndex * 0.25f;
                break;
            case 20:
                // Slot color page: it goes 0 → 3, then refreshTopInfo redraws the counter,
                // brightness, grid and swatches.
                if (--this.pageIndex < 0) {
                    this.pageIndex = 3;
                }
                refreshTopInfo();
                break;
            case 25:
                // countU == 1 steps the flag index countW. Any other countU steps the butterfly
                // part countV.
                switch (s.countU) {
                    case 1: {
                        int w = s.countW - 1;
                        // Wraps to the last flag image, flagImages.length - 1.
                        s.countW = w < 0 ? FlagListAdapter.flagImages.length - 1 : w;
                        break;
                    }
                    default: {
                        int v = s.countV - 1;
                        // countV covers 0..length-2 of butterflyPartNames. With 5 names, going
                        // back from 0 gives 3, so the last name is never reached by stepping.
                        // nextValue uses the same range.
                        s.countV = v < 0 ? SceneBuilder.butterflyPartNames.length - 2 : v;
                        // Changing the butterfly part sets opacity back to 0 and syncs the slider if
                        // one exists.
                        resetAlpha();
                        break;
                    }
                }
                // Rebuilds with 2, so the opacity slider is not shown after stepping. The rebuilt
                // panel also re-reads countU for the toggle and icon order.
                this.config.setNewGuiLayer(buildButterflyMenu(2));
                break;
            case 26:
                // Steps the offset of the current clock type only, wrapping below 0 to the last
                // index of that type's name list.
                switch (s.frameRate) {
                    case 301:
                        if (--s.offsetE < 0) {
                            s.offsetE = ClockFace.dgClockNames.length - 1;
                        }
                        break;
                    case 302:
                        if (--s.offsetF < 0) {
                            s.offsetF = ClockFace.clockNamesAlt.length - 1;
                        }
                        break;
                    default:
                        if (--s.offsetD < 0) {
                            s.offsetD = ClockFace.clockNames.length - 1;
                        }
                        break;
                }
                // Refreshes the label, then rebuilds the clock menu with 0, which has no zoom
                // slider.
                updatePageIndicator();
                this.config.setNewGuiLayer(buildClockMenu(0));
                break;
            case 40: {
                // Fourteen effects, 0..13. Going back from 0 gives 13, then visibility and label
                // follow the new index.
                int idx = s.colorEffectIndex - 1;
                if (idx < 0) {
                    idx = 13;
                }
                s.colorEffectIndex = idx;
                updateEffectVisibility(idx);
                break;
            }
            case 41: {
                int idx = s.vignetteIndex - 1;
                // Four vignettes, 0..3. Going back from 0 gives 3, shown as "4 / 4".
                s.vignetteIndex = idx >= 0 ? idx : 3;
                setPageText(s.vignetteIndex + 1, 4);
                break;
            }
            case 45:
                // Adding 8 before % 8 keeps the result non-negative. (0 - 1 + 8) % 8 = 7, so going
                // back from the first entry shows "8 / 8".
                s.particlesIndex = (s.particlesIndex - 1 + 8) % 8;
                setPageText(s.particlesIndex + 1, 8);
                break;
            case 50:
                // The wrap of the lens flare index is done inside cycleLensFlare. The label then
                // shows it 1-based out of 3.
                s.cycleLensFlare(false);
                setPageText(AppConfig.getSettings().lensFlareIndex + 1, 3);
                break;
            case 51:
                // cycleTouchEffect does the stepping. The label is then read from
                // touch_effect_entries, so the new index must be valid for that array.
                s.cycleTouchEffect(false);
                setTopInfo(this.config.getResources().getStringArray(R.array.touch_effect_entries)[AppConfig.getSettings().touchEffectIndex]);
                break;
            case 52:
                // dropSeed is only decremented: there is no wrap and no label update, so nothing
                // on screen changes here.
                AppConfig.getSettings().dropSeed--;
                break;
        }
    }

    /**
     * Steps the value shown on the current menu layer forward by one.
     */
    public final void nextValue() {
        // Mirror of previousValue, reading the settings through AppConfig.getSettings(). Each case
        // steps forward and wraps to 0 after the last value.
        PresetState s = AppConfig.getSettings();
        switch (this.config.menuId) {
            case 10:
            case 27:
            case 44:
            case 59:
            case 70:
                // bgIndex goes 0 → 1 → 2 → 3 → 0, giving brightness 0, 0.25, 0.5, 0.75.
                if (++bgIndex > 3) {
                    bgIndex = 0;
                }
                AppConfig.instance.brightness = bgIndex * 0.25f;
                break;
            case 20:
                if (++this.pageIndex > 3) {
                    this.pageIndex = 0;
                }
                refreshTopInfo();
                break;
            case 25:
                switch (s.countU) {
                    case 1: {
                        int w = s.countW + 1;
                        // After the last flag image it goes back to 0.
                        s.countW = w < FlagListAdapter.flagImages.length ? w : 0;
                        break;
                    }
                    default: {
                        int v = s.countV + 1;
                        // Keeps countV below length - 1. With 5 part names it cycles 0, 1, 2, 3,
                        // 0, the same range as previousValue.
                        s.countV = v < SceneBuilder.butterflyPartNames.length - 1 ? v : 0;
                        resetAlpha();
                        break;
                    }
                }
                // Rebuilds without the opacity slider, as in previousValue.
                this.config.setNewGuiLayer(buildButterflyMenu(2));
                break;
            case 26:
                switch (s.frameRate) {
                    case 301:
                        // Stepping past the end of the current clock type's name list wraps to 0.
                        // For example, with three names, offsetE 2 becomes 0.
                        s.offsetE++;
                        if (s.offsetE >= ClockFace.dgClockNames.length) {
                            s.offsetE = 0;
                        }
                        break;
                    case 302:
                        s.offsetF++;
                        if (s.offsetF >= ClockFace.clockNamesAlt.length) {
                            s.offsetF = 0;
                        }
                        break;
                    default:
                        s.offsetD++;
                        if (s.offsetD >= ClockFace.clockNames.length) {
                            s.offsetD = 0;
                        }
                        break;
                }
                updatePageIndicator();
                this.config.setNewGuiLayer(buildClockMenu(0));
                break;
            case 40:
                int nextEffect = s.colorEffectIndex + 1;
                // 13 + 1 reaches 14 and wraps to 0, so the effect index stays within 0..13.
                if (nextEffect >= 14) nextEffect = 0;
                s.colorEffectIndex = nextEffect;
                updateEffectVisibility(nextEffect);
                break;
            case 41:
                int nextVignette = AppConfig.getSettings().vignetteIndex + 1;
                // 3 + 1 wraps to 0, keeping vignetteIndex in 0..3 as buildOpacityMenu's "n / 4"
                // label expects.
                if (nextVignette >= 4) nextVignette = 0;
                AppConfig.getSettings().vignetteIndex = nextVignette;
                setPageText(s.vignetteIndex + 1, 4);
                break;
            case 45:
                // (7 + 1) % 8 = 0, so after "8 / 8" the label shows "1 / 8".
                s.particlesIndex = (s.particlesIndex + 1) % 8;
                setPageText(s.particlesIndex + 1, 8);
                break;
            case 50:
                // Forward step of the lens flare. The label is refreshed from the stepped index,
                // 1-based out of 3.
                s.cycleLensFlare(true);
                setPageText(AppConfig.getSettings().lensFlareIndex + 1, 3);
                break;
            case 51:
                s.cycleTouchEffect(true);
                setTopInfo(this.config.getResources().getStringArray(R.array.touch_effect_entries)[AppConfig.getSettings().touchEffectIndex]);
                break;
            case 52:
                // Only the seed changes: there is no wrap and no label update.
                s.dropSeed++;
                break;
        }
    }

}

/*
 * Keeps one shared settings object for the wallpaper, loads it from SharedPreferences and writes
 * it back. load builds the single instance and fills current through reload. It counts launches
 * under "keyCounter" and, on the first launch, restores the presets and saves them. saveAll writes
 * current back in several commits and raises the static saving flag so that reload skips reading
 * while writes are under way. The unlock checks compare characters at fixed positions of checkSum
 * with a base string, and patchCheckSum replaces one of those characters. backup holds a copy of
 * current, so edits can be compared with it or undone.
 */
package com.tallevan.myflower;

import android.content.SharedPreferences;
import android.util.Log;
import com.dalmeren.math.Color;
import com.telrezo.tools.MathUtils;

/**
 * Loads and saves the wallpaper settings and the unlock checksum.
 */

public final class AppConfig {
    /**
     * These option counts come from the adapters' image arrays and bound the option indexes the
     * unlock checks accept.
     */
    public static final int flowerOptionCount = FlagListAdapter.butterflyImages.length;
    public static final int themeOptionCount = FlagListAdapter.flagIcons.length;
    public static final int clockAnalogCount = ClockListAdapter.clockAImages.length;
    public static final int clockDigiCount = ClockListAdapter.clockDgImages.length;
    public static final int clockGraphicCount = ClockListAdapter.clockGImages.length;
    /**
     * Set only by load. Most static methods dereference it without a null check, so load must run
     * first; getSettings, patchCheckSum and saveCheckSum tolerate null.
     */
    public static AppConfig instance = null;
    public PresetState current;
    PresetState backup;
    int launchCount = 0;
    public float brightness = 0;
    public int selectedIndex = -1;
    /**
     * Last flower row that was unlocked when setFlowerIndex switched away from it; validateFlower
     * falls back to it. The initial -1 fails isFlowerUnlocked, so it is skipped until set.
     */
    int previousFlowerIndex = -1;
    /**
     * Last fallback row for validateFlower; row 0 always passes isFlowerUnlocked.
     */
    final int baseIndex= 0;
    /**
     * Each character position is one unlock slot, set when it differs from the base literal used
     * in checkCharMatch. The slots in use: 0 in isBasicLocked, 1 in isFullyUnlocked, flower rows
     * 1..3 in 2..4, analog clocks from 4, digital clocks from 14, graphic clocks from 17, group-0
     * options from 20 and group-1 options from 29, each plus the option index. It starts equal to
     * the base, so every slot starts unset.
     */
    String checkSum = "wreroyuqtwreytritpiwtrruqtqewrryutopwoeuwtqrwteutoriuruwyquwqwqeiruetqewytppiotieuyqtwqueiworpypwiywtrqewteyrioppeweieuywyeyqtrwwtrutoeoptpe";
    SharedPreferences prefs;
    /**
     * Static, so it blocks reload for the whole process while saveAll or saveCheckSum is
     * committing.
     */
    static boolean saving = false;

    /**
     * Only load calls this; current and backup both get a back reference to this config.
     */
    private AppConfig(SharedPreferences sp) {
        prefs = sp;

        current = new PresetState(this);
        backup = new PresetState(this);
    }

    private float readFloat(String key, float defaultValue) {
        return prefs.getFloat(key, defaultValue);
    }

    /**
     * Reads an int that was stored as a string. A missing key yields " ", which fails to parse and
     * returns the default: "3" gives 3, an absent key gives defaultValue. Only
     * NumberFormatException is caught.
     */
    public static int readIntPref(SharedPreferences prefs, String key, int defaultValue) {
        int result = defaultValue;
        try {
            result = Integer.parseInt(prefs.getString(key, " "));
        } catch (NumberFormatException ignored) {
        }
        return result;
    }

    /**
     * Instance twin of readIntPref, used by reload for the keys that saveAll writes with
     * String.valueOf.
     */
    private int readInt(String key, int defaultValue) {
        int result = defaultValue;
        try {
            result = Integer.parseInt(prefs.getString(key, " "));
        } catch (NumberFormatException ignored) {
        }
        return result;
    }

    /**
     * Returns null before load has run.
     */
    public static PresetState getSettings() {
        return instance != null ? instance.current : null;
    }

    /**
     * Later calls return the existing instance and ignore the prefs passed in. reload runs before
     * the counter is read, so the first-run branch sees the loaded values and then overwrites them
     * with restored presets.
     */
    public static AppConfig load(SharedPreferences prefs) {
        if (instance == null) {
            instance = new AppConfig(prefs);
            reload(prefs);

            // keyCounter is stored with putInt, so it is read with getInt. An absent key gives 0,
            // which becomes 1 and takes the first-run branch.
            instance.launchCount = instance.readStoredInt("keyCounter", 0);
            instance.launchCount++;
            if (instance.launchCount <= 1) {
                Log.e("Config", "!!! FIRST TIME RUN !!!");
                AppConfig.getSettings().restorePresets();
                AppConfig.saveAll();
            }
            // The new count is committed on every first load in a process, so the first-run branch
            // fires only while the stored count is 0 or below.
            SharedPreferences.Editor editor = instance.prefs.edit();
            editor.putInt("keyCounter", instance.launchCount);
            editor.commit();
        }
        return instance;
    }

    /**
     * Reads every stored key again into the existing instance's current, so a change stored by
     * the settings screen reaches the running settings. Needs load to have run; skipped while
     * saveAll or saveCheckSum write, which would otherwise read back half-saved values.
     */
    public static void reload(SharedPreferences prefs) {
        if (!saving) {
            instance.prefs = prefs;
            try {
                // The default is the base string, so a missing key leaves every unlock slot unset.
                instance.checkSum = instance.readString("keyCheckSum", "wreroyuqtwreytritpiwtrruqtqewrryutopwoeuwtqrwteutoriuruwyquwqwqeiruetqewytppiotieuyqtwqueiworpypwiywtrqewteyrioppeweieuywyeyqtrwwtrutoeoptpe");
            } catch (Exception e) {
                System.err.println("!!!EXCEPTION: " + e + "; message:" + e.getMessage());
            }
            AppConfig config = instance;
            PresetState settings = instance.current;
            try {
                // These keys are written as strings, so they go through the parsing readInt. If
                // one read throws inside a try, the rest of that group is skipped and keeps its
                // old values; separate try blocks confine that to one group.
                settings.renderQuality = config.readInt("keyRenderQ", 2);
                settings.fpsMax = config.readInt("keyFpsMax", 1);
                settings.complexity = config.readInt("keyComplexity", 0);
                settings.gyroOn = config.readBool("keyGyroOn", true);
                settings.invertGyro = config.readBool("keyInvertGyro", false);
                settings.autoCenterGyro = config.readBool("keyAutoCenterGyro", false);
                settings.gyroSensLevel = config.readInt("keyGyroSens", 1);
                settings.gyroSensitivity = config.readFloat("keyGyroSensF", 0.5f);
                settings.cameraMode = config.readInt("keyCamMode", 1);
                settings.cameraSpeed = config.readInt("keyCamSpeed", 1);
                settings.cameraLock = config.readInt("keyCamLock", 0);
                settings.doubleTapPrefs = config.readBool("keyDoubleTapPrefs", true);
            } catch (Exception e) {
                System.err.println("!!!EXCEPTION: " + e + "; message:" + e.getMessage());
            }
            // loadThemes ends by applying the stored row's preset, so it must run after the row
            // and column indexes are read, which it does itself.
            config.loadThemes(settings);
            try {
                settings.visible = config.readBool("keyButterflyOn", true);
                // Butterfly and clock indexes are stored with putInt and so are read with getInt,
                // unlike the string-backed keys above.
                settings.countU = config.readStoredInt("keyBtfType", 0);
                settings.countV = config.readStoredInt("keyBtfNaturalI", 0);
                settings.countW = config.readStoredInt("keyBtfNationalI", 0);
                settings.countX = config.readStoredInt("keyBtfShapeI", 0);
                settings.lineWidth = config.readStoredInt("keyBtfSizeI", 1);
                settings.opacity = config.readFloat("keyBtfHue", 0);
            } catch (Exception e) {
                System.err.println("!!!EXCEPTION: " + e + "; message:" + e.getMessage());
            }
            try {
                settings.clockOn = config.readBool("keyClockOn", true);
                settings.clock24h = config.readBool("keyClock24", false);
                // The default 301 selects the digital branch in the clock unlock checks.
                settings.frameRate = config.readStoredInt("keyClockType", 301);
                settings.offsetD = config.readStoredInt("keyClockAnalogI", 0);
                settings.offsetE = config.readStoredInt("keyClockDigiI", 0);
                settings.offsetF = config.readStoredInt("keyClockGraphicI", 0);
                settings.zoom = config.readFloat("keyClockAlpha", 1f);
                settings.quality = config.readStoredInt("keyClockScaleI", 1);
            } catch (Exception e) {
                System.err.println("!!!EXCEPTION: " + e + "; message:" + e.getMessage());
            }
            config.loadLauncher(settings);
            config.loadColorEffects(settings);

            // Runs last, so a stored flower row that is locked is replaced by previousFlowerIndex
            // if that one is unlocked, otherwise by row 0.
            AppConfig.validateFlower();
        }
    }

    private String readString(String key, String defaultValue) {
        return prefs.getString(key, defaultValue);
    }

    /**
     * The old row is kept as the fallback only if it is unlocked, so validateFlower never falls
     * back to a locked row.
     */
    public static void setFlowerIndex(int value) {
        if (isFlowerUnlocked(getSettings().presetRow)) {
            instance.previousFlowerIndex = getSettings().presetRow;
        }
        // Switches as the panels do: the old flower's edits stay in its slot, the new one's theme is shown.
        getSettings().loadPreset(value, getSettings().presetCol[value], true);
    }

    /**
     * Shortcut that writes the unlock character and persists it at once.
     */
    public static void patchCheckSum(int sp, int index) {
        patchCheckSum(sp, index, true, true);
    }

    /**
     * The target slot is patchIndex + checkValue. For example, (1, 0) gives slot 1, the slot
     * isFullyUnlocked reads. An out-of-range slot or a missing instance leaves everything
     * untouched.
     */
    public static void patchCheckSum(int patchIndex, int checkValue, boolean unlock, boolean persist) {
        int i = patchIndex + checkValue;
        if ((i >= 0) && (i < 140) && (instance != null)) {
            char ch;
            // With unlock false, the character comes from the same base string checkCharMatch
            // compares against, so that slot reads as unset again.
            if (unlock) {
                String s = "xczfsbxchnxmvbnxjngnzvbxcdfslajdghfbcnvnzzgdbshdbcsjfbscbcjskcmcnnzvxzvxmmvnxhsjsnzvcfahdjfnvvxsvbxgavdfcjabcvdxdzcasxfgchdjnvhfbbngkbgnfjfj";
                ch = s.charAt(i);
            } else {
                String s = "wreroyuqtwreytritpiwtrruqtqewrryutopwoeuwtqrwteutoriuruwyquwqwqeiruetqewytppiotieuyqtwqueiworpypwiywtrqewteyrioppeweieuywyeyqtrwwtrutoeoptpe";
                ch = s.charAt(i);
            }
            String oldS = instance.checkSum;
            String newS = instance.checkSum.substring(0, i) + ch + instance.checkSum.substring(i + 1);
            String message = "i = " + i;
            message = "OLD = " + oldS;
            message = "NEW = " + newS;
            // When persist is false, only memory changes until saveCheckSum or saveAll runs.
            instance.checkSum = newS;
            if (persist) {
                saveCheckSum();
            }
        }
    }

    /**
     * Writes one float per component under key plus index, such as "keyUserColorEffect0", the same
     * keys loadColorEffects reads.
     */
    private static void putFloatArray(SharedPreferences.Editor editor, String key, Color source) {
        for (int i = 0; i < source.rgba.length; i++) {
            String colKey = key + Integer.toString(i);
            editor.putFloat(colKey, source.rgba[i]);
        }
    }

    /**
     * Each name in helperNames serves as its own preference key. settings.names is indexed in step
     * with that array, so it must be at least as long.
     */
    private void saveLauncher(PresetState settings) {
        SharedPreferences.Editor editor = prefs.edit();
        editor.putBoolean("keyLauncherOn", settings.launcherOn);
        editor.putBoolean("keyLauncherHide", settings.launcherHide);
        editor.putBoolean("keyLauncherAnim", settings.launcherAnim);
        editor.putBoolean("keyLauncherGrey", settings.launcherGrey);
        editor.putFloat("keyLauncherSize", settings.launcherSize);
        editor.putFloat("keyLauncherAlpha", settings.launcherAlpha);
        for (int i = 0; i < SceneBuilder.helperNames.length; i++) {
            editor.putString(SceneBuilder.helperNames[i], settings.names[i]);
        }
        editor.commit();
    }

    public static boolean readBoolPref(SharedPreferences prefs, String key, boolean defaultValue) {
        return prefs.getBoolean(key, defaultValue);
    }

    private boolean readBool(String key, boolean defaultValue) {
        return prefs.getBoolean(key, defaultValue);
    }

    /**
     * Clamps only the returned value; a presetRow of 7 returns 3 and leaves presetRow itself
     * unchanged.
     */
    public static int getFlowerIndex() {
        PresetState settings = getSettings();
        return MathUtils.clampInt(settings.presetRow, 0, 3);
    }

    private int readStoredInt(String key, int defaultValue) {
        return prefs.getInt(key, defaultValue);
    }

    /**
     * Missing launcher slot names read back as an empty string, not null.
     */
    private void loadLauncher(PresetState settings) {
        try {
            settings.launcherOn = readBool("keyLauncherOn", true);
            settings.launcherHide = readBool("keyLauncherHide", true);
            settings.launcherAnim = readBool("keyLauncherAnim", true);
            settings.launcherGrey = readBool("keyLauncherGrey", false);
            settings.launcherSize = readFloat("keyLauncherSize", 0.5f);
            settings.launcherAlpha = readFloat("keyLauncherAlpha", 1f);
            for (int i = 0; i < SceneBuilder.helperNames.length; i++) {
                settings.names[i] = readString(SceneBuilder.helperNames[i], "");
            }
        } catch (Exception e) {
            System.err.println("!!!EXCEPTION: " + e + "; message:" + e.getMessage());
        }
    }

    /**
     * Indexes outside 0..3, including -1, are locked. Row 0 is always unlocked, and while slot 0
     * is set every row counts as unlocked. Otherwise row n needs slot n+1; row 2, for example,
     * checks slot 3.
     */
    public static boolean isFlowerUnlocked(int index) {
        boolean unlocked;
        if (index >= 0 && index < 4) {
            unlocked = (index != 0 && !isBasicLocked()) ? instance.checkCharMatch(index + 1) : true;
        } else {
            unlocked = false;
        }
        return unlocked;
    }

    /**
     * Group 1 uses the theme count with offset 29; any other group uses the flower count with
     * offset 20. Option 0 is always unlocked, and so is every option while slot 0 is set. Group 0
     * option 3, for example, checks slot 23. Out-of-range options are locked.
     */
    public static boolean isThemeUnlocked(int groupIndex, int optionIndex) {
        boolean unlocked = false;
        int offset;
        int optionCount;
        switch (groupIndex) {
            case 1:
                optionCount = themeOptionCount;
                offset = 29;
                break;
            default:
                optionCount = flowerOptionCount;
                offset = 20;
                break;
        }
        if (optionIndex >= 0 && optionIndex < optionCount) {
            unlocked = (optionIndex != 0 && !isBasicLocked()) ? instance.checkCharMatch(offset + optionIndex) : true;
        }
        return unlocked;
    }

    /**
     * Each tint component falls back to the matching component of defaults, so a missing
     * "keyUserColorEffect2" gives 0.25.
     */
    private void loadColorEffects(PresetState settings) {
        try {
            settings.colorEffectOn = readBool("keyColorEffectOn", false);
            settings.colorEffectIndex = readStoredInt("keyColorEffectI", 0);
            Color defaults = new Color(0.5f, 0.4f, 0.25f, 0.25f);
            for (int i = 0; i < settings.tint.rgba.length; i++) {
                String colKey = "keyUserColorEffect" + Integer.toString(i);
                float defaultValue = defaults.rgba[i];
                settings.tint.rgba[i] = readFloat(colKey, defaultValue);
            }
            settings.lensFlareOn = readBool("keyLensflareOn", true);
            settings.lensFlareIndex = readStoredInt("keyLensflareI", 0);
            settings.lensFlareSize = readFloat("keyLensflareSize", 0.5f);
            settings.lensFlareBrightness = readFloat("keyLensflareBrightness", 0.5f);
            settings.flyingButterfliesOn = readBool("keyFlyingBtfsOn", true);
            settings.flyingButterflyCount = readFloat("keyFlyingBtfsCount", 0.2f);
            settings.particlesOn = readBool("keyParticlesOn", true);
            settings.particlesIndex = readStoredInt("keyParticlesI", 0);
            settings.particleCount = readFloat("keyParticlesCount", 0.3f);
            settings.vignetteOn = readBool("keyVignetteOn", false);
            settings.vignetteIndex = readStoredInt("keyVignetteI", 0);
            settings.vignettePower = readFloat("keyVignettePower", 0.5f);
            settings.aberrationOn = readBool("keyAberrationOn", false);
            settings.touchEffectOn = readBool("keyTouchEffectOn", true);
            settings.touchEffectIndex = readStoredInt("keyTouchEffect", 0);
            settings.touchRipplesOn = readBool("keyTouchRipplesOn", false);
            settings.dropsOn = readBool("keyDropsOn", true);
            settings.dropSize = readFloat("keyDropsSize", 0.4f);
            settings.dropCount = readFloat("keyDropsCount", 0.3f);
            settings.dropSeed = readStoredInt("keyDropsSeed", 1111);
            settings.shadowOn = readBool("keyShadowOn", false);
            settings.windOn = readBool("keyWindOn", true);
            settings.windPower = readFloat("keyWindPower", 0.5f);
        } catch (Exception e) {
            System.err.println("!!!EXCEPTION: " + e + "; message:" + e.getMessage());
        }
    }

    /**
     * True when slot 0 is set; every unlock check treats that as all options unlocked.
     */
    public static boolean isBasicLocked() {
        return instance.checkCharMatch(0);
    }

    // a checksum slot counts as set when its character differs from the base string
    private boolean checkCharMatch(int index) {
        // A null checksum counts as not set. An index past the string's end throws rather than
        // returning false.
        return (checkSum != null) && (checkSum.charAt(index) != "wreroyuqtwreytritpiwtrruqtqewrryutopwoeuwtqrwteutoriuruwyquwqwqeiruetqewytppiotieuyqtwqueiworpypwiywtrqewteyrioppeweieuywyeyqtrwwtrutoeoptpe".charAt(index));
    }

    /**
     * Type 301 is digital with offset 14, 302 is graphic with offset 17, and any other value is
     * analog with offset 4. For example, (302, 2) checks slot 19. Index 0 is always unlocked, and
     * so is every index while slot 0 is set.
     */
    public static boolean isClockOptionUnlocked(int clockType, int effectIndex) {
        boolean unlocked;
        int optionCount;
        int checksumOffset;
        switch (clockType) {
            case 301:
                optionCount = clockDigiCount;
                checksumOffset = 14;
                break;
            case 302:
                optionCount = clockGraphicCount;
                checksumOffset = 17;
                break;
            default:
                optionCount = clockAnalogCount;
                checksumOffset = 4;
                break;
        }
        if (effectIndex < 0 || effectIndex >= optionCount) {
            unlocked = false;
        } else {
            unlocked = (effectIndex == 0 || isBasicLocked()) ? true : instance.checkCharMatch(checksumOffset + effectIndex);
        }
        return unlocked;
    }

    /**
     * presets is 4 rows by 10 slots of strings under "keyThemeS" plus row and slot digits, such as
     * "keyThemeS27" for row 2, slot 7. Missing slots stay null. The final loadPreset sits inside
     * the try, so a bad stored row is caught here.
     */
    private void loadThemes(PresetState settings) {
        try {
            settings.presetRow = readStoredInt("keyFlowersI", 0);
            settings.presetCol[0] = readStoredInt("keyThemeI0", 0);
            settings.presetCol[1] = readStoredInt("keyThemeI1", 0);
            settings.presetCol[2] = readStoredInt("keyThemeI2", 0);
            settings.presetCol[3] = readStoredInt("keyThemeI3", 0);
            for (int i = 0; i < 4; i++) {
                for (int j = 0; j < 10; j++) {
                    String slotKey = "keyThemeS" + Integer.toString(i) + Integer.toString(j);
                    settings.presets[i][j] = readString(slotKey, null);
                }
            }
            settings.loadPreset(settings.presetRow, settings.presetCol[settings.presetRow], false);
        } catch (Exception e) {
            System.err.println("!!!EXCEPTION: " + e + "; message:" + e.getMessage());
        }
    }

    /**
     * True only when both slot 0 and slot 1 are unset.
     */
    public static boolean isFullyUnlocked() {
        return !isBasicLocked() && !instance.checkCharMatch(1);
    }

    public static boolean isCurrentFlowerUnlocked() {
        return AppConfig.isFlowerUnlocked(getSettings().presetRow);
    }

    public static boolean isButterflyUnlocked() {
        PresetState settings = AppConfig.getSettings();
        // countU picks the group: 0 uses the index in countV, and any other value uses countW.
        int effectIndex = (settings.countU == 0) ? settings.countV : settings.countW;
        return isThemeUnlocked(settings.countU, effectIndex);
    }

    public static boolean isClockUnlocked() {
        PresetState settings = AppConfig.getSettings();
        int effectIndex;
        // frameRate holds the clock type here, and each type keeps its own selected index.
        switch (settings.frameRate) {
            case 301:
                effectIndex = settings.offsetE;
                break;
            case 302:
                effectIndex = settings.offsetF;
                break;
            default:
                effectIndex = settings.offsetD;
        }
        return AppConfig.isClockOptionUnlocked(settings.frameRate, effectIndex);
    }

    /**
     * Returns the clamped row after any fallback has been applied.
     */
    public static int validateFlower() {
        int result;
        if (!isFlowerUnlocked(getFlowerIndex())) {
            if (isFlowerUnlocked(instance.previousFlowerIndex)) {
                getSettings().presetRow = instance.previousFlowerIndex;
            } else {
                getSettings().presetRow = instance.baseIndex;
            }
        }
        result = getFlowerIndex();
        return result;
    }

    /**
     * Snapshot taken before editing, so differsFromBackup and restoreBackup have a reference.
     */
    public static void copyCurrentToBackup() {
        instance.backup.copyFrom(instance.current);
    }

    public static void restoreBackup() {
        instance.current.copyFrom(instance.backup);
        // Reapplies the restored row's preset without the flag the saving paths pass as true.
        instance.current.loadPreset(instance.current.presetRow, instance.current.presetCol[instance.current.presetRow], false);
    }

    public static boolean differsFromBackup() {
        return !instance.current.sameAs(instance.backup);
    }

    /**
     * The checksum goes out first in its own commit, before saving is raised. The other groups
     * each commit separately, and saving stays true from the first group until the last commit.
     */
    public static void saveAll() {
        AppConfig.saveCheckSum();
        saving = true;
        AppConfig config = instance;
        PresetState settings = instance.current;
        SharedPreferences.Editor editor = config.prefs.edit();
        editor.putString("keyRenderQ", String.valueOf(settings.renderQuality));
        editor.putString("keyFpsMax", String.valueOf(settings.fpsMax));
        editor.putString("keyComplexity", String.valueOf(settings.complexity));
        editor.putBoolean("keyGyroOn", settings.gyroOn);
        editor.putBoolean("keyInvertGyro", settings.invertGyro);
        editor.putBoolean("keyAutoCenterGyro", settings.autoCenterGyro);
        editor.putString("keyGyroSens", String.valueOf(settings.gyroSensLevel));
        editor.putFloat("keyGyroSensF", settings.gyroSensitivity);
        editor.putString("keyCamMode", String.valueOf(settings.cameraMode));
        editor.putString("keyCamSpeed", String.valueOf(settings.cameraSpeed));
        editor.putString("keyCamLock", String.valueOf(settings.cameraLock));
        editor.putBoolean("keyDoubleTapPrefs", settings.doubleTapPrefs);
        editor.commit();

        editor = config.prefs.edit();
        editor.putInt("keyFlowersI", settings.presetRow);
        editor.putInt("keyThemeI0", settings.presetCol[0]);
        editor.putInt("keyThemeI1", settings.presetCol[1]);
        editor.putInt("keyThemeI2", settings.presetCol[2]);
        editor.putInt("keyThemeI3", settings.presetCol[3]);
        // Runs before the preset loop, so any change it makes to presets is what gets stored.
        AppConfig.getSettings().loadPreset(settings.presetRow, settings.presetCol[settings.presetRow], true);
        for (int i = 0; i < 4; i++) {
            for (int j = 0; j < 10; j++) {
                String slotKey = "keyThemeS" + Integer.toString(i) + Integer.toString(j);
                editor.putString(slotKey, settings.presets[i][j]);
            }
        }
        editor.commit();

        editor = config.prefs.edit();
        editor.putBoolean("keyButterflyOn", settings.visible);
        editor.putInt("keyBtfType", settings.countU);
        editor.putInt("keyBtfNaturalI", settings.countV);
        editor.putInt("keyBtfNationalI", settings.countW);
        editor.putInt("keyBtfShapeI", settings.countX);
        editor.putInt("keyBtfSizeI", settings.lineWidth);
        editor.putFloat("keyBtfHue", settings.opacity);
        editor.commit();

        editor = config.prefs.edit();
        editor.putBoolean("keyClockOn", settings.clockOn);
        editor.putBoolean("keyClock24", settings.clock24h);
        editor.putInt("keyClockType", settings.frameRate);
        editor.putInt("keyClockAnalogI", settings.offsetD);
        editor.putInt("keyClockDigiI", settings.offsetE);
        editor.putInt("keyClockGraphicI", settings.offsetF);
        editor.putFloat("keyClockAlpha", settings.zoom);
        editor.putInt("keyClockScaleI", settings.quality);
        editor.commit();

        // The launcher group is committed through saveLauncher's own editor.
        config.saveLauncher(settings);

        editor = config.prefs.edit();
        editor.putBoolean("keyColorEffectOn", settings.colorEffectOn);
        editor.putInt("keyColorEffectI", settings.colorEffectIndex);
        putFloatArray(editor, "keyUserColorEffect", settings.tint);
        editor.putBoolean("keyLensflareOn", settings.lensFlareOn);
        editor.putInt("keyLensflareI", settings.lensFlareIndex);
        editor.putFloat("keyLensflareSize", settings.lensFlareSize);
        editor.putFloat("keyLensflareBrightness", settings.lensFlareBrightness);
        editor.putBoolean("keyFlyingBtfsOn", settings.flyingButterfliesOn);
        editor.putFloat("keyFlyingBtfsCount", settings.flyingButterflyCount);
        editor.putBoolean("keyParticlesOn", settings.particlesOn);
        editor.putInt("keyParticlesI", settings.particlesIndex);
        editor.putFloat("keyParticlesCount", settings.particleCount);
        editor.putBoolean("keyVignetteOn", settings.vignetteOn);
        editor.putInt("keyVignetteI", settings.vignetteIndex);
        editor.putFloat("keyVignettePower", settings.vignettePower);
        editor.putBoolean("keyAberrationOn", settings.aberrationOn);
        editor.putBoolean("keyTouchEffectOn", settings.touchEffectOn);
        editor.putInt("keyTouchEffect", settings.touchEffectIndex);
        editor.putBoolean("keyTouchRipplesOn", settings.touchRipplesOn);
        editor.putBoolean("keyDropsOn", settings.dropsOn);
        editor.putFloat("keyDropsSize", settings.dropSize);
        editor.putFloat("keyDropsCount", settings.dropCount);
        editor.putInt("keyDropsSeed", settings.dropSeed);
        editor.putBoolean("keyShadowOn", settings.shadowOn);
        editor.putBoolean("keyWindOn", settings.windOn);
        editor.putFloat("keyWindPower", settings.windPower);
        editor.commit();
        saving = false;
    }

    /**
     * saving is raised only around the commit, so reload cannot run mid-write.
     */
    public static void saveCheckSum() {
        if (instance != null) {
            SharedPreferences.Editor editor = instance.prefs.edit();
            editor.putString("keyCheckSum", instance.checkSum);
            saving = true;
            editor.commit();
            saving = false;
        }
    }
}

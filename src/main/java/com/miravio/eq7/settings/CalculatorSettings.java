/*
 * Holds the calculator's settings and session state for the whole process as one shared instance.
 * The constructor reads simple values from the "CALCULATOR_SETTINGS" SharedPreferences file. It
 * then reads the formatter context, favourites, variables, history and last equation settings from
 * a JSON file, and falls back to fresh objects when that read fails. When the stored language
 * differs from the current resource language, it rebuilds the key translation dictionary and
 * translates the stored equation text and lists. saveState writes everything back, including the
 * current language, which the next load compares against.
 */
package com.miravio.eq7.settings;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.graphics.Color;

import com.miravio.eq7.CalcValue;
import com.miravio.eq7.JsonSerializer;
import com.miravio.eq7.R;
import com.miravio.eq7.calcformatter.CalcFormatterContext;
import com.miravio.eq7.equation.CalcBase;
import com.miravio.eq7.equation.CalcDrg;
import com.miravio.eq7.equation.CalcNotation;
import com.miravio.eq7.equation.CalcRoundingMode;
import com.miravio.eq7.equation.EquationSettings;
import com.miravio.eq7.keys.CalcKey;
import com.miravio.eq7.keys.CalcKeyButton;
import com.miravio.eq7.keys.CalcKeys;
import com.miravio.eq7.util.ResourceUtilities;

import java.math.MathContext;
import java.math.RoundingMode;
import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONObject;

public class CalculatorSettings
{
    
    /**
     * Keys under which values are stored in SharedPreferences or the JSON file; changing the text
     * of a key makes values saved under the old text unreadable, so they fall back to their
     * defaults.
     */
    private final static String        LAST_CALC_BASE                                    = "com.miravio.eq7.LAST_CALC_BASE";
    private static final String        EQUATION_STRING                                   = "com.miravio.eq7.EQUATION_STRING";
    private static final String        EXPRESSION_STRING                             = "EXPRESSION_STRING";
    private static final String        ANSWER_STRING                                     = "com.miravio.eq7.ANSWER_STRING";
    private static final String        HYP_PRESSED                                       = "com.miravio.eq7.HYP_PRESSED";
    private static final String        ARC_PRESSED                                       = "com.miravio.eq7.ARC_PRESSED";
    private static final String        STO_PRESSED                                       = "com.miravio.eq7.STO_PRESSED";
    private static final String        DRG                                               = "com.miravio.eq7.DRG";
    public static final String         BUTTON_CLICKS_ENABLED                             = "com.miravio.eq7.buttonClicksEnabled";
    private static final String        PROMPT_USER_TO_RATE_FOR_APP                       = "com.miravio.eq7.PROMPT_USER_TO_RATE_FOR_APP";
    private static final String        NUM_TIMES_UNTIL_PROMPT_USER_TO_RATE_APP           = "com.miravio.eq7.NUM_TIMES_UNTIL_PROMPT_USER_TO_RATE_APP";
    /**
     * Starting value of the rate-prompt countdown when no value has been saved yet.
     */
    private static final int            INITIAL_NUM_TIMES_UNTIL_PRMPT_USER_TO_RATE_APP    = 100;
    public static final int            INCREMENTAL_NUM_TIMES_UNTIL_PROMPT_USER_TO_RATE_APP = 500;
    private static final String        RANDOM_VARS_LIST_LAST_SELECTION                   = "com.miravio.eq7.RANDOM_VARS_LIST_LAST_SELECTION";
    private static final String        CONSTANTS_LIST_LAST_SELECTION                     = "com.miravio.eq7.CONSTANTS_LIST_LAST_SELECTION";
    private static final String        CONVERSIONS_LIST_LAST_SELECTION                   = "com.miravio.eq7.CONVERSIONS_LIST_LAST_SELECTION";
    private static final String        FAVOURITE_EQUATIONS_LIST_LAST_SELECTION           = "com.miravio.eq7.FAVOURITE_EQUATIONS_LIST_LAST_SELECTION";
    private static final String        EQUATIONS_HISTORY_LIST_LAST_SELECTION             = "com.miravio.eq7.EQUATIONS_HISTORY_LIST_LAST_SELECTION";
    private static final String        VARIABLES_LIST_LAST_SELECTION                     = "com.miravio.eq7.VARIABLES_LIST_LAST_SELECTION";
    private static final String        EQUATION_VIEW_OFFSET                              = "com.miravio.eq7.EQUATION_VIEW_OFFSET";
    private static final String        LAST_EQUATION_SETTINGS                            = "com.miravio.eq7.LAST_EQUATION_SETTINGS";
    public static String               CALCULATOR_SETTINGS                               = "CALCULATOR_SETTINGS";
    public static String               KEYBOARD_SETTINGS                                 = "KEYBOARD_SETTINGS";
    /**
     * Name of the file that JsonSerializer reads and writes for the structured state: formatter
     * context, favourites, variables, history, last equation settings and key translations.
     */
    private static final String        JSON_SETTINGS_FILE_NAME                           = "CalcJsonSettings.txt";
    public static final String         EQUATION_MAX_FONT_SIZE_PORTRAIT             = "com.miravio.eq7.EQUATION_MAX_FONT_SIZE_PORTRAIT";
    public static final String         EQUATION_MAX_FONT_SIZE_LANDSCAPE            = "com.miravio.eq7.EQUATION_MAX_FONT_SIZE_LANDSCAPE";
    public static String               FAVOURITE_EQUATIONS                               = "FAVOURITE_EQUATIONS";
    public static String               EQUATION_HISTORY                                  = "EQUATION_HISTORY";
    private static final String        CALC_FORMATTER_CONTEXT                            = "com.miravio.eq7.CALC_FORMATTER_CONTEXT";
    private static String              CALC_VARIABLES                                    = "CALC_VARIABLES";
    private static String              LAST_EQUATION_SUCCEEDED                           = "LAST_EQUATION_SUCCEEDED";
    private static String              LAST_LANGUAGE                                     = "LAST_LANGUAGE";
    private static String              LAST_KEY_TRANSLATIONS                            = "LAST_KEY_TRANSLATIONS";
    private static String              STATUS_BAR_VISIBLE                                = "STATUS_BAR_VISIBLE";
    private static String              SCREEN_BRIGHTNESS                                 = "SCREEN_BRIGHTNESS";
    private static String              BUTTON_GRADIENT                                   = "BUTTON_GRADIENT";
    private static String              CONSOLE_BACKGROUND_COLOR                          = "CONSOLE_BACKGROUND_COLOR";
    private static String              BACKGROUND_COLOR                                  = "BACKGROUND_COLOR";
    private static String       CONSOLE_TEXT_COLOR                        = "CONSOLE_TEXT_COLOR";
    private static String       BUTTON_TEXT_COLOR                         = "BUTTON_TEXT_COLOR";
    /**
     * The stored key text is what saved data is keyed by, so it must stay as written for the
     * purchase flag to be read back.
     */
    private static String       APP_PURCHASED                                       = "APP_PURCHASE_VERRIFIED";

    /**
     * Static, so each constructor run overwrites it from preferences; setPurchased only ever sets
     * it to true.
     */
    private static boolean             mPurchased                                        = false;

    /**
     * These three are static but are reassigned by every constructor run, so rebuilding through
     * getInstance(context, true) replaces the lists seen by everyone.
     */
    private static FavouriteEquations  mFavouriteEquations                               = null;
    private static CalcVariables       mCalcVariables                                    = null;
    private static EquationHistory     mEquationHistory                                  = null;

    
    /**
     * Volatile so the double-checked locking in getInstance publishes a fully built instance to
     * other threads.
     */
    private volatile static CalculatorSettings instance                                          = null;

    
    private String                     mVersion;
    /**
     * Toggle state of the hyp, arc and sto keys; the press methods below keep sto exclusive of the
     * other two.
     */
    private boolean                    hypPressed                                        = false;
    private boolean                    arcPressed                                        = false;
    private boolean                    stoPressed                                        = false;

    private float                      mEquationFontSizePortrait;
    private float                      mEquationFontSizeLandscape;
    private boolean                    mKeyboardClicksEnabled;
    private int                        mRandomVarsListLastSelection                      = 0;
    private int                        mConversionsListLastSelection                     = 0;
    private int                        mConstantsListLastSelection                       = 0;
    private int                        mFavouriteEquationsListLastSelection              = 0;
    private int                        mEquationsHistoryListLastSelection                = 0;
    private int                        mVariablesListLastSelection                       = 0;
    private String                     mEquationString                                   = null;
    private String                     mExpressionString                             = null;
    private String                     mAnswerString                                     = null;
    /**
     * Reset to 0 whenever the base changes and by resetEquationOffset; saved and restored through
     * preferences.
     */
    private int                        mEquationViewOffset                               = 0;

    private volatile boolean           mLastEquationSucceeded                            = false;

    private boolean                    mStatusBarVisible                                 = false;
    private float                      mScreenBrightness                                 = 1.0f;
    private int                        mButtonGradient                                   = 1; // 1 is on,
                                                                                               // 0 is off
    private int                        mConsoleBackgroundColor                           = Color.WHITE;
    /**
     * These initial colours hold only until the constructor reads preferences, where background
     * and console text default to black rather than white.
     */
    private int                        mBackgroundColor                                  = Color.WHITE;
    private int                        mConsoleTextColor                                 = Color.WHITE;
    private int                        mButtonTextColor                                  = Color.WHITE;

    /**
     * 38 significant digits with banker's rounding, chosen by getMathContext when the base is
     * decimal.
     */
    private MathContext                mMathContextDecimal                               = new MathContext(38,
                                                                                              RoundingMode.HALF_EVEN);
    /**
     * Same precision but truncating toward zero, used for every non-decimal base, so a result such
     * as 2.9 becomes 2 rather than 3 once rounded to its integer digits.
     */
    private MathContext                mMathContextBin                                   = new MathContext(38,
                                                                                              RoundingMode.DOWN);

    /**
     * Kept apart from the base in the formatter context; getBase reads the formatter context,
     * while this is only stored and read back through its own accessors.
     */
    private volatile CalcBase          mLastCalculationBase;

    /**
     * Null when the JSON held no saved equation settings; the methods that read it check for null
     * first.
     */
    private volatile EquationSettings  mLastEquationSettings                             = null;

    private boolean                    mPromptUserToRateApp                              = false;
    /**
     * Countdown toward the rate prompt, starting at 100 and lowered one at a time by
     * decreaseNumTimesUntilPromptUserToRateApp.
     */
    private int                        mNumTimesUntilPromptUserToRateApp;

    private CalcDrg                    mDrg;

    /**
     * The language saved at the last saveState, defaulting to "en"; if it differs from the
     * language from the lang string resource, the stored text is translated on load.
     */
    private String                     mLastLanguage;
    private String                     mCurrentLanguage;

    private CalcFormatterContext       mCalcFormatterContext;

    /**
     * Loads every setting, in order: preferences first, then the JSON state, then translation when
     * the language changed. The translation step needs both the loaded strings and the loaded
     * lists, so it must run last.
     */
    private CalculatorSettings(Context context)
    {
        // Holds the instance monitor while fields are filled, the same monitor the synchronized
        // accessors take.
        synchronized (this) {
            Resources res = context.getResources();
            try {
                // Version name of the installed package; if the package lookup fails, the version
                // is left as an empty string.
                PackageInfo pInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
                mVersion = pInfo.versionName;
            }
            catch (PackageManager.NameNotFoundException e1) {
                mVersion = "";
                e1.printStackTrace();
            }

            // Resource dimensions in pixels that serve as the font-size defaults when no size has
            // been saved.
            float maxBoundsLandscape = context.getResources().getDimension(R.dimen.equationFontSizeLandscapeMaxBounds);
            float maxBoundsPortrait = context.getResources().getDimension(R.dimen.equationFontSizePortraitMaxBounds);
            SharedPreferences settingsPreferences = context.getSharedPreferences(CALCULATOR_SETTINGS, Context.MODE_PRIVATE);
            mEquationFontSizePortrait = settingsPreferences.getFloat(EQUATION_MAX_FONT_SIZE_PORTRAIT,
                    maxBoundsPortrait);
            mEquationFontSizeLandscape = settingsPreferences.getFloat(EQUATION_MAX_FONT_SIZE_LANDSCAPE,
                    maxBoundsLandscape);
            mKeyboardClicksEnabled = settingsPreferences.getBoolean(BUTTON_CLICKS_ENABLED, true);
            mPurchased = settingsPreferences.getBoolean(APP_PURCHASED, false);
            mStatusBarVisible = settingsPreferences.getBoolean(STATUS_BAR_VISIBLE, true);
            mScreenBrightness = settingsPreferences.getFloat(SCREEN_BRIGHTNESS, 1.0f);
            // Goes through the setter so the static gradient flag on CalcKeyButton is set at load
            // too; only a stored 1 means on, and any other stored integer turns it off.
            setButtonGradientOn((settingsPreferences.getInt(BUTTON_GRADIENT, 1) == 1));
            mConsoleBackgroundColor = settingsPreferences.getInt(CONSOLE_BACKGROUND_COLOR, Color.WHITE);
            mBackgroundColor = settingsPreferences.getInt(BACKGROUND_COLOR, Color.BLACK);
            mConsoleTextColor = settingsPreferences.getInt(CONSOLE_TEXT_COLOR, Color.BLACK);
            // Also through the setter, so CalcKeyButton gets the loaded text colour.
            setButtonTextColor(settingsPreferences.getInt(BUTTON_TEXT_COLOR, Color.WHITE));
            // Stored as the enum's integer value; decimal is used when nothing was saved.
            mLastCalculationBase = CalcBase.fromInt(settingsPreferences.getInt(LAST_CALC_BASE, CalcBase.DEC.getValue()));
            mEquationString = settingsPreferences.getString(EQUATION_STRING, "");
            mExpressionString = settingsPreferences.getString(EXPRESSION_STRING, "");
            mAnswerString = settingsPreferences.getString(ANSWER_STRING, "");
            hypPressed = settingsPreferences.getBoolean(HYP_PRESSED, false);
            arcPressed = settingsPreferences.getBoolean(ARC_PRESSED, false);
            stoPressed = settingsPreferences.getBoolean(STO_PRESSED, false);
            // Defaults to true, so a fresh install is eligible for the rate prompt.
            mPromptUserToRateApp = settingsPreferences.getBoolean(PROMPT_USER_TO_RATE_FOR_APP, true);
            mNumTimesUntilPromptUserToRateApp = settingsPreferences.getInt(NUM_TIMES_UNTIL_PROMPT_USER_TO_RATE_APP,
                    INITIAL_NUM_TIMES_UNTIL_PRMPT_USER_TO_RATE_APP);
            mRandomVarsListLastSelection = settingsPreferences.getInt(RANDOM_VARS_LIST_LAST_SELECTION, 0);
            mConversionsListLastSelection = settingsPreferences.getInt(CONVERSIONS_LIST_LAST_SELECTION, 0);
            mConstantsListLastSelection = settingsPreferences.getInt(CONSTANTS_LIST_LAST_SELECTION, 0);
            mFavouriteEquationsListLastSelection = settingsPreferences.getInt(FAVOURITE_EQUATIONS_LIST_LAST_SELECTION,
                    0);
            mEquationsHistoryListLastSelection = settingsPreferences.getInt(EQUATIONS_HISTORY_LIST_LAST_SELECTION, 0);
            mVariablesListLastSelection = settingsPreferences.getInt(VARIABLES_LIST_LAST_SELECTION, 0);
            // Angle mode, stored as its integer value, defaulting to radians.
            mDrg = CalcDrg.fromInt(settingsPreferences.getInt(DRG, CalcDrg.RAD.getValue()));
            mEquationViewOffset = settingsPreferences.getInt(EQUATION_VIEW_OFFSET, 0);
            mLastEquationSucceeded = settingsPreferences.getBoolean(LAST_EQUATION_SUCCEEDED, false);
            mLastLanguage = settingsPreferences.getString(LAST_LANGUAGE, "en");
            mCurrentLanguage = ResourceUtilities.stringFromResource(R.string.lang, res);
            
           // The static flag is set before the JSON read because both the try and catch branches,
           // and the translation block after them, test it.
           CalcKeys.setShouldTranslateKeys(!mLastLanguage.equals(mCurrentLanguage));
            HashMap<String, String> lastTranslatedKeyValues = null;
            try {
                // A missing file or any missing required key throws, and the catch then replaces
                // all four objects with fresh ones, discarding any parsed before the failure.
                JsonSerializer jsonSerializer = new JsonSerializer(context, JSON_SETTINGS_FILE_NAME);
                JSONObject jsonDecoder = jsonSerializer.load();
                mCalcFormatterContext = new CalcFormatterContext(jsonDecoder.getJSONObject(CALC_FORMATTER_CONTEXT));
                mFavouriteEquations = new FavouriteEquations(jsonDecoder.getJSONObject(FAVOURITE_EQUATIONS));
                mCalcVariables = new CalcVariables(jsonDecoder.getJSONObject(CALC_VARIABLES));
                mEquationHistory = new EquationHistory(jsonDecoder.getJSONObject(EQUATION_HISTORY));
                // Checked with has() because getJSONObject throws on a missing key, which would
                // reset everything else; newInstance needs mCalcVariables, so it must follow the
                // variables load above.
                if (jsonDecoder.has(LAST_EQUATION_SETTINGS))
                {
                    mLastEquationSettings = EquationSettings.newInstance(
                                                        jsonDecoder.optJSONObject(LAST_EQUATION_SETTINGS),
                                                        mCalcVariables);
                }
                else
                {
                    // The catch branch never assigns this field, so if a later step such as
                    // reading LAST_KEY_TRANSLATIONS throws, the value set just above is kept.
                    mLastEquationSettings = null;
                }
                if (CalcKeys.shouldTranslateKeys())
                {
                    // Map from each key's English output to the text it had in the last saved
                    // language; it is handed to CalcKeys before the loop below reads it.
                    lastTranslatedKeyValues = JsonSerializer.jsonObjToHashMap(jsonDecoder.getJSONObject(LAST_KEY_TRANSLATIONS));
                    CalcKeys.addMissingValuesToEnglishToCurrentLanguageTranslationDictionary(lastTranslatedKeyValues);
                }
            }
            catch (Exception e)
            {
                mCalcFormatterContext = new CalcFormatterContext();
                mFavouriteEquations = new FavouriteEquations();
                mCalcVariables = new CalcVariables();
                mEquationHistory = new EquationHistory();
                if (CalcKeys.shouldTranslateKeys())
                {
                    // With no saved translations, an English-to-English map is used, so stored
                    // text is treated as English and mapped to the current language.
                    lastTranslatedKeyValues = CalcKeys.getTranslationDictForEnglishToEnglish();
                }
            }
            if (CalcKeys.shouldTranslateKeys())
            {
                // For each translatable key, the old-language text is found through its English
                // output and mapped to the key's current output; for example, if a key's English
                // output was saved as "A" and the key now outputs "B", translationDict gains A to
                // B.
                for (CalcKey calcKey : CalcKeys.translatableKeys) {
                    String lastKeyValue = lastTranslatedKeyValues.get(calcKey.getEnglishOutput());
                    CalcKeys.translationDict.put(lastKeyValue, calcKey.getOutput());
                }
                // Only the equation and expression strings are translated; the answer string is
                // left as stored.
                mEquationString = CalcKeys.translateString(mEquationString);
                mExpressionString = CalcKeys.translateString(mExpressionString);
                // The loaded history, favourites and variables are translated after the dictionary
                // is complete, so they use the same mappings.
                mEquationHistory.translate();
                mFavouriteEquations.translate();
                mCalcVariables.translate();
            }
        }
    }

    public String getVersion()
    {
        return mVersion;
    }
    
    public boolean isArcPressed()
    {
        return arcPressed;
    }

    public boolean isHypPressed()
    {
        return hypPressed;
    }

    public boolean isStoPressed()
    {
        return stoPressed;
    }

    /**
     * Hyp and arc toggle on their own and can both be on at once, but each press clears sto; for
     * example, sto on and then hyp pressed gives hyp true and sto false.
     */
    public void hypButtonPressed()
    {
        this.hypPressed = !hypPressed;
        this.stoPressed = false;
    }

    public void arcButtonPressed()
    {
        this.arcPressed = !arcPressed;
        this.stoPressed = false;
    }

    /**
     * Pressing sto clears hyp and arc and toggles sto, so with hyp and arc on, one sto press gives
     * only sto on, and a second press turns all three off.
     */
    public void stoButtonPressed()
    {
        this.hypPressed = false;
        this.arcPressed = false;
        this.stoPressed = !stoPressed;
    }

    /**
     * Clears all three toggles at once, unlike the press methods, which flip one.
     */
    public void unsetArcHypAndStoSettings() {
        this.hypPressed = false;
        this.arcPressed = false;
        this.stoPressed = false;
    }

    public boolean isStatusBarVisible()
    {
        return mStatusBarVisible;
    }

    public void setStatusBarVisible(boolean value)
    {
        mStatusBarVisible = value;
    }

    public float getScreenBrightness()
    {
        return mScreenBrightness;
    }

    public void setScreenBrightness(float value)
    {
        mScreenBrightness = value;
    }

    /**
     * Stored as an int so saveState can write it with putInt; 1 means on.
     */
    public boolean isButtonGradientOn()
    {
        return mButtonGradient == 1;
    }

    /**
     * Also pushes the value to the static flag on CalcKeyButton, so buttons pick up the change
     * without reading this object.
     */
    public void setButtonGradientOn(boolean value)
    {
        mButtonGradient = (value ? 1 : 0);
        CalcKeyButton.setGradientOn(value);
    }

    public int getConsoleBackgroundColor()
    {
        return mConsoleBackgroundColor;
    }

    public void setConsoleBackgroundColor(int value)
    {
        mConsoleBackgroundColor = value;
    }

    public int getBackgroundColor()
    {
        return mBackgroundColor;
    }

    public void setBackgroundColor(int value)
    {
        mBackgroundColor = value;
    }

    public int getConsoleTextColor()
    {
        return mConsoleTextColor;
    }

    public void setConsoleTextColor(int value)
    {
       mConsoleTextColor = value; 
    }
    
    public int getButtonTextColor()
    {
        return mButtonTextColor;
    }

    /**
     * Like the gradient setter, it forwards the colour to CalcKeyButton as the normal text colour.
     */
    public void setButtonTextColor(int value)
    {
        mButtonTextColor = value;
        CalcKeyButton.setNormalTextColor(value);
    }
    
    public float getEquationFontSizePortrait()
    {
        return mEquationFontSizePortrait;
    }

    public void setEquationFontSizePortrait(float size)
    {
        mEquationFontSizePortrait = size;
    }

    public float getEquationFontSizeLandscape()
    {
        return mEquationFontSizeLandscape;
    }

    public void setEquationFontSizeLandscape(float size)
    {
        mEquationFontSizeLandscape = size;
    }
    
    /**
     * From here on, accessors synchronize on the instance; the appearance accessors above do not.
     */
    public synchronized boolean getKeyboardClicksEnabled()
    {
        return mKeyboardClicksEnabled;
    }

    public synchronized void setKeyboardClicksEnabled(boolean enabled)
    {
        mKeyboardClicksEnabled = enabled;
    }

    /**
     * The current base lives in the formatter context, so it is saved in the JSON file rather than
     * in preferences.
     */
    public synchronized CalcBase getBase()
    {
        return mCalcFormatterContext.getBase();
    }

    /**
     * Zeroes the saved equation-view offset whenever the base changes, the same as
     * resetEquationOffset.
     */
    public synchronized void setBase(CalcBase base)
    {
        mEquationViewOffset = 0;
        mCalcFormatterContext.setBase(base);
    }

    public synchronized boolean isPurchased()
    {
        return mPurchased;
    }

    /**
     * There is no setter back to false; only a new instance that reads false from preferences can
     * clear it.
     */
    public synchronized void setPurchased()
    {
        mPurchased = true;
    }
    
    public synchronized CalcFormatterContext getCalcFormatterContext()
    {
        return mCalcFormatterContext;
    }

    /**
     * Separate from getBase; nothing in this class changes it except setLastCalculationBase and
     * the constructor.
     */
    public synchronized CalcBase getLastCalculationBase()
    {
        return mLastCalculationBase;
    }
    
    public synchronized void setLastCalculationBase(CalcBase base)
    {
        mLastCalculationBase = base;
    }
    
    public synchronized String getEquationString()
    {
        return mEquationString;
    }

    public synchronized void setEquationString(String value)
    {
        mEquationString = value;
    }

    public synchronized String getExpressionString()
    {
        return mExpressionString;
    }
    public synchronized void setExpressionString(String value)
    {
        mExpressionString = value;
    }

    public synchronized String getAnswerString()
    {
        return mAnswerString;
    }

    public synchronized void setAnswerString(String value)
    {
        mAnswerString = value;
    }

    public synchronized boolean promptUserToRateApp()
    {
        return mPromptUserToRateApp;
    }

    public synchronized void setPromptUserToRateApp(boolean value)
    {
        mPromptUserToRateApp = value;
    }

    public synchronized int numTimesUntilPromptUserToRateApp()
    {
        return mNumTimesUntilPromptUserToRateApp;
    }

    public synchronized void setNumTimesUntilPromptUserToRateApp(int value)
    {
        mNumTimesUntilPromptUserToRateApp = value;
    }

    /**
     * No floor is applied, so the count can go below zero; from the default 100, one hundred calls
     * reach 0 and the next gives -1.
     */
    public synchronized void decreaseNumTimesUntilPromptUserToRateApp()
    {
        mNumTimesUntilPromptUserToRateApp--;
    }
    
    public synchronized int getRandomVarsListLastSelection()
    {
        return mRandomVarsListLastSelection;
    }

    public synchronized void setRandomVarsListLastSelection(int selection)
    {
        mRandomVarsListLastSelection = selection;
    }

    public synchronized int getConversionsListLastSelection()
    {
        return mConversionsListLastSelection;
    }

    public synchronized void setConversionsListLastSelection(int selection)
    {
        mConversionsListLastSelection = selection;
    }

    public synchronized int getConstantsListLastSelection()
    {
        return mConstantsListLastSelection;
    }

    public synchronized void setConstantsListLastSelection(int selection)
    {
        mConstantsListLastSelection = selection;
    }

    public synchronized int getFavouriteEquationsListLastSelection()
    {
        return mFavouriteEquationsListLastSelection;
    }

    public synchronized void setFavouriteEquationsListLastSelection(int selection)
    {
        mFavouriteEquationsListLastSelection = selection;
    }

    public synchronized int getEquationsHistoryListLastSelection()
    {
        return mEquationsHistoryListLastSelection;
    }

    public synchronized void setEquationsHistoryListLastSelection(int selection)
    {
        mEquationsHistoryListLastSelection = selection;
    }

    public synchronized int getVariablesListLastSelection()
    {
        return mVariablesListLastSelection;
    }

    public synchronized void setVariablesListLastSelection(int selection)
    {
        mVariablesListLastSelection = selection;
    }

    /**
     * Rounding mode, notation and tab are stored in the formatter context and saved with it in the
     * JSON file.
     */
    public synchronized CalcRoundingMode getRoundingMode() {
        return mCalcFormatterContext.getRoundingMode();
    }

    public synchronized void setRoundingMode(CalcRoundingMode selection) {
        mCalcFormatterContext.setRoundingMode(selection);
    }

    public synchronized CalcNotation getNotation() {
        return mCalcFormatterContext.getDisplayNotation();
    }

    public synchronized void setNotation(CalcNotation notation) {
        mCalcFormatterContext.setDisplayNotation(notation);
    }

    public synchronized int getTab()
    {
        return mCalcFormatterContext.getTab();
    }

    public synchronized void setTab(int tab)
    {
        mCalcFormatterContext.setTab(tab);
    }
    
    /**
     * Angle mode is kept here rather than in the formatter context and is saved in preferences.
     */
    public synchronized CalcDrg getDrg()
    {
        return mDrg;
    }

    public synchronized void setDrg(CalcDrg selection)
    {
        mDrg = selection;
    }
    
    public synchronized boolean didLastEquationSucceed()
    {
        return mLastEquationSucceeded;
    }
    
    public synchronized void setLastEquationSucceeded(boolean value)
    {
        mLastEquationSucceeded = value;
    }
    
    /**
     * Makes the same language comparison the constructor makes, without building an instance, so a
     * caller can decide whether to pass true to getInstance.
     */
    public static boolean needsTranslation(Context context)
    {
        SharedPreferences settingsPreferences = context.getSharedPreferences(CALCULATOR_SETTINGS, Context.MODE_PRIVATE);
        String lastLanguage = settingsPreferences.getString(LAST_LANGUAGE, "en");
        String currentLanguage = ResourceUtilities.stringFromResource(R.string.lang, context.getResources());
        return !lastLanguage.equals(currentLanguage);
    }
    
    /**
     * With needsTranslation true, a new instance is always built and replaces the current one,
     * reloading every field and the static lists from storage. Otherwise it behaves like the
     * single-argument overload.
     */
    public static CalculatorSettings getInstance(Context context, boolean needsTranslation)
    {
        if (instance == null || needsTranslation) {
            synchronized (CalculatorSettings.class) {
                if (instance == null || needsTranslation)
                    instance = new CalculatorSettings(context);
            }
        }
        return instance;
    }
    
    /**
     * Builds the instance lazily once, using double-checked locking on the class with the volatile
     * field.
     */
    public static CalculatorSettings getInstance(Context context)
    {
        if (instance == null) {
            synchronized (CalculatorSettings.class) {
                if (instance == null)
                    instance = new CalculatorSettings(context);
            }
        }
        return instance;
    }
    
    /**
     * Writes preferences first with a blocking commit, then the JSON state. An exception while
     * building or writing the JSON is caught and dropped, so preferences can be saved while the
     * JSON file keeps older content.
     */
    public synchronized void saveState(Activity context)
    {
        SharedPreferences settingsPreferences = context.getSharedPreferences(CALCULATOR_SETTINGS, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = settingsPreferences.edit();

        editor.putBoolean(APP_PURCHASED, mPurchased);
        editor.putBoolean(STATUS_BAR_VISIBLE, mStatusBarVisible);
        editor.putFloat(SCREEN_BRIGHTNESS, mScreenBrightness);
        editor.putInt(BUTTON_GRADIENT, mButtonGradient);
        editor.putInt(CONSOLE_BACKGROUND_COLOR, mConsoleBackgroundColor);
        editor.putInt(BACKGROUND_COLOR, mBackgroundColor);
        editor.putInt(CONSOLE_TEXT_COLOR, mConsoleTextColor);
        editor.putInt(BUTTON_TEXT_COLOR, mButtonTextColor);
        editor.putFloat(EQUATION_MAX_FONT_SIZE_PORTRAIT, mEquationFontSizePortrait);
        editor.putFloat(EQUATION_MAX_FONT_SIZE_LANDSCAPE, mEquationFontSizeLandscape);
        editor.putBoolean(BUTTON_CLICKS_ENABLED, mKeyboardClicksEnabled);
        // Both enums are stored as their integer values, matching the fromInt calls in the
        // constructor.
        editor.putInt(LAST_CALC_BASE, mLastCalculationBase.getValue());
        editor.putInt(DRG, mDrg.getValue());
        editor.putBoolean(HYP_PRESSED, hypPressed);
        editor.putBoolean(ARC_PRESSED, arcPressed);
        editor.putBoolean(STO_PRESSED, stoPressed);
        editor.putString(EQUATION_STRING, mEquationString);
        editor.putString(EXPRESSION_STRING, mExpressionString);
        editor.putString(ANSWER_STRING, mAnswerString);
        editor.putBoolean(PROMPT_USER_TO_RATE_FOR_APP, mPromptUserToRateApp);
        editor.putInt(NUM_TIMES_UNTIL_PROMPT_USER_TO_RATE_APP, mNumTimesUntilPromptUserToRateApp);
        editor.putInt(RANDOM_VARS_LIST_LAST_SELECTION, mRandomVarsListLastSelection);
        editor.putInt(CONSTANTS_LIST_LAST_SELECTION, mConstantsListLastSelection);
        editor.putInt(CONVERSIONS_LIST_LAST_SELECTION, mConversionsListLastSelection);
        editor.putInt(FAVOURITE_EQUATIONS_LIST_LAST_SELECTION, mFavouriteEquationsListLastSelection);
        editor.putInt(EQUATIONS_HISTORY_LIST_LAST_SELECTION, mEquationsHistoryListLastSelection);
        editor.putInt(VARIABLES_LIST_LAST_SELECTION, mVariablesListLastSelection);
        editor.putInt(EQUATION_VIEW_OFFSET, mEquationViewOffset);
        editor.putBoolean(LAST_EQUATION_SUCCEEDED, mLastEquationSucceeded);
        
        // Saves the current language as the last language, so the next load skips translation
        // unless the language resource has changed by then.
        editor.putString(LAST_LANGUAGE, mCurrentLanguage);
        
        editor.commit();

        try {
            JSONObject jsonEncoder = new JSONObject();
            jsonEncoder.put(CALC_FORMATTER_CONTEXT, mCalcFormatterContext.toJson());
            jsonEncoder.put(FAVOURITE_EQUATIONS, mFavouriteEquations.toJson());
            jsonEncoder.put(CALC_VARIABLES, mCalcVariables.toJson());
            // In org.json, putting a null value removes the key, so a null here leaves the key
            // absent and the constructor's has() check then yields null.
            jsonEncoder.put(LAST_EQUATION_SETTINGS,
                    mLastEquationSettings == null ? null : mLastEquationSettings.toJson());
            jsonEncoder.put(EQUATION_HISTORY, mEquationHistory.toJson());
            // Saves the English-to-current-language key map, which becomes the previous-language
            // map on the next load after a language change.
            jsonEncoder.put(LAST_KEY_TRANSLATIONS, JsonSerializer.hashMapToJsonObj(CalcKeys.getTranslationDictForEnglishToCurrentLanguage()));
            JsonSerializer jsonSerializer = new JsonSerializer(context, JSON_SETTINGS_FILE_NAME);
            jsonSerializer.save(jsonEncoder);
        }
        catch (Exception e) {
        }
    }

    public synchronized void resetEquationOffset()
    {
        mEquationViewOffset = 0;
    }

    protected synchronized void setEquationViewOffset(int offset)
    {
        mEquationViewOffset = offset;
    }

    protected synchronized int getEquationViewOffset()
    {
        return mEquationViewOffset;
    }

    /**
     * Both favourites methods pass the current base from the formatter context along with the key,
     * so a base change between store and lookup changes what is looked up.
     */
    public synchronized String getEquationForKey(String key)
    {
        return mFavouriteEquations.get(key, getBase());
    }

    public synchronized void storeEquation(String key, String equation)
    {
        mFavouriteEquations.store(key, getBase(), equation);
    }

    /**
     * Variables are held in the same object that new and restored EquationSettings receive.
     */
    public synchronized CalcValue getValueOfVariable(String key)
    {
        return mCalcVariables.get(key);
    }

    public synchronized void storeVariable(String key, CalcValue variable)
    {
        mCalcVariables.store(key, variable);
    }

    /**
     * Decimal base gives the half-even context; every other base gives the truncating one.
     */
    public synchronized MathContext getMathContext()
    {
        return getBase().equals(CalcBase.DEC) ? mMathContextDecimal : mMathContextBin;
    }

    public synchronized MathContext getDecimalNumberMathContext()
    {
        return mMathContextDecimal;
    }

    /**
     * Builds fresh settings from the current angle mode, the current base and the shared variables
     * object; it does not replace the stored last equation settings.
     */
    public synchronized EquationSettings getNewEquationSettings() {
        return new EquationSettings(getDrg(), getBase(), mCalcVariables);
    }

    public synchronized EquationSettings getLastEquationSettings() {
        return mLastEquationSettings;
    }

    public synchronized void setLastEquationSettings(EquationSettings settings) {
        this.mLastEquationSettings = settings;
    }

    public synchronized void appendLastEquation(String equation, CalcBase base) {
        mEquationHistory.append(equation, base);
    }

    /**
     * Returns false when no last equation settings exist; otherwise it asks those settings.
     */
    public synchronized boolean isCalculationInProgress() {
        return mLastEquationSettings == null ? false : mLastEquationSettings.isCalculationInProgress();
    }

    /**
     * Same null handling as above; the revert decision is left to the stored equation settings.
     */
    public synchronized boolean revertBaseIfCancelled() {
        return mLastEquationSettings == null ? false : mLastEquationSettings.revertBaseIfCancelled();
    }

    /**
     * History entries are requested for the current base only.
     */
    public synchronized ArrayList<String> getLatestEquationChoices() {
        return mEquationHistory.getList(getBase());
    }

    /**
     * The stack-walking methods pass this object to the history so it can read the current
     * settings.
     */
    public synchronized String getNextEquationDownStack() {
        return mEquationHistory.getNextEquationDownStack(this);
    }

    public synchronized String getCurrentEquationOnStack() {
        return mEquationHistory.getCurrentEquationOnStack(this);
    }

    public synchronized String getNextEquationUpStack() {
        return mEquationHistory.getNextEquationUpStack(this);
    }

    /**
     * The DMS display flag lives in the formatter context, so it is saved in the JSON file rather
     * than in preferences.
     */
    public synchronized void setDisplayDms(boolean displayDms) {
        mCalcFormatterContext.setDisplayDms(displayDms);
    }

    public synchronized boolean displayDms() {
        return mCalcFormatterContext.displayDms();
    }
}

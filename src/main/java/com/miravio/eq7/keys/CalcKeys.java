/*
 * Builds and holds, as static state, the whole set of calculator keys and the lists derived from
 * them. setup runs initialize, which creates every key through a CalcKeyFactory bound to the given
 * Context, then derives from those keys the token lists, the variable and equation choice lists,
 * the translatable keys, and resource-titled list items for conversions, random values and
 * physical constants. The predicate methods compare a piece of text against key outputs, while the
 * translation helpers build or patch dictionaries keyed by English output and rewrite strings when
 * the translate flag is set. setup must run before any other member is used, because every key
 * field and list is null until then; a rebuild replaces all of them and drops both cached
 * dictionaries.
 */
package com.miravio.eq7.keys;

import android.content.Context;
import android.content.res.Resources;
import android.util.Pair;

import com.miravio.eq7.R;
import com.miravio.eq7.equation.CalcBase;
import com.miravio.eq7.list.CAListItem;
import com.miravio.eq7.util.ResourceUtilities;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Every field is static, so the object that setup creates carries no state of its own; its only
 * role is to mark that initialize has already run.
 */
public class CalcKeys {
	
	/**
	 * Non-null once setup has run initialize. setup reads it once outside the lock and again
	 * inside it, which is the double-checked pattern, so it is volatile to make the first,
	 * unlocked read see a completed assignment.
	 */
	private static volatile CalcKeys instance = null;
	/**
	 * Gates translateString. It becomes true when
	 * addMissingValuesToEnglishToCurrentLanguageTranslationDictionary inserts an entry, or through
	 * setShouldTranslateKeys. initialize never touches it, so its value survives a rebuild of the
	 * keys.
	 */
	private static volatile boolean mShouldTranslateKeys = false;
	/**
	 * Replacement table that translateString walks, swapping each entry's key for its value.
	 * initialize replaces it with a new, empty map on every setup run, so any entries must be put
	 * into it after setup. Until then translateString returns its input unchanged even when the
	 * flag is on. Unlike the two caches below, this field is not volatile.
	 */
	public static HashMap<String, String> translationDict = null;
	
	/**
	 * Lazy cache that maps each translatable key's English output to itself. Its getter builds it
	 * on first use, and initialize sets it back to null at the end of every run.
	 */
	private static volatile HashMap<String, String> translationDictForEnglishToEnglish = null;
	/**
	 * Lazy cache that maps each translatable key's English output to that key's current output. It
	 * has the same lifecycle as the English-to-English cache: built on first getter call and
	 * cleared by each rebuild.
	 */
	private static volatile HashMap<String, String> translationDictForEnglishToCurrentLanguage = null;
	
	/**
	 * Display markup fragments: a raised or lowered number or letter wrapped in nested small tags.
	 * initializeConstantsList appends the negative-power fragments to unit strings and places
	 * EXP_STR between a mantissa and its exponent.
	 */
	public static final String POWER_2_STR = "<sup><small><small>2</small></small></sup>";
	public static final String POWER_X_STR = "<sup><small><small>x</small></small></sup>";
	public static final String EXP_STR = "<sub><small><small>10</small></small></sub>";
	public static final String POWER_NEGATIVE_ONE_STR = "<sup><small><small>-1</small></small></sup>";
	public static final String POWER_NEGATIVE_TWO_STR = "<sup><small><small>-2</small></small></sup>";
	public static final String POWER_NEGATIVE_FOUR_STR = "<sup><small><small>-4</small></small></sup>";

	/**
	 * The key fields from here on are null until initialize assigns them. Each setup run that
	 * rebuilds reassigns all of them from a new CalcKeyFactory, so a reference held from before
	 * setup(context, true) is not the field's current value.
	 */
	public static CalcKey helpKey;
	public static CalcKey imaginaryKey;
	public static CalcKey complexRealPartKey;
	public static CalcKey complexImaginaryPartKey;
	public static CalcKey dmsKey;

	public static CalcKey nArraySummationKey;
	public static CalcKey nArrayProductKey;
	public static CalcKey binBaseKey;
	public static CalcKey octBaseKey;
	public static CalcKey decBaseKey;
	public static CalcKey hexBaseKey;
	public static CalcKey ansKey;
	public static CalcKey ans2Key;
	public static CalcKey rndKey;
	public static CalcKey rndCoinKey;
	public static CalcKey rndDiceKey;
	public static CalcKey randomVarListKey;
	public static CalcKey plusMinusKey;
	public static CalcKey conversionListKey;
	public static CalcKey constantsListKey;

	public static CalcKey differentialKey;
	public static CalcKey integralKey;
	public static CalcKey decimalKey;
	public static CalcKey zeroKey;
	public static CalcKey oneKey;
	public static CalcKey twoKey;
	public static CalcKey threeKey;
	public static CalcKey fourKey;
	public static CalcKey fiveKey;
	public static CalcKey sixKey;
	public static CalcKey sevenKey;
	public static CalcKey eightKey;
	public static CalcKey nineKey;
	public static CalcKey openBracketKey;
	public static CalcKey closeBracketKey;
	public static CalcKey multiplyKey;
	public static CalcKey divideKey;
	public static CalcKey addKey;
	public static CalcKey subtractKey;
	public static CalcKey equalsKey;

	public static CalcKey hypKey;
	public static CalcKey arcKey;
	public static CalcKey sineKey;
	public static CalcKey cosineKey;
	public static CalcKey tanKey;
	public static CalcKey logKey;
	public static CalcKey tenPowerXKey;
	public static CalcKey lnKey;
	public static CalcKey expKey;
	public static CalcKey yPowerXKey;
	public static CalcKey squareRootKey;
	public static CalcKey xRootKey;
	public static CalcKey thirdRootKey;
	public static CalcKey exponentialFunctionKey;
	public static CalcKey squaredKey;
	public static CalcKey trippledKey;
	public static CalcKey inverseKey;
	public static CalcKey factorialKey;
	public static CalcKey combinationKey;
	public static CalcKey permutationKey;
	public static CalcKey polarCoordinatesKey;
	public static CalcKey rectangularCoordinatesKey;

	/**
	 * Assignment tokens are built for all 26 of these letter keys. The choice lists hold fewer
	 * letters: 24 in variableChoices and storableVariableChoices, and 19 in the bin/oct/hex lists.
	 * Whether a letter passes a membership test therefore depends on which list the test consults.
	 */
	public static CalcKey aVarKey;
	public static CalcKey bVarKey;
	public static CalcKey cVarKey;
	public static CalcKey dVarKey;
	public static CalcKey eVarKey;
	public static CalcKey fVarKey;
	public static CalcKey gVarKey;
	public static CalcKey hVarKey;
	public static CalcKey iVarKey;
	public static CalcKey jVarKey;
	public static CalcKey kVarKey;
	public static CalcKey lVarKey;
	public static CalcKey mVarKey;
	public static CalcKey nVarKey;
	public static CalcKey oVarKey;
	public static CalcKey pVarKey;
	public static CalcKey qVarKey;
	public static CalcKey rVarKey;
	public static CalcKey sVarKey;
	public static CalcKey tVarKey;
	public static CalcKey uVarKey;
	public static CalcKey vVarKey;
	public static CalcKey wVarKey;
	public static CalcKey xVarKey;
	public static CalcKey yVarKey;
	public static CalcKey zVarKey;

	/**
	 * The fifteen equation keys. favouriteEquationChoices lists them in order from eq1 to eq15,
	 * and isTextAStorableFunction matches text against that list.
	 */
	public static CalcKey eq1Key;
	public static CalcKey eq2Key;
	public static CalcKey eq3Key;
	public static CalcKey eq4Key;
	public static CalcKey eq5Key;
	public static CalcKey eq6Key;
	public static CalcKey eq7Key;
	public static CalcKey eq8Key;
	public static CalcKey eq9Key;
	public static CalcKey eq10Key;
	public static CalcKey eq11Key;
	public static CalcKey eq12Key;
	public static CalcKey eq13Key;
	public static CalcKey eq14Key;
	public static CalcKey eq15Key;

	public static CalcKey piVarKey;
	public static CalcKey commaKey;
	public static CalcKey gcdKey;
	public static CalcKey modKey;
	public static CalcKey flooredDivisionModKey;
	public static CalcKey percentKey;
	public static CalcKey fractionKey;
	public static CalcKey clearKey;
	public static CalcKey delKey;
	public static CalcKey secondFunctionKey;
	public static CalcKey thirdFunctionKey;
	public static CalcKey firstFunctionKey;
	public static CalcKey stoKey;
	public static CalcKey varKey;
	public static CalcKey eqsKey; // equations key.
	public static CalcKey feqsKey; // function equations key

	public static CalcKey hyperSineKey;
	public static CalcKey hyperCosineKey;
	public static CalcKey hyperTanKey;
	public static CalcKey hyperArcSineKey;
	public static CalcKey hyperArcCosineKey;
	public static CalcKey hyperArcTanKey;
	public static CalcKey arcSineKey;
	public static CalcKey arcCosineKey;
	public static CalcKey arcTanKey;

	public static CalcKey absoluteValueKey;
	public static CalcKey intKey;
	public static CalcKey lcmKey;
	public static CalcKey assignToVarKey;
	public static CalcKey negKey;

	public static CalcKey notKey;
	public static CalcKey andKey;
	public static CalcKey orKey;
	public static CalcKey xOrKey;
	public static CalcKey xNorKey;
	public static CalcKey nOrKey;
	public static CalcKey nAndKey;
	public static CalcKey solveKey;
	public static CalcKey avgKey;
	public static CalcKey medianKey;
	public static CalcKey seriesSumKey;
	public static CalcKey seriesProductKey;
	public static CalcKey sgnKey;
	public static CalcKey populationStandardDeviationKey;
	public static CalcKey sampleStandardDeviationKey;

	// conversions:
	public static CalcKey convertInchToMetersKey;
	public static CalcKey convertMetersToInchKey;
	public static CalcKey convertBarToPascalKey;
	public static CalcKey convertPascalToBarKey;
	public static CalcKey convertDayToSecondsKey;
	public static CalcKey convertSecondsToDayKey;
	public static CalcKey convertDegreeToRadian;
	public static CalcKey convertRadianToDegree;
	public static CalcKey convertGradianToRadian;
	public static CalcKey convertRadianToGradian;
	public static CalcKey convertPascalToStandardAtmosphereKey;
	public static CalcKey convertStandardAtmosphereToPascalKey;
	public static CalcKey convertCelciusToKelvin;
	public static CalcKey convertKelvinToCelcius;
	public static CalcKey convertCelciusToFahrenheit;
	public static CalcKey convertFahrenheitToCelcius;
	public static CalcKey convertFootToMetersKey;
	public static CalcKey convertMetersToFootKey;
	public static CalcKey convertMileToKilometer;
	public static CalcKey convertKilometerToMile;
	public static CalcKey convertParsecToMeter;
	public static CalcKey convertMeterToParsec;
	public static CalcKey convertYardToMeter;
	public static CalcKey convertMeterToYard;
	public static CalcKey convertElectronVoltToJoule;
	public static CalcKey convertJouleToElectronVolt;
	// conversions.
	
	public static List<CalcKey> variableChoices;
	/**
	 * The 19 letter keys g to z without p. The letters a to f are left out; they are also
	 * hexadecimal digits.
	 */
	public static List<CalcKey> variableChoicesForBinOctHex;
	/**
	 * Equation keys eq1 to eq15 in numeric order; this is the only list isTextAStorableFunction
	 * consults.
	 */
	public static List<CalcKey> favouriteEquationChoices;
	public static List<CalcKey> conversionChoices;
	/**
	 * Keys whose English output goes into the translation dictionaries. Both dictionary getters
	 * and the missing-value patch iterate this list, so adding a key here adds one dictionary
	 * entry keyed by its English output.
	 */
	public static List<CalcKey> translatableKeys;
	
	/**
	 * Lists consulted by isTextAStorableVariable. The first holds the same 24 keys in the same
	 * order as variableChoices, but is a separate list object. The second holds the same 19 keys
	 * as variableChoicesForBinOctHex.
	 */
	public static List<CalcKey> storableVariableChoices;
	public static List<CalcKey> storableVariableChoicesBinOctHex;
	
	/**
	 * Token lists are built after all keys exist, from their output tokens plus the assignment
	 * tokens. tokensList is a superset of tokensListWithoutSubsets.
	 */
	public static List<CalcKeyToken> tokensList;
	public static List<CalcKeyToken> tokensListWithoutSubsets;

	/**
	 * Filled by the three initialize helpers with titles read from resources. The getters return
	 * these same list objects, so a change made by one caller is seen by every later caller until
	 * the next setup replaces the list. Each is null before setup.
	 */
	private static ArrayList<CAListItem<String>> mConversionPairList = null;
	private static ArrayList<CAListItem<Pair<String,String>>> mConstantsList = null;
	private static ArrayList<CAListItem<String>> mRandomVarsList = null;
	
	/**
	 * Called only from setup, while setup holds the CalcKeys.class monitor. The order of steps
	 * matters. Keys must exist before the token lists and choice lists read their outputs and
	 * tokens, and before the list-item builders read key outputs. The dictionary caches are
	 * cleared last, so the next getter call rebuilds them from the new keys instead of returning
	 * entries built from the old ones.
	 */
	private static void initialize(final Context context){
		// One factory per run, bound to the Context whose resources supply the values of the keys
		// created below.
		CalcKeyFactory cf = new CalcKeyFactory(context);
		// A fresh empty map on each run, so entries put in during an earlier setup are lost when
		// the keys are recreated.
		translationDict = new HashMap<String, String>();
		// Kept for the three list builders at the end of this method, which resolve their titles
		// through ResourceUtilities.
		Resources res = context.getResources();
				
			// The factory is called in several forms below. It takes a resource id alone, or with
			// a CalcKeyOutputFormat. It takes a literal English output, with or without a format
			// and, for ans2, with a trailing count. It takes a second resource id for the output,
			// or a count passed to keyWithValueAndNonHtmlCharCount. For the assign key it takes a
			// literal string in place of a resource.
			CalcKeys.helpKey = cf.keyWithValue(R.string.HELP_VALUE);
			CalcKeys.imaginaryKey = cf.keyWithValue(R.string.IMAGINARY_KEY);
			// The English output passed here is a literal string, identical in every locale. That
			// is what lets the dictionaries and translateString use it as a stable key while the
			// key's own output comes from the localized resource.
			CalcKeys.complexRealPartKey = cf.keyWithValueAndEnglishOutput(R.string.REAL_KEY, "re", CalcKeyOutputFormat.APPEND_OPEN_BRACKET);
			CalcKeys.complexImaginaryPartKey = cf.keyWithValueAndEnglishOutput(R.string.IMG_KEY, "img", CalcKeyOutputFormat.APPEND_OPEN_BRACKET);
			CalcKeys.dmsKey = cf.keyWithValueAndEnglishOutput(R.string.DMS_KEY, "dms", CalcKeyOutputFormat.APPEND_OPEN_BRACKET);

			CalcKeys.nArraySummationKey = cf.keyWithValue(R.string.ARRAY_SUMMATION_KEY, CalcKeyOutputFormat.APPEND_OPEN_BRACKET);
			CalcKeys.nArrayProductKey = cf.keyWithValue(R.string.ARRAY_PRODUCT_KEY, CalcKeyOutputFormat.APPEND_OPEN_BRACKET);
			
			CalcKeys.binBaseKey = cf.keyWithValue(R.string.BIN_BASE_KEY);
			CalcKeys.octBaseKey = cf.keyWithValue(R.string.OCT_BASE_KEY);
			CalcKeys.decBaseKey = cf.keyWithValue(R.string.DEC_BASE_KEY);
			CalcKeys.hexBaseKey = cf.keyWithValue(R.string.HEX_BASE_KEY);

			CalcKeys.ansKey = cf.keyWithValueAndEnglishOutput(R.string.ANSWER_KEY, "ans", CalcKeyOutputFormat.WRAP_WITH_BRACKETS);
			// The English output holds markup written with &lt; escapes, so it is literal text
			// rather than tags. Both dictionaries key on this exact string.
			CalcKeys.ans2Key = cf.keyWithValueAndEnglishOutput(R.string.PRE_ANSWER_KEY, "ans&lt;sub>&lt;small>&lt;small>&lt;small>2&lt;/small>&lt;/small>&lt;/small>&lt;/sub>", CalcKeyOutputFormat.WRAP_WITH_BRACKETS, 6);
			
			// The list-opening key is a plain value key. The three random keys below get literal
			// English outputs and are the values that initializeRandomVarsList offers.
			CalcKeys.randomVarListKey = cf.keyWithValue(R.string.RND_CHOICE);
			CalcKeys.rndKey = cf.keyWithValueAndEnglishOutput(R.string.RND_KEY, "rnd", CalcKeyOutputFormat.WRAP_WITH_BRACKETS);
			CalcKeys.rndCoinKey = cf.keyWithValueAndEnglishOutput(R.string.COIN_KEY, "coin", CalcKeyOutputFormat.WRAP_WITH_BRACKETS);
			CalcKeys.rndDiceKey = cf.keyWithValueAndEnglishOutput(R.string.DICE_KEY, "dice", CalcKeyOutputFormat.WRAP_WITH_BRACKETS);
			CalcKeys.plusMinusKey = cf.keyWithValue(R.string.PLUS_MINUS_KEY_VALUE);
			
			CalcKeys.conversionListKey = cf.keyWithValue(R.string.CONV);
			CalcKeys.constantsListKey = cf.keyWithValue(R.string.CNST);

			CalcKeys.differentialKey = cf.keyWithValue(R.string.DIFFERENTIAL_KEY, CalcKeyOutputFormat.APPEND_OPEN_BRACKET);
			CalcKeys.integralKey = cf.keyWithValue(R.string.INTEGRAL_KEY_VALUE, CalcKeyOutputFormat.APPEND_OPEN_BRACKET);

			CalcKeys.decimalKey = cf.keyWithValue(R.string.DECIMAL_KEY);
			CalcKeys.zeroKey = cf.keyWithValue(R.string.ZERO_KEY);
			CalcKeys.oneKey = cf.keyWithValue(R.string.ONE_KEY);
			CalcKeys.twoKey = cf.keyWithValue(R.string.TWO_KEY);
			CalcKeys.threeKey = cf.keyWithValue(R.string.THREE_KEY);
			CalcKeys.fourKey = cf.keyWithValue(R.string.FOUR_KEY);
			CalcKeys.fiveKey = cf.keyWithValue(R.string.FIVE_KEY);
			CalcKeys.sixKey = cf.keyWithValue(R.string.SIX_KEY);
			CalcKeys.sevenKey = cf.keyWithValue(R.string.SEVEN_KEY);
			CalcKeys.eightKey = cf.keyWithValue(R.string.EIGHT_KEY);
			CalcKeys.nineKey = cf.keyWithValue(R.string.NINE_KEY);
			CalcKeys.openBracketKey = cf.keyWithValue(R.string.OPEN_BRACKET_KEY);
			CalcKeys.closeBracketKey = cf.keyWithValue(R.string.CLOSE_BRACKET_KEY);
			CalcKeys.multiplyKey = cf.keyWithValue(R.string.MULTIPLY_KEY);
			CalcKeys.divideKey = cf.keyWithValue(R.string.DIVIDE_KEY);
			CalcKeys.addKey = cf.keyWithValue(R.string.ADD_KEY);
			CalcKeys.subtractKey = cf.keyWithValue(R.string.SUBTRACT_KEY);

			CalcKeys.equalsKey = cf.keyWithValue(R.string.EQUALS_KEY);

			CalcKeys.hypKey = cf.keyWithValue(R.string.HYP_KEY);
			CalcKeys.arcKey = cf.keyWithValue(R.string.ARC_KEY);

			CalcKeys.sineKey = cf.keyWithValue(R.string.SINE_KEY);
			CalcKeys.cosineKey = cf.keyWithValue(R.string.COSINE_KEY);
			CalcKeys.tanKey = cf.keyWithValue(R.string.TAN_KEY);
			CalcKeys.logKey = cf.keyWithValue(R.string.LOG_KEY);
			// Both the value and the output come from resources here, unlike the literal English
			// outputs used for the function keys.
			CalcKeys.tenPowerXKey = cf.keyWithValueAndOutput(
					R.string.TEN_POWER_X_KEY,
					R.string.TEN_POWER_X_KEY_VALUE);
			CalcKeys.lnKey = cf.keyWithValue(R.string.LN_KEY);
			// The count passed to keyWithValueAndNonHtmlCharCount differs by key. It is 2 here and
			// for the x-root, third-root and inverse keys, 1 for squared and cubed, 5 for the
			// three arc keys, and 6 for the three hyperbolic arc keys.
			CalcKeys.expKey = cf.keyWithValueAndNonHtmlCharCount(
					R.string.EXP_KEY_VALUE,
					2);
			CalcKeys.yPowerXKey = cf.keyWithValue(R.string.Y_POWER_X_KEY_VALUE);
			CalcKeys.squareRootKey = cf.keyWithValue(R.string.SQUARE_ROOT_KEY);
			CalcKeys.xRootKey = cf.keyWithValueAndNonHtmlCharCount(
					R.string.X_ROOT_KEY,
					2);
			CalcKeys.thirdRootKey = cf.keyWithValueAndNonHtmlCharCount(
					R.string.THIRD_ROOT_KEY,
					2);

			CalcKeys.exponentialFunctionKey = cf.keyWithValue(R.string.EXPONENTIAL_FUNCTION_KEY_VALUE);
			CalcKeys.squaredKey = cf.keyWithValueAndNonHtmlCharCount(
					R.string.SQUARED_KEY_VALUE,
					1);
			CalcKeys.trippledKey = cf.keyWithValueAndNonHtmlCharCount(
					R.string.TRIPPLED_KEY_VALUE,
					1);
			CalcKeys.inverseKey = cf.keyWithValueAndNonHtmlCharCount(
					R.string.INVERSE_KEY_VALUE,
					2);
			CalcKeys.factorialKey = cf.keyWithValue(R.string.FACTORIAL_KEY_VALUE);
			CalcKeys.combinationKey = cf.keyWithValue(R.string.COMBINATION_KEY_VALUE);
			CalcKeys.permutationKey = cf.keyWithValue(R.string.PERMUTATION_KEY_VALUE);
			CalcKeys.polarCoordinatesKey = cf.keyWithValue(R.string.POLAR_COORDINATES_KEY, CalcKeyOutputFormat.APPEND_OPEN_BRACKET);
			CalcKeys.rectangularCoordinatesKey = cf.keyWithValue(R.string.RECTANGULAR_COORDINATES_KEY, CalcKeyOutputFormat.APPEND_OPEN_BRACKET);

			CalcKeys.aVarKey = cf.keyWithValue(R.string.A_KEY);
			CalcKeys.bVarKey = cf.keyWithValue(R.string.B_KEY);
			CalcKeys.cVarKey = cf.keyWithValue(R.string.C_KEY);
			CalcKeys.dVarKey = cf.keyWithValue(R.string.D_KEY);
			CalcKeys.eVarKey = cf.keyWithValue(R.string.E_KEY);
			CalcKeys.fVarKey = cf.keyWithValue(R.string.F_KEY);
			CalcKeys.gVarKey = cf.keyWithValue(R.string.G_KEY);
			CalcKeys.hVarKey = cf.keyWithValue(R.string.H_KEY);
			CalcKeys.iVarKey = cf.keyWithValue(R.string.I_KEY);
			CalcKeys.jVarKey = cf.keyWithValue(R.string.J_KEY);
			CalcKeys.kVarKey = cf.keyWithValue(R.string.K_KEY);
			CalcKeys.lVarKey = cf.keyWithValue(R.string.L_KEY);
			CalcKeys.mVarKey = cf.keyWithValue(R.string.M_KEY);
			CalcKeys.nVarKey = cf.keyWithValue(R.string.N_KEY);
			CalcKeys.oVarKey = cf.keyWithValue(R.string.O_KEY);
			CalcKeys.pVarKey = cf.keyWithValue(R.string.P_KEY);
			CalcKeys.qVarKey = cf.keyWithValue(R.string.Q_KEY);
			CalcKeys.rVarKey = cf.keyWithValue(R.string.R_KEY);
			CalcKeys.sVarKey = cf.keyWithValue(R.string.S_KEY);
			CalcKeys.tVarKey = cf.keyWithValue(R.string.T_KEY);
			CalcKeys.uVarKey = cf.keyWithValue(R.string.U_KEY);
			CalcKeys.vVarKey = cf.keyWithValue(R.string.V_KEY);
			CalcKeys.wVarKey = cf.keyWithValue(R.string.W_KEY);
			CalcKeys.xVarKey = cf.keyWithValue(R.string.X_KEY);
			CalcKeys.yVarKey = cf.keyWithValue(R.string.Y_KEY);

			CalcKeys.zVarKey = cf.keyWithValue(R.string.Z_KEY);
			
			CalcKeys.eq1Key = cf.keyWithValue(R.string.EQ1_KEY);
			CalcKeys.eq2Key = cf.keyWithValue(R.string.EQ2_KEY);
			CalcKeys.eq3Key = cf.keyWithValue(R.string.EQ3_KEY);
			CalcKeys.eq4Key = cf.keyWithValue(R.string.EQ4_KEY);
			CalcKeys.eq5Key = cf.keyWithValue(R.string.EQ5_KEY);
			CalcKeys.eq6Key = cf.keyWithValue(R.string.EQ6_KEY);
			CalcKeys.eq7Key = cf.keyWithValue(R.string.EQ7_KEY);
			CalcKeys.eq8Key = cf.keyWithValue(R.string.EQ8_KEY);
			CalcKeys.eq9Key = cf.keyWithValue(R.string.EQ9_KEY);
			CalcKeys.eq10Key = cf.keyWithValue(R.string.EQ10_KEY);
			CalcKeys.eq11Key = cf.keyWithValue(R.string.EQ11_KEY);
			CalcKeys.eq12Key = cf.keyWithValue(R.string.EQ12_KEY);
			CalcKeys.eq13Key = cf.keyWithValue(R.string.EQ13_KEY);
			CalcKeys.eq14Key = cf.keyWithValue(R.string.EQ14_KEY);
			CalcKeys.eq15Key = cf.keyWithValue(R.string.EQ15_KEY);
			
			CalcKeys.piVarKey = cf.keyWithValue(R.string.PIVAR_KEY);

			CalcKeys.commaKey = cf.keyWithValue(R.string.COMMA_KEY);
			// mod, fmod and sgn pass no format, while gcd and the other named functions pass
			// APPEND_OPEN_BRACKET; all of them register a literal English output.
			CalcKeys.gcdKey = cf.keyWithValueAndEnglishOutput(R.string.GCD_KEY, "gcd", CalcKeyOutputFormat.APPEND_OPEN_BRACKET);
			CalcKeys.modKey = cf.keyWithValueAndEnglishOutput(R.string.MOD_KEY, "mod");
			CalcKeys.flooredDivisionModKey = cf.keyWithValueAndEnglishOutput(R.string.FMOD_KEY, "fmod");
			
			CalcKeys.percentKey = cf.keyWithValue(R.string.PERCENT_KEY);
			CalcKeys.fractionKey = cf.keyWithValue(R.string.FRACTION_KEY_VALUE);

			CalcKeys.clearKey = cf.keyWithValue(R.string.CLR_VALUE_ENGLISH);
			CalcKeys.delKey = cf.keyWithValue(R.string.DEL_VALUE_ENGLISH);
			CalcKeys.secondFunctionKey = cf.keyWithValueAndOutput(R.string.SECOND_BUTTONS_SCREEN_KEY, R.string.SECOND_BUTTONS_SCREEN_KEY_ENGLISH);
			CalcKeys.thirdFunctionKey = cf.keyWithValueAndOutput(R.string.THIRD_BUTTONS_SCREEN_KEY, R.string.SECOND_BUTTONS_SCREEN_KEY_ENGLISH);
			CalcKeys.firstFunctionKey = cf.keyWithValueAndOutput(R.string.FIRST_BUTTONS_SCREEN_KEY, R.string.SECOND_BUTTONS_SCREEN_KEY_ENGLISH);
			CalcKeys.stoKey = cf.keyWithValue(R.string.STO_VALUE_ENGLISH);
			CalcKeys.varKey = cf.keyWithValue(R.string.VAR_VALUE_ENGLISH);
			CalcKeys.eqsKey = cf.keyWithValue(R.string.EQS_VALUE_ENGLISH);
			CalcKeys.feqsKey = cf.keyWithValue(R.string.FEQS_VALUE_ENGLISH);

			CalcKeys.hyperSineKey = cf.keyWithValue(R.string.HYPER_SINE_KEY);
			CalcKeys.hyperCosineKey = cf.keyWithValue(R.string.HYPER_COSINE_KEY);
			CalcKeys.hyperTanKey = cf.keyWithValue(R.string.HYPER_TAN_KEY);
			CalcKeys.hyperArcSineKey = cf.keyWithValueAndNonHtmlCharCount(R.string.HYPER_ARC_SINE_KEY, 6);
			CalcKeys.hyperArcCosineKey = cf.keyWithValueAndNonHtmlCharCount(R.string.HYPER_ARC_COSINE_KEY, 6);
			CalcKeys.hyperArcTanKey = cf.keyWithValueAndNonHtmlCharCount(R.string.HYPER_ARC_TAN_KEY, 6);
			CalcKeys.arcSineKey = cf.keyWithValueAndNonHtmlCharCount(R.string.ARC_SINE_KEY, 5);
			CalcKeys.arcCosineKey = cf.keyWithValueAndNonHtmlCharCount(R.string.ARC_COSINE_KEY, 5);
			CalcKeys.arcTanKey = cf.keyWithValueAndNonHtmlCharCount(R.string.ARC_TAN_KEY, 5);
			CalcKeys.absoluteValueKey = cf.keyWithValueAndEnglishOutput(R.string.ABS_KEY, "abs", CalcKeyOutputFormat.APPEND_OPEN_BRACKET);
			CalcKeys.intKey = cf.keyWithValueAndEnglishOutput(R.string.INTEGER_KEY, "int", CalcKeyOutputFormat.APPEND_OPEN_BRACKET);
			CalcKeys.lcmKey = cf.keyWithValueAndEnglishOutput(R.string.LCM_KEY, "lcm", CalcKeyOutputFormat.APPEND_OPEN_BRACKET);
			// The only key built from a literal string instead of a resource id. Its output is
			// read further down as the prefix of every assignment token.
			CalcKeys.assignToVarKey = cf.keyWithValue("\u27A7");
			CalcKeys.negKey = cf.keyWithValue(R.string.NEG_KEY_VALUE);
			
			CalcKeys.notKey = cf.keyWithValue(R.string.NOT_KEY);
			CalcKeys.andKey = cf.keyWithValue(R.string.AND_KEY);
			CalcKeys.orKey = cf.keyWithValue(R.string.OR_KEY);
			CalcKeys.xOrKey = cf.keyWithValue(R.string.XOR_KEY);
			CalcKeys.xNorKey = cf.keyWithValue(R.string.XNOR_KEY);
			CalcKeys.nOrKey = cf.keyWithValue(R.string.NOR_KEY);
			CalcKeys.nAndKey = cf.keyWithValue(R.string.NAND_KEY);
			CalcKeys.solveKey = cf.keyWithValueAndEnglishOutput(R.string.SOLVE_KEY, "solve", CalcKeyOutputFormat.APPEND_OPEN_BRACKET);
			CalcKeys.avgKey = cf.keyWithValueAndEnglishOutput(R.string.AVERAGE_KEY, "avg", CalcKeyOutputFormat.APPEND_OPEN_BRACKET);
			CalcKeys.medianKey = cf.keyWithValueAndEnglishOutput(R.string.MEDIAN_KEY, "med", CalcKeyOutputFormat.APPEND_OPEN_BRACKET);
			// The English outputs for series sum and product are single Unicode symbols given as
			// escapes. Unlike the other keys with English outputs, these two are not placed in
			// translatableKeys.
			CalcKeys.seriesSumKey = cf.keyWithValueAndEnglishOutput(R.string.SERIES_SUM_KEY, "\u2211", CalcKeyOutputFormat.APPEND_OPEN_BRACKET);
			CalcKeys.seriesProductKey = cf.keyWithValueAndEnglishOutput(R.string.SERIES_PRODUCT_KEY, "\u220F", CalcKeyOutputFormat.APPEND_OPEN_BRACKET);
			CalcKeys.sgnKey = cf.keyWithValueAndEnglishOutput(R.string.SGN_KEY, "sgn");
			CalcKeys.populationStandardDeviationKey = cf.keyWithValue(R.string.POPULATION_STANDARD_DEVIATION_KEY, CalcKeyOutputFormat.APPEND_OPEN_BRACKET);
			CalcKeys.sampleStandardDeviationKey = cf.keyWithValue(R.string.SAMPLE_STANDARD_DEVIATION, CalcKeyOutputFormat.APPEND_OPEN_BRACKET);

			// Read once, after the assign key exists. Each assignment token in both lists is this
			// output followed by a letter or base key's output; for the x key the token text is
			// assignToVarOutput + xVarKey.getOutput(). Both lists end with the same 30 such
			// tokens: 26 letters, then the bin, oct, dec and hex base keys. tokensList also has 14
			// entries the other list lacks: ans, sine, cosine and tan, their three arc forms, the
			// three hyperbolic forms without arc, inverse, not, and, and or.
			String assignToVarOutput = CalcKeys.assignToVarKey.getOutput();
			CalcKeys.convertInchToMetersKey = cf.keyWithValueAndEnglishOutput(R.string.INCH_TO_METER_CONVERSION_KEY_VALUE, "(in\u21D2m)");
			CalcKeys.convertMetersToInchKey = cf.keyWithValueAndEnglishOutput(R.string.METER_TO_INCH_CONVERSION_KEY_VALUE, "(m\u21D2in)");
			CalcKeys.convertBarToPascalKey = cf.keyWithValueAndEnglishOutput(R.string.BAR_TO_PASCAL_CONVERSION_KEY_VALUE, "(bar\u21D2Pa)");
			CalcKeys.convertPascalToBarKey = cf.keyWithValueAndEnglishOutput(R.string.PASCAL_TO_BAR_CONVERSION_KEY_VALUE, "(Pa\u21D2bar)");
			CalcKeys.convertDayToSecondsKey = cf.keyWithValueAndEnglishOutput(R.string.DAY_TO_SECONDS_CONVERSION_KEY_VALUE, "(d\u21D2s)");
			CalcKeys.convertSecondsToDayKey = cf.keyWithValueAndEnglishOutput(R.string.SECONDS_TO_DAY_CONVERSION_KEY_VALUE, "(s\u21D2d)");
			CalcKeys.convertDegreeToRadian = cf.keyWithValueAndEnglishOutput(R.string.DEGREE_TO_RADIAN_CONVERSION_KEY_VALUE, "(deg\u21D2rad)");
			CalcKeys.convertRadianToDegree = cf.keyWithValueAndEnglishOutput(R.string.RADIAN_TO_DEGREE_CONVERSION_KEY_VALUE, "(rad\u21D2deg)");
			CalcKeys.convertGradianToRadian = cf.keyWithValueAndEnglishOutput(R.string.GRADIAN_TO_RADIAN_CONVERSION_KEY_VALUE, "(grad\u21D2rad)");
			CalcKeys.convertRadianToGradian = cf.keyWithValueAndEnglishOutput(R.string.RADIAN_TO_GRADIAN_CONVERSION_KEY_VALUE, "(rad\u21D2grad)");
			CalcKeys.convertCelciusToKelvin = cf.keyWithValueAndEnglishOutput(R.string.CELCIUS_TO_KELVIN_CONVERSION_KEY_VALUE, "(\u00B0C\u21D2K)");
			CalcKeys.convertKelvinToCelcius = cf.keyWithValueAndEnglishOutput(R.string.KELVIN_TO_CELCIUS_CONVERSION_KEY_VALUE, "(K\u21D2\u00B0C)");
			CalcKeys.convertCelciusToFahrenheit = cf.keyWithValueAndEnglishOutput(R.string.CELCIUS_TO_FAHRENHEIT_CONVERSION_KEY_VALUE, "(\u00B0C\u21D2\u00B0F)");
			CalcKeys.convertFahrenheitToCelcius = cf.keyWithValueAndEnglishOutput(R.string.FAHRENHEIT_TO_CELCIUS_CONVERSION_KEY_VALUE, "(\u00B0F\u21D2\u00B0C)");
			CalcKeys.convertStandardAtmosphereToPascalKey = cf.keyWithValueAndEnglishOutput(R.string.ATM_TO_PASCAL_CONVERSION_KEY_VALUE, "(atm\u21D2Pa)");
			CalcKeys.convertPascalToStandardAtmosphereKey = cf.keyWithValueAndEnglishOutput(R.string.PASCAL_TO_ATM_CONVERSION_KEY_VALUE, "(Pa\u21D2atm)");
			CalcKeys.convertFootToMetersKey = cf.keyWithValueAndEnglishOutput(R.string.FOOT_TO_METER_CONVERSION_KEY_VALUE, "(ft\u21D2m)");
			CalcKeys.convertMetersToFootKey = cf.keyWithValueAndEnglishOutput(R.string.METER_TO_FOOT_CONVERSION_KEY_VALUE, "(m\u21D2ft)");
			CalcKeys.convertMileToKilometer = cf.keyWithValueAndEnglishOutput(R.string.MILE_TO_KILOMETER_CONVERSION_KEY_VALUE, "(mi\u21D2km)");
			CalcKeys.convertKilometerToMile = cf.keyWithValueAndEnglishOutput(R.string.KILOMETER_TO_MILE_CONVERSION_KEY_VALUE, "(km\u21D2mi)");
			CalcKeys.convertParsecToMeter = cf.keyWithValueAndEnglishOutput(R.string.PARSEC_TO_METER_CONVERSION_KEY_VALUE, "(pc\u21D2m)");
			CalcKeys.convertMeterToParsec = cf.keyWithValueAndEnglishOutput(R.string.METER_TO_PARSEC_CONVERSION_KEY_VALUE, "(m\u21D2pc)");
			CalcKeys.convertYardToMeter = cf.keyWithValueAndEnglishOutput(R.string.YARD_TO_METER_CONVERSION_KEY_VALUE, "(yd\u21D2m)");
			CalcKeys.convertMeterToYard = cf.keyWithValueAndEnglishOutput(R.string.METER_TO_YARD_CONVERSION_KEY_VALUE, "(m\u21D2yd)");
			CalcKeys.convertElectronVoltToJoule = cf.keyWithValueAndEnglishOutput(R.string.ELECTRONVOLT_TO_JOULE_CONVERSION_KEY_VALUE, "(eV\u21D2J)");
			CalcKeys.convertJouleToElectronVolt = cf.keyWithValueAndEnglishOutput(R.string.JOULE_TO_ELECTRONVOLT_CONVERSION_KEY_VALUE, "(J\u21D2eV)");

			// output tokens, leaving out those that are part of another listed token (e.g. sin, ans).
			CalcKeys.tokensListWithoutSubsets = new ArrayList<CalcKeyToken>(Arrays.asList(
					CalcKeys.differentialKey.getOutputToken(),
					CalcKeys.integralKey.getOutputToken(),
					CalcKeys.ans2Key.getOutputToken(),
					CalcKeys.rndKey.getOutputToken(),
					CalcKeys.rndDiceKey.getOutputToken(),
					CalcKeys.rndCoinKey.getOutputToken(),
					CalcKeys.gcdKey.getOutputToken(),
					CalcKeys.modKey.getOutputToken(),
					CalcKeys.flooredDivisionModKey.getOutputToken(),
					CalcKeys.hyperArcSineKey.getOutputToken(),
					CalcKeys.hyperArcCosineKey.getOutputToken(),
					CalcKeys.hyperArcTanKey.getOutputToken(),
					CalcKeys.dmsKey.getOutputToken(),
					CalcKeys.lnKey.getOutputToken(),
					CalcKeys.logKey.getOutputToken(),
					CalcKeys.xRootKey.getOutputToken(),
					CalcKeys.thirdRootKey.getOutputToken(),
					CalcKeys.expKey.getOutputToken(),
					CalcKeys.exponentialFunctionKey.getOutputToken(),
					CalcKeys.negKey.getOutputToken(),
					CalcKeys.nAndKey.getOutputToken(),
					CalcKeys.nOrKey.getOutputToken(),
					CalcKeys.xOrKey.getOutputToken(),
					CalcKeys.xNorKey.getOutputToken(),
					CalcKeys.absoluteValueKey.getOutputToken(),
					CalcKeys.intKey.getOutputToken(),
					CalcKeys.lcmKey.getOutputToken(),
					CalcKeys.avgKey.getOutputToken(),
					CalcKeys.medianKey.getOutputToken(),
					CalcKeys.seriesSumKey.getOutputToken(),
					CalcKeys.seriesProductKey.getOutputToken(),
					CalcKeys.sgnKey.getOutputToken(),
					CalcKeys.populationStandardDeviationKey.getOutputToken(),
					CalcKeys.sampleStandardDeviationKey.getOutputToken(),
					CalcKeys.complexRealPartKey.getOutputToken(),
					CalcKeys.complexImaginaryPartKey.getOutputToken(),
					CalcKeys.solveKey.getOutputToken(),
					CalcKeys.convertInchToMetersKey.getOutputToken(),
					CalcKeys.convertBarToPascalKey.getOutputToken(),
					CalcKeys.convertDayToSecondsKey.getOutputToken(),
					CalcKeys.convertDegreeToRadian.getOutputToken(),
					CalcKeys.convertRadianToDegree.getOutputToken(),
					CalcKeys.convertGradianToRadian.getOutputToken(),
					CalcKeys.convertRadianToGradian.getOutputToken(),
					CalcKeys.convertCelciusToKelvin.getOutputToken(),
					CalcKeys.convertKelvinToCelcius.getOutputToken(),
					CalcKeys.convertMetersToInchKey.getOutputToken(),
					CalcKeys.convertPascalToBarKey.getOutputToken(),
					CalcKeys.convertSecondsToDayKey.getOutputToken(),
					CalcKeys.convertCelciusToFahrenheit.getOutputToken(),
					CalcKeys.convertFahrenheitToCelcius.getOutputToken(),
					CalcKeys.convertStandardAtmosphereToPascalKey.getOutputToken(),
					CalcKeys.convertPascalToStandardAtmosphereKey.getOutputToken(),
					CalcKeys.convertFootToMetersKey.getOutputToken(),
					CalcKeys.convertMetersToFootKey.getOutputToken(),
					CalcKeys.convertMileToKilometer.getOutputToken(),
					CalcKeys.convertKilometerToMile.getOutputToken(),
					CalcKeys.convertParsecToMeter.getOutputToken(),
					CalcKeys.convertMeterToParsec.getOutputToken(),
					CalcKeys.convertYardToMeter.getOutputToken(),
					CalcKeys.convertMeterToYard.getOutputToken(),
					CalcKeys.convertElectronVoltToJoule.getOutputToken(),
					CalcKeys.convertJouleToElectronVolt.getOutputToken(),
					CalcKeys.polarCoordinatesKey.getOutputToken(),
					CalcKeys.rectangularCoordinatesKey.getOutputToken(),
					new CalcKeyToken(assignToVarOutput + CalcKeys.aVarKey.getOutput()),
					new CalcKeyToken(assignToVarOutput + CalcKeys.bVarKey.getOutput()),
					new CalcKeyToken(assignToVarOutput + CalcKeys.cVarKey.getOutput()),
					new CalcKeyToken(assignToVarOutput + CalcKeys.dVarKey.getOutput()),
					new CalcKeyToken(assignToVarOutput + CalcKeys.eVarKey.getOutput()),
					new CalcKeyToken(assignToVarOutput + CalcKeys.fVarKey.getOutput()),
					new CalcKeyToken(assignToVarOutput + CalcKeys.gVarKey.getOutput()),
					new CalcKeyToken(assignToVarOutput + CalcKeys.hVarKey.getOutput()),
					new CalcKeyToken(assignToVarOutput + CalcKeys.iVarKey.getOutput()),
					new CalcKeyToken(assignToVarOutput + CalcKeys.jVarKey.getOutput()),
					new CalcKeyToken(assignToVarOutput + CalcKeys.kVarKey.getOutput()),
					new CalcKeyToken(assignToVarOutput + CalcKeys.lVarKey.getOutput()),
					new CalcKeyToken(assignToVarOutput + CalcKeys.mVarKey.getOutput()),
					new CalcKeyToken(assignToVarOutput + CalcKeys.nVarKey.getOutput()),
					new CalcKeyToken(assignToVarOutput + CalcKeys.oVarKey.getOutput()),
					new CalcKeyToken(assignToVarOutput + CalcKeys.pVarKey.getOutput()),
					new CalcKeyToken(assignToVarOutput + CalcKeys.qVarKey.getOutput()),
					new CalcKeyToken(assignToVarOutput + CalcKeys.rVarKey.getOutput()),
					new CalcKeyToken(assignToVarOutput + CalcKeys.sVarKey.getOutput()),
					new CalcKeyToken(assignToVarOutput + CalcKeys.tVarKey.getOutput()),
					new CalcKeyToken(assignToVarOutput + CalcKeys.uVarKey.getOutput()),
					new CalcKeyToken(assignToVarOutput + CalcKeys.vVarKey.getOutput()),
					new CalcKeyToken(assignToVarOutput + CalcKeys.wVarKey.getOutput()),
					new CalcKeyToken(assignToVarOutput + CalcKeys.xVarKey.getOutput()),
					new CalcKeyToken(assignToVarOutput + CalcKeys.yVarKey.getOutput()),
					new CalcKeyToken(assignToVarOutput + CalcKeys.zVarKey.getOutput()),
					new CalcKeyToken(assignToVarOutput + CalcKeys.binBaseKey.getOutput()),
					new CalcKeyToken(assignToVarOutput + CalcKeys.octBaseKey.getOutput()),
					new CalcKeyToken(assignToVarOutput + CalcKeys.decBaseKey.getOutput()),
					new CalcKeyToken(assignToVarOutput + CalcKeys.hexBaseKey.getOutput())
					));
			
			// all multi-character output tokens.
			CalcKeys.tokensList = new ArrayList<CalcKeyToken>(Arrays.asList(
					CalcKeys.differentialKey.getOutputToken(),
					CalcKeys.integralKey.getOutputToken(),
					CalcKeys.ans2Key.getOutputToken(),
					CalcKeys.ansKey.getOutputToken(),
					CalcKeys.rndKey.getOutputToken(),
					CalcKeys.rndDiceKey.getOutputToken(),
					CalcKeys.rndCoinKey.getOutputToken(),
					CalcKeys.gcdKey.getOutputToken(),
					CalcKeys.modKey.getOutputToken(),
					CalcKeys.flooredDivisionModKey.getOutputToken(),
					CalcKeys.hyperArcSineKey.getOutputToken(),
					CalcKeys.hyperArcCosineKey.getOutputToken(),
					CalcKeys.hyperArcTanKey.getOutputToken(),
					CalcKeys.arcSineKey.getOutputToken(),
					CalcKeys.arcCosineKey.getOutputToken(),
					CalcKeys.arcTanKey.getOutputToken(),
					CalcKeys.hyperCosineKey.getOutputToken(),
					CalcKeys.hyperSineKey.getOutputToken(),
					CalcKeys.hyperTanKey.getOutputToken(),
					CalcKeys.dmsKey.getOutputToken(),
					CalcKeys.cosineKey.getOutputToken(),
					CalcKeys.sineKey.getOutputToken(),
					CalcKeys.tanKey.getOutputToken(),
					CalcKeys.lnKey.getOutputToken(),
					CalcKeys.logKey.getOutputToken(),
					CalcKeys.xRootKey.getOutputToken(),
					CalcKeys.thirdRootKey.getOutputToken(),
					CalcKeys.expKey.getOutputToken(),
					CalcKeys.exponentialFunctionKey.getOutputToken(),
					CalcKeys.inverseKey.getOutputToken(),
					CalcKeys.negKey.getOutputToken(),
					CalcKeys.nAndKey.getOutputToken(),
					CalcKeys.nOrKey.getOutputToken(),
					CalcKeys.xOrKey.getOutputToken(),
					CalcKeys.xNorKey.getOutputToken(),
					CalcKeys.notKey.getOutputToken(),
					CalcKeys.andKey.getOutputToken(),
					CalcKeys.orKey.getOutputToken(),
					CalcKeys.absoluteValueKey.getOutputToken(),
					CalcKeys.intKey.getOutputToken(),
					CalcKeys.lcmKey.getOutputToken(),
					CalcKeys.avgKey.getOutputToken(),
					CalcKeys.medianKey.getOutputToken(),
					CalcKeys.seriesSumKey.getOutputToken(),
					CalcKeys.seriesProductKey.getOutputToken(),
					CalcKeys.sgnKey.getOutputToken(),
					CalcKeys.populationStandardDeviationKey.getOutputToken(),
					CalcKeys.sampleStandardDeviationKey.getOutputToken(),
					CalcKeys.complexRealPartKey.getOutputToken(),
					CalcKeys.complexImaginaryPartKey.getOutputToken(),
					CalcKeys.solveKey.getOutputToken(),
					CalcKeys.convertInchToMetersKey.getOutputToken(),
					CalcKeys.convertBarToPascalKey.getOutputToken(),
					CalcKeys.convertDayToSecondsKey.getOutputToken(),
					CalcKeys.convertDegreeToRadian.getOutputToken(),
					CalcKeys.convertRadianToDegree.getOutputToken(),
					CalcKeys.convertGradianToRadian.getOutputToken(),
					CalcKeys.convertRadianToGradian.getOutputToken(),
					CalcKeys.convertCelciusToKelvin.getOutputToken(),
					CalcKeys.convertKelvinToCelcius.getOutputToken(),
					CalcKeys.convertMetersToInchKey.getOutputToken(),
					CalcKeys.convertPascalToBarKey.getOutputToken(),
					CalcKeys.convertSecondsToDayKey.getOutputToken(),
					CalcKeys.convertCelciusToFahrenheit.getOutputToken(),
					CalcKeys.convertFahrenheitToCelcius.getOutputToken(),
					CalcKeys.convertStandardAtmosphereToPascalKey.getOutputToken(),
					CalcKeys.convertPascalToStandardAtmosphereKey.getOutputToken(),
					CalcKeys.convertFootToMetersKey.getOutputToken(),
					CalcKeys.convertMetersToFootKey.getOutputToken(),
					CalcKeys.convertMileToKilometer.getOutputToken(),
					CalcKeys.convertKilometerToMile.getOutputToken(),
					CalcKeys.convertParsecToMeter.getOutputToken(),
					CalcKeys.convertMeterToParsec.getOutputToken(),
					CalcKeys.convertYardToMeter.getOutputToken(),
					CalcKeys.convertMeterToYard.getOutputToken(),
					CalcKeys.convertElectronVoltToJoule.getOutputToken(),
					CalcKeys.convertJouleToElectronVolt.getOutputToken(),
					CalcKeys.polarCoordinatesKey.getOutputToken(),
					CalcKeys.rectangularCoordinatesKey.getOutputToken(),
					new CalcKeyToken(assignToVarOutput + CalcKeys.aVarKey.getOutput()),
					new CalcKeyToken(assignToVarOutput + CalcKeys.bVarKey.getOutput()),
					new CalcKeyToken(assignToVarOutput + CalcKeys.cVarKey.getOutput()),
					new CalcKeyToken(assignToVarOutput + CalcKeys.dVarKey.getOutput()),
					new CalcKeyToken(assignToVarOutput + CalcKeys.eVarKey.getOutput()),
					new CalcKeyToken(assignToVarOutput + CalcKeys.fVarKey.getOutput()),
					new CalcKeyToken(assignToVarOutput + CalcKeys.gVarKey.getOutput()),
					new CalcKeyToken(assignToVarOutput + CalcKeys.hVarKey.getOutput()),
					new CalcKeyToken(assignToVarOutput + CalcKeys.iVarKey.getOutput()),
					new CalcKeyToken(assignToVarOutput + CalcKeys.jVarKey.getOutput()),
					new CalcKeyToken(assignToVarOutput + CalcKeys.kVarKey.getOutput()),
					new CalcKeyToken(assignToVarOutput + CalcKeys.lVarKey.getOutput()),
					new CalcKeyToken(assignToVarOutput + CalcKeys.mVarKey.getOutput()),
					new CalcKeyToken(assignToVarOutput + CalcKeys.nVarKey.getOutput()),
					new CalcKeyToken(assignToVarOutput + CalcKeys.oVarKey.getOutput()),
					new CalcKeyToken(assignToVarOutput + CalcKeys.pVarKey.getOutput()),
					new CalcKeyToken(assignToVarOutput + CalcKeys.qVarKey.getOutput()),
					new CalcKeyToken(assignToVarOutput + CalcKeys.rVarKey.getOutput()),
					new CalcKeyToken(assignToVarOutput + CalcKeys.sVarKey.getOutput()),
					new CalcKeyToken(assignToVarOutput + CalcKeys.tVarKey.getOutput()),
					new CalcKeyToken(assignToVarOutput + CalcKeys.uVarKey.getOutput()),
					new CalcKeyToken(assignToVarOutput + CalcKeys.vVarKey.getOutput()),
					new CalcKeyToken(assignToVarOutput + CalcKeys.wVarKey.getOutput()),
					new CalcKeyToken(assignToVarOutput + CalcKeys.xVarKey.getOutput()),
					new CalcKeyToken(assignToVarOutput + CalcKeys.yVarKey.getOutput()),
					new CalcKeyToken(assignToVarOutput + CalcKeys.zVarKey.getOutput()),
					new CalcKeyToken(assignToVarOutput + CalcKeys.binBaseKey.getOutput()),
					new CalcKeyToken(assignToVarOutput + CalcKeys.octBaseKey.getOutput()),
					new CalcKeyToken(assignToVarOutput + CalcKeys.decBaseKey.getOutput()),
					new CalcKeyToken(assignToVarOutput + CalcKeys.hexBaseKey.getOutput())
					));
			
			// Membership list for isTextAVariable: 24 letter keys in alphabetical order.
			CalcKeys.variableChoices = new ArrayList<CalcKey>(
					Arrays.asList(
							CalcKeys.aVarKey,
							CalcKeys.bVarKey,
							CalcKeys.dVarKey,
							CalcKeys.eVarKey,
							CalcKeys.fVarKey,
							CalcKeys.gVarKey,
							CalcKeys.hVarKey,
							CalcKeys.iVarKey,
							CalcKeys.jVarKey,
							CalcKeys.kVarKey,
							CalcKeys.lVarKey,
							CalcKeys.mVarKey,
							CalcKeys.nVarKey,
							CalcKeys.oVarKey,
							CalcKeys.qVarKey,
							CalcKeys.rVarKey,
							CalcKeys.sVarKey,
							CalcKeys.tVarKey,
							CalcKeys.uVarKey,
							CalcKeys.vVarKey,
							CalcKeys.wVarKey,
							CalcKeys.xVarKey,
							CalcKeys.yVarKey,
							CalcKeys.zVarKey
							));

			// The same letter order as variableChoices, starting at g, giving 19 keys.
			CalcKeys.variableChoicesForBinOctHex = new ArrayList<CalcKey>(
					Arrays.asList(
							CalcKeys.gVarKey,
							CalcKeys.hVarKey,
							CalcKeys.iVarKey,
							CalcKeys.jVarKey,
							CalcKeys.kVarKey,
							CalcKeys.lVarKey,
							CalcKeys.mVarKey,
							CalcKeys.nVarKey,
							CalcKeys.oVarKey,
							CalcKeys.qVarKey,
							CalcKeys.rVarKey,
							CalcKeys.sVarKey,
							CalcKeys.tVarKey,
							CalcKeys.uVarKey,
							CalcKeys.vVarKey,
							CalcKeys.wVarKey,
							CalcKeys.xVarKey,
							CalcKeys.yVarKey,
							CalcKeys.zVarKey
							));

			// Matched by isTextAStorableFunction; a text counts as a storable function only when
			// it equals one of these 15 outputs exactly.
			CalcKeys.favouriteEquationChoices = new ArrayList<CalcKey>(
					Arrays.asList(
							CalcKeys.eq1Key,
							CalcKeys.eq2Key,
							CalcKeys.eq3Key,
							CalcKeys.eq4Key,
							CalcKeys.eq5Key,
							CalcKeys.eq6Key,
							CalcKeys.eq7Key,
							CalcKeys.eq8Key,
							CalcKeys.eq9Key,
							CalcKeys.eq10Key,
							CalcKeys.eq11Key,
							CalcKeys.eq12Key,
							CalcKeys.eq13Key,
							CalcKeys.eq14Key,
							CalcKeys.eq15Key
							));
			
			// Selected by isTextAStorableVariable for every base except HEX. Its contents equal
			// variableChoices, but changing one list does not change the other.
			CalcKeys.storableVariableChoices = new ArrayList<CalcKey>(
					Arrays.asList(
							CalcKeys.aVarKey,
							CalcKeys.bVarKey,
							CalcKeys.dVarKey,
							CalcKeys.eVarKey,
							CalcKeys.fVarKey,
							CalcKeys.gVarKey,
							CalcKeys.hVarKey,
							CalcKeys.iVarKey,
							CalcKeys.jVarKey,
							CalcKeys.kVarKey,
							CalcKeys.lVarKey,
							CalcKeys.mVarKey,
							CalcKeys.nVarKey,
							CalcKeys.oVarKey,
							CalcKeys.qVarKey,
							CalcKeys.rVarKey,
							CalcKeys.sVarKey,
							CalcKeys.tVarKey,
							CalcKeys.uVarKey,
							CalcKeys.vVarKey,
							CalcKeys.wVarKey,
							CalcKeys.xVarKey,
							CalcKeys.yVarKey,
							CalcKeys.zVarKey
							));

			// Selected by isTextAStorableVariable only when the base is HEX.
			CalcKeys.storableVariableChoicesBinOctHex = new ArrayList<CalcKey>(
					Arrays.asList(
							CalcKeys.gVarKey,
							CalcKeys.hVarKey,
							CalcKeys.iVarKey,
							CalcKeys.jVarKey,
							CalcKeys.kVarKey,
							CalcKeys.lVarKey,
							CalcKeys.mVarKey,
							CalcKeys.nVarKey,
							CalcKeys.oVarKey,
							CalcKeys.qVarKey,
							CalcKeys.rVarKey,
							CalcKeys.sVarKey,
							CalcKeys.tVarKey,
							CalcKeys.uVarKey,
							CalcKeys.vVarKey,
							CalcKeys.wVarKey,
							CalcKeys.xVarKey,
							CalcKeys.yVarKey,
							CalcKeys.zVarKey
							));
			
			// Holds 44 keys: 18 function and answer keys and all 26 conversion keys. Every key
			// built above with a literal English output is here except the series sum and series
			// product keys.
			CalcKeys.translatableKeys = new ArrayList<CalcKey>(
					Arrays.asList(
							CalcKeys.solveKey,
							CalcKeys.avgKey,
							CalcKeys.medianKey,
							CalcKeys.intKey,
							CalcKeys.ansKey,
							CalcKeys.ans2Key,
							CalcKeys.rndKey,
							CalcKeys.rndCoinKey,
							CalcKeys.rndDiceKey,
							CalcKeys.lcmKey,
							CalcKeys.gcdKey,
							CalcKeys.sgnKey,
							CalcKeys.complexRealPartKey,
							CalcKeys.complexImaginaryPartKey,
							CalcKeys.dmsKey,
							CalcKeys.modKey,
							CalcKeys.flooredDivisionModKey,
							CalcKeys.absoluteValueKey,
							CalcKeys.convertStandardAtmosphereToPascalKey,
							CalcKeys.convertBarToPascalKey,
							CalcKeys.convertCelciusToFahrenheit,
							CalcKeys.convertCelciusToKelvin,
							CalcKeys.convertDayToSecondsKey,
							CalcKeys.convertDegreeToRadian,
							CalcKeys.convertElectronVoltToJoule,
							CalcKeys.convertFahrenheitToCelcius,
							CalcKeys.convertFootToMetersKey,
							CalcKeys.convertGradianToRadian,
							CalcKeys.convertInchToMetersKey,
							CalcKeys.convertJouleToElectronVolt,
							CalcKeys.convertKelvinToCelcius,
							CalcKeys.convertKilometerToMile,
							CalcKeys.convertMetersToFootKey,
							CalcKeys.convertMetersToInchKey,
							CalcKeys.convertMeterToYard,
							CalcKeys.convertMileToKilometer,
							CalcKeys.convertMeterToParsec,
							CalcKeys.convertParsecToMeter,
							CalcKeys.convertPascalToStandardAtmosphereKey,
							CalcKeys.convertPascalToBarKey,
							CalcKeys.convertRadianToDegree,
							CalcKeys.convertRadianToGradian,
							CalcKeys.convertSecondsToDayKey,
							CalcKeys.convertYardToMeter
							));
						
			// Build the conversion pair list:
			initializeConversionPairList(res);
			
			// Build the random vars list:
			initializeRandomVarsList(res);
			
			// Build the constants pair list:
			initializeConstantsList(res);
		
		// Dropping both caches here makes the next getter call rebuild them from the keys just
		// created. Without this, they would keep mapping English outputs to the outputs of the
		// previous key set.
		CalcKeys.translationDictForEnglishToCurrentLanguage = null;
		CalcKeys.translationDictForEnglishToEnglish = null;
	}
	
	/**
	 * Answers whether text is exactly the output of a key that takes an operand on its left, such
	 * as add, squared, factorial or a bitwise operator; the comparison is String.equals, so extra
	 * spaces make it false. The || chain stops at the first match, and base is dereferenced only
	 * when text equals the combination key's output. In HEX base that clause is false, so the
	 * combination output returns true only if a later key shares it. Calling this before setup
	 * throws, because the key fields are still null.
	 */
	public static boolean isTextAnOperationWithLeftOperand(String text, CalcBase base){
		return
				
				text.equals(multiplyKey.getOutput())
				||text.equals(divideKey.getOutput())
				||text.equals(addKey.getOutput())
				||text.equals(subtractKey.getOutput())
				||text.equals(yPowerXKey.getOutput())
				||text.equals(squaredKey.getOutput())
				||text.equals(trippledKey.getOutput())
				||text.equals(inverseKey.getOutput())
				||text.equals(xRootKey.getOutput())
				||text.equals(expKey.getOutput())
				||text.equals(percentKey.getOutput())
				||text.equals(factorialKey.getOutput())
				||(text.equals(combinationKey.getOutput()) && !base.equals(CalcBase.HEX))
				||text.equals(permutationKey.getOutput())
				||text.equals(fractionKey.getOutput())
				
				||text.equals(andKey.getOutput())
				||text.equals(orKey.getOutput())
				||text.equals(xOrKey.getOutput())
				||text.equals(xNorKey.getOutput())
				||text.equals(nAndKey.getOutput())
				||text.equals(nOrKey.getOutput())
				||text.equals(modKey.getOutput())
				||text.equals(flooredDivisionModKey.getOutput())
				;
	}
	
	/**
	 * Linear scan that stops at the first key whose output equals text. Letter keys outside
	 * variableChoices, and any text with extra characters, give false. A for-each loop over the
	 * list before setup throws NullPointerException.
	 */
	public static boolean isTextAVariable(String text){
		for (CalcKey k : CalcKeys.variableChoices){
			if (k.getOutput().equals(text)){
				return true;
			}
		}
		
		return false;
	}

	/**
	 * Picks one of two lists by base, then scans it for an exact output match. A null base throws,
	 * since switching on a null enum throws NullPointerException.
	 */
	public static boolean isTextAStorableVariable(String text, CalcBase base){
		List<CalcKey> variablesList;
		switch (base){
		// Only HEX selects the list without a to f. Every other base value falls to default and
		// checks the full 24-key list, so for example the a key passes in BIN or OCT but fails in
		// HEX.
		case HEX:
			variablesList = CalcKeys.storableVariableChoicesBinOctHex;
			break;
		default:
			variablesList = CalcKeys.storableVariableChoices;
			break;
		}
		
		for (CalcKey k : variablesList){
			if (k.getOutput().equals(text)){
				return true;
			}
		}
		
		return false;
	}
	
	/**
	 * Answers true only for text equal to one of the eq1 to eq15 outputs. Any other text,
	 * including the equation-list key's own output, gives false.
	 */
	public static boolean isTextAStorableFunction(String text){
		for (CalcKey k : CalcKeys.favouriteEquationChoices){
			if (k.getOutput().equals(text)){
				return true;
			}
		}
		
		return false;
	}

	/**
	 * Builds the map on first call and returns the same map object on later calls until initialize
	 * clears it. Being static synchronized, this locks CalcKeys.class, the monitor setup holds
	 * while it runs initialize, so a build cannot interleave with the reset.
	 */
	public static synchronized HashMap<String, String> getTranslationDictForEnglishToEnglish(){
		if (CalcKeys.translationDictForEnglishToEnglish == null){
			CalcKeys.translationDictForEnglishToEnglish = new HashMap<String, String> ();
			
			// Each English output maps to itself. If two keys shared an English output they would
			// collapse into one entry, so the map can be smaller than translatableKeys.
			for (CalcKey key : CalcKeys.translatableKeys){
				String value = key.getEnglishOutput();
				
				CalcKeys.translationDictForEnglishToEnglish.put(value, value);
			}			
		}
		
		return CalcKeys.translationDictForEnglishToEnglish;
	}
	
	/**
	 * Same lazy build and locking as the English-to-English getter, but each value is the key's
	 * current output. With an English locale, both maps would hold equal pairs whenever output and
	 * English output coincide.
	 */
	public static synchronized HashMap<String, String> getTranslationDictForEnglishToCurrentLanguage(){
		if (CalcKeys.translationDictForEnglishToCurrentLanguage == null){
			CalcKeys.translationDictForEnglishToCurrentLanguage = new HashMap<String, String> ();
			
			for (CalcKey key : CalcKeys.translatableKeys){				
				// On a duplicate English output, the key later in translatableKeys overwrites the
				// earlier entry, because HashMap.put replaces the value.
				CalcKeys.translationDictForEnglishToCurrentLanguage.put(key.getEnglishOutput(), key.getOutput());
			}			
		}
		
		return CalcKeys.translationDictForEnglishToCurrentLanguage;
	}
	
	/**
	 * Patches a caller-supplied map in place, so that every translatable key's English output has
	 * an entry. Existing entries are left untouched; missing ones map to themselves. For example,
	 * a map with 40 of the 44 English outputs gains 4 identity entries, and the flag turns true.
	 */
	public static void addMissingValuesToEnglishToCurrentLanguageTranslationDictionary(HashMap<String, String> lastTranslatedKeysValues){
		// Size-only shortcut: a map with as many entries as translatableKeys is returned without
		// checking which keys it holds.
		if (lastTranslatedKeysValues.size() == CalcKeys.translatableKeys.size()){
			return;
		}
		
		for (CalcKey key : CalcKeys.translatableKeys){
			String value = key.getEnglishOutput();
			if (!lastTranslatedKeysValues.containsKey(value)){
				// Insert missing key:
				lastTranslatedKeysValues.put(value, value);
				// Set only when something was inserted, so a call that adds nothing leaves the
				// flag as it was, whether true or false.
				mShouldTranslateKeys = true;								
			}
		}
		
		return;
	}
	
	/**
	 * Returns text unchanged while the flag is off. Otherwise it applies every non-identity entry
	 * of translationDict in turn, each replacement acting on the result of the one before. The
	 * input string itself is never modified, since Java strings are immutable and replace returns
	 * a new string.
	 */
	public static String translateString(String text){
		String translated = text;
		
		if (mShouldTranslateKeys){
			for (Map.Entry<String, String> entry : translationDict.entrySet()){
				// Identity entries are skipped because replacing a word with itself would only
				// cost a scan of the string.
				if (!entry.getKey().equals(entry.getValue())){
					// String.replace swaps every literal occurrence, not just the first. With an
					// entry mapping "avg" to a word W, "avg(1,2)+avg(3)" becomes "W(1,2)+W(3)".
					translated = translated.replace(entry.getKey(), entry.getValue());
				}
			}			
		}
		return translated;
	}
	
	/**
	 * Reads the same flag as getShouldTranslateKeys.
	 */
	public static boolean shouldTranslateKeys(){
		return mShouldTranslateKeys;
	}
		
	/**
	 * Builds the keys on the first call, and on every call where recreateKeys is true. The
	 * unlocked check lets later plain calls return without taking the lock. With recreateKeys true
	 * both checks pass, so concurrent calls each rebuild in turn, one after another, under the
	 * lock.
	 */
	public static void setup(final Context context, boolean recreateKeys){
		if (instance == null || recreateKeys){
			synchronized(CalcKeys.class){
				if(instance == null || recreateKeys){
					// Assigned before initialize runs, so if initialize throws, instance is
					// already non-null and a later call without recreateKeys will not retry.
					instance = new CalcKeys();
					initialize(context);
				}
			}
		}
	}
	
	/**
	 * Three items in fixed order: random number, coin, dice. Each has a localized title and, as
	 * its value, the key's current output.
	 */
	private static void initializeRandomVarsList(Resources res){
		mRandomVarsList = new ArrayList<CAListItem<String>>();
		mRandomVarsList.add(new CAListItem<String>(ResourceUtilities.stringFromResource(R.string.RND_KEY_TITLE, res), CalcKeys.rndKey.getOutput()));
		mRandomVarsList.add(new CAListItem<String>(ResourceUtilities.stringFromResource(R.string.COIN_KEY_TITLE, res), CalcKeys.rndCoinKey.getOutput()));
		mRandomVarsList.add(new CAListItem<String>(ResourceUtilities.stringFromResource(R.string.DICE_KEY_TITLE, res), CalcKeys.rndDiceKey.getOutput()));		
	}	
	
	/**
	 * Returns the stored list itself, or null before setup.
	 */
	public static ArrayList<CAListItem<String>> getRandomVarsPairList(){
		return mRandomVarsList;
	}
	
	/**
	 * 26 items, one for each conversion key. The add order here is the order of the list the
	 * getter returns, independent of the order of the key fields. Each value is the key's current
	 * output, so it follows the locale of the Context used in setup.
	 */
	private static void initializeConversionPairList(Resources res){
		mConversionPairList = new ArrayList<CAListItem<String>>();
		mConversionPairList.add(makePair(R.string.ATM_TO_PASCAL_CONVERSION_TITLE, CalcKeys.convertStandardAtmosphereToPascalKey, res));
		mConversionPairList.add(makePair(R.string.BAR_TO_PASCAL_CONVERSION_TITLE, CalcKeys.convertBarToPascalKey, res));		
		mConversionPairList.add(makePair(R.string.CELCIUS_TO_FAHRENHEIT_CONVERSION_TITLE, CalcKeys.convertCelciusToFahrenheit, res));
		mConversionPairList.add(makePair(R.string.CELCIUS_TO_KELVIN_CONVERSION_TITLE, CalcKeys.convertCelciusToKelvin, res));
		mConversionPairList.add(makePair(R.string.DAY_TO_SECONDS_CONVERSION_TITLE, CalcKeys.convertDayToSecondsKey, res));
		mConversionPairList.add(makePair(R.string.DEGREE_TO_RADIAN_CONVERSION_TITLE, CalcKeys.convertDegreeToRadian, res));
		mConversionPairList.add(makePair(R.string.ELECTRONVOLT_TO_JOULE_CONVERSION_TITLE, CalcKeys.convertElectronVoltToJoule, res));
		mConversionPairList.add(makePair(R.string.FAHRENHEIT_TO_CELCIUS_CONVERSION_TITLE, CalcKeys.convertFahrenheitToCelcius, res));
		mConversionPairList.add(makePair(R.string.FOOT_TO_METER_CONVERSION_TITLE, CalcKeys.convertFootToMetersKey, res));
		mConversionPairList.add(makePair(R.string.GRADIAN_TO_RADIAN_CONVERSION_TITLE, CalcKeys.convertGradianToRadian, res));
		mConversionPairList.add(makePair(R.string.INCH_TO_METER_CONVERSION_TITLE, CalcKeys.convertInchToMetersKey, res));
		mConversionPairList.add(makePair(R.string.JOULE_TO_ELECTRONVOLT_CONVERSION_TITLE, CalcKeys.convertJouleToElectronVolt, res));
		mConversionPairList.add(makePair(R.string.KELVIN_TO_CELCIUS_CONVERSION_TITLE, CalcKeys.convertKelvinToCelcius, res));
		mConversionPairList.add(makePair(R.string.KILOMETER_TO_MILE_CONVERSION_TITLE, CalcKeys.convertKilometerToMile, res));
		mConversionPairList.add(makePair(R.string.METER_TO_FOOT_CONVERSION_TITLE, CalcKeys.convertMetersToFootKey, res));
		mConversionPairList.add(makePair(R.string.METER_TO_INCH_CONVERSION_TITLE, CalcKeys.convertMetersToInchKey, res));
		mConversionPairList.add(makePair(R.string.METER_TO_YARD_CONVERSION_TITLE, CalcKeys.convertMeterToYard, res));
		mConversionPairList.add(makePair(R.string.MILE_TO_KILOMETER_CONVERSION_TITLE, CalcKeys.convertMileToKilometer, res));
		mConversionPairList.add(makePair(R.string.METER_TO_PARSEC_CONVERSION_TITLE, CalcKeys.convertMeterToParsec, res));
		mConversionPairList.add(makePair(R.string.PARSEC_TO_METER_CONVERSION_TITLE, CalcKeys.convertParsecToMeter, res));
		mConversionPairList.add(makePair(R.string.PASCAL_TO_ATM_CONVERSION_TITLE, CalcKeys.convertPascalToStandardAtmosphereKey, res));		
		mConversionPairList.add(makePair(R.string.PASCAL_TO_BAR_CONVERSION_TITLE, CalcKeys.convertPascalToBarKey, res));
		mConversionPairList.add(makePair(R.string.RADIAN_TO_DEGREE_CONVERSION_TITLE, CalcKeys.convertRadianToDegree, res));
		mConversionPairList.add(makePair(R.string.RADIAN_TO_GRADIAN_CONVERSION_TITLE, CalcKeys.convertRadianToGradian, res));
		mConversionPairList.add(makePair(R.string.SECONDS_TO_DAY_CONVERSION_TITLE, CalcKeys.convertSecondsToDayKey, res));
		mConversionPairList.add(makePair(R.string.YARD_TO_METER_CONVERSION_TITLE, CalcKeys.convertYardToMeter, res));
	}
	
	/**
	 * Returns the stored list itself, or null before setup.
	 */
	public static ArrayList<CAListItem<String>> getConversionPairList(){
		return mConversionPairList;
	}
	
	/**
	 * 25 constants. Each item pairs a localized title with a value string and a unit string that
	 * contain display markup, not plain numbers. Values with an exponent use String.format to
	 * place EXP_STR between mantissa and exponent digits.
	 */
	private static void initializeConstantsList(Resources res){
		mConstantsList = new ArrayList<CAListItem<Pair<String,String>>>();		
		mConstantsList.add(makeConstantGroup(R.string.ACCELERATION_OF_GRAVITY, "9.80665", "m s" + POWER_NEGATIVE_TWO_STR, res));
		mConstantsList.add(makeConstantGroup(R.string.ATOMIC_MASS_CONSTANT, String.format("1.660538921%s\u201127", EXP_STR), "kg", res));
		mConstantsList.add(makeConstantGroup(R.string.AVOGADRO_CONSTANT, String.format("6.02214129%s23", EXP_STR), "mol" + POWER_NEGATIVE_ONE_STR, res));
		mConstantsList.add(makeConstantGroup(R.string.BOLTZMAN_CONSTANT, String.format("1.3806488%s\u201123", EXP_STR), "J\u2009K" + POWER_NEGATIVE_ONE_STR, res));
		mConstantsList.add(makeConstantGroup(R.string.CONDUCTANCE_QUANTUM, String.format("7.7480917346%s\u20115", EXP_STR), "S", res));
		mConstantsList.add(makeConstantGroup(R.string.ELECTRIC_CONSTANT, String.format("8.854187817%s\u201112", EXP_STR), "F m" + POWER_NEGATIVE_ONE_STR, res));
		mConstantsList.add(makeConstantGroup(R.string.ELECTRON_VOLT, String.format("1.602176565%s\u201119", EXP_STR), "J", res));
		mConstantsList.add(makeConstantGroup(R.string.ELECTRON_MASS, String.format("9.10938291%s\u201131", EXP_STR), "kg", res));
		mConstantsList.add(makeConstantGroup(R.string.ELEMENTARY_CHARGE, String.format("1.602176565%s\u201119", EXP_STR), "C", res));
		mConstantsList.add(makeConstantGroup(R.string.FARADAY_CONSTANT, "96485.3365", "C mol" + POWER_NEGATIVE_ONE_STR, res));
		// Dimensionless constants pass an empty unit string instead of null, here and for the
		// proton-electron mass ratio.
		mConstantsList.add(makeConstantGroup(R.string.FINE_STRUCTURE_CONSTANT, String.format("7.2973525698%s\u20113", EXP_STR), "", res));
		mConstantsList.add(makeConstantGroup(R.string.MAGNETIC_CONSTANT, String.format("4\u03C0%s\u20117", EXP_STR), "N A" + POWER_NEGATIVE_TWO_STR, res));
		mConstantsList.add(makeConstantGroup(R.string.MAGNETIC_FLUX_QUANTUM, String.format("2.067833758%s\u201115", EXP_STR), "Wb", res));
		mConstantsList.add(makeConstantGroup(R.string.MOLAR_GAS_CONSTANT, "8.3144621", "J mol" + POWER_NEGATIVE_ONE_STR + " K" + POWER_NEGATIVE_ONE_STR, res));
		mConstantsList.add(makeConstantGroup(R.string.MUON_MASS, String.format("1.883531475%s\u201128", EXP_STR), "kg", res));
		mConstantsList.add(makeConstantGroup(R.string.NEUTRON_MASS, String.format("1.674927351%s\u201127", EXP_STR), "kg", res));
		mConstantsList.add(makeConstantGroup(R.string.NEWTONIAN_CONSTANT_OF_GRAVITATION, String.format("6.67384%s\u201111", EXP_STR), "m\u00B3 kg" + POWER_NEGATIVE_ONE_STR + " s" + POWER_NEGATIVE_TWO_STR, res));
		mConstantsList.add(makeConstantGroup(R.string.PLANCK_CONSTANT, String.format("6.62606957%s\u201134", EXP_STR), "J s", res));
		mConstantsList.add(makeConstantGroup(R.string.PROTON_MASS, String.format("1.672621777%s\u201127", EXP_STR), "kg", res));
		mConstantsList.add(makeConstantGroup(R.string.PROTON_ELECTRON_MASS_RATIO, "1836.15267245", "", res));
		mConstantsList.add(makeConstantGroup(R.string.RYDBERG_CONSTANT, "10973731.568539", "m" + POWER_NEGATIVE_ONE_STR, res));		
		mConstantsList.add(makeConstantGroup(R.string.SPEED_OF_LIGHT_IN_VACUUM, "299792458", "m s" + POWER_NEGATIVE_ONE_STR, res));
		mConstantsList.add(makeConstantGroup(R.string.STANDARD_ATMOSPHERE, "101325", "Pa", res));
		mConstantsList.add(makeConstantGroup(R.string.STEFAN_BOLTZMAN_CONSTANT, String.format("5.670373%s\u20118", EXP_STR), "W m" + POWER_NEGATIVE_TWO_STR + " K" + POWER_NEGATIVE_FOUR_STR, res));
		mConstantsList.add(makeConstantGroup(R.string.UNIFIED_ATOMIC_MASS_UNIT, String.format("1.660538921%s\u201127", EXP_STR), "kg", res));		  
	}
	
	/**
	 * Returns the stored list itself, or null before setup.
	 */
	public static ArrayList<CAListItem<Pair<String, String>>> getConstantsList(){
		return mConstantsList;
	}	
	
	/**
	 * The title comes from the resource id, and the value is the key's current output at call
	 * time; a later key rebuild does not change an item already made.
	 */
	public static CAListItem<String> makePair(int keyResourceId, CalcKey value, Resources res){
		return new CAListItem<String>(ResourceUtilities.stringFromResource(keyResourceId, res), value.getOutput());
	}
	
	/**
	 * Wraps the value and unit strings in an android.util.Pair, in that order, under the resource
	 * title.
	 */
	public static CAListItem<Pair<String,String>> makeConstantGroup(int keyResourceId, String value, String unitOfMeasure, Resources res){
		return new CAListItem<Pair<String,String>>(ResourceUtilities.stringFromResource(keyResourceId, res), new Pair<String,String>(value, unitOfMeasure));
	}
	
	/**
	 * Same flag and same result as shouldTranslateKeys.
	 */
	public static boolean getShouldTranslateKeys(){
		return mShouldTranslateKeys;
	}
	
	/**
	 * Lets callers turn translation on or off directly. This is the only shown way to set the flag
	 * back to false.
	 */
	public static void setShouldTranslateKeys(boolean value){
		mShouldTranslateKeys = value;
	}
	
}

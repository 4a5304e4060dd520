/*
 * Evaluates a calculator expression held as a string: interpretWithSettings runs
 * infixToPostfixForExpression to turn the string into a postfix queue with a shunting-yard pass,
 * folds that queue into a single expression tree, evaluates the root and rejects a result outside
 * the current base's range. The tokenizer reads numbers using the digits of the active CalcBase
 * and matches CalcKeys strings in a fixed order. It hands each token to addItem, addOperation or
 * one of the addFunction helpers. Those helpers share three pieces of state for the whole pass:
 * the output queue, an operator stack that also holds open-bracket strings, and a Pointer to the
 * previous token. The previous token decides where a leading zero or an implied multiplication is
 * inserted. The string must be stored with setExpressionString before interpretation, and it is
 * parsed afresh on every call.
 */
package com.miravio.eq7.equation;

import com.miravio.eq7.calcnumber.CNumber;
import com.miravio.eq7.equation.functions.AbsoluteValueFunction;
import com.miravio.eq7.equation.functions.ComplexImaginaryPartFunction;
import com.miravio.eq7.equation.functions.ComplexRealPartFunction;
import com.miravio.eq7.equation.functions.ConversionFunction;
import com.miravio.eq7.equation.functions.DmsFunction;
import com.miravio.eq7.equation.functions.ExponentialFunction;
import com.miravio.eq7.equation.functions.FactorialFunction;
import com.miravio.eq7.equation.functions.Function;
import com.miravio.eq7.equation.functions.GreatestCommonDivisorFunction;
import com.miravio.eq7.equation.functions.IntegerFunction;
import com.miravio.eq7.equation.functions.LeastCommonMultipleFunction;
import com.miravio.eq7.equation.functions.LogFunction;
import com.miravio.eq7.equation.functions.NaturalLogarithmFunction;
import com.miravio.eq7.equation.functions.NegativeSignFunction;
import com.miravio.eq7.equation.functions.PercentFunction;
import com.miravio.eq7.equation.functions.PowerFunction;
import com.miravio.eq7.equation.functions.SolverFunction;
import com.miravio.eq7.equation.functions.binary.NotFunction;
import com.miravio.eq7.equation.functions.calculus.DifferentialFunction;
import com.miravio.eq7.equation.functions.calculus.IntegralFunction;
import com.miravio.eq7.equation.functions.coordinates.PolarCoordinatesFunction;
import com.miravio.eq7.equation.functions.coordinates.RectangularCoordinatesFunction;
import com.miravio.eq7.equation.functions.stats.AvgFunction;
import com.miravio.eq7.equation.functions.stats.MedianFunction;
import com.miravio.eq7.equation.functions.stats.PopulationStandardDeviationFunction;
import com.miravio.eq7.equation.functions.stats.SampleStandardDeviationFunction;
import com.miravio.eq7.equation.functions.stats.SeriesProductFunction;
import com.miravio.eq7.equation.functions.stats.SeriesSumFunction;
import com.miravio.eq7.equation.functions.stats.SgnFunction;
import com.miravio.eq7.equation.functions.trig.ArcCosineFunction;
import com.miravio.eq7.equation.functions.trig.ArcSineFunction;
import com.miravio.eq7.equation.functions.trig.ArcTanFunction;
import com.miravio.eq7.equation.functions.trig.CosineFunction;
import com.miravio.eq7.equation.functions.trig.HyperbolicArcCosineFunction;
import com.miravio.eq7.equation.functions.trig.HyperbolicArcSineFunction;
import com.miravio.eq7.equation.functions.trig.HyperbolicArcTanFunction;
import com.miravio.eq7.equation.functions.trig.HyperbolicCosineFunction;
import com.miravio.eq7.equation.functions.trig.HyperbolicSineFunction;
import com.miravio.eq7.equation.functions.trig.HyperbolicTanFunction;
import com.miravio.eq7.equation.functions.trig.SineFunction;
import com.miravio.eq7.equation.functions.trig.TanFunction;
import com.miravio.eq7.equation.operations.AddOperation;
import com.miravio.eq7.equation.operations.CombinationOperation;
import com.miravio.eq7.equation.operations.DivideOperation;
import com.miravio.eq7.equation.operations.ExponentOperation;
import com.miravio.eq7.equation.operations.FlooredDivisionModulusOperation;
import com.miravio.eq7.equation.operations.ModulusOperation;
import com.miravio.eq7.equation.operations.MultiplyOperation;
import com.miravio.eq7.equation.operations.Operation;
import com.miravio.eq7.equation.operations.OperatorPrecedence;
import com.miravio.eq7.equation.operations.PermutationOperation;
import com.miravio.eq7.equation.operations.RootOperation;
import com.miravio.eq7.equation.operations.ScientificNotationOperation;
import com.miravio.eq7.equation.operations.SubtractOperation;
import com.miravio.eq7.equation.operations.binary.AndOperation;
import com.miravio.eq7.equation.operations.binary.NandOperation;
import com.miravio.eq7.equation.operations.binary.NorOperation;
import com.miravio.eq7.equation.operations.binary.OrOperation;
import com.miravio.eq7.equation.operations.binary.XNorOperation;
import com.miravio.eq7.equation.operations.binary.XOrOperation;
import com.miravio.eq7.equation.variables.NumberValue;
import com.miravio.eq7.equation.variables.Variable;
import com.miravio.eq7.fraction.BaseDecimalUtils;
import com.miravio.eq7.fraction.DecimalConstants;
import com.miravio.eq7.keys.CalcKeys;

import java.math.BigDecimal;
import java.math.MathContext;
import java.util.ArrayDeque;
import java.util.ArrayList;

/**
 * An Expression whose interpretation is a full parse of mExpressionString followed by evaluation
 * of the tree built from it, so the same object can be evaluated again after its string or the
 * settings change.
 */
public class Equation implements Expression {
    /**
     * Source text for interpretWithSettings. Left empty, the tokenizer yields no tokens and the
     * equation evaluates to zero through the NumberValue(0) fallback.
     */
    String mExpressionString = "";

    /**
     * Creates an equation with an empty string; the expression is supplied afterwards through
     * setExpressionString.
     */
    public Equation() {
    }

    /**
     * Parses, builds and evaluates in one call. The postfix queue is folded into a tree with a
     * value stack: operands are pushed as they come, and each Operation pops its argument count
     * from the top, becomes the parent of those nodes and is pushed back. The single node left is
     * the root. After evaluation the result is reduced, checked for validity and range-checked for
     * the base, and any of these steps can throw CalcException.
     */
    @Override
    public CNumber interpretWithSettings(EquationSettings settings, MathContext mc) throws CalcException {
        // The queue is rebuilt from the string on every call, so any CalcException raised while
        // tokenising propagates out of here unchanged.
        ArrayDeque<Expression> outputQueue = infixToPostfixForExpression(mExpressionString, settings);
        // Holds finished subtrees; its last element is the most recently completed operand or
        // operation.
        ArrayDeque<Expression> expressionStack = new ArrayDeque<>();
        for (Expression token : outputQueue) {
            if (token instanceof Operation) {
                Operation operation = (Operation) token;
                int numArgs = operation.getNumberOfArgs();
                ArrayList<Expression> args = new ArrayList<>(numArgs);
                int argI;
                // Pops up to numArgs nodes from the top. Inserting each at index 0 keeps the
                // original left-to-right order: for the postfix 2 3 4 × +, the × pops 4 then 3 and
                // ends with [3, 4], then + pops that × node and then 2 and ends with [2, ×].
                for (argI = 0; expressionStack.size() > 0 && argI < numArgs; argI++) {
                    args.add(0, expressionStack.peekLast());
                    expressionStack.removeLast();
                }
                // argI falls short of numArgs when the stack ran out, as with a lone operator that
                // has no operands before it; the other two tests reject a count outside the
                // operation's own minimum and maximum.
                if (argI != numArgs || numArgs > operation.getMaxNumArgs() || numArgs < operation.getMinNumArgs()) {
                    throw CalcException.InvalidOperationException("Invalid Calculator Operation");
                }

                // Arguments are attached before the operation itself is pushed as a value, which
                // turns the flat postfix sequence into a tree from the bottom up.
                operation.setArguments(args);
            }
            // Operands are pushed unchanged; operations arrive here already holding their
            // arguments, so each pushed element is one complete subtree.
            expressionStack.add(token);
        }

        Expression syntaxTree;
        // Exactly one node means every operand was consumed by some operation, and that node is
        // the root of the tree.
        if (expressionStack.size() == 1) {
            syntaxTree = expressionStack.peekLast();
            expressionStack.removeLast();
        } else if (expressionStack.size() == 0) {
            // An empty queue, as produced by an empty string, evaluates to zero instead of
            // failing.
            syntaxTree = new NumberValue(0);
        } else {
            // Two or more leftover nodes mean some values were never joined by an operator, so the
            // expression is rejected instead of dropping all but one of them.
            throw CalcException.InvalidOperationException("Invalid Calculation Operation");
        }

        // Evaluation recurses from the root through the arguments set above, under the caller's
        // MathContext.
        CNumber result = syntaxTree.interpretWithSettings(settings, mc);
        // Reduction runs before the validity check, so that check and the range test below see the
        // reduced form of the result; both calls receive the same getMutableCancelled() object
        // from the settings.
        result.reduce(mc, settings.getMutableCancelled());
        result.throwExceptionIfInvalid2(mc, settings.getMutableCancelled());
        // Only the real part is converted and range-checked; the imaginary part of a complex
        // result is not compared against the base's limits.
        BigDecimal decNum = result.getRealValue().decimalValue(mc, settings.getMutableCancelled());
        if (!BaseDecimalUtils.isNumberInAvailableRangeForBase(decNum, settings.getBase())) {
            throw CalcException.CalculationRangeExceededException("Calculation Range Exceeded");
        }
        return result;
    }

    /**
     * Code points 48 and 49 are the ASCII characters '0' and '1'. Only these count as binary
     * digits, so unlike the Character.isDigit tests used for DEC and HEX, no other digit
     * characters are accepted in BIN mode.
     */
    boolean isBinDigit(int codePoint) {
        return codePoint == 48 || codePoint == 49;
    }

    /**
     * Accepts code points 48 to 55, the ASCII characters '0' through '7'. A digit 8 or 9 in OCT
     * mode does not start a number and falls through to the key checks.
     */
    boolean isOctDigit(int codePoint) {
        return codePoint == 48 || codePoint == 49 || codePoint == 50 || codePoint == 51 || codePoint == 52 || codePoint == 53 || codePoint == 54 || codePoint == 55;
    }

    /* Goes through the entire equation string from left to right and converts it from its infix
     * string form into a postfix ordered queue of expressions (shunting-yard). Numbers are only
     * parsed with the digits allowed for the current base.
     * It throws an exception for too many decimal points in a decimal number and for any symbol
     * that doesn't match one of the existing keys.
     * It also keeps track of what index we are at and skips ahead when we find and process some token
     * since any number of characters can be one token.
     */
    public ArrayDeque<Expression> infixToPostfixForExpression(String equationString, EquationSettings settings) throws CalcException {
        // Receives operands in postfix order as soon as they are read, and operators once they are
        // popped from operatorStack; this is the value returned.
        ArrayDeque<Expression> outputQueue = new ArrayDeque<>();
        // Holds pending Operations and Functions together with open-bracket key strings that mark
        // where a bracket began; those strings are never copied to the output.
        ArrayDeque<Object> operatorStack = new ArrayDeque<>();
        // The previous token: an Expression, or the open-bracket, close-bracket or comma string.
        // It starts as null, which is how the helpers detect that nothing has been read yet and
        // insert a leading zero. It lives in a Pointer so the static helpers can replace it.
        Pointer<Object> lastItem = new Pointer<>(null);
        CalcBase currentBase = settings.getBase();
        int i;
        int codePoint;
        // Set false by any branch that matches nothing, which sends the character on to the
        // bracket and comma checks at the end of the loop body.
        boolean foundToken = true;
        int len = equationString.length();
        // Each branch leaves i on the last character of its token, because the loop's own i++ then
        // steps to the next one. That is why multi-character keys add length - 1 and the number
        // scanners end with i--.
        for (i = 0; i < len; i++) {
            foundToken = true;
            codePoint = equationString.codePointAt(i);
            BigDecimal num;
                /* Start with a hexidecimal because that is the biggest set of allowed  numbers */
            if (currentBase.equals(CalcBase.HEX) && (Character.isDigit(codePoint) || equationString.codePointAt(i) == '.' || ((codePoint >= 'A') && (codePoint <= 'F')))) {
                // HEX accepts only uppercase 'A' to 'F', so lowercase letters never start a hex
                // number. Because this branch is tried first, those six letters are always read as
                // digits in HEX mode and never reach the single-letter variable branch below.
                int start = i;
                while (i < len && (Character.isDigit(equationString.codePointAt(i)) || (equationString.codePointAt(i) >= 'A') && (equationString.codePointAt(i) <= 'F'))) {
                    i++;
                }
                String preDecString = equationString.substring(start, i);
                // The hex scan takes digits, 'A' to 'F' and '.' together; only the integer part is
                // handed to convertFromStrToHex, as the OCT and BIN branches drop the fraction.
                while (i < len && (Character.isDigit(equationString.codePointAt(i)) || (equationString.charAt(i) == '.') || (equationString.charAt(i) >= 'A') && (equationString.charAt(i) <= 'F'))) {
                    i++;
                }
                // numAsStr spans the whole run scanned from start, fraction included.
                String numAsStr = equationString.substring(start, i);
                // Steps back onto the token's last character so the loop's i++ lands on the first
                // character after the number.
                i--;
                // For 1F.8 the scan covers all four characters, and replaceFirst removes
                // everything from the first '.' on, leaving 1F for the conversion.
                num = EquationUtils.convertFromStrToHex(numAsStr.replaceFirst("\\..*", ""), settings.getMaximumNumberOfDigits());
                // Numbers go through addItem like any operand, so a number directly after another
                // value or a closing bracket gets an implied multiplication.
                addItem(new NumberValue(num), outputQueue, operatorStack, lastItem);
            } else if (currentBase.equals(CalcBase.DEC) && (Character.isDigit(codePoint) || codePoint == '.')) {
                // DEC numbers are digits with at most one '.'. A leading or trailing point is
                // allowed, so .5 and 5. both parse.
                int start = i;
                int numDecimals = 0;

                while (i < len && (Character.isDigit(equationString.codePointAt(i)) || equationString.codePointAt(i) == '.')) {
                    if (equationString.codePointAt(i) == '.') {
                        numDecimals++;
                        // A second '.' inside one run of digits is an error here, not the start of
                        // a new number: 1.2.3 throws instead of being read as 1.2 followed by .3
                        // with an implied multiplication.
                        if (numDecimals> 1) {
                            throw CalcException.InvalidOperationException("Too Many Decimals in Number");
                        }
                    }
                    i++;
                }
                String numAsStr = equationString.substring(start, i);
                i--;
                // A lone '.' would make new BigDecimal throw NumberFormatException, so it is read
                // as zero instead.
                if (numAsStr.equals(".")) {
                    num = BigDecimal.ZERO;
                } else {
                    // BigDecimal built from the text is exact and keeps the written scale, so 2.50
                    // arrives with two fraction digits and no binary rounding.
                    num = new BigDecimal(numAsStr);
                }
                addItem(new NumberValue(num), outputQueue, operatorStack, lastItem);
            } else if (currentBase.equals(CalcBase.OCT) && (isOctDigit(codePoint) || codePoint == '.')) {
                // OCT and BIN scan the integer digits first, then skip over any further digits and
                // points so the whole run is one token, and convert only the integer part: 17.4 in
                // OCT is read as 17, and 101.1 in BIN as 101.
                int start = i;
                while (i < len && isOctDigit(equationString.codePointAt(i))) {
                    i++;
                }
                String preDecString = equationString.substring(start, i);
                while (i < len && (isOctDigit(equationString.codePointAt(i)) || equationString.codePointAt(i) == '.')) {
                    i++;
                }
                i--;
                // Unlike DEC, neither OCT nor BIN counts points, so 7.1.2 in OCT is consumed as
                // one token and converted as 7.
                num = EquationUtils.convertFromStrToOctal(preDecString, settings.getMaximumNumberOfDigits());
                addItem(new NumberValue(num), outputQueue, operatorStack, lastItem);
            } else if (currentBase.equals(CalcBase.BIN) && (isBinDigit(codePoint) || codePoint == '.')) {
                int start = i;
                while (i < len && isBinDigit(equationString.codePointAt(i))) {
                    i++;
                }
                String preDecString = equationString.substring(start, i);
                while (i < len && (isBinDigit(equationString.codePointAt(i)) || equationString.codePointAt(i) == '.')) {
                    i++;
                }
                i--;
                num = EquationUtils.convertFromStrToBinary(preDecString, settings.getMaximumNumberOfDigits());
                addItem(new NumberValue(num), outputQueue, operatorStack, lastItem);
            } else if (equationString.startsWith(CalcKeys.piVarKey.getValue(), i)) {
                // Key branches are tried in the order written and the first prefix match wins, so
                // a key that begins with another key's text must be tested before it. Pi comes
                // before the single-letter variable branch, and ans2Key comes before ansKey.
                addItem(new NumberValue(DecimalConstants.PI),  outputQueue, operatorStack, lastItem);
                // Skips the rest of the key; for a one-character key this adds zero.
                i+= CalcKeys.piVarKey.getValue().length() - 1;
            } else if (equationString.startsWith(CalcKeys.ans2Key.getValue(), i)) {
               // addVariable returns the key length minus one, so one call both emits the Variable
               // and gives the extra index step.
               i+=addVariable(CalcKeys.ans2Key.getValue(), outputQueue, operatorStack, lastItem);
            } else if (equationString.startsWith(CalcKeys.ansKey.getValue(), i)) {
                i+=addVariable(CalcKeys.ansKey.getValue(), outputQueue, operatorStack, lastItem);
            } else if (equationString.startsWith(CalcKeys.rndDiceKey.getValue(), i)) {
                // Each parse calls NumberValue.randomDice() afresh, and interpretWithSettings
                // re-tokenises the string on every call; the coin and, in DEC, the random-number
                // keys work the same way.
                addItem(NumberValue.randomDice(), outputQueue, operatorStack,lastItem);
                i+=CalcKeys.rndDiceKey.getValue().length() - 1;
            } else if (equationString.startsWith(CalcKeys.rndCoinKey.getValue(), i)) {
                addItem(NumberValue.randomCoin(), outputQueue, operatorStack,lastItem);
                i+=CalcKeys.rndCoinKey.getValue().length() - 1;
            } else if (equationString.codePointAt(i) >= 'A' && equationString.codePointAt(i) <= 'Z' && equationString.codePointAt(i) != 'P' && equationString.codePointAt(i) != 'C' ) {
                // Any uppercase letter other than P and C that no earlier branch claimed becomes a
                // one-letter Variable; P and C go on to the later branches. Lowercase letters
                // never reach this branch.
                String varToken = equationString.substring(i, i + 1);
                i+=addVariable(varToken, outputQueue, operatorStack, lastItem);
            } else if (equationString.startsWith(CalcKeys.subtractKey.getValue(), i)) {
                // Subtraction is always a binary operation. When it is the first token,
                // addOperation first puts a 0 in the output, so -5 is read as 0 − 5. After an open
                // bracket or a comma, lastItem is not null and no zero is added.
                addOperation(new SubtractOperation(), outputQueue, operatorStack, lastItem);
                i+=CalcKeys.subtractKey.getValue().length() - 1;
            } else if (equationString.startsWith(CalcKeys.plusMinusKey.getValue(), i)) {
                // The plus-minus key and negKey both become a NegativeSignFunction and skip the
                // implied-multiplication check that other prefix functions get.
                addFunctionFollowedByArgumentsNoInsertMultiply(new NegativeSignFunction(), outputQueue,  operatorStack, lastItem);
                i+=CalcKeys.plusMinusKey.getValue().length() - 1;
            } else if (equationString.startsWith(CalcKeys.addKey.getValue(), i)) {
                addOperation(new AddOperation(), outputQueue, operatorStack, lastItem);
                i+=CalcKeys.addKey.getValue().length() - 1;
            } else if (equationString.startsWith(CalcKeys.multiplyKey.getValue(), i)) {
                // MultiplyOperation.multiply() and DivideOperation.divide() are the explicit
                // operators; the implied multiplications inserted elsewhere come from other
                // MultiplyOperation factories.
                addOperation(MultiplyOperation.multiply(), outputQueue, operatorStack, lastItem);
                i+=CalcKeys.multiplyKey.getValue().length() - 1;
            } else if (equationString.startsWith(CalcKeys.divideKey.getValue(), i)) {
                addOperation(DivideOperation.divide(), outputQueue, operatorStack, lastItem);
                i+=CalcKeys.divideKey.getValue().length() - 1;
            } else if (equationString.startsWith(CalcKeys.absoluteValueKey.getValue(), i)) {
                // Prefix functions go through addFunctionFollowedByArguments, which inserts an
                // implied multiplication when a value comes directly before the key. Their
                // argument count is set later, when the open bracket after them is scanned.
                addFunctionFollowedByArguments(new AbsoluteValueFunction(), outputQueue,  operatorStack, lastItem);
                i+=CalcKeys.absoluteValueKey.getValue().length() - 1;
            } else if (equationString.startsWith(CalcKeys.negKey.getValue(), i)) {
                addFunctionFollowedByArgumentsNoInsertMultiply(new NegativeSignFunction(), outputQueue,  operatorStack, lastItem);
                i+=CalcKeys.negKey.getValue().length() - 1;
            }  else if (currentBase.equals(CalcBase.DEC))  {
                // Every key in this block is recognised only in DEC mode; in HEX, OCT and BIN the
                // same text falls to the logical-operator block and, failing that, to the bracket
                // and comma checks.
                if (equationString.startsWith(CalcKeys.rndKey.getValue(), i)) {
                    addItem(NumberValue.randomNumber(), outputQueue, operatorStack,lastItem);
                    i+=CalcKeys.rndKey.getValue().length() - 1;
                } else
                if (equationString.startsWith(CalcKeys.fractionKey.getValue(), i)) {
                    // The fraction key builds its DivideOperation through a factory of its own,
                    // separate from the divide key.
                    addOperation(DivideOperation.fraction(), outputQueue, operatorStack, lastItem);
                    i+=CalcKeys.fractionKey.getValue().length() - 1;
                } else if (equationString.startsWith(CalcKeys.permutationKey.getValue(), i)) {
                    addOperation(new PermutationOperation(), outputQueue, operatorStack, lastItem);
                    i+=CalcKeys.permutationKey.getValue().length() - 1;
                } else if (equationString.startsWith(CalcKeys.combinationKey.getValue(), i)) {
                    addOperation(new CombinationOperation(), outputQueue, operatorStack, lastItem);
                    i+=CalcKeys.combinationKey.getValue().length() - 1;
                } else if (equationString.startsWith(CalcKeys.yPowerXKey.getValue(), i)) {
                    addOperation(new ExponentOperation(), outputQueue, operatorStack, lastItem);
                    i+=CalcKeys.yPowerXKey.getValue().length() - 1;
                } else if (equationString.startsWith(CalcKeys.xRootKey.getValue(), i)) {
                    addOperation(new RootOperation(), outputQueue, operatorStack, lastItem);
                    i+=CalcKeys.xRootKey.getValue().length() - 1;
                } else if (equationString.startsWith(CalcKeys.expKey.getValue(), i)) {
                    addOperation(new ScientificNotationOperation(), outputQueue, operatorStack, lastItem);
                    i+=CalcKeys.expKey.getValue().length() - 1;
                } else if (equationString.startsWith(CalcKeys.lnKey.getValue(), i)) {
                    addFunctionFollowedByArguments(new NaturalLogarithmFunction(), outputQueue, operatorStack, lastItem);
                    i+=CalcKeys.lnKey.getValue().length() - 1;
                } else if (equationString.startsWith(CalcKeys.logKey.getValue(), i)) {
                    addFunctionFollowedByArguments(new LogFunction(), outputQueue, operatorStack, lastItem);
                    i+=CalcKeys.logKey.getValue().length() - 1;
                } else if (equationString.startsWith(CalcKeys.exponentialFunctionKey.getValue(), i)) {
                    addFunctionFollowedByArguments(new ExponentialFunction(), outputQueue, operatorStack, lastItem);
                    i+=CalcKeys.exponentialFunctionKey.getValue().length() - 1;
                } else if (equationString.startsWith(CalcKeys.thirdRootKey.getValue(), i)) {
                    // The third-root key expands to the number 3 followed by a RootOperation, so
                    // the root's first argument is 3 and the value after the key is its second:
                    // the key followed by 8 becomes the postfix 3 8 root. Because 3 goes through
                    // addItem, a value written before the key triggers an implied multiplication
                    // in front of the 3.
                    addItem(new NumberValue(DecimalConstants.THREE), outputQueue, operatorStack, lastItem);
                    addOperation(new RootOperation(), outputQueue, operatorStack, lastItem);
                    i+=CalcKeys.thirdRootKey.getValue().length() -1;
                } else if (equationString.startsWith(CalcKeys.solveKey.getValue(), i)) {
                    // The solver, differential and integral functions take their arguments from
                    // the bracket that follows, with the count set by the comma scan at that
                    // bracket.
                    addFunctionFollowedByArguments(new SolverFunction(), outputQueue, operatorStack, lastItem);
                    i+=CalcKeys.solveKey.getValue().length() - 1;
                } else if (equationString.startsWith(CalcKeys.differentialKey.getValue(), i)) {
                    addFunctionFollowedByArguments(new DifferentialFunction(), outputQueue, operatorStack, lastItem);
                    i+=CalcKeys.differentialKey.getValue().length() - 1;
                } else if (equationString.startsWith(CalcKeys.integralKey.getValue(), i)) {
                    addFunctionFollowedByArguments(new IntegralFunction(), outputQueue, operatorStack, lastItem);
                    i+=CalcKeys.integralKey.getValue().length() - 1;
                } else if (equationString.startsWith(CalcKeys.hyperArcSineKey.getValue(), i)) {
                    // The hyperbolic and arc keys are tested before plain sine, cosine and tan, so
                    // if a plain key's text is a prefix of a longer key, the longer key still
                    // wins.
                    addFunctionFollowedByArguments(new HyperbolicArcSineFunction(), outputQueue, operatorStack, lastItem);
                    i+=CalcKeys.hyperArcSineKey.getValue().length() - 1;
                } else if (equationString.startsWith(CalcKeys.hyperArcCosineKey.getValue(), i)) {
                    addFunctionFollowedByArguments(new HyperbolicArcCosineFunction(), outputQueue, operatorStack, lastItem);
                    i+=CalcKeys.hyperArcCosineKey.getValue().length() - 1;
                } else if (equationString.startsWith(CalcKeys.hyperArcTanKey.getValue(), i)) {
                    addFunctionFollowedByArguments(new HyperbolicArcTanFunction(), outputQueue, operatorStack, lastItem);
                    i+=CalcKeys.hyperArcTanKey.getValue().length() - 1;
                } else if (equationString.startsWith(CalcKeys.hyperSineKey.getValue(), i)) {
                    addFunctionFollowedByArguments(new HyperbolicSineFunction(), outputQueue, operatorStack, lastItem);
                    i+=CalcKeys.hyperSineKey.getValue().length() - 1;
                } else if (equationString.startsWith(CalcKeys.hyperCosineKey.getValue(), i)) {
                    addFunctionFollowedByArguments(new HyperbolicCosineFunction(), outputQueue, operatorStack, lastItem);
                    i+=CalcKeys.hyperCosineKey.getValue().length() - 1;
                } else if (equationString.startsWith(CalcKeys.hyperTanKey.getValue(), i)) {
                    addFunctionFollowedByArguments(new HyperbolicTanFunction(), outputQueue, operatorStack, lastItem);
                    i+=CalcKeys.hyperTanKey.getValue().length() - 1;
                } else if (equationString.startsWith(CalcKeys.arcSineKey.getValue(), i)) {
                    addFunctionFollowedByArguments(new ArcSineFunction(), outputQueue, operatorStack, lastItem);
                    i+=CalcKeys.arcSineKey.getValue().length() - 1;
                } else if (equationString.startsWith(CalcKeys.arcCosineKey.getValue(), i)) {
                    addFunctionFollowedByArguments(new ArcCosineFunction(), outputQueue, operatorStack, lastItem);
                    i+=CalcKeys.arcCosineKey.getValue().length() - 1;
                } else if (equationString.startsWith(CalcKeys.arcTanKey.getValue(), i)) {
                    addFunctionFollowedByArguments(new ArcTanFunction(), outputQueue, operatorStack, lastItem);
                    i+=CalcKeys.arcTanKey.getValue().length() - 1;
                } else if (equationString.startsWith(CalcKeys.sineKey.getValue(), i)) {
                    addFunctionFollowedByArguments(new SineFunction(), outputQueue, operatorStack, lastItem);
                    i+=CalcKeys.sineKey.getValue().length() - 1;
                } else if (equationString.startsWith(CalcKeys.cosineKey.getValue(), i)) {
                    addFunctionFollowedByArguments(new CosineFunction(), outputQueue, operatorStack, lastItem);
                    i+=CalcKeys.cosineKey.getValue().length() - 1;
                } else if (equationString.startsWith(CalcKeys.tanKey.getValue(), i)) {
                    addFunctionFollowedByArguments(new TanFunction(), outputQueue, operatorStack, lastItem);
                    i+=CalcKeys.tanKey.getValue().length() - 1;
                } else if (equationString.startsWith(CalcKeys.intKey.getValue(), i)) {
                    addFunctionFollowedByArguments(new IntegerFunction(), outputQueue, operatorStack, lastItem);
                    i+=CalcKeys.intKey.getValue().length() - 1;
                } else if (equationString.startsWith(CalcKeys.gcdKey.getValue(), i)) {
                    addFunctionFollowedByArguments(new GreatestCommonDivisorFunction(), outputQueue, operatorStack, lastItem);
                    i+=CalcKeys.gcdKey.getValue().length() -1;
                } else if (equationString.startsWith(CalcKeys.lcmKey.getValue(), i)) {
                    addFunctionFollowedByArguments(new LeastCommonMultipleFunction(), outputQueue, operatorStack, lastItem);
                    i+=CalcKeys.lcmKey.getValue().length() - 1;
                } else if (equationString.startsWith(CalcKeys.modKey.getValue(), i)) {
                    // mod and the floored-division mod are operations, not functions, so they go
                    // through the same precedence popping in internalAddOperation as + and −.
                    addOperation(new ModulusOperation(), outputQueue, operatorStack, lastItem);
                    i+=CalcKeys.modKey.getValue().length() - 1;
                } else if (equationString.startsWith(CalcKeys.flooredDivisionModKey.getValue(), i)) {
                    addOperation(new FlooredDivisionModulusOperation(), outputQueue, operatorStack, lastItem);
                    i+=CalcKeys.flooredDivisionModKey.getValue().length() - 1;
                } else if (equationString.startsWith(CalcKeys.squaredKey.getValue(), i)) {
                    // Postfix functions such as squared, tripled, inverse, factorial, percent and
                    // the unit conversions apply to the value written before them. When they are
                    // the first token, addFunctionPrecededByArguments outputs a 0 for them to act
                    // on.
                    addFunctionPrecededByArguments(PowerFunction.squared(), outputQueue, operatorStack, lastItem);
                    i+=CalcKeys.squaredKey.getValue().length() - 1;
                } else if (equationString.startsWith(CalcKeys.trippledKey.getValue(), i)) {
                    addFunctionPrecededByArguments(PowerFunction.tripled(), outputQueue, operatorStack, lastItem);
                    i+=CalcKeys.trippledKey.getValue().length() - 1;
                } else if (equationString.startsWith(CalcKeys.inverseKey.getValue(), i)) {
                    addFunctionPrecededByArguments(PowerFunction.inverse(), outputQueue, operatorStack, lastItem);
                    i+=CalcKeys.inverseKey.getValue().length() - 1;
                } else if (equationString.startsWith(CalcKeys.factorialKey.getValue(), i)) {
                    addFunctionPrecededByArguments(new FactorialFunction(), outputQueue, operatorStack, lastItem);
                    i+=CalcKeys.factorialKey.getValue().length() - 1;
                } else if (equationString.startsWith(CalcKeys.percentKey.getValue(), i)) {
                    addFunctionPrecededByArguments(new PercentFunction(), outputQueue, operatorStack, lastItem);
                    i+=CalcKeys.percentKey.getValue().length() - 1;
                } else if (equationString.startsWith(CalcKeys.squareRootKey.getValue(), i)) {
                    // The square-root key works like the third-root key, with 2 as the root's
                    // first argument.
                    addItem(new NumberValue(DecimalConstants.TWO), outputQueue, operatorStack, lastItem);
                    addOperation(new RootOperation(), outputQueue, operatorStack, lastItem);
                    i+=CalcKeys.squareRootKey.getValue().length() - 1;
                } else if (equationString.startsWith(CalcKeys.polarCoordinatesKey.getValue(), i)) {
                    addFunctionFollowedByArguments(new PolarCoordinatesFunction(), outputQueue, operatorStack, lastItem);
                    i += CalcKeys.polarCoordinatesKey.getValue().length() - 1;
                } else if (equationString.startsWith(CalcKeys.rectangularCoordinatesKey.getValue(), i)) {
                    addFunctionFollowedByArguments(new RectangularCoordinatesFunction(), outputQueue, operatorStack, lastItem);
                    i += CalcKeys.rectangularCoordinatesKey.getValue().length() - 1;
                } else if (equationString.startsWith(CalcKeys.dmsKey.getValue(), i)) {
                    addFunctionFollowedByArguments(new DmsFunction(), outputQueue, operatorStack, lastItem);
                    i += CalcKeys.dmsKey.getValue().length() - 1;
                } else if (equationString.startsWith(CalcKeys.avgKey.getValue(), i)) {
                    addFunctionFollowedByArguments(new AvgFunction(), outputQueue, operatorStack, lastItem);
                    i += CalcKeys.avgKey.getValue().length() - 1;
                } else if (equationString.startsWith(CalcKeys.medianKey.getValue(), i)) {
                    addFunctionFollowedByArguments(new MedianFunction(), outputQueue, operatorStack, lastItem);
                    i += CalcKeys.medianKey.getValue().length() - 1;
                } else if (equationString.startsWith(CalcKeys.medianKey.getValue(), i)) {
                    addFunctionFollowedByArguments(new MedianFunction(), outputQueue, operatorStack, lastItem);
                    i += CalcKeys.medianKey.getValue().length() - 1;
                } else if (equationString.startsWith(CalcKeys.seriesSumKey.getValue(), i)) {
                    addFunctionFollowedByArguments(new SeriesSumFunction(), outputQueue, operatorStack, lastItem);
                    i += CalcKeys.seriesSumKey.getValue().length() - 1;
                } else if (equationString.startsWith(CalcKeys.seriesProductKey.getValue(), i)) {
                    addFunctionFollowedByArguments(new SeriesProductFunction(), outputQueue, operatorStack, lastItem);
                    i += CalcKeys.seriesProductKey.getValue().length() - 1;
                } else if (equationString.startsWith(CalcKeys.sgnKey.getValue(), i)) {
                    addFunctionFollowedByArguments(new SgnFunction(), outputQueue, operatorStack, lastItem);
                    i += CalcKeys.sgnKey.getValue().length() - 1;
                } else if (equationString.startsWith(CalcKeys.populationStandardDeviationKey.getValue(), i)) {
                    addFunctionFollowedByArguments(new PopulationStandardDeviationFunction(), outputQueue, operatorStack, lastItem);
                    i += CalcKeys.populationStandardDeviationKey.getValue().length() - 1;
                } else if (equationString.startsWith(CalcKeys.sampleStandardDeviationKey.getValue(), i)) {
                    addFunctionFollowedByArguments(new SampleStandardDeviationFunction(), outputQueue, operatorStack, lastItem);
                    i += CalcKeys.sampleStandardDeviationKey.getValue().length() - 1;
                } else if (equationString.startsWith(CalcKeys.convertInchToMetersKey.getValue(), i)) {
                    // Each unit conversion is a postfix function built by a ConversionFunction
                    // factory: 12 followed by the inch-to-meters key is read as that function
                    // applied to 12.
                    addFunctionPrecededByArguments(ConversionFunction.convertInchToMeters(), outputQueue, operatorStack, lastItem);
                    i += CalcKeys.convertInchToMetersKey.getValue().length() - 1;
                } else if (equationString.startsWith(CalcKeys.convertMetersToInchKey.getValue(), i)) {
                    addFunctionPrecededByArguments(ConversionFunction.convertMetersToInch(), outputQueue, operatorStack, lastItem);
                    i += CalcKeys.convertMetersToInchKey.getValue().length() - 1;
                } else if (equationString.startsWith(CalcKeys.convertBarToPascalKey.getValue(), i)) {
                    addFunctionPrecededByArguments(ConversionFunction.convertBarToPascal(), outputQueue, operatorStack, lastItem);
                    i += CalcKeys.convertBarToPascalKey.getValue().length() - 1;
                } else if (equationString.startsWith(CalcKeys.convertPascalToBarKey.getValue(), i)) {
                    addFunctionPrecededByArguments(ConversionFunction.convertPascalToBar(), outputQueue, operatorStack, lastItem);
                    i += CalcKeys.convertPascalToBarKey.getValue().length() - 1;
                } else if (equationString.startsWith(CalcKeys.convertDayToSecondsKey.getValue(), i)) {
                    addFunctionPrecededByArguments(ConversionFunction.convertDayToSeconds(), outputQueue, operatorStack, lastItem);
                    i += CalcKeys.convertDayToSecondsKey.getValue().length() - 1;
                } else if (equationString.startsWith(CalcKeys.convertSecondsToDayKey.getValue(), i)) {
                    addFunctionPrecededByArguments(ConversionFunction.convertSecondsToDay(), outputQueue, operatorStack, lastItem);
                    i += CalcKeys.convertSecondsToDayKey.getValue().length() - 1;
                } else if (equationString.startsWith(CalcKeys.convertDegreeToRadian.getValue(), i)) {
                    addFunctionPrecededByArguments(ConversionFunction.convertDegreeToRadian(), outputQueue, operatorStack, lastItem);
                    i += CalcKeys.convertDegreeToRadian.getValue().length() - 1;
                } else if (equationString.startsWith(CalcKeys.convertRadianToDegree.getValue(), i)) {
                    addFunctionPrecededByArguments(ConversionFunction.convertRadianToDegree(), outputQueue, operatorStack, lastItem);
                    i += CalcKeys.convertRadianToDegree.getValue().length() - 1;
                } else if (equationString.startsWith(CalcKeys.convertRadianToGradian.getValue(), i)) {
                    addFunctionPrecededByArguments(ConversionFunction.convertRadianToGradian(), outputQueue, operatorStack, lastItem);
                    i += CalcKeys.convertRadianToGradian.getValue().length() - 1;
                } else if (equationString.startsWith(CalcKeys.convertGradianToRadian.getValue(), i)) {
                    addFunctionPrecededByArguments(ConversionFunction.convertGradianToRadian(), outputQueue, operatorStack, lastItem);
                    i += CalcKeys.convertGradianToRadian.getValue().length() - 1;
                } else if (equationString.startsWith(CalcKeys.convertCelciusToKelvin.getValue(), i)) {
                    addFunctionPrecededByArguments(ConversionFunction.convertCelciusToKelvin(), outputQueue, operatorStack, lastItem);
                    i += CalcKeys.convertCelciusToKelvin.getValue().length() - 1;
                } else if (equationString.startsWith(CalcKeys.convertKelvinToCelcius.getValue(), i)) {
                    addFunctionPrecededByArguments(ConversionFunction.convertKelvinToCelcius(), outputQueue, operatorStack, lastItem);
                    i += CalcKeys.convertKelvinToCelcius.getValue().length() - 1;
                } else if (equationString.startsWith(CalcKeys.convertCelciusToFahrenheit.getValue(), i)) {
                    addFunctionPrecededByArguments(ConversionFunction.convertCelciusToFahrenheit(), outputQueue, operatorStack, lastItem);
                    i += CalcKeys.convertCelciusToFahrenheit.getValue().length() - 1;
                } else if (equationString.startsWith(CalcKeys.convertFahrenheitToCelcius.getValue(), i)) {
                    addFunctionPrecededByArguments(ConversionFunction.convertFahrenheitToCelcius(), outputQueue, operatorStack, lastItem);
                    i += CalcKeys.convertFahrenheitToCelcius.getValue().length() - 1;
                } else if (equationString.startsWith(CalcKeys.convertStandardAtmosphereToPascalKey.getValue(), i)) {
                    addFunctionPrecededByArguments(ConversionFunction.convertStandardAtmosphereToPascal(), outputQueue, operatorStack, lastItem);
                    i += CalcKeys.convertStandardAtmosphereToPascalKey.getValue().length() - 1;
                } else if (equationString.startsWith(CalcKeys.convertPascalToStandardAtmosphereKey.getValue(), i)) {
                    addFunctionPrecededByArguments(ConversionFunction.convertPascalToStandardAtmosphere(), outputQueue, operatorStack, lastItem);
                    i += CalcKeys.convertPascalToStandardAtmosphereKey.getValue().length() - 1;
                } else if (equationString.startsWith(CalcKeys.convertFootToMetersKey.getValue(), i)) {
                    addFunctionPrecededByArguments(ConversionFunction.convertFootToMeters(), outputQueue, operatorStack, lastItem);
                    i += CalcKeys.convertFootToMetersKey.getValue().length() - 1;
                } else if (equationString.startsWith(CalcKeys.convertMetersToFootKey.getValue(), i)) {
                    addFunctionPrecededByArguments(ConversionFunction.convertMetersToFoot(), outputQueue, operatorStack, lastItem);
                    i += CalcKeys.convertMetersToFootKey.getValue().length() - 1;
                } else if (equationString.startsWith(CalcKeys.convertMileToKilometer.getValue(), i)) {
                    addFunctionPrecededByArguments(ConversionFunction.convertMileToKilometer(), outputQueue, operatorStack, lastItem);
                    i += CalcKeys.convertMileToKilometer.getValue().length() - 1;
                } else if (equationString.startsWith(CalcKeys.convertKilometerToMile.getValue(), i)) {
                    addFunctionPrecededByArguments(ConversionFunction.convertKilometerToMile(), outputQueue, operatorStack, lastItem);
                    i += CalcKeys.convertKilometerToMile.getValue().length() - 1;
                } else if (equationString.startsWith(CalcKeys.convertParsecToMeter.getValue(), i)) {
                    addFunctionPrecededByArguments(ConversionFunction.convertParsecToMeter(), outputQueue, operatorStack, lastItem);
                    i += CalcKeys.convertParsecToMeter.getValue().length() - 1;
                } else if (equationString.startsWith(CalcKeys.convertMeterToParsec.getValue(), i)) {
                    addFunctionPrecededByArguments(ConversionFunction.convertMeterToParsec(), outputQueue, operatorStack, lastItem);
                    i += CalcKeys.convertMeterToParsec.getValue().length() - 1;
                } else if (equationString.startsWith(CalcKeys.convertYardToMeter.getValue(), i)) {
                    addFunctionPrecededByArguments(ConversionFunction.convertYardToMeter(), outputQueue, operatorStack, lastItem);
                    i += CalcKeys.convertYardToMeter.getValue().length() - 1;
                } else if (equationString.startsWith(CalcKeys.convertMeterToYard.getValue(), i)) {
                    addFunctionPrecededByArguments(ConversionFunction.convertMeterToYard(), outputQueue, operatorStack, lastItem);
                    i += CalcKeys.convertMeterToYard.getValue().length() - 1;
                } else if (equationString.startsWith(CalcKeys.convertElectronVoltToJoule.getValue(), i)) {
                    addFunctionPrecededByArguments(ConversionFunction.convertElectronVoltToJoule(), outputQueue, operatorStack, lastItem);
                    i += CalcKeys.convertElectronVoltToJoule.getValue().length() - 1;
                } else if (equationString.startsWith(CalcKeys.convertJouleToElectronVolt.getValue(), i)) {
                    addFunctionPrecededByArguments(ConversionFunction.convertJouleToElectronVolt(), outputQueue, operatorStack, lastItem);
                    i += CalcKeys.convertJouleToElectronVolt.getValue().length() - 1;
                } else if (equationString.startsWith(CalcKeys.complexRealPartKey.getValue(), i)) {
                    addFunctionFollowedByArguments(new ComplexRealPartFunction(), outputQueue, operatorStack, lastItem);
                    i += CalcKeys.complexRealPartKey.getValue().length() - 1;
                } else if (equationString.startsWith(CalcKeys.complexImaginaryPartKey.getValue(), i)) {
                    addFunctionFollowedByArguments(new ComplexImaginaryPartFunction(), outputQueue, operatorStack, lastItem);
                    i += CalcKeys.complexImaginaryPartKey.getValue().length() - 1;
                } else if (equationString.startsWith(CalcKeys.imaginaryKey.getValue(), i)) {
                    // The imaginary key is an operand, so 3 followed by it passes through addItem
                    // and becomes 3 times the imaginary unit by implied multiplication.
                    addItem(new NumberValue(CNumber.IMAGINARY), outputQueue, operatorStack, lastItem);
                    i += CalcKeys.imaginaryKey.getValue().length() - 1;
                } else {
                    // No DEC key matched, so the character goes on to the bracket and comma
                    // checks.
                    foundToken = false;
                }
            } else if (!currentBase.equals(CalcBase.DEC)) {
                // HEX, OCT and BIN share these logical keys: not is a prefix function and the rest
                // are infix operations. nand is checked before and, and nor before or, so the
                // longer key wins if the shorter one is its prefix.
                if (equationString.startsWith(CalcKeys.notKey.getValue(), i)) {
                    addFunctionFollowedByArguments(new NotFunction(), outputQueue, operatorStack, lastItem);
                    i+=CalcKeys.notKey.getValue().length() - 1;
                } else
                if (equationString.startsWith(CalcKeys.nAndKey.getValue(), i)) {
                    addOperation(new NandOperation(), outputQueue, operatorStack, lastItem);
                    i+=CalcKeys.nAndKey.getValue().length() - 1;
                } else if (equationString.startsWith(CalcKeys.nOrKey.getValue(), i)) {
                    addOperation(new NorOperation(), outputQueue, operatorStack, lastItem);
                    i+=CalcKeys.nOrKey.getValue().length() - 1;
                } else if (equationString.startsWith(CalcKeys.andKey.getValue(), i)) {
                    addOperation(new AndOperation(), outputQueue, operatorStack, lastItem);
                    i+=CalcKeys.andKey.getValue().length() - 1;
                } else if (equationString.startsWith(CalcKeys.orKey.getValue(), i)) {
                    addOperation(new OrOperation(), outputQueue, operatorStack, lastItem);
                    i+=CalcKeys.orKey.getValue().length() - 1;
                } else if (equationString.startsWith(CalcKeys.xOrKey.getValue(), i)) {
                    addOperation(new XOrOperation(), outputQueue, operatorStack, lastItem);
                    i+=CalcKeys.xOrKey.getValue().length() - 1;
                } else if (equationString.startsWith(CalcKeys.xNorKey.getValue(), i)) {
                    addOperation(new XNorOperation(), outputQueue, operatorStack, lastItem);
                    i+=CalcKeys.xNorKey.getValue().length() - 1;
                } else {
                    foundToken = false;
                }
            } else {
                foundToken = false;
            }
            if (!foundToken) {
                // Brackets and commas are checked only after every other branch has failed, so a
                // key whose text starts with one of these strings would be taken first.
                if (equationString.startsWith(CalcKeys.openBracketKey.getValue(), i)) {
                    // A bracket that opens a prefix function's argument list decides that
                    // function's argument count by scanning ahead from the next character to the
                    // matching close. A function key followed by (12,18) gets 2. With (1,(2,3))
                    // the inner comma sits at depth 2 and is ignored, so the count is also 2.
                    if (itemIsFunctionFollowedByArgs(lastItem.value)) {
                        String commaValue = CalcKeys.commaKey.getValue();
                        String openBracketValue = CalcKeys.openBracketKey.getValue();
                        String closedBracketValue = CalcKeys.closeBracketKey.getValue();
                        // Starts at 1 because a bracket with no comma holds one argument, so an
                        // empty pair also gives 1. Without a matching close, the scan runs to the
                        // end of the string.
                        int numArgs = 1;
                        int numOpenBrackets = 1;
                        for (int k = i + 1; k < len && numOpenBrackets > 0; k++) {
                            if (equationString.startsWith(commaValue, k) && numOpenBrackets == 1) {
                                numArgs++;
                            } else if (equationString.startsWith(openBracketValue, k)) {
                                numOpenBrackets++;
                            } else if (equationString.startsWith(closedBracketValue, k)) {
                                numOpenBrackets--;
                            }
                        }
                        ((Function)lastItem.value).setNumberOfArgs(numArgs);
                    }
                    // A '(' directly after an operand, a ')' or a postfix function gets an implied
                    // multiplication, so "2(3)" becomes 2 × 3. After a postfix function it pops
                    // that function first, as addItem does; otherwise it is pushed straight onto
                    // the stack without popping anything.
                    if (itemIsFunctionPrecededByArgs(lastItem.value)) {
                        addOperation(MultiplyOperation.impliedMultiplicationOfAFunction(), outputQueue, operatorStack, lastItem);
                    } else if (lastItemOperandRightBracketOrFunctionPrecededByArgs(lastItem.value)) {
                        // Pushed without popping, this implied multiply sits above anything
                        // already stacked and so leaves first: 8−3(2) yields 8 3 2 × −, i.e. 8 −
                        // 6. lastItem is not updated here because the next line sets it to the
                        // bracket.
                        operatorStack.add(MultiplyOperation.multiply());
                    }
                    lastItem.value = CalcKeys.openBracketKey.getValue();
                    // The bracket string is the limit for the popping done by closing brackets and
                    // commas; internalAddOperation never pops past it because a String is not an
                    // Operation.
                    operatorStack.add(lastItem.value);
                } else
                if (equationString.startsWith(CalcKeys.closeBracketKey.getValue(), i)) {
                    // Moves every operator above the nearest open bracket to the output, and the
                    // instanceof check leaves out any non-Expression entry. With no open bracket
                    // on the stack, the loop drains the whole stack to the output and nothing else
                    // happens.
                    while (!operatorStack.isEmpty() && !operatorStack.peekLast().equals(CalcKeys.openBracketKey.getValue())) {
                        if (operatorStack.peekLast() instanceof Expression) {
                            outputQueue.add((Expression)operatorStack.peekLast());
                        }
                        operatorStack.removeLast();
                    }
                    if (!operatorStack.isEmpty() && operatorStack.peekLast().equals(CalcKeys.openBracketKey.getValue())) {
                        // The matched bracket is discarded. A prefix function directly under it is
                        // emitted now, right after its arguments, so the function applies to
                        // exactly what the brackets held.
                        operatorStack.removeLast();
                        if (!operatorStack.isEmpty() && itemIsFunctionFollowedByArgs(operatorStack.peekLast())) {
                            if (operatorStack.peekLast() instanceof Expression) {
                                outputQueue.add((Expression)operatorStack.peekLast());
                            }
                            operatorStack.removeLast();
                        }
                    }
                    // The helpers test this value through itemIsRightBracket when deciding on an
                    // implied multiplication before the next operand, prefix function or open
                    // bracket.
                    lastItem.value = CalcKeys.closeBracketKey.getValue();
                } else if (equationString.startsWith(CalcKeys.commaKey.getValue(), i)) {
                    // A comma closes the current argument: operators back to the open bracket are
                    // emitted, but the bracket itself stays. Later arguments are still bounded by
                    // it, and the closing bracket can still find the function beneath it.
                    while (!operatorStack.isEmpty() && !operatorStack.peekLast().equals(CalcKeys.openBracketKey.getValue())) {
                        if (operatorStack.peekLast() instanceof Expression) {
                            outputQueue.add((Expression)operatorStack.peekLast());
                        }
                        operatorStack.removeLast();
                    }
                    // After a comma lastItem is neither null nor a value, so a following number
                    // gets no implied multiplication and a following operator gets no leading
                    // zero.
                    lastItem.value = CalcKeys.commaKey.getValue();
                } else {
                    // Text that matches no number, key, bracket or comma aborts the whole parse,
                    // and nothing partial is returned.
                    throw CalcException.InvalidOperationException("Unknown symbol in equation");
                }
            }
        }
        // Remaining operators are emitted from the top of the stack down. An open-bracket string
        // left here is dropped, so an unclosed bracket is treated as closed at the end: (2+3
        // yields 2 3 + and evaluates to 5.
        while (!operatorStack.isEmpty()) {
            Object item = operatorStack.pollLast();
            if ((item != null) && (item instanceof Expression)) {
                outputQueue.add((Expression)item);
            }

        }

        return outputQueue; // we return this postfix ordered arraydeque
    }

    /**
     * Wraps the name in a Variable and adds it as an operand. The return value is how far the
     * caller must advance i beyond the loop's own increment, which is 0 for a single letter.
     */
    private static int addVariable(String varStr, ArrayDeque<Expression> outputQueue, ArrayDeque<Object> operatorStack, Pointer<Object> lastItem) {
        addItem(new Variable(varStr), outputQueue, operatorStack, lastItem);
        return varStr.length() - 1;
    }

    /**
     * True for the two token types that are plain values and go straight to the output.
     */
    private static boolean itemIsOperand(Object item) {
        return item != null && (item instanceof NumberValue || item instanceof Variable);
    }

    /**
     * Matches only the literal string ")", compared by value with equals.
     */
    private static boolean itemIsRightBracket(Object item) {
        return item != null && ((item instanceof String) && (item.equals(")")));
    }

    /**
     * Postfix functions are recognised by carrying exactly the
     * functionsPrecededByTheirArgumentsPrecedence value; the test needs only an Operation, not a
     * Function.
     */
    private static boolean itemIsFunctionPrecededByArgs(Object item) {
        return item != null && item instanceof Operation && ((Operation)item).getPrecedence().equals(OperatorPrecedence.functionsPrecededByTheirArgumentsPrecedence);
    }

    /**
     * Prefix functions are recognised the same way through functionsFollowedByArgumentsPrecedence.
     * This is what lets an open bracket set their argument count and a closing bracket emit them
     * after their arguments.
     */
    private static boolean itemIsFunctionFollowedByArgs(Object item) {
        return item != null && item instanceof Function && ((Function)item).getPrecedence().equals(OperatorPrecedence.functionsFollowedByArgumentsPrecedence);
    }

    /**
     * True when the previous token finished a value: a number or variable, a closing bracket, or a
     * postfix function. A new operand, open bracket or prefix function after such a token needs an
     * implied multiplication.
     */
    private static boolean lastItemOperandRightBracketOrFunctionPrecededByArgs(Object lastItem ) {
        return itemIsRightBracket(lastItem) || itemIsOperand(lastItem) || itemIsFunctionPrecededByArgs(lastItem);
    }

    /* Some functions, like the negative sign, don't get an implied * inserted in front of them,
     * e.g. 5 * -25 or -25(5).
     */
    private void addFunctionFollowedByArgumentsNoInsertMultiply(Function newFunction, ArrayDeque<Expression> outputQueue, ArrayDeque<Object> operatorStack, Pointer<Object> lastItem) {
        // Same as addFunctionFollowedByArguments without the implied-multiplication check.
        internalAddFunction(newFunction, outputQueue, operatorStack, lastItem);
    }

    private void addFunctionFollowedByArguments(Function newFunction, ArrayDeque<Expression> outputQueue, ArrayDeque<Object> operatorStack, Pointer<Object> lastItem) {
        // 2 followed by a prefix function becomes 2 × function(...) using the function variant of
        // the multiply. It is added through addOperation, so it pops tighter-binding operators
        // before it is stacked.
        if (lastItemOperandRightBracketOrFunctionPrecededByArgs(lastItem.value )) {
            addOperation(MultiplyOperation.impliedMultiplicationOfAFunction(), outputQueue, operatorStack, lastItem);
        }
        internalAddFunction(newFunction, outputQueue, operatorStack, lastItem);
    }

    private void addFunctionPrecededByArguments(Function newFunction, ArrayDeque<Expression> outputQueue, ArrayDeque<Object> operatorStack, Pointer<Object> lastItem) {
        // With no previous token a postfix function has nothing to act on, so a 0 is output as its
        // operand; the squared key as the first token therefore evaluates the square of 0.
        if (lastItem.value == null) {
            outputQueue.add(new NumberValue(BigDecimal.ZERO));
        }
        internalAddFunction(newFunction, outputQueue, operatorStack, lastItem);
    }

    /**
     * Pushes a function onto the operator stack and makes it lastItem. A prefix function is simply
     * pushed to wait for its bracket. For a postfix function, the operators that the usual
     * shunting-yard test would pop are lifted into tempStack. The function is then pushed, and the
     * lifted operators are put back above it in their original order, so they leave the stack
     * before it.
     */
    private void internalAddFunction(Function newFunction, ArrayDeque<Expression> outputQueue, ArrayDeque<Object> operatorStack, Pointer<Object> lastItem) {
        ArrayDeque<Expression> tempStack = new ArrayDeque<>();
        if (itemIsFunctionPrecededByArgs(newFunction)) {
            // For 2×3 followed by a postfix function, if × passes this test the stack becomes
            // [function, ×] and the output ends 2 3 × function, so the function applies to the
            // product. If × fails the test, the stack is [×, function] and the function applies to
            // 3 alone.
            while (itemIsFunctionPrecededByArgs(operatorStack.peekLast()) ||
                    (operatorStack.peekLast() != null &&  operatorStack.peekLast() instanceof Operation &&
                            ((newFunction.isLeftAssociative() &&
                            newFunction.getPrecedence().getValue() <= ((Operation)operatorStack.peekLast()).getPrecedence().getValue()) ||
                            newFunction.getPrecedence().getValue() < ((Operation)operatorStack.peekLast()).getPrecedence().getValue()))) {
                tempStack.add((Expression)operatorStack.peekLast());
                operatorStack.removeLast();
            }
        }
        lastItem.value = newFunction;
        operatorStack.add(newFunction);
        // Draining tempStack from its end reverses the lifting order, which restores the lifted
        // operators in the order they had before.
        while (tempStack.size() != 0) {
            operatorStack.add(tempStack.peekLast());
            tempStack.removeLast();
        }
    }

    /**
     * Appends an operand to the output after inserting any implied multiplication the previous
     * token calls for.
     */
    private static void addItem(Expression item, ArrayDeque<Expression> outputQueue, ArrayDeque<Object> operatorStack, Pointer<Object> lastItem) {
        if (lastItemOperandRightBracketOrFunctionPrecededByArgs(lastItem.value)) {
            // Three implied forms are used. After a postfix function it is the function variant.
            // When the new item is a Variable or NumberValue, or the last item was a Variable, it
            // is the memory-value variant, as in (1+2)3 or 2A. Otherwise it is the plain multiply.
            // All three go through addOperation and take part in precedence popping.
            if (itemIsFunctionPrecededByArgs(lastItem.value)) {
                addOperation(MultiplyOperation.impliedMultiplicationOfAFunction(), outputQueue, operatorStack, lastItem);
            } else if ((item instanceof Variable) || (item instanceof NumberValue) || (lastItem.value instanceof Variable)) {
                addOperation(MultiplyOperation.impliedMultiplicationOfAMemoryValue(), outputQueue, operatorStack, lastItem);
            } else { // just put in a regular multiplication
                addOperation(MultiplyOperation.multiply(), outputQueue, operatorStack, lastItem);
            }
        }

        lastItem.value = item;
        // Operands never wait on the stack; their place among the operators is fixed only by when
        // those operators are popped.
        outputQueue.add(item); // operands just go directly to the outputQueue
    }

    private static void addOperation(Operation newOperator, ArrayDeque<Expression> outputQueue, ArrayDeque<Object> operatorStack, Pointer<Object> lastItem) {
        // Only true before the first token has been read. A leading operator then gets 0 as its
        // left operand, so ×5 evaluates as 0 × 5.
        if (lastItem.value == null) {
            outputQueue.add(new NumberValue(BigDecimal.ZERO));
        }
        internalAddOperation(newOperator, outputQueue, operatorStack, lastItem);
    }

    private static void internalAddOperation(Operation newOperator, ArrayDeque<Expression> outputQueue, ArrayDeque<Object> operatorStack, Pointer<Object> lastItem) {
        // Shunting-yard popping: a postfix function on top is always emitted, as is an Operation
        // that binds tighter, or equally tight when the new operator is left-associative. For
        // 8−3−2 with a left-associative −, the first − is emitted when the second arrives, giving
        // 8 3 − 2 − = 3. An equal-precedence right-associative operator stays, and an open-bracket
        // string on top stops the loop.
        while (itemIsFunctionPrecededByArgs(operatorStack.peekLast()) ||
                (operatorStack.peekLast() != null &&  operatorStack.peekLast() instanceof Operation &&
                        ((newOperator.isLeftAssociative() &&
                                newOperator.getPrecedence().getValue() <= ((Operation)operatorStack.peekLast()).getPrecedence().getValue()) ||
                        newOperator.getPrecedence().getValue() < ((Operation)operatorStack.peekLast()).getPrecedence().getValue()))) {
            outputQueue.add((Expression)operatorStack.peekLast());
            operatorStack.removeLast();
        }
        // The new operator becomes lastItem, so a following operator gets no leading zero and a
        // following operand gets no implied multiplication.
        lastItem.value = newOperator;
        operatorStack.add(newOperator);
    }

    /**
     * Mutable box for the previous-token state. Java passes the reference by value, so the static
     * helpers can update the caller's lastItem only by assigning the field of a shared box.
     */
    private static class Pointer<T> {
        T value;
        public Pointer(T value) {
            this.value = value;
        }
    }

    /**
     * Returns the string as last stored, not a normalised form of the parsed expression.
     */
    public String getExpressionString() {
        return mExpressionString;
    }

    /**
     * Replaces the text parsed on the next interpretWithSettings call; nothing is checked until
     * then.
     */
    public void setExpressionString(String expressionString) {
        mExpressionString = expressionString;
    }
}

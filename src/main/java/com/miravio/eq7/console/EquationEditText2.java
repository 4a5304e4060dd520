package com.miravio.eq7.console;

import android.content.ClipData;
import android.content.ClipDescription;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.res.Resources;
import android.text.Html;
import android.text.InputFilter;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.util.AttributeSet;

import com.miravio.eq7.R;
import com.miravio.eq7.display.AutoResizingEditText;
import com.miravio.eq7.keys.CalcKeyToken;
import com.miravio.eq7.keys.CalcKeys;
import com.miravio.eq7.util.Range;
import com.miravio.eq7.util.ResourceUtilities;
import com.miravio.eq7.util.ToastUtilities;

import java.util.List;

/**
 * Equation input field that treats each multi-character key output as one unit. The caret and
 * selection edges are moved off the inside of such outputs, and backspace removes a whole output.
 * Cut, copy and paste translate between these outputs and plain Unicode symbols.
 */
public class EquationEditText2 extends AutoResizingEditText {
    private ConsoleFragment mConsole;

    public EquationEditText2(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    public EquationEditText2(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public EquationEditText2(Context context) {
        super(context);
        init(context);
    }

    /**
     * Must be set before deleteKeyPressed or a paste runs, since both call into the console
     * through this field.
     */
    public void setConsole(ConsoleFragment console) {
        mConsole = console;
    }

    private void init(Context context) {

        InputFilter filter = new InputFilter() {
            @Override
            public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
                // An empty source string happens for a backspace or when set text is called,
                // so the change is accepted as is
                if (source.length() == 0) {
                    source = null;
                } else {
                    CharSequence sourceToAdd = source.subSequence(start, end);
                    String srcToAdd = ResourceUtilities.stringFromCharSequence(sourceToAdd);

                    if (srcToAdd.length() == 1) {
                        char c = srcToAdd.charAt(0);

                        if (srcToAdd.equals("*")) {
                            // if user hit multiply convert to real multiply char
                            String replaceStr = CalcKeys.multiplyKey.getOutput();
                            if (source instanceof SpannableStringBuilder) {
                                SpannableStringBuilder sourceAsSpannableBuilder = (SpannableStringBuilder) source;
                                sourceAsSpannableBuilder.replace(start, end, replaceStr);
                            } else {
                                source = replaceStr;
                            }
                        } else if (srcToAdd.equals("-")) {
                            // if user hit minus (dash) convert to subtractKey
                            String replaceStr = CalcKeys.subtractKey.getValue();
                            if (source instanceof SpannableStringBuilder) {
                                SpannableStringBuilder sourceAsSpannableBuilder = (SpannableStringBuilder) source;
                                sourceAsSpannableBuilder.replace(start, end, replaceStr);
                            } else {
                                source = replaceStr;
                            }
                        }
                        else if (srcToAdd.equals(CalcKeys.addKey.getOutput()) ||
                            srcToAdd.equals(CalcKeys.subtractKey.getOutput()) ||
                            srcToAdd.equals(CalcKeys.openBracketKey.getOutput()) ||
                            srcToAdd.equals(CalcKeys.closeBracketKey.getOutput()) ||
                            srcToAdd.equals(CalcKeys.plusMinusKey.getOutput()) ||
                            srcToAdd.equals(CalcKeys.multiplyKey.getOutput()) ||
                            srcToAdd.equals(CalcKeys.divideKey.getOutput()) ||
                            srcToAdd.equals(CalcKeys.fractionKey.getOutput()) ||
                            srcToAdd.equals(CalcKeys.imaginaryKey.getOutput()) ||
                            srcToAdd.equals(CalcKeys.factorialKey.getOutput()) ||
                            srcToAdd.equals(CalcKeys.commaKey.getOutput()) ||
                            srcToAdd.equals(CalcKeys.decimalKey.getOutput()) ||
                            srcToAdd.equals(CalcKeys.piVarKey.getOutput()) ||
                            srcToAdd.equals(CalcKeys.yPowerXKey.getOutput()) ||
                            srcToAdd.equals(CalcKeys.percentKey.getOutput()) ||
                            srcToAdd.equals(CalcKeys.squareRootKey.getOutput()) ||
                            srcToAdd.equals(CalcKeys.equalsKey.getOutput())) {
                            // Characters are allowed so the source string is accepted as is
                            source = null;
                        } else if (Character.isDigit(c)) {
                            // digits are allowed and accepted as is
                            source = null;
                        } else if (Character.isLetter((c))) {
                            // letters are accepted if they are lowercase make them upper

                            if (c >= 'a' && c <= 'z') {
                                // lower case so convert to upper case
                                String replaceStr = new String(new char[] { Character.toUpperCase(c) });

                                if (source instanceof SpannableStringBuilder) {
                                    SpannableStringBuilder sourceAsSpannableBuilder = (SpannableStringBuilder) source;
                                    sourceAsSpannableBuilder.replace(start, end, replaceStr);
                                } else {
                                    source = replaceStr;
                                }
                            } else {
                                // other letters are accepted as is
                                source = null;
                            }
                        } else {
                            // other non defined characters should be deleted
                            if (source instanceof SpannableStringBuilder) {
                                SpannableStringBuilder sourceAsSpannableBuilder = (SpannableStringBuilder) source;
                                sourceAsSpannableBuilder.delete(start, end);
                            } else {
                                source = "";
                            }
                        }
                    } else {
                        // Strings that have more than 1 character are accepted as is
                        source = null;
                    }
                }
                return source;
            }
        };
        setFilters(new InputFilter[]{filter});
    }

    /**
     * Return the EditText display string with the html characters
     * @return
     */
    public String getHtmlText() {
        return ResourceUtilities.stringFromCharSequence(getText());
    }


    /**
     * Will allow the selected area of the str text to be replaced with another string
     * @param str
     */
    public void replaceLastTokenWithText(String str) {
        // The two end flags are taken before deleting, because the deletion shortens the text and
        // the old length is lost. At most one is set; a caret at the end counts only as the first.
        Range range = getSelectionRange();
        boolean rangeLocationAtEnd = false;
        boolean rangeLocationAndLengthAtEnd = false;

        if (range.getStart() == getText().length()) {
            rangeLocationAtEnd = true;
        } else if (range.getStart() + range.getLength() == getText().length()) {
            rangeLocationAndLengthAtEnd = true;
        }

        // The last token is removed from a caret placed at the very end, whatever the user had
        // selected.
        Range lastCharRange = new Range(this.getText().length(), 0);
        setSelectedRange(lastCharRange);
        this.deleteBackward();

        // Re-anchor to the shortened text. Example: 10 characters with the caret at 10 lose a
        // 2-character token, so the caret goes to 8 before the insert.
        if (rangeLocationAtEnd) {
            range = new Range(this.getText().length(), 0);
        } else if (rangeLocationAndLengthAtEnd) {
            range = new Range(range.getStart(), this.getText().length() - range.getStart());
        }

        setSelectedRange(range);
        insert(str);

        // Re-anchor again after the insert. In the example, inserting 3 characters makes the
        // length 11, and the caret ends at 11. A selection that reached the end is stretched to
        // the new end.
        if (rangeLocationAtEnd) {
            range = new Range(this.getText().length(), 0);
        } else if (rangeLocationAndLengthAtEnd) {
            range = new Range(range.getStart(), this.getText().length() - range.getStart());
        }

        setSelectedRange(range);
    }

    /**
     * Set the selection of the EditText from a Range object
     * @param range The range
     */
    public void setSelectedRange(Range range) {
        setSelection(range.getStart(), range.getEnd());
    }

    /**
     * This method detects back deleting of html characters and forces the
     * range to be moved to a codition that works for editing html characters
     * inside the EquationEditText.
     */
    @Override
    public boolean deleteBackward() {

        // With no selection, removes as many characters as the longest key output ending at the
        // caret, so a multi-character output goes in one press. With a selection, or text of 1
        // character or less, it takes one step. Always returns true, since at least one step runs.
        Range range = getSelectionRange();
        int charsToRemove = 1;
        boolean removedChars = false;

        if (range.getLength() == 0) {
            List<CalcKeyToken> calcTokens = CalcKeys.tokensList;

            String strLeftOfCursor = ResourceUtilities.stringFromCharSequence(this.getText()
                    .subSequence(0, range.getEnd()));

            if ((this.getText().length() > 1) && (range.getLength() == 0)) {
                for (CalcKeyToken token : calcTokens) {
                    if (strLeftOfCursor.endsWith(token.getOutput())) {
                        final int charLength = token.getNonHtmlCharCount();

                        // Several outputs may end at the caret, one a suffix of another, and the
                        // longest wins. Example: outputs of 1 and 3 characters both ending at the
                        // caret give 3 deletions.
                        if (charLength > charsToRemove) {
                            charsToRemove = charLength;
                        }
                    }
                }
            }
        }

        for (int x = 0; x < charsToRemove; x++) {
            super.deleteBackward();
            removedChars = true;
        }

        return removedChars;
    }

    /**
     * Moves a selection edge that falls inside a key output to that output's boundary, so no
     * output can be split by typing or deleting.
     */
    @Override
    public void onSelectionChanged(int selStart, int selEnd) {
        Range range = getSelectionRange();
        boolean rangeChanged = false;
        final int textCharLength = getText().length();
        List<CalcKeyToken> calcTokens = CalcKeys.tokensList;

        // Text of 0 or 1 characters cannot hold a position strictly inside a multi-character
        // output.
        if (textCharLength <= 1)
            return;

        for (CalcKeyToken token : calcTokens) {
            final int tokenCharLength = token.getNonHtmlCharCount();

            // x covers only the offsets that put the start strictly inside the output; x = 0 would
            // be a start on its boundary.
            for (int x = 1; x < tokenCharLength; x++) {
                int start = range.getStart() - x;

                if (start < 0)
                    continue;

                if (textCharLength < start + tokenCharLength)
                    continue;

                String compText = ResourceUtilities.stringFromCharSequence(getText().subSequence(start,
                        start + tokenCharLength));

                if (token.getOutput().equals(compText)) {
                    // A bare caret jumps forward past the output. A selection is widened back to
                    // the output start, keeping its end. Example: a 3-character output at 4..7
                    // with the caret at 5 gives a caret at 7; a selection 5..9 gives 4..9.
                    if (range.getLength() == 0) {
                        range = new Range(start + tokenCharLength, 0);
                    } else {
                        int newLength = (range.getLength() == 0) ? 0 : range.getLength() + range.getStart() - start;
                        range = new Range(start, newLength);
                    }
                    rangeChanged = true;
                    // Only the inner search stops here; later tokens are still checked against the
                    // updated range.
                    break;
                }
            }
        }

        // For a real selection, the end edge is pushed forward to the end of an output it cuts.
        // Example: with the output at 4..7 and the end at 5, x = 1 finds it at 4, and the end
        // becomes 7.
        if (range.getLength() > 0) {
            for (CalcKeyToken token : calcTokens) {
                final int tokenCharLength = token.getNonHtmlCharCount();

                for (int x = 1; x < tokenCharLength; x++) {
                    int start = range.getEnd() - x;
                    int end = start + tokenCharLength;

                    if (start < 0)
                        continue;

                    if (textCharLength < start + tokenCharLength)
                        continue;

                    String compText = ResourceUtilities.stringFromCharSequence(getText().subSequence(start,
                            start + tokenCharLength));

                    if (token.getOutput().equals(compText)) {
                        range = new Range(range.getStart(), end - range.getStart());
                        rangeChanged = true;
                        break;
                    }
                }
            }
        }

        // setSelection is called only when an edge moved, leaving an unchanged selection alone.
        if (rangeChanged) {
            setSelection(range.getStart(), range.getEnd());
        }
    }


    /**
     * Used to provide same functionality and the delete key that occurs when the
     * actual delete key is tapped.  The text has already been updated so we
     * will also update the mDisplaySelectedEquation in ConsoleFragment.
     */
    public void deleteKeyPressed() {
        // The console is notified and the answer cleared before the text changes. The selection is
        // read after the delete. Stripping the "=" changes the text again, so that selection is
        // clamped to the new length.
        mConsole.textWillBeDeletedInDisplayEquation();
        mConsole.clearAnswerField();
        this.deleteBackward();
        Range selection = getSelectionRange();
        removeEqualSymbolFromEndOfEquation();
        adjustRange(selection);
        this.ensureFocused();
    }

    //////////////////////////////////////////////////////////////////////////////////////////////
    // Equation handling
    //////////////////////////////////////////////////////////////////////////////////////////////
    /*
     * Will return the html text of the equation with the trailing "=" removed.
     */
    protected String equationWithNoEqualsSymbol() {
        return removeEqualSymbolFromEndOfString(getHtmlText());
    }
    /**
     * Test if the equation field has an equation in it that has been solved
     * @return
     */
    public boolean isEquationSolved() {
        // Solved means the text ends with the equals output, or contains the assign-to-variable
        // output anywhere.
        return isEquationStringSolved(getText().toString());
    }

    /**
     * Determine is equation string is solved
     * @param equationText The equaion text to check
     * @return true if solved, false otherwise
     */
    private boolean isEquationStringSolved(String equationText) {
        return (equationText.endsWith(CalcKeys.equalsKey.getOutput()) ||
                isEquationSolvedForConvertToBase(equationText));
    }

    /**
     * Test if the equation field has an equation in it that has been solved
     * @return
     */
    public boolean isEquationSolvedForConvertToBase() {
        return isEquationSolvedForConvertToBase(getHtmlText());
    }

    /**
     * Determine is equation string is solved
     * @param eqnStr The equaion text to check
     * @return true if solved, false otherwise
     */
    public boolean isEquationSolvedForConvertToBase(String eqnStr) {
        return (eqnStr.indexOf(CalcKeys.assignToVarKey.getOutput()) != -1);
    }


    //////////////////////////////////////////////////////////////////////////////////////////////
    // Edit Context Menu Handling
    //////////////////////////////////////////////////////////////////////////////////////////////
    @Override
    public boolean onTextContextMenuItem(int id) {
        // Cut, copy and paste are handled here so clipboard text is translated; every other menu
        // item goes to the base class.
        boolean consumed = false;

        switch (id) {
            case android.R.id.cut:
                onTextCut();
                consumed = true;
                break;
            case android.R.id.copy:
                onTextCopy();
                consumed = true;
                break;
            case android.R.id.paste:
                onTextPaste();
                consumed = true;
                break;
            default:
                consumed = super.onTextContextMenuItem(id);
                break;
        }
        return consumed;
    }

    /**
     * Will return the currently selected html text
     * @return
     */
    public String getSelectedHtmlText() {
        Range range = getSelectionRange();
        return ResourceUtilities.stringFromCharSequence(getText().subSequence(range.getStart(), range.getEnd()));
    }

    /**
     * Handle cut contect menu item
     */
    private void onTextCut() {
        // Copy runs even with nothing selected, putting an empty string on the clipboard. Only a
        // non-empty selection is then removed.
        onTextCopy();
        if (getSelectionRange().getLength() > 0) {
            insert("");
        }
    }

    /**
     * Handle copy context menu item
     */
    private void onTextCopy() {
        // Copied text is converted from the field's key outputs to plain symbols other apps can
        // read; processInputChars maps the same pairs the other way.
        String selectedText = getSelectedHtmlText();

        /* Replace TextEditView specific squaredKey with simple string equivalents */
        selectedText = selectedText.replace(CalcKeys.multiplyKey.getOutput(), "*");
        selectedText = selectedText.replace(CalcKeys.squaredKey.getOutput(), "\u00B2");
        selectedText = selectedText.replace(CalcKeys.trippledKey.getOutput(), "\u00B3");
        selectedText = selectedText.replace(CalcKeys.inverseKey.getOutput(), "\u207B\u00B9");
        selectedText = selectedText.replace(CalcKeys.squareRootKey.getOutput(), "\u221A");
        selectedText = selectedText.replace(CalcKeys.thirdRootKey.getOutput(), "\u221B");
        selectedText = selectedText.replace(CalcKeys.expKey.getOutput(), "\u2081\u2080");

        ClipboardManager clipboard = (ClipboardManager) getContext().
                getSystemService(Context.CLIPBOARD_SERVICE);
        ClipData clip = ClipData.newPlainText("simple", selectedText);
        clipboard.setPrimaryClip(clip);
    }

    /**
     * Reverse of the mapping in onTextCopy: plain symbols in pasted text become the field's key
     * outputs. Two-character symbols are matched only as whole sequences.
     */
    private String processInputChars(String textToReplace) {
        textToReplace = textToReplace.replace("*", CalcKeys.multiplyKey.getOutput());
        textToReplace = textToReplace.replace("\u00B2", CalcKeys.squaredKey.getOutput());
        textToReplace = textToReplace.replace("\u00B3", CalcKeys.trippledKey.getOutput());
        textToReplace = textToReplace.replace("\u207B\u00B9", CalcKeys.inverseKey.getOutput());
        textToReplace = textToReplace.replace("\u221A", CalcKeys.squareRootKey.getOutput());
        textToReplace = textToReplace.replace("\u221B", CalcKeys.thirdRootKey.getOutput());
        textToReplace = textToReplace.replace("\u2081\u2080", CalcKeys.expKey.getOutput());
        return textToReplace;
    }

    /**
     * Handle paste context menu item
     */
    private void onTextPaste() {
        ClipboardManager clipboard = (ClipboardManager) getContext().
                getSystemService(Context.CLIPBOARD_SERVICE);

        // With no clip, or a clip that is not plain text, paste does nothing. Only the first item
        // of the clip is read.
        if ((!clipboard.hasPrimaryClip()) ||
                !clipboard.getPrimaryClipDescription().hasMimeType(
                        ClipDescription.MIMETYPE_TEXT_PLAIN)) {
        } else {
            ClipData.Item item = clipboard.getPrimaryClip().getItemAt(0);
            String pasteData = ResourceUtilities.stringFromCharSequence(item.getText());

            // An empty paste still goes through insert, with an empty string.
            if (pasteData.length() == 0) {
                insert("");
            } else {
                // Symbols are mapped to key outputs before any minus handling below.
                String textToReplace = processInputChars(pasteData);

                // the following replace method calls only work to replace numbers and text parts of the equation
                // and not characters used in EquationEditField such as cube root etc
                textToReplace = replaceNegativeWithPlusMinusInTextAterFunction(textToReplace, CalcKeys.sineKey.getValue());
                textToReplace = replaceNegativeWithPlusMinusInTextAterFunction(textToReplace, CalcKeys.cosineKey.getValue());
                textToReplace = replaceNegativeWithPlusMinusInTextAterFunction(textToReplace, CalcKeys.tanKey.getValue());
                textToReplace = replaceNegativeWithPlusMinusInTextAterFunction(textToReplace, CalcKeys.arcSineKey.getValue());
                textToReplace = replaceNegativeWithPlusMinusInTextAterFunction(textToReplace, CalcKeys.arcCosineKey.getValue());
                textToReplace = replaceNegativeWithPlusMinusInTextAterFunction(textToReplace, CalcKeys.arcTanKey.getValue());
                textToReplace = replaceNegativeWithPlusMinusInTextAterFunction(textToReplace, CalcKeys.hyperSineKey.getValue());
                textToReplace = replaceNegativeWithPlusMinusInTextAterFunction(textToReplace, CalcKeys.hyperCosineKey.getValue());
                textToReplace = replaceNegativeWithPlusMinusInTextAterFunction(textToReplace, CalcKeys.hyperTanKey.getValue());
                textToReplace = replaceNegativeWithPlusMinusInTextAterFunction(textToReplace, CalcKeys.hyperArcSineKey.getValue());
                textToReplace = replaceNegativeWithPlusMinusInTextAterFunction(textToReplace, CalcKeys.hyperArcCosineKey.getValue());
                textToReplace = replaceNegativeWithPlusMinusInTextAterFunction(textToReplace, CalcKeys.hyperArcTanKey.getValue());
                textToReplace = replaceNegativeWithPlusMinusInTextAterFunction(textToReplace, CalcKeys.lnKey.getValue());
                textToReplace = replaceNegativeWithPlusMinusInTextAterFunction(textToReplace, CalcKeys.logKey.getValue());
                textToReplace = replaceNegativeWithPlusMinusInTextAterFunction(textToReplace, CalcKeys.expKey.getValue());
                textToReplace = replaceNegativeWithPlusMinusInTextAterFunction(textToReplace, CalcKeys.yPowerXKey.getValue());
                textToReplace = replaceNegativeWithPlusMinusInTextAterFunction(textToReplace, CalcKeys.modKey.getValue());
                textToReplace = replaceNegativeWithPlusMinusInTextAterFunction(textToReplace, CalcKeys.flooredDivisionModKey.getValue());
                textToReplace = replaceNegativeWithPlusMinusInTextAterFunction(textToReplace, CalcKeys.sgnKey.getValue());
                textToReplace = replaceNegativeWithPlusMinusInTextAterFunction(textToReplace, CalcKeys.fractionKey.getValue());
                textToReplace = replaceNegativeWithPlusMinusInTextAterFunction(textToReplace, CalcKeys.squareRootKey.getValue());
                textToReplace = replaceNegativeWithPlusMinusInTextAterFunction(textToReplace, CalcKeys.thirdRootKey.getValue());

                textToReplace = replaceNegativeWithPlusMinusInTextAterFunction(textToReplace, CalcKeys.addKey.getValue());
                textToReplace = replaceNegativeWithPlusMinusInTextAterFunction(textToReplace, "-");
                textToReplace = replaceNegativeWithPlusMinusInTextAterFunction(textToReplace, CalcKeys.multiplyKey.getValue());
                textToReplace = replaceNegativeWithPlusMinusInTextAterFunction(textToReplace, CalcKeys.divideKey.getValue());
                textToReplace = replaceNegativeWithPlusMinusInTextAterFunction(textToReplace, CalcKeys.openBracketKey.getValue());
                textToReplace = replaceNegativeWithPlusMinusInTextAterFunction(textToReplace, CalcKeys.combinationKey.getValue());
                textToReplace = replaceNegativeWithPlusMinusInTextAterFunction(textToReplace, CalcKeys.permutationKey.getValue());

                // The text to add has to be substituted for the value for the subtractKey
                textToReplace = textToReplace.replace("-", CalcKeys.subtractKey.getValue());
                // A trailing equals is dropped and the text is cut at the first assign-to-variable
                // output, so a solved equation can be pasted as input.
                textToReplace = textToReplace.replace(" ", "");
                textToReplace = removeEqualSymbolFromEndOfString(textToReplace);

                // Nothing is inserted unless the console can parse the result; otherwise a toast
                // is shown and the field is left unchanged.
                if (mConsole.isEquationTextParsable(textToReplace)) {
                    insert(textToReplace);
                } else {
                    Resources res = getResources();
                    ToastUtilities.toastWithTitle(res.getString(R.string.TEXT_CANNOT_BE_PASTED_INTO_EQN_FIELD_TITLE),
                            res.getString(R.string.TEXT_CANNOT_BE_PASTED_INTO_EQN_FIELD_MSG),
                            getContext(), this);
                }
            }
        }
    }

    /**
     * When pasted text is received, we want to modify the text to insert the
     * plus/minus value rather than a negative value.  So this method will replace functionName- with
     * functionName followed by the plusMinusKey value.
     * @param text The input text
     * @param functionName The name of a function like sineKey, cosineKey, addKey...
     * @return A modified string where the functionName- is replaced
     */
    private String replaceNegativeWithPlusMinusInTextAterFunction(String text, String functionName) {
        // Replaces every occurrence. Example: with functionName "cos", "cos-2+cos-1" gets the
        // plus/minus value in both places.
        return text.replace(functionName + "-", functionName + CalcKeys.plusMinusKey.getValue());
    }


    /**
     * Parses the string into styled text, then puts the caret at the end.
     */
    public void setTextFromString(String text) {
        setText(ResourceUtilities.spannedFromString(text));
        int textLength = getText().length();
        setSelection(textLength, textLength);
    }

    /**
     * Remove the equal symbol from the end of the displayed equation, keeping the selection.
     */
    public void removeEqualSymbolFromEndOfEquation() {
        // setText replaces the whole content, so the selection is saved first and clamped to the
        // shorter text afterwards.
        final Range selectedRange = this.getSelectionRange();
        setText(Html.fromHtml(this.equationWithNoEqualsSymbol()));
        adjustRange(selectedRange);
    }

    /**
     * Clamps both ends to the current text length and applies the result. Example: the length
     * drops from 8 to 7, and a caret at 8 moves to 7. Values below zero are not changed.
     */
    private Range adjustRange(Range origRange) {
        // Ensure the selectedRange isn't beyond the end of the EquationEditText
        int selectionStart = origRange.getStart();
        int selectionStop = origRange.getEnd();

        final int textLength = this.getText().length();
        if (selectionStart > textLength) {
            selectionStart = textLength;
        }
        if (selectionStop > textLength) {
            selectionStop = textLength;
        }
        setSelection(selectionStart, selectionStop);

        return Range.rangeFromStartEnd(selectionStart, selectionStop);
    }

    /**
     * Remove the equal symbol from the end of the equation.
     */
    private String removeEqualSymbolFromEndOfString(String equation) {
        String eqn = equation;

        // The last character is dropped whenever the string counts as solved.
        if (isEquationStringSolved(equation)) {
            eqn = eqn.substring(0, eqn.length() - 1);
        }

        // could be an equation that includes "x=7" to convert to base value
        final String[] results = eqn.split(CalcKeys.assignToVarKey.getOutput());
        // split takes its argument as a regular expression; only the part before the first match
        // is returned.
        return results[0];
    }

    public interface EquationChangedListener {
        void equationChanged();
    }
}

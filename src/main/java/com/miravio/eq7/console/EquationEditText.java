/*
 * Keeps a calculator equation in an editable text view and edits it one token at a time. Typed
 * characters pass through an input filter, which rewrites some of them, uppercases lowercase Latin
 * letters and drops characters it does not know. Backspace and selection changes are measured
 * against the token outputs in CalcKeys, so a whole token is deleted or selected rather than part
 * of one. Insert and delete report to a ConsoleFragment, which must be set with setConsole first;
 * they clear the answer and handle an equation that is already solved. Cut, copy and paste convert
 * between token outputs and plain Unicode symbols.
 */
package com.miravio.eq7.console;

import android.content.ClipData;
import android.content.ClipDescription;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.res.Resources;
import android.text.Editable;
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

public class EquationEditText extends AutoResizingEditText {

	
	/**
	 * Each constructor installs the equation input filter through init.
	 */
	public EquationEditText(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    public EquationEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public EquationEditText(Context context) {
        super(context);
        init(context);
    }
    
    /**
     * Console that is told before text is inserted or deleted and that checks whether pasted text
     * can be parsed; insert, deleteKeyPressed and paste dereference it.
     */
    private ConsoleFragment mConsole;
    
    public void setConsole(ConsoleFragment console) {
    	mConsole = console;
    }
    
    private void init(Context context) {
    	
    	// The filter returns null to accept the change unchanged, a replacement string to
    	// substitute it, or the SpannableStringBuilder source after editing it in place.
    	InputFilter filter = new InputFilter() {

    		@Override
    		public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
    			// filter controls graphical representation of the equation, not what is accepted from user input
	
    			if (source.length() == 0) {
    				// text is being deleted
    				source = null;
    			}
    			else {
    				// Only a source of exactly one character is rewritten; multi-character
    				// sources, such as text pasted through insert, reach the else branch and pass
    				// unchanged.
    				CharSequence sourceToAdd = source.subSequence(start, end);
    	            String srcToAdd = ResourceUtilities.stringFromCharSequence(sourceToAdd);
    	            if (srcToAdd.length() == 1) {
    	            	char c = srcToAdd.charAt(0);
    	            	if (srcToAdd.equals("*")) {
    	            		String replaceStr = CalcKeys.multiplyKey.getOutput();
    	            		// When the source is a SpannableStringBuilder it is edited in place
    	            		// and returned, so any spans outside start..end are kept.
    	            		if (source instanceof SpannableStringBuilder) {
    	            			SpannableStringBuilder sourceAsSpannableBuilder = (SpannableStringBuilder)source;
    	            			sourceAsSpannableBuilder.replace(start, end, replaceStr);
    	            		}
    	            		else {
    	            			source = replaceStr;
    	            		}
    	            	}
    	            	else if (srcToAdd.equals("-")) {
    	            		// A typed '-' is mapped to the subtract key's value, while the '*'
    	            		// branch above uses the multiply key's output.
    	            		String replaceStr = CalcKeys.subtractKey.getValue();
    	            		if (source instanceof SpannableStringBuilder) {
    	            			SpannableStringBuilder sourceAsSpannableBuilder = (SpannableStringBuilder)source;
    	            			sourceAsSpannableBuilder.replace(start, end, replaceStr);
    	            		}
    	            		else {
    	            			source = replaceStr;
    	            		}
    	            	}
    	            	else if (srcToAdd.equals(CalcKeys.equalsKey.getOutput())) {
    	            		source = null;
    	            	}
    	            	else if (	srcToAdd.equals(CalcKeys.addKey.getOutput())					||
    	            				srcToAdd.equals(CalcKeys.subtractKey.getOutput())				||	
    	            				srcToAdd.equals(CalcKeys.openBracketKey.getOutput())			||
    	            				srcToAdd.equals(CalcKeys.closeBracketKey.getOutput())			||
    	            			 	srcToAdd.equals(CalcKeys.plusMinusKey.getOutput())				||
    	            				srcToAdd.equals(CalcKeys.multiplyKey.getOutput())				||
    	            				srcToAdd.equals(CalcKeys.divideKey.getOutput())					||
    	            				srcToAdd.equals(CalcKeys.fractionKey.getOutput())				||
    	            				srcToAdd.equals(CalcKeys.imaginaryKey.getOutput())				||
    	            	            srcToAdd.equals(CalcKeys.factorialKey.getOutput())				||
    	            	            srcToAdd.equals(CalcKeys.commaKey.getOutput())					||
    	            	            srcToAdd.equals(CalcKeys.decimalKey.getOutput())				||
    	            	            
    	            	            srcToAdd.equals(CalcKeys.piVarKey.getOutput())					||
    	            	            srcToAdd.equals(CalcKeys.yPowerXKey.getOutput())				||
    	            	            srcToAdd.equals(CalcKeys.percentKey.getOutput())				||
    	            	            srcToAdd.equals(CalcKeys.squareRootKey.getOutput())				||
    	            	            srcToAdd.equals(CalcKeys.equalsKey.getOutput()) 				||
    	            	            Character.isDigit(c)	     								) {
    	            		
    	            		// let these chars pass unchanged
    	            		source = null;
    	            	}
    	            	else if (Character.isLetter(c)) {
    	            		// lowercase latin letters are converted to uppercase, other letters pass unchanged
       	         			if (c >= 'a' && c <= 'z') {
    	            			// For example, typing 'x' yields "X"; letters outside a..z, such
    	            			// as Greek, reach the else branch and are accepted unchanged.
    	            			String replaceStr = new String(new char[]{Character.toUpperCase(c)});
                        		if (source instanceof SpannableStringBuilder) {
        	            			SpannableStringBuilder sourceAsSpannableBuilder = (SpannableStringBuilder)source;
        	            			sourceAsSpannableBuilder.replace(start, end, replaceStr);
                        		}
                        		else {
                        			source = replaceStr;
                        		}
         	            	}
       	         			else {
    	            			source = null;
    	            		}
    	            	}
    	            	else {
    	            		// nothing, delete this char
    	            		if (source instanceof SpannableStringBuilder) {
    	            			SpannableStringBuilder sourceAsSpannableBuilder = (SpannableStringBuilder)source;
    	            			// Deleting the range from the builder, or returning an empty
    	            			// string, leaves nothing to insert, so the character is silently
    	            			// dropped.
    	            			sourceAsSpannableBuilder.delete(start, end);
    	            		}
    	            		else {
    	            			source = "";
    	            		}
    	            	}
    	            }
    	            else {
    	            	source = null;
    	            }
    			}
			return source;
    		}
    	};  
    	
    	// setFilters takes an array, so this single-element array holds the one filter installed
    	// here.
    	InputFilter[] filters = new InputFilter[1];  
    	filters[0] = filter;  
    	setFilters(filters);
    }

	public interface EquationChangedListener {
		public void equationChanged();
	}
    
	/**
	 * Despite the name, this is the editable's contents converted to a String by
	 * ResourceUtilities; the equals and assign checks compare token outputs against this form.
	 */
	public String getHtmlText() {
		return ResourceUtilities.stringFromCharSequence(getText());
	}
	
    /**
     * Swaps the final token of the equation for text while keeping the user's selection. A cursor
     * at the end stays at the end, and a selection that reaches the end keeps reaching it. For
     * example, with "12+3" and the cursor at 4, the last character is deleted, the cursor moves to
     * 3, "5" is inserted, and the cursor ends at 4 after "12+5".
     */
    public void replaceLastTokenWithText(String text) {
    	
    	Range range = getSelectionRange();
    	boolean rangeLocationAtEnd = false;
    	boolean rangeLocationAndLengthAtEnd = false;
    	if (range.getStart() == getText().length()) {
    		rangeLocationAtEnd = true;
    	}
    	else if ((range.getStart() + range.getLength()) == getText().length()) {
    		rangeLocationAndLengthAtEnd = true;
    	}
    	
//    	we need to move selection to the end of the textview, backup, and then type the text
    	Range lastCharRange = new Range(getText().length(), 0);
    	// The cursor must be at the end so that the token-aware deleteBackward below removes the
    	// whole last token.
    	setSelectedRange(lastCharRange);
    	deleteBackward();
    	
    	if (rangeLocationAtEnd) {
    		// These positions are recomputed from the shortened length so that end-anchored
    		// selections follow the text after the deletion.
    		range = new Range(getText().length(), 0);
    	}
    	else if (rangeLocationAndLengthAtEnd) {
    		range = new Range(range.getStart(), getText().length() - range.getStart());
    	}
    	setSelectedRange(range);
    	// This goes through the overridden insert, so the console is notified and the answer is
    	// cleared as for a key press.
    	insert(text);
    	if (rangeLocationAtEnd) {
    		range = new Range(getText().length(), 0);
    	}
    	else if (rangeLocationAndLengthAtEnd) {
    		range = new Range(range.getStart(), getText().length() - range.getStart());
    	}
    	setSelectedRange(range);
	}
	
	public void setSelectedRange(Range range) {
		// Range end is start plus length, so a zero-length range places a plain cursor.
		setSelection(range.getStart(), range.getEnd());
	}

    /**
     * With a collapsed cursor and more than one character, the method finds every token in
     * tokensList whose output ends the text left of the cursor. It takes the largest
     * getNonHtmlCharCount among them and calls the base backspace that many times. For example, if
     * the text before the cursor ends with a token that counts 4 characters, four single deletions
     * run. With a selection, or with one character or fewer, one base deletion runs.
     */
    @Override
    public boolean deleteBackward() {
    	// must make sure we don't delete in middle of a function. The user wants to delete the function
    	// altogether
    	
    	// We only back up to a function or a single char
    	
    	Range range = getSelectionRange();
    	// Starts at 1 and only ever grows, so the loop always runs at least once and the method
    	// returns true.
    	int charsToRemove = 1;
    	boolean removedChars = false;
    	if (range.getLength() == 0) {
	       	List<CalcKeyToken> calcTokens = CalcKeys.tokensList;
	       	String strLeftOfCursor = ResourceUtilities.stringFromCharSequence(getText().subSequence(0, range.getEnd()));
	       	if (getText().length() > 1 && range.getLength() == 0) {
	            for (CalcKeyToken token : calcTokens) {
	            	// Several tokens can match when one output is a suffix of another; keeping the
	            	// maximum makes the longest one win.
	            	if (strLeftOfCursor.endsWith(token.getOutput())) {
	            		int charLength = token.getNonHtmlCharCount();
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
     * Widens a selection that cuts through a token so that it covers the whole token. This stops a
     * later backspace or insert from splitting it.
     */
    @Override
    public void onSelectionChanged(int selStart, int selEnd) {
    	
    	// Skip the callback caused by our own setSelection call at the end of this method
    	
    	if (mCheckNextSelectionChange == false) {
    		// A false flag means this callback came from the super.setSelection call at the end of
    		// this method; it is consumed once and re-armed.
    		mCheckNextSelectionChange = true;
    	}
    	else {
    		
    	   	// This code will select the whole token if any part of it is highlighted
    		    		
    		// what if some of the token is hightlighted? We expand the selection. That way on backspace
    		// it deletes the whole token. Go through every token and see if any char is within its bounds
    		// if so, expand the selection to the entire token
    		
    		String strForComparison;
    		
    		mCheckNextSelectionChange = true;
    		Editable text = getText();
    		Range range = Range.rangeFromStartEnd(selStart, selEnd);
    		
    		boolean startRangeChanged = false;
        	boolean endRangeChanged = false;
        	int textCharLength = getText().length();
    		List<CalcKeyToken> calcTokens = CalcKeys.tokensList;
    		List<CalcKeyToken> calcTokensWithoutSubsets = CalcKeys.tokensListWithoutSubsets;
 	   		
    		// No adjusting is done with the cursor at the very end, with the cursor collapsed at
    		// 0, or when the text has one character or less.
    		if (selStart == textCharLength || (selStart == 0 && selEnd == 0) || textCharLength <= 1) {
    			return;
    		}
    		
    		boolean needToCheckLeft = true;
    		if (selStart > 0) {
    			strForComparison = ResourceUtilities.stringFromCharSequence(getText().subSequence(0, selStart));
    			int lenOfLeft = strForComparison.length();
    			
    			// If the character just left of selStart is a digit or one of the listed operator
    			// symbols, or a complete token ends there, the start already sits on a token
    			// boundary.
    			int charToLeft = strForComparison.codePointAt(lenOfLeft - 1);
    			
    			if (charToLeftIsAlowedToBeLeftOfCursor(charToLeft)) {
    				needToCheckLeft = false;
    			}
    			else {
    				for (CalcKeyToken token : calcTokensWithoutSubsets) {
    					if (strForComparison.endsWith(token.getOutput())) {
    						needToCheckLeft = false;
    						break;
    					}
    				}
    			}
    		}
    		
//	    	check for a complete token starting right of the cursor
	    	if (needToCheckLeft && selStart < getText().length()) {
	    		strForComparison = ResourceUtilities.stringFromCharSequence(getText().subSequence(selStart, getText().length()));
	    		
    			// The same boundary test is run for the character right of selStart and for tokens
    			// that begin there.
    			int charToRight = strForComparison.codePointAt(0);
    			if (charToRightIsAlowedToBeRightOfCursor(charToRight)) {
    				needToCheckLeft = false;
    			}
    			else {
		    		for (CalcKeyToken token : calcTokensWithoutSubsets) {
		    			if (strForComparison.startsWith(token.getOutput())) {
		    				needToCheckLeft = false;
		    				break;
		    			}
		    		}
    			}
    		}
    		
    		// if an adjacent complete token was found, don't do any expanding. however we do 
    		// want to check to the right side of the text range (see below)
    	    		
    	    if (needToCheckLeft) {
		        // For a token of length n, the loop tries each start 1..n-1 characters before the
		        // selection start, that is, each way the token could straddle it. For example,
		        // with a 3-character token at indices 5..8 and the cursor at 6, x=1 gives start 5,
		        // the text at 5..8 matches, and the cursor jumps to 8. A non-empty selection
		        // instead has its start moved to 5 and keeps its end.
		        for (CalcKeyToken token : calcTokens) {
		            int tokenCharLength = token.getNonHtmlCharCount();
		            
		            for (int x = 1; x < tokenCharLength && (startRangeChanged == false); x++) {
		                int start = range.getStart() - x;
		                if (start >= 0 && textCharLength >= (start + tokenCharLength)) {
		                   String compText = ResourceUtilities.stringFromCharSequence(text.subSequence(start, start + tokenCharLength));
		                   if (token.getOutput().equals(compText)) {
		                       // we need to adjust the range. But how? if the old start selection and
		                       // and end selection are the same then we want the movement on the cursor
		                       // to move to beyond the token, but also shift the whole token away
		                       if (range.getLength() == 0)
		                           range = new Range(start + tokenCharLength, 0);
		                       else
		                           range = new Range(start, range.getLength() == 0 ? 0 : range.getLength() + range.getStart() - start);
		                       
		                       startRangeChanged = true;
		                       break;
		                   }
		                }
		            }
		        }
    	   	}
    	    
    		// Only a non-empty selection can have its end inside a token. The start adjustment
    		// always preserves the end, so range.getEnd() is still selEnd here.
    		if (range.getLength() > 0) {
    			
    			boolean needToCheckRight = true;
    			if (selEnd < getText().length()) {
    				// Mirrors the start checks around selEnd: no extension is needed if a plain
    				// character or a whole token is on either side of it.
    				strForComparison = ResourceUtilities.stringFromCharSequence(getText().subSequence(selEnd, getText().length()));
            		
        			int charToRight = strForComparison.codePointAt(0);
        			if (charToRightIsAlowedToBeRightOfCursor(charToRight)) {
        				needToCheckRight = false;
        			}
        			else {
		    			for (CalcKeyToken token : calcTokensWithoutSubsets) {
		    				if (strForComparison.startsWith(token.getOutput())) {
		    					needToCheckRight = false;
		    					break;
		    				}
		    			}
        			}
    			}
    			
//      	check for a complete token ending left of the selection end
    			if (needToCheckRight && selEnd > 0) {
    				strForComparison = ResourceUtilities.stringFromCharSequence(getText().subSequence(0, selEnd));
    				int lenOfLeft = strForComparison.length();
            		
        			int charToLeft = strForComparison.codePointAt(lenOfLeft - 1);
        			if (charToLeftIsAlowedToBeLeftOfCursor(charToLeft)) {
        				needToCheckRight = false;
        			}
        			else {
        				for (CalcKeyToken token : calcTokensWithoutSubsets) {
        					if (strForComparison.endsWith(token.getOutput())) {
        						needToCheckRight = false;
        						break;
        					}
        				}
        			}
    			}
		    	
		    	if (needToCheckRight) {
		    		for (CalcKeyToken token : calcTokens) {
		    			if (endRangeChanged == false) {
				            int tokenCharLength = token.getNonHtmlCharCount();
				            for (int x = 1; x < tokenCharLength; x++) {
				                // The same straddle search is run around the selection end. For
				                // example, with selection 2..6 and a 3-character token at 5..8,
				                // x=1 matches and the end becomes 8.
				                int start = range.getEnd() - x;
				                int end = start + tokenCharLength;
				                if (start >= 0 && textCharLength >= (start + tokenCharLength)) {
				                   String compText = ResourceUtilities.stringFromCharSequence(getText().subSequence(start, start + tokenCharLength));
				                   if (token.getOutput().equals(compText)) {
				                       // extend the selection end to the end of the token
				                       range = new Range(range.getStart(), end - range.getStart());
				                       endRangeChanged = true;
				                       break;
				                   }
				                }
				            }
		    			}
		    			else
		    				break;
		    		}
		    	}
    		}
    	    
    	    if (startRangeChanged || endRangeChanged) {
    	       	// Clearing the flag makes the selection callback triggered by this call skip
    	       	// re-adjusting. Calling super avoids re-entering any override.
    	       	mCheckNextSelectionChange = false;
    	       	super.setSelection(range.getStart(), range.getEnd());
    	    }
    	}
    }
    
    private boolean charToRightIsAlowedToBeRightOfCursor(int codePoint) {
		// Characters that are never part of a multi-character token next to the cursor, so a
		// cursor beside them needs no widening. The left-side set below is identical.
		return codePoint >= '1' && codePoint <= '9' ||
				codePoint == '0' ||
				codePoint == '.'  ||
				codePoint == 960 ||						// pi
				codePoint == ',' ||						
				codePoint == '%' ||						// percent
				codePoint == '^' ||						// power
				codePoint == '!' ||						// factorial
				codePoint == '/' ||						// divide
				codePoint == '+' ||						
				codePoint == 8722 ||					// minus sign
				codePoint == 8209 	||					// non-breaking hyphen(minus)
				codePoint == 215   	||					// multiply symbol
				codePoint == 247  	||					// divide
				codePoint == '=' 	;
	}
    
    private boolean charToLeftIsAlowedToBeLeftOfCursor(int codePoint) {
		return codePoint >= '1' && codePoint <= '9' ||
				codePoint == '0' ||
				codePoint == '.'  ||
				codePoint == 960 ||						// pi
				codePoint == ',' ||						
				codePoint == '%' ||						// percent
				codePoint == '^' ||						// power
				codePoint == '!' ||						// factorial
				codePoint == '/' ||						// divide
				codePoint == '+' ||						
				codePoint == 8722 ||					// minus sign
				codePoint == 8209 	||					// non-breaking hyphen(minus)
				codePoint == 215   	||					// multiply symbol
				codePoint == 247  	||					// divide
				codePoint == '=' 	;
	}
    
    @Override
    public void setSelection(int selStart)
    {
        super.setSelection(selStart);
    }

    @Override
    public void setSelection(int selStart, int selEnd)
    {
        super.setSelection(selStart, selEnd);
    }

    /**
     * Notifies the console, deletes one token, then strips a trailing equals symbol. Stripping
     * rewrites the whole text, which resets the selection, so the selection read after the delete
     * is restored and clamped afterwards.
     */
    public void deleteKeyPressed() {
		mConsole.textWillBeDeletedInDisplayEquation();
		mConsole.clearAnswerField(); 	// must be done before any deleting is performed
		deleteBackward();
		
		Range selection = getSelectionRange();
		
    	removeEqualSymbolFromEndOfEquation();
		adjustRange(selection);
		
		ensureFocused();
    }

    protected String equationWithNoEqualsSymbol() {
    	String eqnStr = getHtmlText();
    	return removeEqualSymbolFromEndOfString(eqnStr);
    }
    
    public boolean isEquationSolved() {
    	// Solved means the text ends with the equals key's output or contains the
    	// assign-to-variable output anywhere.
    	return isEquationStringSolved(getText().toString());
    }
    
    private boolean isEquationStringSolved(String equation) {
    	boolean isSolved = equation.endsWith(CalcKeys.equalsKey.getOutput());
    	if (isSolved == false)
    		isSolved = isEquationSolvedForConvertToBase(equation);
    	
    	return isSolved;
    }
    
    public boolean isEquationSolvedForConvertToBase() {
    	// Checks the string form of the editable, the same form the copy and paste conversions
    	// work on.
    	return isEquationSolvedForConvertToBase(getHtmlText());
    }
    
    public boolean isEquationSolvedForConvertToBase(String eqnStr) {
    	// the equation has been solved if it contains the assign-to-variable symbol
    	return eqnStr.indexOf(CalcKeys.assignToVarKey.getOutput()) != -1;
    }
    
    
    @Override
    public boolean onTextContextMenuItem(int id) {
        boolean consumed = false;

        // Cut, copy and paste are handled here and reported as consumed, so the framework's
        // default clipboard handling does not run for them. Other menu items go to the superclass.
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
    
    public String getSelectedHtmlText() {
    	Range range = getSelectionRange();
    	// Takes the text between the selection's start and end; a collapsed cursor gives an empty
    	// string.
    	return ResourceUtilities.stringFromCharSequence(getText().subSequence(range.getStart(), range.getEnd()));
    }
    
    private void onTextCut() {
    	onTextCopy();
    	// Copies first, then inserts empty text through the overridden insert. A collapsed cursor
    	// leaves the text untouched.
    	if (getSelectionRange().getLength() > 0)
    		insert("");
    }

    private void onTextCopy() {
    	String selectedText = getSelectedHtmlText();
    	
    	// remove all html symbols, leave only the reprsentative chars
    	selectedText = selectedText.replace(CalcKeys.multiplyKey.getOutput(), "*");
    	selectedText = selectedText.replace(CalcKeys.squaredKey.getOutput(), "\u00B2");
    	selectedText = selectedText.replace(CalcKeys.trippledKey.getOutput(), "\u00B3");
    	selectedText = selectedText.replace(CalcKeys.inverseKey.getOutput(), "\u207B\u00B9");
    	selectedText = selectedText.replace(CalcKeys.squareRootKey.getOutput(), "\u221A");
    	selectedText = selectedText.replace(CalcKeys.thirdRootKey.getOutput(), "\u221B");
    	selectedText = selectedText.replace(CalcKeys.expKey.getOutput(), "\u2081\u2080");
    	
    	ClipboardManager clipboard = (ClipboardManager) getContext().getSystemService(Context.CLIPBOARD_SERVICE);
		ClipData clip = ClipData.newPlainText("simple",selectedText);
		clipboard.setPrimaryClip(clip);
    }
        
    private String processInputChars(String textToReplace) {
    	// Replacements run in sequence, so the result of one replacement can be matched by a later
    	// one.
    	return textToReplace.replace("*", CalcKeys.multiplyKey.getOutput())
				.replace("\u00B2", CalcKeys.squaredKey.getOutput())
				.replace("\u00B3", CalcKeys.trippledKey.getOutput())
				.replace("\u207B\u00B9", CalcKeys.inverseKey.getOutput())
				.replace("\u221A", CalcKeys.squareRootKey.getOutput())
				.replace("\u221B", CalcKeys.thirdRootKey.getOutput())
				.replace("\u2081\u2080", CalcKeys.expKey.getOutput());
    }
    
    private void onTextPaste() {
    	ClipboardManager clipboard = (ClipboardManager) getContext().getSystemService(Context.CLIPBOARD_SERVICE);
    	// Only the first item of a plain-text primary clip is used; any other clip type is ignored
    	// without feedback.
    	if (clipboard.hasPrimaryClip() == false)
    		return;
  
    	ClipDescription description = clipboard.getPrimaryClipDescription();
		if (description.hasMimeType(ClipDescription.MIMETYPE_TEXT_PLAIN)) { 
			ClipData.Item item = clipboard.getPrimaryClip().getItemAt(0);
			String pasteData = ResourceUtilities.stringFromCharSequence(item.getText());
			// An empty clip goes through insert with empty text, which behaves like a cut without
			// copying.
			if (pasteData.length() == 0)
				insert("");
			else {
				String textToReplace = processInputChars(pasteData);
				
	        	// Wherever a function or operator value is directly followed by '-', that '-' is a
	        	// sign, so it becomes the plus-minus key's value. For example, "5--3" becomes "5-"
	        	// plus the plus-minus value and "3", and the remaining '-' is handled below.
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
	        	
	        	// Any '-' preceded by a character other than '>' becomes the subtract value. Then
	        	// any '-' followed by a character other than '1' or '<' does too. Only a hyphen
	        	// that is both at the start or after '>' and at the end or before '1' or '<'
	        	// survives. Spaces are then removed.
	        	textToReplace = textToReplace.replaceAll("(?<=[^>])-", CalcKeys.subtractKey.getValue());
	        	textToReplace = textToReplace.replaceAll("-(?=[^1<])", CalcKeys.subtractKey.getValue()).replace(" ", "");
	        	
	        	// A pasted trailing equals symbol or assign part is dropped so the pasted text
	        	// does not read as a solved equation.
	        	textToReplace = removeEqualSymbolFromEndOfString(textToReplace);
	        	
				// The console validates the converted text before it is inserted; unparsable text
				// leaves the field as it was and shows a toast.
				if (mConsole.isEquationTextParsable(textToReplace))
					insert(textToReplace);
				else {
					Resources res = getResources();
					ToastUtilities.toastWithTitle(res.getString(R.string.TEXT_CANNOT_BE_PASTED_INTO_EQN_FIELD_TITLE),  
							res.getString(R.string.TEXT_CANNOT_BE_PASTED_INTO_EQN_FIELD_MSG), getContext(), this);
				}
			}
			
		}
    }
    
    private String replaceNegativeWithPlusMinusInTextAterFunction(String text, String functionName) {
    	// Every occurrence is replaced, not only the first.
    	return text.replace(functionName+"-", functionName+CalcKeys.plusMinusKey.getValue());
	}
    
    public void setTextFromString(String text) {
    	// After the text is set the cursor is placed at the end, so the next insert appends.
    	setText(ResourceUtilities.spannedFromString(text));
		int textLength = getText().length();
		setSelection(textLength, textLength);
    }
    
    @Override
    public void insert(String text) {
    	// If the assign-to-variable symbol is present, the previous calculation is cleared before
    	// anything else.
    	if (isEquationSolvedForConvertToBase()) {
    		// before inserting new text, clear the calculation
    		clearText();
    	}
    	mConsole.textWillBeInsertedInDisplaysEquation();
    	mConsole.clearAnswerField(); 	// must be done before any inserting is performed
    	
    	if (isEquationSolved()) {
    		// it has been evaluated

    		Range selectedRange = getSelectionRange();
    		// With a solved equation and the cursor at the end, an operator needing a left operand
    		// continues from the answer key, as in 3+2=5 then *2. Any other input starts a fresh
    		// equation.
    		if (selectedRange.getStart() == getText().length()) {
    			// if the text is a calc operation, then we want to continue using the answer
    			// as the next chain in the equastion (3+2=5  >x*2=10)
    			if (CalcKeys.isTextAnOperationWithLeftOperand(text, mConsole.getBase()))
    				setTextFromString(CalcKeys.ansKey.getOutput());
    			else
    				clearText();
    		}
    		else {
    			// user is somewhere in the equation and now is editing the equation.We cannot leave the '='
    			// somewhere in the middle.
    			removeEqualSymbolFromEndOfEquation();
    		}

    		mConsole.clearAnswerField(); 	// must be done before any inserting is performed
    	}
    	else {
    		// An operator typed into an empty field, when CalcKeys classifies it as needing a left
    		// operand, gets the zero key's output in front of it.
    		if (getText().toString().equals("")) {
	    		if (CalcKeys.isTextAnOperationWithLeftOperand(text, mConsole.getBase())) {
	    			text = CalcKeys.zeroKey.getOutput() + text;
	    		}
    		}
    	}
    	
    	// The text passes through the input filter here; a single character may be rewritten or
    	// dropped.
    	super.insert(text);
    }
    
    public void removeEqualSymbolFromEndOfEquation() {
    	// we need to keep the selected range where we found it
    	Range selectedRange = getSelectionRange();
    	// setText replaces the whole content and moves the selection, so the saved range is
    	// restored afterwards through adjustRange.
    	setText(Html.fromHtml(equationWithNoEqualsSymbol()));
    	adjustRange(selectedRange);
    }
    
    /**
     * Clamps both ends of a saved selection to the current length, because the text may have
     * become shorter. For example, a cursor at 8 in text now 7 long moves to 7. The clamped range
     * is applied and also returned.
     */
    private Range adjustRange(Range origRange) {
    	// keep the selection range within the equation text
    	int selectionStart = origRange.getStart();
    	int selectionStop = origRange.getEnd();
    	
    	int textLength = getText().length();
    	
    	if (selectionStart > textLength)
    		selectionStart = textLength;
    	if (selectionStop > textLength)
    		selectionStop = textLength;
    	setSelection(selectionStart, selectionStop);

    	return Range.rangeFromStartEnd(selectionStart, selectionStop);
    }
    
    
    private String removeEqualSymbolFromEndOfString(String equation) {
    	String eqn = equation;
    	// When the string counts as solved, its final character is removed, whether it was marked
    	// solved by the equals ending or by the assign symbol.
    	if (isEquationStringSolved(equation))
    		eqn = eqn.substring(0, eqn.length() - 1);
    	
    	// drop everything from the assign-to-variable symbol onwards
    	String[] results = eqn.split(CalcKeys.assignToVarKey.getOutput());
    	return results[0];
    }
}

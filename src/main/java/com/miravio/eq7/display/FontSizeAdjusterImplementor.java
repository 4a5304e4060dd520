package com.miravio.eq7.display;

import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.util.TypedValue;

/**
 * Fits the text on a single line inside the view's padded bounds. It grows the size in steps of 1
 * up to the maximum, then shrinks it in steps of 1 down to the minimum until the text fits.
 */
public class FontSizeAdjusterImplementor
{
  private IFontSizeAdjusterAbstraction _textView;
  
  public FontSizeAdjusterImplementor(IFontSizeAdjusterAbstraction textView)
  {
    _textView=textView;
  }
  
  public void dynamicAdjustSizeOfText()
  {
    // determines the height and width of the drawing area
    int h = 0; // this is the height of the bounds 
    int w = 0; // this is the width of the bounds

    // Padding is excluded, so a height of 100 with 10 top and 10 bottom padding gives 80.
    h = _textView.getHeight() - _textView.getPaddingBottom() - _textView.getPaddingTop();
    w = _textView.getWidth() - _textView.getPaddingLeft() - _textView.getPaddingRight();
    
    dynamicAdjustSizeOfText(w,h);
  }
  
  public void dynamicAdjustSizeOfText(int width, int height)
  {
    // determines the height and width of the drawing area
    int h = height; // this is the height of the bounds 
    int w = width; // this is the width of the bounds

    boolean fontAdjusted=false;
    
    CharSequence inputText=_textView.getText();
    float prefSize=_textView.getTextSize();
    float maxSize=_textView.getMaxTextSize();
    float minSize=_textView.getMinTextSize();
    float startingSize=prefSize;

    // A maximum of 0 means no maximum, so the current size becomes the cap and nothing is shrunk
    // to meet it.
    if(prefSize > maxSize && maxSize==0 )
    {
      // no maximum given, so the current size becomes the maximum
      maxSize=prefSize;
    }
    else if(prefSize > maxSize)
    {
      // If we are starting too high, we choose our max instead of what the user had
      // This allows the font to shrink
      startingSize = maxSize;
      // The size must be reapplied even if neither loop below changes it, because the view is
      // still at the larger preferred size.
      fontAdjusted=true;
    }

    // Empty or null text, a non-positive area or a zero starting size skips measuring and applies
    // maxSize directly.
    if(inputText==null || inputText.length() ==0 || w<=0 || h<=0 || startingSize==0)
    { 
      // set text to the max size and leave
      setTextSize(TypedValue.COMPLEX_UNIT_PX, maxSize);
    }
    else
    {
      float prevTextSize=startingSize;
      float userPrefSize=startingSize;

      // getLayout sets each candidate size on this paint, so measureText below measures at the
      // size being tried.
      TextPaint tempTextPaint = _textView.getPaint();

      // grows the text size up to the maximum until the text exceeds the bounds
      for( float fontSize = startingSize ; fontSize <= maxSize; fontSize+=1)
      {
        StaticLayout layout=getLayout(inputText, tempTextPaint, w, fontSize, 0, (1.15f*prevTextSize));
        float textWidth=tempTextPaint.measureText(inputText, 0, inputText.length());
        float textHeight=layout.getHeight();
        int lineCount=layout.getLineCount();
        
        // Stops at the first size that overflows or wraps; prevTextSize keeps the last size that
        // fit.
        if( textWidth<=w && textHeight <= h && lineCount <= 1) //  no wrapping
        {
          if(prevTextSize!=fontSize)
          {
            fontAdjusted=true;
            prevTextSize=fontSize;            
          }
        }
        else
        {
          break;
        }
      }

      userPrefSize=prevTextSize;
      
      // shrinks the text until it fits, down to the minimum size
      for( float fontSize = userPrefSize; fontSize >= minSize; fontSize-=1)
      {
        StaticLayout layout=getLayout(inputText, tempTextPaint, w, fontSize, 0, (1.15f*prevTextSize));
        float textWidth=layout.getWidth();
        float textHeight=layout.getHeight();
        int lineCount=layout.getLineCount();

        if(prevTextSize!=fontSize)
        {
          fontAdjusted=true;
          prevTextSize=fontSize;            
        }

        if( textWidth<=w && textHeight <= h && lineCount == 1)
        {
          // we found the textSize required now.
          break;
        }
      }
      
      // Nothing is applied when the size never moved from the starting size.
      if(fontAdjusted==true)
      {
        // we found the min setting required
        setTextSize(TypedValue.COMPLEX_UNIT_PX, prevTextSize);
      }
      
    }
    
    return;
  }
  
  
  /**
   * Unit 0 is pixels. The added line spacing is 1.25 times the size with a multiplier of 0, so 16
   * gives 20.
   */
  public void setTextSize(int unit, float size)
  {
    _textView.setTextSize(unit, size);
    _textView.setLineSpacing(1.25f*size,0.0f);
  }

  
  private StaticLayout getLayout(CharSequence source,TextPaint paint, int width, float textSize, float spacingmult , float spacingAdd)
  {
    paint.setTextSize(textSize);
    return new StaticLayout(source,paint,width,Layout.Alignment.ALIGN_NORMAL,spacingmult,spacingAdd,true );
  }

}

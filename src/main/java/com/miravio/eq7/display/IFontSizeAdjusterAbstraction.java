package com.miravio.eq7.display;

import android.text.TextPaint;

/*
 * Abstraction of Method for adjusting font size to component
 */
public interface IFontSizeAdjusterAbstraction
{

  
  /**
   * Null or empty text makes the adjuster apply the maximum size directly.
   */
  public CharSequence getText();
  
  /*
   * Text Size in PX
   */
  public float getTextSize();
  
  public void setTextSize(int unit,float size);
  
  /*
   * Height in PX
   */
  public int getHeight();
  /*
   * Width in PX
   */
  public int getWidth();
  
  public int getPaddingLeft();
  public int getPaddingRight();
  public int getPaddingTop();
  public int getPaddingBottom();
  
  public float getMinTextSize();
  /**
   * A return of 0 is read by the adjuster as no maximum.
   */
  public float getMaxTextSize();
  
  public TextPaint getPaint();
  
  public void setLineSpacing(float add, float mult);
}

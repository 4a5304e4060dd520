/*
 * Turns binary, octal or hexadecimal digit strings into BigDecimal values. Each one sets bits in a
 * big-endian byte array that is read as a two's-complement BigInteger. A string of at least
 * maxDigits digits whose leading digit has its top bit set is sign-extended and comes out
 * negative. Shorter strings keep a zero top byte and stay non-negative.
 */
package com.miravio.eq7.equation;

import java.math.BigDecimal;
import java.math.BigInteger;

public class EquationUtils
{
  public static BigDecimal convertFromStrToBinary(String input, int maxDigits)
  {
    byte[] num = new byte[input.length()/8+2];
    for (int x = 0, len = input.length() ; x < len ; )
    {
      int codepoint = input.codePointAt(x);

      if (codepoint == '1')
      {
        // The bit's position from the right is len-1-x. Dividing it by 8 picks the byte from the
        // end and %8 picks the bit, so "101" sets bits 2 and 0 of the last byte, giving 5.
        int xover8= ((len-1-x)/8);
        int entry=((num.length-xover8-1));

        num[entry] |= (1<<(len-x-1)%8); 
      }

      x += Character.charCount(codepoint);
    }
    // An empty string fails here, because charAt(0) throws.
    int firstChar=input.charAt(0);
    boolean isNeg=input.length()>=maxDigits && firstChar=='1';
    
    // sign-extend negative two's complement values
    if(isNeg)
    {
      // Fills every bit above the digits with ones, so "11" with maxDigits 2 becomes 0xFFFF and
      // reads as -1.
      int x=input.length();
      int len=num.length*8;
      for(;x<len;x++)
      {
        num[(num.length-x/8-1)] |= (1<<(x%8)); 
      }
    }
    
    return new BigDecimal(new BigInteger(num));
  }

  public static BigDecimal convertFromStrToOctal(String input, int maxDigits)
  {
    byte[] num = new byte[input.length()*3/8+2];
    
    for (int x = 0, len = input.length(),len3=input.length()*3 ; x < len ;x++ )
    {
      // Subtracting 48 maps '0'-'7' to 0-7. Each digit then yields three bits, most significant
      // first, starting at position x*3.
      int c = input.codePointAt(x)-48;
      
      if(c!=0)
      {
        for(int y=0;y<3;y++)
        {
          if(((c>>(2-y))&0x1)!=0)
          {
            int item=(x*3)+y;
            int xover8= ((len3-1-item)/8);
            int entry=((num.length-xover8-1));

            num[entry] |= (1<<(len3-item-1)%8); 
          }
        }
      }
    }
    
    
    int firstChar=input.charAt(0);
    boolean isNeg=false;
    
   if(input.length()>=maxDigits)
   {
     // Codes 52 to 55 are '4' to '7', the octal digits whose top bit is set.
     if(firstChar>=52 && firstChar<=55)
     {
       isNeg=true;
     }
   }
 
    
    
    if(isNeg)
    {
      int x=input.length()*3;
      int len=num.length*8;
      for(;x<len;x++)
      {
        num[(num.length-x/8-1)] |= (1<<(x%8)); 
      }
    }
    
   return new BigDecimal(new BigInteger(num));
  }
  public static BigDecimal convertFromStrToHex(String input,int maxDigits)
  {
    int multiple=4;
    byte[] num = new byte[input.length()*multiple/8+2];
    
    for (int x = 0, len = input.length(),lenMult=input.length()*multiple ; x < len ;x++ )
    {
      int c = input.codePointAt(x);
      if(c>=48 && c<=57)
      {
        c = input.codePointAt(x)-48;
      }
      else if(c>='A' && c<='F')
      {
        // Only the low four bits of c are read below, so 'A' gives 26, whose low bits 1010 are
        // ten.
        c = (input.codePointAt(x)-(48))+9;
      }
      
      if(c!=0)
      {
        for(int y=0;y<multiple;y++)
        {
          if(((c>>(multiple-1-y))&0x1)!=0)
          {
            int item=(x*multiple)+y;
            int xover8= ((lenMult-1-item)/8);
            int entry=((num.length-xover8-1));

            num[entry] |= (1<<(lenMult-item-1)%8); 
          }
        }
      }
    }
    
    
    int firstChar=input.charAt(0);
    boolean isNeg=false;
    
   if(input.length()>=maxDigits)
   {
     if( (firstChar>=56 && firstChar<=57) || (firstChar>='A' && firstChar<='F'))
     {
      isNeg=true; 
     }
   }
 
    
    
    if(isNeg)
    {
      int x=input.length()*multiple;
      int len=num.length*8;
      for(;x<len;x++)
      {
        num[(num.length-x/8-1)] |= (1<<(x%8)); 
      }
    }
    
   return new BigDecimal(new BigInteger(num));
  }
}

package com.miravio.eq7.equation;

import com.miravio.eq7.calcnumber.CNumber;

import java.math.MathContext;

/**
 * A node of the expression is evaluated through interpretWithSettings. Failures surface as
 * CalcException, and getType tells them apart.
 */
public interface Expression
{
  /**
   * After recursively interpreting an expression, interpretWithSettings will provide the value of that expression as 
   * it stacks back up to the top. 
   * @param settings the current settings in context to use
   * @param context the current math context to return the value in
   * @return the value after evaluation
   * @throws CalcException any calculation exception thrown during the execution of evaluation
   */
  public CNumber interpretWithSettings(EquationSettings settings, MathContext context) throws CalcException;
}

/*
 * Finds the median of real arguments. Every argument is evaluated first, the results are sorted by
 * a comparator on their real values, and then the middle element is picked or the middle pair is
 * averaged. Errors inside the comparator cannot leave Comparator.compare as checked exceptions.
 * They are recorded in a shared flag instead and turned into a CalcException once sorting ends.
 */
package com.miravio.eq7.equation.functions.stats;

import com.miravio.eq7.calcnumber.CNumber;
import com.miravio.eq7.equation.CalcException;
import com.miravio.eq7.equation.EquationSettings;
import com.miravio.eq7.equation.functions.Function;
import com.miravio.eq7.equation.operations.OperatorAssociativity;
import com.miravio.eq7.equation.operations.OperatorPrecedence;
import com.miravio.eq7.util.MutableBoolean;

import java.math.MathContext;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

public class MedianFunction extends Function {

	public MedianFunction() {
		super(1, Integer.MAX_VALUE, OperatorAssociativity.RIGHT, OperatorPrecedence.functionsFollowedByArgumentsPrecedence);
	}

	@Override
	protected CNumber calculateWithSettings(EquationSettings settings, final MathContext mc) throws CalcException {
		MutableBoolean cancelled = settings.getMutableCancelled();
		final int n = mArguments.size();
		final ArrayList<CNumber> results = new ArrayList<CNumber>(n); // All terms are calculated up front so they can be sorted

		for(int i = 0; i < n; i++) {
			// Calculate the terms
			CNumber result = mArguments.get(i).interpretWithSettings(settings, mc);
			result.throwExceptionIfImaginary(mc, cancelled);
			results.add(result);
		}

		// Check to see if the certain comparison errors occur
		final MutableBoolean errorOccurred = MutableBoolean.makeFalse();

		Comparator<CNumber> comparator = new Comparator<CNumber>() {
			// The comparator keeps its own cancel flag, so its comparisons do not read the
			// cancellation state from settings.
			MutableBoolean mComparatorCancel = MutableBoolean.makeFalse();
			@Override
			public int compare(CNumber result1, CNumber result2) {
				try {
					return result1.getRealValue().compareTo(result2.getRealValue(), mc, mComparatorCancel);
				} catch (Exception e) {
					errorOccurred.setValue(true);
				}
				return 0;
			}
		};
		// Sort the numbers
		Collections.sort(results, comparator);
		if (errorOccurred.getValue()) {
			throw CalcException.InvalidOperationException("Sort Failed");
		}

		// For n = 5 this is index 2. For n = 4 it is index 1, and the even branch also reads index
		// 2, so 1, 3, 5, 8 gives (3 + 5) / 2 = 4.
		final int middleTerm = (n-1) / 2;

		final CNumber median;
		if (n % 2 != 0) {
			// N is odd
			median = results.get(middleTerm);
		} else {
			// N is even
			CNumber result1 = results.get(middleTerm);
			CNumber result2 = results.get(middleTerm + 1);
			CNumber sum = result1.add(result2, mc, cancelled);
			median = sum.divide(CNumber.TWO, mc, cancelled);
		}
		return median;
	}
}

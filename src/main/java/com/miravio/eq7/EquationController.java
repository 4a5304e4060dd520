package com.miravio.eq7;

import android.app.Activity;
import android.app.Fragment;
import android.app.FragmentManager;
import android.content.res.Resources;
import android.os.Bundle;
import android.os.Handler;

import com.miravio.eq7.calcformatter.CalcFormatter;
import com.miravio.eq7.calcformatter.CalcFormatterContext;
import com.miravio.eq7.calcnumber.CNumber;
import com.miravio.eq7.equation.CalcException;
import com.miravio.eq7.equation.Equation;
import com.miravio.eq7.equation.EquationSettings;
import com.miravio.eq7.keys.CalcKeys;
import com.miravio.eq7.settings.CalculatorSettings;
import com.miravio.eq7.util.ResourceUtilities;

import java.math.MathContext;
import java.util.ArrayDeque;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

// retain fragment to keep the threads that calculates the equation
public class EquationController extends Fragment {

    // fragment
    private static final String EQUATION_CONTROLLER_FRAGMENT_NAME =
            "fragmentController";

    // member variables
    private volatile Handler mActivityThreadHandler = null;
    /**
     * The only Equation; every calculation reads its expression, and the success path records in
     * history the expression held at that moment on the UI thread.
     */
    private final Equation mEquation = new Equation();
    /**
     * One worker thread, so calculations run one at a time in submission order; a new one waits
     * until the previous interpret call returns.
     */
    private final ExecutorService mExecutor =
            Executors.newSingleThreadExecutor();
    /**
     * Kept separate so the delayed "Calculating..." check still fires while the calculation thread
     * is busy.
     */
    private final ScheduledExecutorService mScheduledExecutor =
            Executors.newSingleThreadScheduledExecutor();
    private volatile CalculatorSettings mCalculatorSettings = null;
    /**
     * UI actions posted while no handler exists. Guarded by this controller's monitor; add appends
     * and pop takes the head, so they run in posting order.
     */
    private final ArrayDeque<Runnable> mPendingUIActions =
            new ArrayDeque<Runnable>();

    // getInstance
    public static EquationController getInstance(Activity activity) {
        // Lookup by tag lets a recreated activity reuse the retained instance.
        FragmentManager fm = activity.getFragmentManager();
        EquationController equationController =
                (EquationController) fm.findFragmentByTag(
                        EQUATION_CONTROLLER_FRAGMENT_NAME);

        if (equationController == null) {

            // the fragment doesn't exist, so create a new one
            equationController = new EquationController();
            // commit() runs later, so the tag lookup finds this instance only after the
            // transaction executes; the new object is returned directly meanwhile.
            fm.beginTransaction().add(equationController,
                    EQUATION_CONTROLLER_FRAGMENT_NAME).commit();
        }

        return equationController;
    }

    // lifecycle methods
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // Must come before setExpressionString, which writes through mCalculatorSettings.
        mCalculatorSettings = CalculatorSettings.getInstance(activity);
        setExpressionString(mCalculatorSettings.getExpressionString());

        // Same monitor as postRunnableToUi, so nothing can be queued between creating the handler
        // and draining the queue. Queued actions keep their order and always run before newer
        // posts. new Handler() binds to the calling thread's looper.
        synchronized(EquationController.this) {

            // create the handler that runs operations on the main thread
            mActivityThreadHandler = new Handler();

            // run pending actions on the main thread
            while (mPendingUIActions.isEmpty() == false) {
                mActivityThreadHandler.post(mPendingUIActions.pop());
            }
        }
    }

    /**
     * Keeps the stored expression and the Equation equal. It is synchronized with the result
     * handling.
     */
    public synchronized void setExpressionString(String expressionString) {
        mCalculatorSettings.setExpressionString(expressionString);
        mEquation.setExpressionString(expressionString);
    }

    /**
     * Posted after onAttach has created the handler, so it goes straight to the UI thread.
     */
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // retain the fragment
        setRetainInstance(true);

        // if a calculation was still happening on pause
        postRunnableToUi(new Runnable() {

            // run on ActivityThread
            public void run() {

                // Note: can use the reference to the main activity because
                // only runnables post to the activity thread handler queue after
                // we're done with this initial runnable for onCreate()
                MainActivity mainActivity = (MainActivity) getActivity();
                Resources res = getResources();
                EquationSettings lastEquationSettings =
                        mCalculatorSettings.getLastEquationSettings();

                // A calculation interrupted by a pause is restarted. Otherwise a leftover
                // "Calculating..." with nothing running is cleared.
                if ((lastEquationSettings != null) &&
                        (lastEquationSettings.isCalculationInProgress() ||
                         CalculatorSettings.needsTranslation(mainActivity))) {
                    // The saved settings object is reused. Last settings are cleared first so
                    // cancelLastEquation inside calculateAndDisplayAnswer does not mark this same
                    // object cancelled.
                    // cancel the last equation
                    mCalculatorSettings.setLastEquationSettings(null);
                    calculateAndDisplayAnswer(lastEquationSettings);
                } else {

                    // if displaying the "Calculating..." continuously
                    if (mainActivity.getConsoleAnswer().
                            equals(ResourceUtilities.stringFromResource(
                                    R.string.CALCULATING_TEXT, res))) {

                        // clear the answer
                        mainActivity.setAnswer("");
                        mainActivity.resetBaseIfEditEquationOfLastBase();
                        mainActivity.clearAnswer();
                    }
                }
            }
        });
    }

    public void onDetach() {
        super.onDetach();
        // Later posts are queued until the next onAttach instead of running against a detached
        // fragment.
        mActivityThreadHandler = null;
    }

    /**
     * Flags the running calculation, then stops both executors. Already submitted tasks may still
     * run; each wait is capped at 1000 ms, at most about 2 s in all, and interruption is ignored.
     */
    public void onDestroy() {
        super.onDestroy();

        // cancel any equations
        cancelLastEquationThread();

        // shutdown the executor
        mExecutor.shutdown();
        mScheduledExecutor.shutdown();

        // wait up to a second for the thread to finish
        try {
            mScheduledExecutor.awaitTermination(1000, TimeUnit.MILLISECONDS);
        } catch (InterruptedException e) {

            // HACK: nothing to do here, can't really save things on destroy
        }
        try {
            mExecutor.awaitTermination(1000, TimeUnit.MILLISECONDS);
        } catch (InterruptedException e) {

            // HACK: nothing to do here, can't really save things on destroy
        }
    }

    /**
     * Synchronized with onAttach, so a runnable is either posted now or queued and drained there,
     * never dropped.
     */
    private synchronized void postRunnableToUi(Runnable runnable) {
        if (mActivityThreadHandler != null) {

            // if the handler exists
            mActivityThreadHandler.post(runnable);
        } else {

            // add the runnable to the queue; when the fragment is attached,
            // run the runnables
            mPendingUIActions.add(runnable);
        }
    }

    /**
     * Reads ans from the settings rather than a passed number, so it must run after the result was
     * stored. The answer string is saved only when formatting succeeds; any exception shows its
     * mapped message instead.
     */
    public synchronized void displayAnswer() {
        String answerText = null;

        try {
            CalcValue ans = mCalculatorSettings.getValueOfVariable(CalcKeys.ansKey.getValue());

            // format the answer
            answerText = CalcFormatter.formatNumber(ans.getCalcNumber(),
                    mCalculatorSettings.getCalcFormatterContext(),
                    mCalculatorSettings.getMathContext());

            mCalculatorSettings.setAnswerString(answerText);
        } catch (Exception e) {
            answerText = convertExceptionToString(e);
        }

        // set the answer
        setAnswer(answerText);
    }

    /**
     * Always goes through the UI queue, even from the UI thread, so the text lands after actions
     * already posted.
     */
    private synchronized void setAnswer(String text) {

        Runnable updateAnswerRunnable = new UpdateAnswerRunnable(text);

        // set the answer on the ui thread
        postRunnableToUi(updateAnswerRunnable);
    }

    /**
     * Only sets the thread-cancel flag and keeps the last settings, so onCreate can still restart
     * that calculation.
     */
    public synchronized void cancelLastEquationThread() {
        EquationSettings lastEqSettings =
                mCalculatorSettings.getLastEquationSettings();

        if (lastEqSettings != null) {
            lastEqSettings.setThreadCancelled(true);
        }
    }

    /**
     * Marks the result to be discarded when it arrives, and forgets it so a resume does not
     * restart it.
     */
    public synchronized void cancelLastEquation() {
        EquationSettings lastEqSettings =
                mCalculatorSettings.getLastEquationSettings();

        if (lastEqSettings != null) {
            lastEqSettings.setCancelled(true);

            // delete the equation
            // HACK: this is a kluge, but it won't display "Calculating" every
            // time the app resumes and after a calculation stops
            mCalculatorSettings.setLastEquationSettings(null);
        }
    }

    public void calculateAndDisplayAnswer() {
        calculateAndDisplayAnswer(mCalculatorSettings.getNewEquationSettings());
    }

    public void calculateAndDisplayAnswer(EquationSettings equationSettings) {
        calculateAndDisplayAnswer(equationSettings, new DisplayAnswerCommand());
    }

    /**
     * Order matters. Cancelling first makes the previous result runnable see isCancelled and
     * discard. Last settings are stored before in-progress is set so a pause can find and rerun
     * them. The thread-cancel flag is reset because the same object may have been flagged by
     * onDestroy before a rerun. ans is read before the new result is stored, so on success the old
     * value becomes ans2.
     */
    public void calculateAndDisplayAnswer(EquationSettings equationSettings,
            Runnable commandToRunAfterSuccessfulCalculation) {

        // cancel the last calculation
        cancelLastEquation();

        // reset the equation offset
        mCalculatorSettings.resetEquationOffset();

        // the last equation hasn't succeeded, so set this
        mCalculatorSettings.setLastEquationSucceeded(false);

        // get the equation
        final String equationStr = mEquation.getExpressionString();

        // remove the differential key for the fraction check
        String equationStrWithNoDerivatives = equationStr.replaceAll(
                CalcKeys.differentialKey.getValue(), "");

        // remove the html tags for the fraction check because the fraction
        // tags include a fraction bar
        equationStrWithNoDerivatives =
                ResourceUtilities.removeAllHtmlTags(equationStrWithNoDerivatives);

        // Shared context, changed here before the calculation starts, so each equation picks its
        // display mode. For example, an input containing the fraction key gives a mixed numeral,
        // and any other input gives a decimal. The DMS check uses the raw string.
        CalcFormatterContext calcFormatterContext =
                mCalculatorSettings.getCalcFormatterContext();

        // iff the equation contains a fraction
        if (equationStrWithNoDerivatives.contains(CalcKeys.fractionKey.getValue())) {
            // then enabled mixed numeral
            calcFormatterContext.setDisplayMixedNumeral();
        } else {

            // else the default (disable mixed numeral)
            calcFormatterContext.setDisplayDecimal();
        }

        // iff the equation contains dms
        if (equationStr.contains(CalcKeys.dmsKey.getValue())) {
            calcFormatterContext.setDisplayDms(true);
        } else {

            // the default (disable dms)
            calcFormatterContext.setDisplayDms(false);
        }

        // store the old answer to ans2
        CalcValue ans = mCalculatorSettings.getValueOfVariable(CalcKeys.ansKey.getValue());

        // set the last equation settings
        mCalculatorSettings.setLastEquationSettings(equationSettings);

        // update the new equation settings
        equationSettings.setCalculationInProgress(true);

        // clear the last answer
        setAnswer("");

        // reset the thread cancellation flag so the new calculation can run
        equationSettings.setThreadCancelled(false);

        // create a calc thread
        Runnable calcThread =
                new CalculateAnswerRunnable(equationSettings,
                    commandToRunAfterSuccessfulCalculation, ans);

        // execute the thread
        mExecutor.execute(calcThread);
    }

    /**
     * Maps calculation failures to localized text. Overflow, underflow and range errors share one
     * message, and unknown types get the generic error.
     */
    private String convertExceptionToString(Exception e) {
        String answerStr = null;
        Resources res = getResources();

        if (e instanceof CalcException) {
            CalcException ce = (CalcException) e;

            switch(ce.getType()) {
            case DIVIDE_BY_ZERO:
                answerStr = ResourceUtilities.stringFromResource(
                        R.string.DIVIDE_BY_ZERO_EXCEPTION, res);
                break;

            case NOT_A_NUMBER:
                answerStr = ResourceUtilities.stringFromResource(
                        R.string.NOT_A_NUMBER_EXCEPTION, res);
                break;

            case INFINITY:
                answerStr = ResourceUtilities.stringFromResource(
                        R.string.INFINITY_EXCEPTION, res);
                break;

            case NEGATIVE_INFINITY:
                answerStr = ResourceUtilities.stringFromResource(
                        R.string.NEGATIVE_INFINITY_EXCEPTION, res);
                break;

            case EXACTNESS_EXCEPTION:
                answerStr = ResourceUtilities.stringFromResource(
                        R.string.PRECISION_ERROR_EXCEPTION, res);
                break;

            case OVERFLOW_EXCEPTION:
            case UNDERFLOW_EXCEPTION:
            case CALCULATION_RANGE_EXCEEDED:
                answerStr = ResourceUtilities.stringFromResource(
                        R.string.CALCULATION_RANGE_EXCEEDED_EXCEPTION, res);
                break;

            case INVALID_OPERATION:
                answerStr = ResourceUtilities.stringFromResource(
                        R.string.INVALID_OPERATION_EXCEPTION, res);
                break;

            case INDETERMINATE_EXCEPTION:
                answerStr = ResourceUtilities.stringFromResource(
                        R.string.INDETERMINATE_EXCEPTION, res);
                break;

            default:
                answerStr = ResourceUtilities.stringFromResource(
                        R.string.CALCULATION_ERROR, res);
                break;
            }

        } else if (e instanceof ArithmeticException) {
            // Only this exact message maps to divide-by-zero; any other ArithmeticException is a
            // generic error.
            ArithmeticException ae = (ArithmeticException) e;

            // divide by zero exception
            if ("Division by zero".equals(ae.getMessage()))
                answerStr = ResourceUtilities.stringFromResource(
                        R.string.DIVIDE_BY_ZERO_EXCEPTION, res);
            else
                answerStr = ResourceUtilities.stringFromResource(
                        R.string.CALCULATION_ERROR, res);

        } else
            answerStr = ResourceUtilities.stringFromResource(
                    R.string.CALCULATION_ERROR, res);

        if (answerStr.equals(null))
            answerStr = ResourceUtilities.stringFromResource(
                    R.string.CALCULATION_ERROR, res);

        return answerStr;
    }

    /**
     * Runs on the UI thread and needs an attached activity; it reaches the UI only through
     * postRunnableToUi, which queues while detached.
     */
    private class UpdateAnswerRunnable implements Runnable {
        private String mText = null;

        public UpdateAnswerRunnable(String text) {
            mText = text;
        }

        // run on ActivityThread
        @Override
        public void run() {

            // get the reference to the main activity because all UI runnables
            // happen on the main activity thread
            MainActivity mainActivity = (MainActivity) getActivity();
            mainActivity.setAnswer(mText);
        }
    }

    private class CalculateAnswerRunnable implements Runnable {
        private volatile EquationSettings mEquationSettings = null;
        private Runnable mCommandToRunAfterSuccessfulCalculation = null;
        /**
         * ans as it was at submission; stored as ans2 only on success.
         */
        private CalcValue mAns2 = null;

        /**
         * Set only by the posted result runnables, under the controller monitor that
         * CalculatingRunnable also holds.
         */
        private volatile boolean mCalculationDone = false;

        public CalculateAnswerRunnable(EquationSettings equationSettings,
                Runnable commandToRunAfterSuccessfulCalculation,
                CalcValue ans2) {
            mEquationSettings = equationSettings;
            mCommandToRunAfterSuccessfulCalculation = commandToRunAfterSuccessfulCalculation;
            mAns2 = ans2;
            mCalculationDone = false;
        }

        public boolean isCalculationDone() {
            synchronized(EquationController.this) {
                return mCalculationDone;
            }
        }

        public boolean isCancelled() {
            return mEquationSettings.isCancelled();
        }

        /**
         * Runs on the calculation thread. The check is scheduled before interpret, so
         * "Calculating..." appears only if there is no result after 1000 ms.
         */
        public void run() {

            // raise the thread priority to display priority
            android.os.Process.setThreadPriority(android.os.Process.THREAD_PRIORITY_DISPLAY);

            // start the calculating runnable that displays "Calculating..." if necessary
            mScheduledExecutor.schedule(new CalculatingRunnable(this), 1000, TimeUnit.MILLISECONDS);

            // Note: can't run interpret() on the UI thread because the UI is
            // cumbersome when it spends most of the time calculating

            // interpret the equation and get the result
            MathContext mc = mCalculatorSettings.getMathContext();

            // Both outcomes are applied on the UI thread under the monitor. Cancellation is
            // checked there, so a result that arrives after a cancel is dropped.
            try {
                // calculate the answer and assign it to the return variable
                final CNumber ansNumber = mEquation.interpretWithSettings(mEquationSettings, mc);

                // set the answer on the ui thread
                postRunnableToUi(new Runnable() {

                    // run on ActivityThread
                    public void run() {

                        // if text was set and calculated before the runnable started
                        synchronized(EquationController.this) {
                            // For a cancelled, non-empty equation in a different base, the base is
                            // reverted and the spinner follows.
                            MainActivity mainActivity = (MainActivity) getActivity();

                            // if the equation was cancelled
                            if (mEquationSettings.isCancelled()) {

                                // if the equation base doesn't match the current base
                                if (!mEquationSettings.getBase().equals(
                                        mCalculatorSettings.getBase())) {

                                    // if the equation isn't empty
                                    if (mainActivity.getEquation().equals("") == false) {

                                        // if the base was changed or interpreted from the base in the
                                        // equation, then go back to the original base
                                        if (mCalculatorSettings.revertBaseIfCancelled()) {

                                            // update the cancelled value in the main activity base spinner
                                            mainActivity.setConsoleBase(mEquationSettings.getBase());
                                        }
                                    }
                                }

                                // the equation thread has now finished
                                mEquationSettings.setCalculationInProgress(false);

                            } else {

                                // store the answer
                                CalcValue ansValue = new CalcValue(ansNumber);
                                // ans is stored before the follow-up command runs, because
                                // DisplayAnswerCommand reads it back from the settings.
                                mCalculatorSettings.storeVariable(CalcKeys.ansKey.getValue(), ansValue);

                                // store the previous answer to ans2
                                mCalculatorSettings.storeVariable(CalcKeys.ans2Key.getValue(), mAns2);

                                // append the equation to the history list
                                mCalculatorSettings.setLastCalculationBase(mEquationSettings.getBase());
                                mCalculatorSettings.appendLastEquation(
                                        mEquation.getExpressionString(), mEquationSettings.getBase());

                                // flag that this calculation is complete
                                mCalculationDone = true;

                                // set the last equation to succeeded
                                mCalculatorSettings.setLastEquationSucceeded(true);

                                // if the variable is set
                                if (mEquationSettings.getVariableToStoreTo() != null) {

                                    // get ans
                                    CalcValue ans = mCalculatorSettings.getValueOfVariable(CalcKeys.ansKey.getValue());

                                    // set the latest variable value
                                    CalcValue latestVarValue = mCalculatorSettings
                                            .getValueOfVariable(mEquationSettings.getVariableToStoreTo());
                                    // Updates the existing variable object in place, so a value
                                    // must already exist under that name.
                                    latestVarValue.setCalcNumber(ans.getCalcNumber());
                                }

                                // set calculation complete flag
                                mEquationSettings.setCalculationInProgress(false);

                                // run the successful calculation command
                                mCommandToRunAfterSuccessfulCalculation.run();
                            }
                        }
                    }
                });

            } catch (final Exception e) {
                // On failure ans, ans2 and history stay unchanged, and the last equation stays
                // unsucceeded.
                final String answerStr = convertExceptionToString(e);

                // set the answer on the ui thread
                postRunnableToUi(new Runnable() {

                    // run on ActivityThread
                    public void run() {

                        // if text was set and calculated before the runnable started
                        synchronized(EquationController.this) {

                            // if the equation was cancelled
                            if (mEquationSettings.isCancelled()) {
                                MainActivity mainActivity = (MainActivity) getActivity();

                                // if the equation base doesn't match the current base
                                if (!mEquationSettings.getBase().equals(
                                        mCalculatorSettings.getBase())) {

                                    // if the equation isn't empty
                                    if (mainActivity.getEquation().equals("") == false) {

                                        // if the base was changed or interpreted from the base in the
                                        // equation, then go back to the original base
                                        if (mCalculatorSettings.revertBaseIfCancelled()) {

                                            // update the cancelled value in the main activity base spinner
                                            mainActivity.setConsoleBase(mEquationSettings.getBase());
                                        }
                                    }
                                }

                            } else {

                                // flag that this calculation is complete
                                mCalculationDone = true;

                                // set the answer
                                if (answerStr != null)
                                    setAnswer(answerStr);

                                // set calculation complete flag
                                mEquationSettings.setCalculationInProgress(false);
                            }
                        }
                    }
                });
            }
        }
    }

    /**
     * Runs on the scheduler thread. The check and the done flag share one monitor, and handler
     * posts run in order. If "Calculating..." is posted first, the real answer posted later
     * overwrites it.
     */
    private class CalculatingRunnable implements Runnable {
        CalculateAnswerRunnable mCalculateAnswerRunnable = null;

        public CalculatingRunnable(CalculateAnswerRunnable calculateAnswerRunnable) {
            mCalculateAnswerRunnable = calculateAnswerRunnable;
        }

        public void run() {

            // if the thread is not done yet
            synchronized(EquationController.this) {
                if (!mCalculateAnswerRunnable.isCalculationDone() &&
                        !mCalculateAnswerRunnable.isCancelled()) {

                    // display "Calculating..." while the calculation is still running
                    String calculatingText = ResourceUtilities.stringFromResource(
                            R.string.CALCULATING_TEXT, EquationController.this.getResources());
                    setAnswer(calculatingText);
                }
            }
        }
    }

    /**
     * The default follow-up after success: format and show the stored ans.
     */
    private class DisplayAnswerCommand implements Runnable {
        public DisplayAnswerCommand() {
        }

        public void run() {
            displayAnswer();
        }
    }
}

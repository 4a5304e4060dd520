/*
 * Keeps a separate bounded history of equation strings for each of the four number bases and saves
 * or restores them as one JSON object keyed per base. New stacks have capacity 30, and a fresh or
 * failed-to-load history gives every stack a single empty string. append skips a string equal to
 * the stack's current top, so consecutive duplicates are not stored. The up and down navigation
 * methods read the view offset held in CalculatorSettings, wrap it within the stack size, write it
 * back and return the entry at that offset from the top. getCurrentEquationOnStack reads the entry
 * without moving the offset.
 */
package com.miravio.eq7.settings;

import com.miravio.eq7.JsonSerializable;
import com.miravio.eq7.equation.CalcBase;
import com.miravio.eq7.keys.CalcKeys;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class EquationHistory implements JsonSerializable
{
    private static final String BIN_EQUATIONS = "BIN_EQUATIONS";
    private static final String OCT_EQUATIONS = "OCT_EQUATIONS";
    private static final String DEC_EQUATIONS = "DEC_EQUATIONS";
    private static final String HEX_EQUATIONS = "HEX_EQUATIONS";

    private static final int CAPACITY = 30;

    private EquationHistoryStack mEquationStackBin = null;
    private EquationHistoryStack mEquationStackOct = null;
    private EquationHistoryStack mEquationStackDec = null;
    private EquationHistoryStack mEquationStackHex = null;

    public EquationHistory()
    {
        init();
    }

    public EquationHistory(JSONObject json)
    {
        try
        {
            synchronized (this)
            {
                mEquationStackBin = new EquationHistoryStack(json.getJSONObject(BIN_EQUATIONS));
                mEquationStackOct = new EquationHistoryStack(json.getJSONObject(OCT_EQUATIONS));
                mEquationStackDec = new EquationHistoryStack(json.getJSONObject(DEC_EQUATIONS));
                mEquationStackHex = new EquationHistoryStack(json.getJSONObject(HEX_EQUATIONS));
            }
        }
        catch (Exception ignored)
        {
            // If any of the four keys is missing or malformed, all four stacks are reset,
            // including any already read.
            init();
        }
    }

    private synchronized void init()
    {
        mEquationStackBin = new EquationHistoryStack(CAPACITY);
        mEquationStackOct = new EquationHistoryStack(CAPACITY);
        mEquationStackDec = new EquationHistoryStack(CAPACITY);
        mEquationStackHex = new EquationHistoryStack(CAPACITY);
        // Each stack starts with one empty equation
        mEquationStackBin.append("");
        mEquationStackOct.append("");
        mEquationStackDec.append("");
        mEquationStackHex.append("");
    }

    @Override
    public synchronized JSONObject toJson() throws JSONException
    {
        JSONObject result = new JSONObject();

        result.put(BIN_EQUATIONS, mEquationStackBin.toJson());
        result.put(OCT_EQUATIONS, mEquationStackOct.toJson());
        result.put(DEC_EQUATIONS, mEquationStackDec.toJson());
        result.put(HEX_EQUATIONS, mEquationStackHex.toJson());

        return  result;
    }

    public void translate()
    {
        // Not synchronized itself; the lock is taken per stack inside translateStack, so other
        // calls can run between two bases.
        translateStack(mEquationStackBin);
        translateStack(mEquationStackOct);
        translateStack(mEquationStackDec);
        translateStack(mEquationStackHex);
    }

    private synchronized void translateStack(EquationHistoryStack stack)
    {
        int len = stack.getCount();
        for (int x = 0; x < len; x++)
        {
            // Indices run from 0 to count-1, so the wrapping in getItem and replaceItem leaves
            // them unchanged and every entry is rewritten in place.
            String strToReplace = stack.getItem(x);
            stack.replaceItem(x, CalcKeys.translateString(strToReplace));
        }
    }

    public synchronized String getEquationFromLatestPlusOffset(int offset, CalcBase base)
    {
        String result;

        switch (base)
        {
            case BIN:
                result = mEquationStackBin.getTopFromOffset(offset);
                break;

            case OCT:
                result = mEquationStackOct.getTopFromOffset(offset);
                break;

            case DEC:
                result = mEquationStackDec.getTopFromOffset(offset);
                break;

            case HEX:
                result = mEquationStackHex.getTopFromOffset(offset);
                break;

            default:
                result = "";
                break;
        }

        // An empty stack yields null from getTopFromOffset; this method turns that into an empty
        // string.
        if (result == null)
        {
            result = "";
        }

        return result;
    }

    private synchronized EquationHistoryStack getEquationStack(CalcBase base)
    {
        EquationHistoryStack list;
        switch(base)
        {
            case BIN:
                list = mEquationStackBin;
                break;

            case OCT:
                list = mEquationStackOct;
                break;

            case DEC:
                list = mEquationStackDec;
                break;

            case HEX:
                list = mEquationStackHex;
                break;

            default:
                // Any other base gets a new zero-capacity stack, which is empty and ignores
                // appends, so anything written to it is lost.
                list = new EquationHistoryStack(0);
                break;
        }
        return list;
    }

    public synchronized ArrayList<String> getList(CalcBase base)
    {
        EquationHistoryStack stack = getEquationStack(base);
        // Hands out the stack's own backing list, not a copy, so changes made through it change
        // the stored history.
        return stack.mArray;
    }

    public synchronized void append(String equationStr, CalcBase base)
    {
        // Add to the appropriate stack
        if (equationStr == null)
        {
            // A null equation becomes an empty string, so the equals calls below never run on
            // null.
            equationStr = "";
        }
        switch(base)
        {
            case BIN:
                // Only the top is compared: A,B,A is kept in full, while A,A stores one A. A null
                // top from an empty stack never equals a string, so the append goes through.
                if (!equationStr.equals(mEquationStackBin.getTop()))
                {
                    mEquationStackBin.append(equationStr);
                }
                break;

            case OCT:
                if (!equationStr.equals(mEquationStackOct.getTop()))
                {
                    mEquationStackOct.append(equationStr);
                }
                break;

            case DEC:
                if (!equationStr.equals(mEquationStackDec.getTop()))
                {
                    mEquationStackDec.append(equationStr);
                }
                break;

            case HEX:
                if (!equationStr.equals(mEquationStackHex.getTop()))
                {
                    mEquationStackHex.append(equationStr);
                }
                break;

            default:
                break;
        }
    }

    public synchronized String getNextEquationDownStack(CalculatorSettings calcSettings)
    {
        EquationHistoryStack eqnStack = getEquationStack(calcSettings.getBase());

        // Subtract one from the offset, but make sure to keep within the stack size.
        int equationViewOffset = eqnStack.adjustIndexByMod(calcSettings.getEquationViewOffset() - 1);
        // Saving the offset back lets the next up or down call continue from this position.
        calcSettings.setEquationViewOffset(equationViewOffset);

        // Return the proper item based on the updated offset
        return eqnStack.getTopFromOffset(equationViewOffset);
    }

    public synchronized String getCurrentEquationOnStack(CalculatorSettings calcSettings)
    {
        EquationHistoryStack eqnStack = getEquationStack(calcSettings.getBase());

        // Return the proper item based on the current offset
        return eqnStack.getTopFromOffset(calcSettings.getEquationViewOffset());
    }

    public synchronized String getNextEquationUpStack(CalculatorSettings calcSettings)
    {
        EquationHistoryStack eqnStack = getEquationStack(calcSettings.getBase());

        // Add one to the offset, but make sure to keep within the stack size.
        int equationViewOffset = eqnStack.adjustIndexByMod(calcSettings.getEquationViewOffset() + 1);
        calcSettings.setEquationViewOffset(equationViewOffset);

        // Return the proper item based on the updated offset
        return eqnStack.getTopFromOffset(equationViewOffset);
    }
}

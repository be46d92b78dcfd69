/*
 * Turns the currency array of a web-service JSON response into Currency records and passes each
 * one to the database helper as soon as it is read. Only the last record built is returned, and
 * null comes back when the response is null or the array is empty. A key that is missing or null
 * in an item leaves the matching field at its Java default. Any failure is logged through
 * DiagnosticHelper instead of reaching the caller.
 */
package com.app.advansoft.isinwan.Models;

import android.content.Context;

import com.app.advansoft.isinwan.Utilities.DatabaseHelper;
import com.app.advansoft.isinwan.Utilities.DiagnosticHelper;
import com.app.advansoft.isinwan.Utilities.RestKeys;

import org.json.JSONArray;
import org.json.JSONObject;

public class Currency {
    public int CurrencyID;
           public boolean IsDeleted;
          public  String CurrencyNameAR;
          public  String CurrencyNameEN;
          public  String CurrencySymbolEN;
           public boolean IsBaseCurrency;
          public  String CurrencySymbolAR;
            /**
             * Filled with getInt, so a fractional rate in the JSON is cut to its whole part; for
             * example, 3.75 becomes 3.
             */
            public int CurrencyConvRate;

    public static Currency parseFromWs(Context context, JSONObject jsonResponse) {
        Currency currency = null;
        try {
            if (jsonResponse != null) {
                JSONArray arrayCurrency = jsonResponse.getJSONArray(RestKeys.FIELD_CURRENCY);
                DatabaseHelper dh = new DatabaseHelper(context);
                if (arrayCurrency.length() > 0)
                    for (int i = 0; i < arrayCurrency.length(); i++) {
                        currency = new Currency();
                        JSONObject obj = arrayCurrency.getJSONObject(i);

                        if (obj.isNull(RestKeys.CURRENCY_CONV_RATE) == false)
                            currency.CurrencyConvRate = obj.getInt(RestKeys.CURRENCY_CONV_RATE);
                        if (obj.isNull(RestKeys.CURRENCY_ID) == false)
                            currency.CurrencyID = obj.getInt(RestKeys.CURRENCY_ID);
                        if (obj.isNull(RestKeys.CURRENCYNAME_AR) == false)
                            currency.CurrencyNameAR = obj.getString(RestKeys.CURRENCYNAME_AR);
                        if (obj.isNull(RestKeys.CURRENCY_NAME_EN) == false)
                            currency.CurrencyNameEN = obj.getString(RestKeys.CURRENCY_NAME_EN);
                        if (obj.isNull(RestKeys.CURRENCY_SYMBOL_AR) == false)
                            currency.CurrencySymbolAR = obj.getString(RestKeys.CURRENCY_SYMBOL_AR);
                        if (obj.isNull(RestKeys.CURRENCY_SYMBOL_EN) == false)
                            currency.CurrencySymbolEN = obj.getString(RestKeys.CURRENCY_SYMBOL_EN);
                        if (obj.isNull(RestKeys.IS_BASE_CURRENCY) == false)
                            currency.IsBaseCurrency = obj.getBoolean(RestKeys.IS_BASE_CURRENCY);
                        if (obj.isNull(RestKeys.FIELD_IS_DELETED) == false)
                            currency.IsDeleted = obj.getBoolean(RestKeys.FIELD_IS_DELETED);

                        // Each record is handed over inside the loop, so the items before a
                        // failing one have already been passed on when the catch runs.
                        dh.createUpdateCurrency(currency);
                    }

            }
        } catch (Exception e) {
            DiagnosticHelper.writeException(e);
        }
        // After a failure this can be the half-filled item that was never handed over, or null if
        // the array key itself was missing.
        return currency;
    }
           
}

/*
 * Fetches exchange rates from the app server on a background thread and hands them to an
 * IRatesSetter on the UI thread.
 */
package ua.lanlenex.kenya.newsi.asyncTasks;

import android.content.Context;
import android.os.AsyncTask;

import java.io.IOException;

import ua.lanlenex.kenya.newsi.IRatesSetter;
import ua.lanlenex.kenya.newsi.helpers.RequestsHolder;
import ua.lanlenex.kenya.newsi.models.Rates;

public class LoadExchangeRatesAT extends AsyncTask<Void, Void, Rates> {
    private Context context;
    private IRatesSetter iRatesSetter;

    public LoadExchangeRatesAT(Context context, IRatesSetter iRatesSetter){
        this.context = context;
        this.iRatesSetter = iRatesSetter;
    }

    @Override
    protected Rates doInBackground(Void... params) {
        Rates rates = null;
        // An IOException is only printed, so when the request fails onPostExecute passes null to
        // setData.
        try {
            rates = RequestsHolder.getInstance().requestExchangeRates(context);
        } catch (IOException e) {
            e.printStackTrace();
        }
        return rates;
    }

    @Override
    protected void onPostExecute(Rates rates) {
        iRatesSetter.setData(rates);
    }
}

/*
 * Asks the server for the country of the device's IP address and passes the resulting code, or the
 * error, to a callback supplied by the caller. The dispatcher calls getCacheKey, getUrl and
 * buildParams. The base class then posts parseResponse's result to onResult, or a failure to
 * onError, on the thread that called fetch.
 */
package com.easy.cool.next.home.screen;

import org.json.JSONObject;

public class IpCountryApi extends ServerApi
{

    public interface CountryCallback
    {
        void onCountry(String countryCode);

        void onError(AcbError error);
    }

    static class CountryResult implements ApiResponse
    {
        String countryCode;

        private CountryResult()
        {
        }
    }


    private CountryCallback callback;

    public IpCountryApi(CountryCallback callback)
    {
        this.callback = callback;
    }

    @Override
    protected String getCacheKey()
    {
        // This key is fixed, so all instances share one cached answer and one request in flight.
        return "iplocale/";
    }

    @Override
    public JSONObject buildParams()
    {
        JSONObject params = new JSONObject();
        try
        {
            // If looking up the IP throws, the stack trace is printed and an empty parameter
            // object is sent.
            params.put("ip", NetworkUtils.getIpAddress(ServiceRuntime.getContext()));
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
        return params;
    }

    @Override
    public String getUrl()
    {
        return getBaseUrl() + "/ip2country/get";
    }

    @Override
    protected ApiResponse parseResponse(JSONObject json)
    {
        CountryResult res = new CountryResult();
        // optString yields an empty string when country_code is absent, so the callback gets ""
        // rather than null.
        res.countryCode = json.optString("country_code");
        return res;
    }

    @Override
    protected void onResult(ApiResponse result)
    {
        if (callback != null)
        {
            // The cast relies on every response stored under this cache key coming from
            // parseResponse above.
            CountryResult countryResult = (CountryResult) result;
            callback.onCountry(countryResult.countryCode);
        }
    }

    @Override
    protected void onError(AcbError error)
    {

        if (callback != null)
        {
            callback.onError(error);
        }

    }
}

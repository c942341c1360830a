package com.easy.cool.next.home.screen;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

/**
 * Looks up the country of the device's IP address with IpCountryApi and reports to the callback
 * whether the lookup succeeded; getCountry then holds the code the server gave.
 */
public class CountryResolver {

    public interface ResolveCallback {
        void onResolved(boolean isSuccess, CountryResolver resolver);
    }

    private volatile String country;

    /**
     * The lookup itself takes the application context from ServiceRuntime.
     */
    public CountryResolver(Context context) {
    }

    /**
     * The request starts and answers on the handler's thread, the main thread when handler is
     * null, so it may be called from any thread.
     */
    public void resolve(final ResolveCallback callback, Handler handler) {
        if (handler == null) {
            handler = new Handler(Looper.getMainLooper());
        }
        handler.post(new Runnable() {
            @Override
            public void run() {
                new IpCountryApi(new IpCountryApi.CountryCallback() {
                    @Override
                    public void onCountry(String countryCode) {
                        country = countryCode;
                        callback.onResolved(true, CountryResolver.this);
                    }

                    @Override
                    public void onError(AcbError error) {
                        callback.onResolved(false, CountryResolver.this);
                    }
                }).fetch();
            }
        });
    }

    public String getCountry() {
        return country;
    }
}

/*
 * Keeps the device's country code in a process-wide singleton, upper-cased and saved in shared
 * preferences. Only the first init does work: it starts an IP-based lookup and, in the meantime,
 * loads the last saved code. When the lookup returns a new code, a SIM or network country from the
 * telephony service overrides it if one exists, and the result is saved.
 */
package com.easy.cool.next.home.screen;

import android.content.Context;
import android.content.SharedPreferences;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

public class RegionManager
{

    private static RegionManager instance = new RegionManager();

    public static synchronized RegionManager getInstance()
    {
        return instance;
    }

    private TelephonyManager telephony;
    private Context context;

    /**
     * Declared volatile so that readers on other threads see the values written by init and by the
     * lookup callback.
     */
    private volatile String countryCode;

    private IpCountryApi countryLookup;

    private RegionManager()
    {
    }

    public void init(Context context)
    {
        // Only the first context is kept; later calls to init do nothing.
        if (this.context == null)
        {
            this.context = context;
            telephony = (TelephonyManager) this.context.getSystemService(Context.TELEPHONY_SERVICE);

            IpCountryApi.CountryCallback callback = new IpCountryApi.CountryCallback()
            {

                @Override
                public void onCountry(String countryCode)
                {
                    if (!TextUtils.isEmpty(countryCode))
                    {
                        // A reply equal to the current code returns here, so nothing is saved
                        // again. The comparison is made before upper-casing.
                        if (TextUtils.isEmpty(countryCode) || TextUtils.equals(countryCode, RegionManager.this.countryCode))
                        {
                            return;
                        }
                        RegionManager.this.countryCode = countryCode.toUpperCase();
                        // A SIM or network country takes precedence over the IP lookup
                        String code = detectCountry();
                        if (!TextUtils.isEmpty(code))
                        {
                            RegionManager.this.countryCode = code.toUpperCase();
                        }
                    }
                    // saveCountry skips an empty code, so an empty reply leaves the stored value
                    // as it was.
                    saveCountry(RegionManager.this.countryCode);
                }

                @Override
                public void onError(AcbError error)
                {

                }
            };

            countryLookup = new IpCountryApi(callback);
            // The reply is posted back to this thread's handler, so it arrives after init returns
            // and after the saved code below has been loaded, which it can then replace.
            countryLookup.fetch();
            countryCode = loadSavedCountry();
            if (!TextUtils.isEmpty(countryCode))
            {
                countryCode = countryCode.toUpperCase();
            }
        }
    }

    private String loadSavedCountry()
    {
        SharedPreferences prefs = ServiceRuntime.getPreferences();
        // Returns an empty string when nothing has been saved yet.
        return prefs.getString("region.countrycode", "");
    }

    private void saveCountry(String code)
    {
        if (!TextUtils.isEmpty(code))
        {
            SharedPreferences.Editor editor = ServiceRuntime.getPreferences().edit();
            editor.putString("region.countrycode", code);
            // commit writes the preference synchronously on the calling thread.
            editor.commit();
        }
    }


    /**
     * Tries the SIM country first, then the network country. A found code is also saved; when
     * neither exists the result is empty and nothing is stored.
     */
    private String detectCountry()
    {
        String code = "";
        if (telephony != null)
        {
            code = telephony.getSimCountryIso();
            if (!TextUtils.isEmpty(code))
            {
                code = code.trim();
            }
            else
            {
                code = telephony.getNetworkCountryIso();
                if (!TextUtils.isEmpty(code))
                {
                    code = code.trim();
                }
            }
        }
        saveCountry(code);
        return code;
    }

}

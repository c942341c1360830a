/*
 * Wraps the attribution result from AttributionSdk in an AttributionInfo value. The SDK's
 * install-source and gender enums are mapped onto this class's own enums, and the remaining fields
 * are copied across. init only forwards the context to AttributionSdk.init. getAttribution builds
 * a new AttributionInfo from the SDK result each time it is called. The no-argument
 * AttributionInfo constructor gives a cached, organic record whose media source is "Others".
 */
package com.easy.cool.next.home.screen;

import android.content.Context;

import org.json.JSONObject;

public class AttributionApi
{

  public static void init(Context context)
  {
    AttributionSdk.init(context);
  }

  public static AttributionInfo getAttribution(Context context)
  {
    AttributionSdk.getAttributionResult(context);
    // Values are copied into the new object's fields when it is constructed, so the returned
    // object does not follow later SDK results.
    return new AttributionInfo(AttributionSdk.getAttributionResult(context));
  }

  public static class AttributionInfo
  {
    /**
     * Default record for use without an SDK result: marked cached, organic, media source "Others";
     * every other field keeps its declared initial value.
     */
    public AttributionInfo()
    {
      this.setCached(true);
      this.organicType = OrganicType.ORGANIC;
      this.mediaSource= "Others";
    }

    public AttributionInfo(AttributionSdk.AttributionResult result)
    {
      // Only UNKNOWN and NON_ORGANIC are matched explicitly; every other install source type,
      // including any value added to the SDK enum later, becomes ORGANIC.
      if(result.getInstallSourceType() == AttributionSdk.AttributionResult.InstallSourceType.UNKNOWN)
      {
        this.organicType = OrganicType.UNKNOWN;
      }
      else if(result.getInstallSourceType() == AttributionSdk.AttributionResult.InstallSourceType.NON_ORGANIC)
      {
        this.organicType = OrganicType.NON_ORGANIC;
      }else {
        this.organicType = OrganicType.ORGANIC;
      }

      this.mediaSource = result.getMediaSource();
      this.adGroup = result.getAdGroup();
      this.campaign = result.getCampaign();
      this.cached = result.isCached();
      this.channel = result.getChannel();
      // Only FEMALE and MALE are matched; any other SDK gender value maps to UNKNOWN.
      if(result.getGender() == AttributionSdk.AttributionResult.UserGender.FEMALE)
      {
        this.gender = Gender.FEMALE;
      }else if(result.getGender() == AttributionSdk.AttributionResult.UserGender.MALE)
      {
        this.gender = Gender.MALE;
      }
      else
      {
        this.gender = Gender.UNKNOWN;
      }
      this.rawData = result.getRawData();
      this.adContent = result.getAdContent();
      this.adCreative = result.getAdCreative();
      this.installReferrer = result.getInstallReferrer();
      this.clickReferrer = result.getClickReferrer();
    }


    /**
     * Package-private, so only code in this package can change the cached flag after construction.
     */
    void setCached(boolean cached)
    {
      this.cached = cached;
    }


    /**
     * 获取安装来源 organic 和 non-organic
     */
    public OrganicType getOrganicType()
    {
      return organicType;
    }




    /**
     * 获取媒体来源
     */
    public String getMediaSource() {
      return mediaSource;
    }


    /**
     * These initial values matter only for the no-argument constructor. The result constructor
     * assigns all twelve fields from the SDK result.
     */
    private OrganicType organicType = OrganicType.ORGANIC;

    /**
     * 媒体来源
     */
    private String mediaSource = "Others";

    private String campaign="";


    private String adGroup="";

    private boolean cached;

    private String channel = "unknown";

    private Gender gender = Gender.UNKNOWN;

    private JSONObject rawData;


    /**
     * 广告创意名称
     */
    private String adContent="";


    /**
     * 广告创意 ID
     */
    private String adCreative="";


    private String installReferrer="";


    private String clickReferrer="";

    public enum OrganicType
    {
      UNKNOWN,
      ORGANIC,
      NON_ORGANIC
    }

    public enum Gender
    {
      UNKNOWN,
      MALE,
      FEMALE
    }

  }
}

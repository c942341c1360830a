/*
 * Holds one install attribution record as mutable fields: organic type, gender, install source and
 * a set of ad fields from media channel down to channel, plus two flags, default and restored. A
 * new record is marked default and not restored. Its fields start as UNKNOWN, "unknown", "Others"
 * or empty strings. Setters store whatever they are given, with no null or format checks, so a
 * getter returns null once its setter was passed null. ConfigDownloader reads isDefault only to
 * build a log line.
 */
package com.easy.cool.next.home.screen;

class AttributionData {
    /**
     * Set true by the constructor and changed only through setDefault, so a record stays marked
     * default until a caller clears the flag.
     */
    private boolean defaultData;
    /**
     * False on construction and changed only through setRestored.
     */
    private boolean restored;

    /**
     * The enum fields start at their UNKNOWN constants rather than null, so getters return
     * non-null until a setter is passed null.
     */
    private OrganicType organicType = OrganicType.UNKNOWN;
    private Gender gender = Gender.UNKNOWN;
    private String installSource = "unknown";

    /**
     * The media channel starts as "Others" while the ad fields below start empty, so an untouched
     * record shows "Others" here and "" elsewhere.
     */
    private String mediaChannel = "Others";
    private String subPublisher = "";
    private String mediaSource = "";
    private String campaign = "";
    private String adset = "";
    private String adgroup = "";
    private String keyword = "";
    private String creative = "";
    private String channel = "";

    public AttributionData() {
        defaultData = true;
        restored = false;
    }

    public boolean isDefault() {
        return defaultData;
    }

    public void setDefault(boolean isDefault) {
        defaultData = isDefault;
    }

    public boolean isRestored() {
        return restored;
    }

    public void setRestored(boolean isRestored) {
        restored = isRestored;
    }

    public String getMediaSource() {
        return mediaSource;
    }

    public void setMediaSource(String mediaSource) {
        this.mediaSource = mediaSource;
    }

    public String getCampaign() {
        return campaign;
    }

    public void setCampaign(String campaign) {
        this.campaign = campaign;
    }

    public String getAdset() {
        return adset;
    }

    public void setAdset(String adset) {
        this.adset = adset;
    }

    public String getAdgroup() {
        return adgroup;
    }

    public void setAdgroup(String adgroup) {
        this.adgroup = adgroup;
    }

    public String getKeyword() {
        return keyword;
    }

    public void setKeyword(String keyword) {
        this.keyword = keyword;
    }

    public String getCreative() {
        return creative;
    }

    public void setCreative(String creative) {
        this.creative = creative;
    }

    public String getChannel() {
        return channel;
    }

    public void setChannel(String channel) {
        this.channel = channel;
    }

    public String getMediaChannel() {
        return mediaChannel;
    }

    public void setMediaChannel(String mediaChannel) {
        this.mediaChannel = mediaChannel;
    }

    public String getSubPublisher() {
        return subPublisher;
    }

    public void setSubPublisher(String subPublisher) {
        this.subPublisher = subPublisher;
    }

    public String getInstallSource() {
        return installSource;
    }

    public void setInstallSource(String installSource) {
        this.installSource = installSource;
    }

    public Gender getGender() {
        return gender;
    }

    public void setGender(Gender gender) {
        this.gender = gender;
    }

    public OrganicType getOrganicType() {
        return organicType;
    }

    public void setOrganicType(OrganicType organicType) {
        this.organicType = organicType;
    }

    /**
     * Nested public enums give callers a fixed set of constants, and each has UNKNOWN as its
     * starting value.
     */
    public enum Gender {
        UNKNOWN, MALE, FEMALE
    }

    public enum OrganicType {
        UNKNOWN, ORGANIC, NON_ORGANIC
    }
}

package com.easy.cool.next.home.screen;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

import net.vallara.feast.model.request.FeastListResponse;

/**
 * A house ad's H5 game, with the ad placements the screen that showed the house ad named for the
 * game's own ads.
 */
public class GameFeastData extends FeastData {
    private final Map<FeastPlacement, String> placements;

    public GameFeastData(FeastListResponse.DataBean.FeastBean feastBean, int source, Map<FeastPlacement, String> placements) {
        super(feastBean, source);
        this.placements = placements == null ? new HashMap<FeastPlacement, String>() : placements;
    }

    /**
     * The placement the game's ads of this type load for; null when none is named.
     */
    public String getAdPlacement(GameBridgeListener.AdType type) {
        switch (type) {
            case INTERSTITIAL:
                return placements.get(FeastPlacement.INTERSTITIAL);
            case REWARDED_VIDEO:
                return placements.get(FeastPlacement.REWARDED_VIDEO);
            default:
                return null;
        }
    }

    /**
     * What the game page is told once loaded, as a JSON object: the ad's cpid and cid and whether
     * it was opened from the house-ad view.
     */
    public String getGameConfig() {
        JSONObject config = new JSONObject();
        try {
            config.put("cpid", getCpid());
            config.put("cid", getFeastBean() == null ? 0 : getFeastBean().getCid());
            config.put("ad_mode", AdModeUtils.isAdMode(getSource()));
        } catch (JSONException e) {
            Logger.error("GameFeastData", e.toString());
        }
        return config.toString();
    }

    /**
     * The extras the game page's events are logged with.
     */
    public Map<String, Object> getExtras() {
        Map<String, Object> extras = new HashMap<>();
        if (getFeastBean() != null) {
            extras.put("cid", getFeastBean().getCid());
            extras.put("material_id", getFeastBean().getMaterial_id());
        }
        return extras;
    }
}

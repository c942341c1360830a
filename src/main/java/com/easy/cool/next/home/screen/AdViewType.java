package com.easy.cool.next.home.screen;

import java.util.Map;

/**
 * The display policy of a placement, read from its "policy" map.
 */
public class AdViewType {

    public enum Kind {
        NONE,
        TOAST
    }

    private final Kind kind;

    private AdViewType(Kind kind) {
        this.kind = kind;
    }

    /**
     * Null when there is no policy map; "type" = "toast" (any case) gives TOAST, anything else NONE.
     */
    public static AdViewType fromConfig(Map<String, ?> map) {
        if (map == null) {
            return null;
        }
        String type = ConfigPathResolver.getString(map, "", new String[]{"type"});
        return new AdViewType("toast".equalsIgnoreCase(type) ? Kind.TOAST : Kind.NONE);
    }

    public Kind getKind() {
        return this.kind;
    }
}

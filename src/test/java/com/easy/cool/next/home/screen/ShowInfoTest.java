package com.easy.cool.next.home.screen;

import org.junit.Test;

import java.util.HashMap;
import java.util.Map;

import static org.junit.Assert.assertEquals;

public class ShowInfoTest {
    @Test
    public void populateTakesTypeFromIdWhenConfigGivesNone() {
        Map<String, Object> config = new HashMap<>();
        config.put("Id", 14);
        config.put("Name", "Neon");
        ShowInfo info = new ShowInfo();
        ShowInfo.populate(info, config);
        // ScreenFlashDownloader matches the selected theme id against getType().
        assertEquals(14, info.getType());
        assertEquals("Neon", info.getName());

        config.put("Type", 2);
        ShowInfo.populate(info, config);
        assertEquals(2, info.getType());
        assertEquals(14, info.getId());
    }
}

package com.easy.cool.next.home.screen;

import android.content.res.AssetManager;
import android.util.Xml;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Reads a config file written as an XML property list (dict, array, key, string, integer, real,
 * true, false) into maps and lists. A file that is missing or does not parse gives null.
 */
public class AssetConfigLoader {
    private static final String TAG = "AssetConfigLoader";

    public static Map<String, Object> load(AssetManager assets, String name) {
        try (InputStream in = assets.open(name)) {
            return parse(in);
        } catch (IOException | XmlPullParserException | RuntimeException e) {
            Logger.w(TAG, "Cannot read asset " + name + ": " + e);
            return null;
        }
    }

    public static Map<String, Object> load(File file) {
        if (!file.exists()) {
            return null;
        }
        try (InputStream in = new FileInputStream(file)) {
            return parse(in);
        } catch (IOException | XmlPullParserException | RuntimeException e) {
            Logger.w(TAG, "Cannot read " + file + ": " + e);
            return null;
        }
    }

    @SuppressWarnings("unchecked")
    private static Map<String, Object> parse(InputStream in) throws XmlPullParserException, IOException {
        XmlPullParser parser = Xml.newPullParser();
        parser.setInput(in, "UTF-8");
        int event;
        while ((event = parser.next()) != XmlPullParser.END_DOCUMENT) {
            if (event == XmlPullParser.START_TAG && "dict".equals(parser.getName())) {
                return (Map<String, Object>) readValue(parser);
            }
        }
        return null;
    }

    /**
     * Reads the element the parser stands on and leaves the parser on its end tag.
     */
    private static Object readValue(XmlPullParser parser) throws XmlPullParserException, IOException {
        switch (parser.getName()) {
            case "dict":
                Map<String, Object> map = new HashMap<>();
                String key = null;
                while (parser.nextTag() == XmlPullParser.START_TAG) {
                    if ("key".equals(parser.getName())) {
                        key = parser.nextText();
                    } else {
                        map.put(key, readValue(parser));
                    }
                }
                return map;
            case "array":
                List<Object> list = new ArrayList<>();
                while (parser.nextTag() == XmlPullParser.START_TAG) {
                    list.add(readValue(parser));
                }
                return list;
            case "true":
                parser.nextTag();
                return Boolean.TRUE;
            case "false":
                parser.nextTag();
                return Boolean.FALSE;
            case "integer":
                return Long.valueOf(parser.nextText().trim());
            case "real":
                return Double.valueOf(parser.nextText().trim());
            default:
                return parser.nextText();
        }
    }
}

/*
 * Turns the emoji config into an ordered list of collections, each with an icon, a banner and
 * numbered frames drawn from per-category range strings, with magic ranges flagged.
 * parseCollections does this work and is rerun by getVisible and getOrdered on each call.
 * getVisible drops collections named in VariantPromotion, while getOrdered lists the user's added
 * collections first and then the promoted ones. Added names live in PreferenceStore as one
 * comma-separated string that markAdded prepends to, and parsing reads the same string to set each
 * collection's added flag.
 */
package com.easy.cool.next.home.screen;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;
import android.util.SparseArray;

import com.google.devtools.build.android.desugar.runtime.ThrowableExtension;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class EmojiCollections {
    private static final String TAG = EmojiCollections.class.getSimpleName();

    /**
     * Frames are kept in two places: a list, which positions index into and which is ordered by
     * number once sortFrames runs, and a map by number, used to flag magic frames.
     */
    public static class CollectionInfo {

        public String name;
        String iconUrl;

        String imageSubPath;
        String soundSubPath;
        String previewSubPath;

        boolean hasMagic;
        boolean added;

        public String bannerUrl;
        private List<Frame> frames = new ArrayList<>();
        private SparseArray<Frame> frameMap = new SparseArray<>();

        /**
         * Adds every number of the inclusive range; for example, [3, 5] adds 3, 4 and 5. If a
         * number is added again, the list keeps both frames while the map keeps only the later
         * one.
         */
        void addFrames(Range range, EmojiCategory category) {
            for (int i = range.start; i <= range.end; i++) {
                Frame frame = new Frame(i, category);
                frames.add(frame);
                frameMap.put(i, frame);
            }
        }

        void markFrames(Range range) {
            // Set even when no frame in the range exists.
            hasMagic = true;
            for (int i = range.start; i <= range.end; i++) {
                Frame frame = frameMap.get(i);
                if (frame != null) {
                    frame.magic = true;
                }
            }
        }

        void sortFrames() {
            Collections.sort(frames, (f0, f1) -> f0.number - f1.number);
        }

        public int frameCount() {
            return frames.size();
        }

        public String getImageUrl(int position) {
            Frame frame = frames.get(position);
            // Built as BaseUrl + subPath + separator + number + "." + category key; for example,
            // sub-path "s" and frame 7 give BaseUrl + "s/7." followed by the key.
            return EmojiConfig.getString("", "BaseUrl")
                    + buildPath(frame.number + "", imageSubPath, frame.category.getKey());
        }

        public String getSoundUrl(int position) {
            Frame frame = frames.get(position);
            // Non-magic frames get an empty sound URL, and likewise an empty preview URL below.
            return frame.magic ? EmojiConfig.getString("", "BaseUrl") + buildPath(frame.number + "", soundSubPath, "mp3") : "";
        }

        public String getPreviewUrl(int position) {
            Frame frame = frames.get(position);
            return frame.magic ? EmojiConfig.getString("", "BaseUrl") + buildPath(frame.number + "", previewSubPath, "png") : "";
        }

        String buildPath(String frameName, String subPath, String extension) {
            return subPath + File.separator + frameName + "." + extension;
        }

        public EmojiCategory getCategory(int position) {
            return frames.get(position).category;
        }

        public boolean isFrameMagic(int position) {
            return frames.get(position).magic;
        }

        static class Range {
            int start;
            int end;

            Range(int start, int end) {
                if (start > end) {
                    throw new IllegalArgumentException("Range with negative length: [" + start + ", " + end + "]");
                }
                this.start = start;
                this.end = end;
            }

            @Override
            public String toString() {
                return "[" + start + ", " + end + "]";
            }
        }

        static class Frame {
            int number;
            EmojiCategory category;
            boolean magic;

            private Frame(int number, EmojiCategory category) {
                this.number = number;
                this.category = category;
            }
        }
    }

    private List<CollectionInfo> collections = new ArrayList<>(10);

    /**
     * A failure inside one collection entry is caught for that entry alone, so only that
     * collection is left out. A failure outside the loop, such as in reading the list or in
     * promoteVariants, ends parsing with whatever was collected so far.
     */
    private static EmojiCollections parseCollections(Map<String, ?> config) {
        Context app = HomeApplication.getAppContext();
        EmojiCollections emojiCollections = new EmojiCollections();

        String addedCollections = PreferenceStore.getInstance().getString("added", "");

        String baseUrl = DataUtils.getString(config, "BaseUrl");
        String bannerImgUrl = DataUtils.getString(config, "BannerFileName");
        List<String> VariantPromotion = DataUtils.getList(config, "VariantPromotion");
        try {
            List<Map> list = DataUtils.getList(config, "Collections");
            for (Map collection : list) {
                CollectionInfo collectionInfo = new CollectionInfo();
                try {
                    String icon = (String) collection.get("Icon");
                    // An http(s) icon is used as a URL. Any other value is looked up as a drawable
                    // name and turned into an android.resource URI, which ends in 0 when no such
                    // drawable exists.
                    if (!TextUtils.isEmpty(icon) && icon.startsWith("http")) {
                        collectionInfo.iconUrl = Uri.parse(icon).toString();
                    } else {
                        collectionInfo.iconUrl = Uri.parse("android.resource://" + app.getPackageName() + "/"
                                + app.getResources().getIdentifier(icon, "drawable", app.getPackageName())).toString();
                    }
                    collectionInfo.name = (String) collection.get("Name");
                    // A collection counts as added if its name is among the stored names or listed
                    // in VariantPromotion.
                    if (!TextUtils.isEmpty(addedCollections)) {
                        String[] split = addedCollections.split(",");
                        for (String add : split) {
                            if (TextUtils.equals(add, collectionInfo.name)) {
                                collectionInfo.added = true;
                            }
                        }
                    }

                    for (String promotion : VariantPromotion) {
                        if (TextUtils.equals(promotion, collectionInfo.name)) {
                            collectionInfo.added = true;
                        }
                    }
                    collectionInfo.imageSubPath = (String) collection.get("ImageSubPath");
                    collectionInfo.soundSubPath = (String) collection.get("SoundSubPath");
                    collectionInfo.previewSubPath = (String) collection.get("PreviewImageSubPath");
                    // For example, base "b/", banner folder "f" and Banner "x" give "b/f/x.png".
                    collectionInfo.bannerUrl = baseUrl + bannerImgUrl + "/" + collection.get("Banner") + ".png";
                    Logger.d("Banner.test", "url: " + collectionInfo.bannerUrl);

                    String magicRangeList = (String) collection.get("MagicFiles");
                    // Magic ranges are reapplied after each category's ranges are added, because
                    // markRanges only touches existing frames and skips a collection that has none
                    // yet.
                    for (EmojiCategory category : EmojiCategory.values()) {
                        String pngRangeList = (String) collection.get(CategoryKeys.toKey(category.getKey()) + "Files");
                        emojiCollections.addRanges(collectionInfo, pngRangeList, category);
                        emojiCollections.markRanges(collectionInfo, magicRangeList);
                    }
                    // Frames were appended category by category, so sorting by number gives the
                    // position order the adapter uses.
                    collectionInfo.sortFrames();

                    emojiCollections.addItem(collectionInfo);
                } catch (Exception e) {
                    ThrowableExtension.printStackTrace(e);
                }
            }
            // Runs after every entry is parsed, so promoted collections can be moved ahead of the
            // rest.
            emojiCollections.promoteVariants(config);
        } catch (Exception e) {
            ThrowableExtension.printStackTrace(e);
        }
        return emojiCollections;
    }

    /**
     * Parses the config afresh and keeps every collection whose name is not in VariantPromotion,
     * in parsed order.
     */
    public static EmojiCollections getVisible() {
        EmojiCollections collections = new EmojiCollections();
        Map<String, ?> config = EmojiConfig.getConfig();
        List<?> variantPromotion = DataUtils.getList(config, "VariantPromotion");
        EmojiCollections parsed = parseCollections(config);
        for (CollectionInfo collection : parsed.collections) {
            if (!variantPromotion.contains(collection.name)) {
                collections.collections.add(collection);
            }
        }
        return collections;
    }

    /**
     * Added collections come first, in stored order, which puts the newest first. Promoted ones
     * follow unless their name is one of the stored names.
     */
    public static EmojiCollections getOrdered() {
        EmojiCollections collections = new EmojiCollections();
        Map<String, ?> config = EmojiConfig.getConfig();
        EmojiCollections parsed = parseCollections(config);
        String addedCollections = PreferenceStore.getInstance().getString("added", "");
        if (!TextUtils.isEmpty(addedCollections)) {
            String[] split = addedCollections.split(",");
            for (String add : split) {
                // Each stored name adds every parsed collection with that name; stored names with
                // no match add nothing.
                for (CollectionInfo collection : parsed.collections) {
                    if (TextUtils.equals(add, collection.name)) {
                        collections.collections.add(collection);
                    }
                }
            }
        }

        List<String> variantPromotion = DataUtils.getList(config, "VariantPromotion");
        // Promoted names that are already among the stored names are skipped, because the loop
        // above has already handled them.
        for (String promotion : variantPromotion) {
            if (!TextUtils.isEmpty(addedCollections) && Arrays.asList(addedCollections.split(",")).contains(promotion)) {
                continue;
            } else {
                for (CollectionInfo collection : parsed.collections) {
                    if (TextUtils.equals(promotion, collection.name)) {
                        collections.collections.add(collection);
                    }
                }
            }
        }
        return collections;
    }

    /**
     * Prepends the name, e.g. stored "A,B" plus "C" becomes "C,A,B". It returns early if the name
     * is already one of the stored names.
     */
    public static void markAdded(String name) {
        PreferenceStore store = PreferenceStore.getInstance();
        String added = store.getString("added", "");
        if (!TextUtils.isEmpty(added)) {
            if (Arrays.asList(added.split(",")).contains(name)) {
                return;
            } else {
                name = name + "," + added;
            }
        }

        // When nothing is stored yet, the name is saved on its own.
        store.putString("added", name);
    }

    public int size() {
        return collections.size();
    }

    public String getName(int position) {
        return collections.get(position).name;
    }

    public CollectionInfo getItem(int position) {
        return collections.get(position);
    }

    /**
     * Returns 0 when no name matches, the same result as a match on the first collection.
     */
    public int indexOf(String name) {
        for (int i = 0; i < collections.size(); i++) {
            if (TextUtils.equals(collections.get(i).name, name)) {
                return i;
            }
        }
        return 0;
    }

    public String getIcon(int position) {
        return collections.get(position).iconUrl;
    }

    public boolean isAdded(int position) {
        return collections.get(position).added;
    }

    /**
     * Strips spaces, then reads comma-separated entries that are either "a-b" or a single number;
     * for example, "1-3, 7" adds frames 1, 2, 3 and 7. A bad entry such as "5-2" or "x" is logged
     * and skipped, while the remaining entries are still added.
     */
    private void addRanges(CollectionInfo collection, String rangeList, EmojiCategory category) {
        if (!TextUtils.isEmpty(rangeList)) {
            String[] rangeStrs = rangeList.replaceAll(" ", "").split(",");
            for (String rangeStr : rangeStrs) {
                String[] ranges = rangeStr.split("-");
                CollectionInfo.Range range = null;
                try {
                    switch (ranges.length) {
                        case 2:
                            range = new CollectionInfo.Range(Integer.valueOf(ranges[0]), Integer.valueOf(ranges[1]));
                            break;
                        case 1:
                            int num = Integer.valueOf(ranges[0]);
                            range = new CollectionInfo.Range(num, num);
                            break;

                        default:
                            throw new IllegalArgumentException("Illegal format: " + rangeList);
                    }
                    collection.addFrames(range, category);
                } catch (Exception e) {
                    Logger.w(TAG, "Illegal format for ranges: " + rangeList);
                    ThrowableExtension.printStackTrace(e);
                }
            }
        }
    }

    /**
     * Uses the same entry format as addRanges, but nothing is caught here: a bad entry throws out
     * to parseCollections, which drops the whole collection. Numbers with no frame are ignored.
     * Returns at once for an empty list or a collection without frames.
     */
    private void markRanges(CollectionInfo collection, String rangeList) {
        if (!TextUtils.isEmpty(rangeList) && collection.frameCount() != 0) {
            String[] rangeStrs = rangeList.replaceAll(" ", "").split(",");
            for (String rangeStr : rangeStrs) {
                String[] ranges = rangeStr.split("-");
                CollectionInfo.Range range = null;
                switch (ranges.length) {
                    case 2:
                        range = new CollectionInfo.Range(Integer.valueOf(ranges[0]), Integer.valueOf(ranges[1]));
                        break;
                    case 1:
                        int num = Integer.valueOf(ranges[0]);
                        range = new CollectionInfo.Range(num, num);
                        break;
                    default:
                        throw new IllegalArgumentException("Illegal range: " + rangeList);
                }
                collection.markFrames(range);
            }
        }
    }

    private void addItem(CollectionInfo collection) {
        collections.add(collection);
    }

    /**
     * Moves each collection named in VariantPromotion to the front, in the order of that list; for
     * example, [A, B, C] with variants [C, A] becomes [C, A, B].
     */
    private void promoteVariants(Map<String, ?> config) {
        List<String> variants = DataUtils.getList(config, "VariantPromotion");
        List<CollectionInfo> promotions = new ArrayList<>();
        for (String variant : variants) {
            for (Iterator<CollectionInfo> iterator = collections.iterator(); iterator.hasNext(); ) {
                CollectionInfo collection = iterator.next();
                if (TextUtils.equals(collection.name, variant)) {
                    promotions.add(collection);
                    iterator.remove();
                }
            }
        }
        collections.addAll(0, promotions);
    }
}

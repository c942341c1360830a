package net.vallara.feast.model.request;

import java.util.List;

/**
 * The house-ad list as the feast server answers it: {"data": {"list": [bean, ...]}}.
 */
public class FeastListResponse {
    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean {
        private List<FeastBean> list;

        public List<FeastBean> getList() {
            return list;
        }

        /**
         * One house ad: the promoted app (cpid, cid), its material (picture or mp4 video, with its
         * size as "WIDTHxHEIGHT"), the detail page it links to and that page's type ("game" for
         * an H5 game, "news" for a news page, none for any other page).
         */
        public static class FeastBean {
            private int cpid;
            private int cid;
            private int material_id;
            private String material_url;
            private String size_px;
            private String url;
            private String type;

            public int getCpid() {
                return cpid;
            }

            public int getCid() {
                return cid;
            }

            public int getMaterial_id() {
                return material_id;
            }

            public String getMaterial_url() {
                return material_url;
            }

            public String getSize_px() {
                return size_px;
            }

            public String getUrl() {
                return url;
            }

            public String getType() {
                return type;
            }
        }
    }
}

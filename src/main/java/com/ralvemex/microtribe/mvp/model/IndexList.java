package com.ralvemex.microtribe.mvp.model;

import java.util.ArrayList;
import java.util.List;

/**
 * A video's episodes: the playable (unlocked) episodes, the tips shown beside the player and the
 * video itself.
 */
public class IndexList {
    private List<VedioEpisodeBean> list = new ArrayList<>();
    private ArrayList<String> tip;
    private VedioBean vedioMsg;

    public List<VedioEpisodeBean> getList() {
        return list;
    }

    public void setList(List<VedioEpisodeBean> list) {
        this.list = list;
    }

    public ArrayList<String> getTip() {
        return tip;
    }

    public void setTip(ArrayList<String> tip) {
        this.tip = tip;
    }

    public VedioBean getVedioMsg() {
        return vedioMsg;
    }

    public void setVedioMsg(VedioBean vedioMsg) {
        this.vedioMsg = vedioMsg;
    }

    /**
     * One episode: its 1-based number and its video URL.
     */
    public static class VedioEpisodeBean {
        private int vedioIndex;
        private String vedioUrl;

        public int getVedioIndex() {
            return vedioIndex;
        }

        public void setVedioIndex(int vedioIndex) {
            this.vedioIndex = vedioIndex;
        }

        public String getVedioUrl() {
            return vedioUrl;
        }

        public void setVedioUrl(String vedioUrl) {
            this.vedioUrl = vedioUrl;
        }
    }
}

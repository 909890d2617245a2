package manager;

import android.text.TextUtils;

import com.ralvemex.microtribe.MintsApplication;
import com.ralvemex.microtribe.mvp.model.BaseResponse;
import com.ralvemex.microtribe.mvp.model.IndexList;
import com.ralvemex.microtribe.mvp.model.VedioBean;

import java.util.HashMap;
import java.util.Map;

import o4.ResponseObserver;
import v4.NetworkRequestHelper;
import v4.VideoPlayHelper;

/**
 * Keeps the watch record (VideoPlayHelper) in step with the server: refresh asks for the record's
 * video again and keeps the episodes the user has unlocked and whether it is followed, so the
 * player continues it as the user now sees it (after a sign-in, a purchase or unlocks elsewhere).
 */
public class PlayerManager {
    private static final PlayerManager INSTANCE = new PlayerManager();

    private PlayerManager() {
    }

    public static PlayerManager getInstance() {
        return INSTANCE;
    }

    public void refresh() {
        VedioBean record = VideoPlayHelper.getWatchRecord();
        if (record == null) return;
        Map<String, Object> options = new HashMap<>();
        if (!TextUtils.isEmpty(record.getThirdId())) {
            options.put("thirdId", record.getThirdId());
        } else {
            options.put("vedioId", record.getVedioId());
        }
        MintsApplication app = (MintsApplication) MintsApplication.getContext();
        NetworkRequestHelper.from(app).call(app.getApiService().getIndexList(options), new ResponseObserver<BaseResponse<IndexList>>() {
            @Override
            public void onNext(BaseResponse<IndexList> response) {
                VedioBean current = VideoPlayHelper.getWatchRecord();
                IndexList data = response.getData();
                // A record cleared or replaced meanwhile is left alone.
                if (response.getStatus() != 200 || data == null || data.getVedioMsg() == null
                        || current == null || current.getVedioId() != record.getVedioId()) {
                    return;
                }
                current.setUnlockIndex(data.getVedioMsg().getUnlockIndex());
                current.setCollect(data.getVedioMsg().getCollect());
                VideoPlayHelper.save(current);
            }

            @Override
            public void onFailure(com.ralvemex.library.net.neterror.Throwable e) {
            }
        });
    }
}

/*
 * Queues notices for two dialogs, reservation and system, in static lists. Each list is paired
 * with a map from notice id to text, which drops any later notice whose id is already queued.
 * checkHasNotice parses a JSON reply and routes its notice to the matching queue; system notices
 * can also be checked against a stored user preference keyed by the id. showResvNotice and
 * showSystemNotice join the queued texts into one alert and empty both the list and its id map, so
 * notices with the same ids can queue again afterward.
 */
package com.selnetor.android.base.util;

import android.content.Context;
import android.util.Log;

import com.selnetor.android.R;
import com.selnetor.android.home.update.SoftBaseInfoHelper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * NoticeHelper
 *
 *         个人中心通知管理
 */
public class NoticeHelper {

    /**
     * 预定通知
     */
    private static List<String> resvNotice;
    /**
     * 预定通知id池
     */
    private static Map<Integer,String> resvNoticeIdPool;
    /**
     * 系统通知
     */
    private static List<String> sysNotice;
    /**
     * 系统通知id池
     */
    private static Map<Integer,String> sysNoticeIdPool;

    /**
     * Values for the type argument of checkHasNotice.
     */
    public static final int RESV_NOTICE = 1;
    public static final int SYSTEM_NOTICE = 2;

    /**
     * 添加预定通知
     *
     * @param notice
     * @param resvNoticeId 预定通知标识
     */
    public static void putResvNotice(String notice,Integer resvNoticeId) {
        // Creates both collections lazily. The id map serves as the duplicate check, and the list
        // keeps arrival order for display.
        if (resvNotice == null) {
            resvNotice = new ArrayList<String>();
        }
        if (resvNoticeIdPool == null) {
            resvNoticeIdPool = new HashMap<Integer,String>();
        }
        // On a duplicate id, the first text is kept and the new one is ignored.
        if (resvNoticeIdPool.containsKey(resvNoticeId)) {
            return;
        } else {
            resvNoticeIdPool.put(resvNoticeId,notice);
            resvNotice.add(notice);
        }
    }

    /**
     * 添加系统通知
     *
     * @param notice
     * @param sysNoticeId 系统通知标识
     * @param globalUniqueness 是否从全局角度出发，保证标识唯一
     */
    public static void putSystemNotice(String notice,Integer sysNoticeId, boolean globalUniqueness) {
        if (sysNotice == null) {
            sysNotice = new ArrayList<String>();
        }
        if (sysNoticeIdPool == null) {
            sysNoticeIdPool = new HashMap<Integer,String>();
        }

        // A non-empty preference stored under the id's string means the id was recorded before, so
        // the notice is skipped. Otherwise the text is stored first, so the id is marked as seen
        // even if the local check below then drops the notice.
        if (globalUniqueness) { // 从全局来角度来判断全局唯一性
            String pref = UserPreference.getUserPreference(sysNoticeId.toString());
            if (!StringUtil.isEmpty(pref)) {
                return;
            } else {
                UserPreference.setUserPreference(sysNoticeId.toString(), notice);
                if (sysNoticeIdPool.containsKey(sysNoticeId)) { // 本地通知标识唯一性
                    return;
                } else {
                    sysNoticeIdPool.put(sysNoticeId,notice);
                    sysNotice.add(notice);
                }
            }
        } else { // 本地通知标识唯一性，提升性能
            // Local check only, with no preference lookup. The id counts as unique only until the
            // queue is shown and cleared.
            if (sysNoticeIdPool.containsKey(sysNoticeId)) {
                return;
            } else {
                sysNoticeIdPool.put(sysNoticeId,notice);
                sysNotice.add(notice);
            }
        }
    }

    /**
     * 添加预定通知
     *
     * @param id
     *            标识
     */
    public static void putResvNotice(int id) {
        // The string resource id doubles as the notice id, so one resource is queued at most once
        // until shown. The text is read through SoftBaseInfoHelper.ctx, which must be set before
        // this call.
        if (resvNotice == null) {
            resvNotice = new ArrayList<String>();
        }
        putResvNotice(SoftBaseInfoHelper.ctx.getString(id),id);
    }

    public static List<String> getResvNotice() {
        // Returns a new list holding the same texts, so changes to it do not affect the queue. The
        // list is empty when nothing has been queued.
        List<String> copyList = new ArrayList<String>();
        if (resvNotice != null) {
            for (int i = 0; i < resvNotice.size(); i++) {
                copyList.add(resvNotice.get(i));
            }
        }
        return copyList;
    }

    public static void showResvNotice(Context context) {
        if (resvNotice != null && resvNotice.size() > 0) {
            StringBuffer noticeStr = new StringBuffer();
            for (String str : resvNotice) {
                noticeStr.append(str).append("\n");
            }
            // Both collections are cleared before the dialog shows. resvNoticeIdPool cannot be
            // null here, because every add to resvNotice goes through putResvNotice(String,
            // Integer), which creates the pool.
            resvNotice.clear();
            resvNoticeIdPool.clear();
            // The joined text ends with a newline; for example, two notices A and B give "A\nB\n".
            Notify.showAlertDialog(context, R.string.common_notice, noticeStr.toString(), false);
        }
    }

    public static void showSystemNotice(Context context) {
        if (sysNotice != null && sysNotice.size() > 0) {
            StringBuffer noticeStr = new StringBuffer();
            for (String str : sysNotice) {
                noticeStr.append(str).append("\n");
            }
            sysNotice.clear();
            sysNoticeIdPool.clear();
            Notify.showAlertDialog(context, R.string.common_notice, noticeStr.toString(), false);
        }
    }

    /**
     * 获取通知
     *
     * @param jsonStr
     * @param type
     *            1为预定通知，2为系统通知
     */
    public static void checkHasNotice(String jsonStr, int type) {
        try {
            JSONObject jO = new JSONObject(jsonStr);
            // getString throws JSONException when notice is absent, which is caught below. A
            // notice that is present but empty returns without queuing anything.
            if (StringUtil.isEmpty(jO.getString("notice"))) {
                return;
            }

            switch (type) {
                case RESV_NOTICE:
                    // A missing or non-numeric noticeId throws JSONException, so nothing is
                    // queued.
                    putResvNotice(jO.getString("notice"), jO.getInt("noticeId"));
                    break;
                case SYSTEM_NOTICE:
                    boolean globalUniqueness = false;
                    try { // 容错处理，缺省时不要求全局唯一
                        // A missing or non-boolean globalUniqueness leaves the flag false, which
                        // means the duplicate check is local only.
                        globalUniqueness = jO.getBoolean("globalUniqueness");
                    } catch (Exception e) {

                    }
                    putSystemNotice(jO.getString("notice"),jO.getInt("noticeId"),globalUniqueness);
                    break;
                default:
                    break;
            }
        } catch (JSONException e) {
            // Parse failures are only logged at debug level, and nothing is queued.
            Log.d("NoticeHelper checkHasNotice", e.getMessage());
        }
    }

}

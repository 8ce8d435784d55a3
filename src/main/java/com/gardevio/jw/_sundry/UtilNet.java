/*
 * Connectivity checks and server calls for the app's posts and comments. httpGet and httpPost
 * block the caller on an Apache HttpClient request and return either the UTF-8 body or one of the
 * status strings; both are synchronized, so one instance runs them one at a time, and as blocking
 * network calls they belong off Android's main thread. publishComment and doAction instead build
 * xUtils POST bodies from account and location preferences plus a JWPO, send them asynchronously,
 * and in their callbacks parse a PublishCancelVO, update the JWPO's counters and flags, redraw the
 * adapter if one was given and show toasts.
 */
package com.gardevio.jw._sundry;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.BaseAdapter;
import android.widget.Toast;

import com.gardevio.jw._bean.JWPO;
import com.gardevio.jw._bean.MessagePO;
import com.gardevio.jw._bean.PreCMTPO;
import com.gardevio.jw._bean.PublishCancelVO;
import com.gardevio.jw._cus.CMTView;
import com.gardevio.jw.pub.JWPostAdapter;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.net.ConnectException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import dmax.dialog.SpotsDialog;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.NameValuePair;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.CoreConnectionPNames;
import org.apache.http.protocol.HTTP;
import org.apache.http.util.EntityUtils;
import org.xutils.common.Callback;
import org.xutils.ex.HttpException;
import org.xutils.http.RequestParams;
import org.xutils.x;

/**
 * 网络工具类<br>
 */
public class UtilNet {

    private static UtilNet instance;

    public static UtilNet getInstance() {
        // Double-checked locking: the class lock is taken only while instance is null, and the
        // inner check stops two racing threads from each creating one.
        if (instance == null) {
            synchronized (UtilNet.class) {
                if (instance == null) {
                    instance = new UtilNet();
                }
            }
        }
        return instance;
    }

    /**
     * Result of getNetworkType: noNet for no active network or a type other than mobile and wifi,
     * wifi for Wi-Fi, and cmnet or cmwap for mobile, chosen by the network's extra info.
     */
    public enum NETTYPE {

        noNet, wifi, cmwap, cmnet
    }


    /**
     * 判断网络是否可用
     *
     * @return true - 可用
     */
    public boolean isNetworkAvailable(Context context) {
        // Counts a network that is still connecting as available, unlike httpPost, which requires
        // isConnected; getActiveNetworkInfo needs the ACCESS_NETWORK_STATE permission.
        ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
        return activeNetworkInfo != null && activeNetworkInfo.isConnectedOrConnecting();
    }

    /**
     * 获取网络的类型
     *
     * @param context 上下文
     * @return NETTYPE 网络类型
     */
    public NETTYPE getNetworkType(Context context) {
        // Starts at noNet, which is also what a connected type other than mobile or wifi, such as
        // Ethernet, returns.
        NETTYPE netType = NETTYPE.noNet;
        ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
        if (activeNetworkInfo == null) {
            return netType;
        }
        int nType = activeNetworkInfo.getType();
        if (nType == ConnectivityManager.TYPE_MOBILE) {
            // Only the lowercased extra info is compared: "CMNET" becomes "cmnet" and gives cmnet,
            // while any other non-null value gives cmwap.
            String extraInfo = activeNetworkInfo.getExtraInfo();
            // No extra info names no WAP access point, so the connection is taken as direct.
            netType = extraInfo == null || extraInfo.toLowerCase().equals("cmnet") ? NETTYPE.cmnet : NETTYPE.cmwap;
        } else if (nType == ConnectivityManager.TYPE_WIFI) {
            netType = NETTYPE.wifi;
        }
        return netType;
    }


    /**
     * httpGet and httpPost return statusNotConnected, statusConnectFailed or statusDataError in
     * place of a body, so callers compare the result with these values before using it as data.
     */
    public static String statusNotConnected = "0";
    public static String statusTimeout = "1";
    public static String statusConnectFailed = "2";
    public static String statusDataError = "3";
    public static String statusConnected = "4";
    /**
     * Maps each status code to its user message; the double-brace initializer reads the fields
     * once at class load, so reassigning a field later does not rekey the map.
     */
    public static final Map<String, String> statusMessages = new HashMap<String, String>() {{
        put(statusNotConnected, "未连接到网络...");
        put(statusTimeout, "服务器连接超时...");
        put(statusConnectFailed, "服务器连接失败...");
        put(statusDataError, "返回数据异常...");
        put(statusConnected, "服务器连接成功");
    }};

    /**
     * http请求<br>
     *
     * @param context   调用的activity context
     * @param urlString URL
     * @return 返回的字符串，或状态码
     */
    public synchronized String httpGet(Context context, String urlString) {
        // Stays null when the server answers 200 without an entity; otherwise ends as the body or
        // a status code.
        String strResult = null;
        if (isNetworkAvailable(context)) {
            // HttpGet连接对象
            HttpGet httpRequest = new HttpGet(urlString);
            try {
                // 取得HttpClient对象
                HttpClient httpClient = new DefaultHttpClient();
                // Only the connect timeout is set, at 30000 ms; any exception, that timeout
                // included, ends in statusConnectFailed, never statusTimeout.
                httpClient.getParams().setParameter(
                        CoreConnectionPNames.CONNECTION_TIMEOUT, 30000);
                // 请求HttpClient，取得HttpResponse
                HttpResponse httpResponse = httpClient.execute(httpRequest);
                // 请求成功
                if (httpResponse.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {
                    // 取得返回的字符串
                    HttpEntity httpEntity = httpResponse.getEntity();
                    if (httpEntity != null) {
                        // The UTF-8 argument is the default charset, used only when the response
                        // declares none.
                        strResult = EntityUtils.toString(httpEntity, HTTP.UTF_8);
                    }
                } else {
                    // Any status other than 200, for example 404 or 500, yields statusDataError.
                    strResult = statusDataError;
                }

            } catch (Exception e) {
                // Unreachable hosts, timeouts and I/O errors all land here alike.
                strResult = statusConnectFailed;
            } finally {
                // Aborting in finally releases the request's connection on every path; by then the
                // body has already been read into strResult.
                httpRequest.abort();
            }
        } else {
            // No request is attempted without a network.
            strResult = statusNotConnected;
        }
        return strResult;
    }

    /**
     * http请求<br>
     *
     * @param urlString    URL
     * @param param        请求参数
     * @return 返回的字符串，或状态码
     */

    public synchronized String httpPost(Context context, String urlString,
                                        List<NameValuePair> param) {
        // Same result contract as httpGet: body, null for a 200 with no entity, or a status code.
        String strResult = null;
        NetworkInfo netInfo = ((ConnectivityManager) context
                .getSystemService(Context.CONNECTIVITY_SERVICE))
                .getActiveNetworkInfo();
        // Stricter than isNetworkAvailable: a network that is only connecting yields
        // statusNotConnected here.
        if (netInfo != null && netInfo.isConnected()) {
            HttpPost HttpRequest = new HttpPost(urlString);
            try {
                HttpClient httpClient = new DefaultHttpClient();
                // Same 30000 ms connect timeout as httpGet; when param is null no entity is set
                // and the POST carries no form body, otherwise the pairs are URL-encoded as UTF-8.
                httpClient.getParams().setParameter(
                        CoreConnectionPNames.CONNECTION_TIMEOUT, 30000);
                // 设置参数
                if (param != null)
                    HttpRequest.setEntity(new UrlEncodedFormEntity(param,
                            HTTP.UTF_8));
                // 发送Http请求，取得返回相应
                HttpResponse httpResponse = httpClient.execute(HttpRequest);
                // 请求成功
                if (httpResponse.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {
                    // 取得返回的字符串
                    HttpEntity httpEntity = httpResponse.getEntity();
                    if (httpEntity != null) {
                        strResult = EntityUtils.toString(httpEntity, HTTP.UTF_8);
                    }
                } else {
                    strResult = statusDataError;
                }

            } catch (Exception e) {
                strResult = statusConnectFailed;
            } finally {
                HttpRequest.abort();
            }
        } else {
            strResult = statusNotConnected;
        }
        return strResult;
    }

    /**
     * Posts a comment and reports the outcome by toast. When isZero, jwpo is the item being
     * answered: its id becomes cmt_jw_id and its author user_id_jwed. Otherwise jwpo is an earlier
     * comment: its id becomes cmt_cmt_id and its author user_id_cmted, while its cmt_jw_id and
     * cmt_jw_userid name the item and that item's author.
     */
    public void publishComment(final Context context, final BaseAdapter adapter, final SpotsDialog dialog, String pub_message, final CMTView commentView, final boolean isZero, final JWPO jwpo) {
        String attitudeStr = commentView.getAttitudeStr();
        // Maps the view's attitude label to the code sent: "赞" gives "1", "踩" gives "2", anything
        // else "0".
        String attitudeTmp = attitudeStr.equals("赞") ? "1" : (attitudeStr.equals("踩") ? "2" : "0");
        String user_id = (String) PreferenceUtil.getPreference(context, "account", "uid", "");
        // Plain RequestParams rather than CacheBustingRequestParams, so the 30000 ms connect
        // timeout is set here by hand.
        RequestParams params = new RequestParams(ConstantJW.SERVER_URL + "/JW/PublishController/publishCMT");
        params.setConnectTimeout(30000);
        // Floor is one past jwpo's: null gives "1", "3" gives "4"; a non-numeric floor throws
        // NumberFormatException before anything is sent.
        String cmt_floor = jwpo.getCmt_floor() == null ? "1" : "" + (Integer.parseInt(jwpo.getCmt_floor()) + 1);
        ArrayList<PreCMTPO> cmt_content_12 = null;
        ArrayList<PreCMTPO> cmt_content_update = null;
        // Replies also carry preview comments: the stored cmt_content_12 JSON is parsed, and a
        // PreCMTPO snapshot of jwpo joins it while it holds fewer than two entries, otherwise goes
        // to cmt_content_update. Example: one stored entry gives a list of two and no update; two
        // stored entries are sent unchanged and the snapshot is sent as cmt_content_before.
        if (!isZero) {
            cmt_content_12 = new ArrayList<>();
            cmt_content_update = new ArrayList<>();
            if (jwpo.getCmt_content_12() != null && !jwpo.getCmt_content_12().equals("")) {
                Gson gson = new Gson();
                Type listType = new TypeToken<ArrayList<PreCMTPO>>() {
                }.getType();
                cmt_content_12 = gson.fromJson(jwpo.getCmt_content_12(), listType);
            }
            PreCMTPO preCMTPO = new PreCMTPO();
            preCMTPO.setId(jwpo.getId());
            preCMTPO.setPub_country(jwpo.getPub_country());
            preCMTPO.setPub_province(jwpo.getPub_province());
            preCMTPO.setPub_city(jwpo.getPub_city());
            preCMTPO.setPub_datetime(jwpo.getPub_datetime());
            preCMTPO.setUser_id(jwpo.getUser_id());
            preCMTPO.setUser_name(jwpo.getUser_name());
            preCMTPO.setCmt_content(jwpo.getCmt_content());
            preCMTPO.setCmt_floor(jwpo.getCmt_floor());
            preCMTPO.setCmt_jw_id(jwpo.getCmt_jw_id());
            preCMTPO.setCmt_jw_userid(jwpo.getCmt_jw_userid());
            preCMTPO.setCmt_cmt_ids(jwpo.getCmt_cmt_ids());
            if (cmt_content_12.size() < 2) {
                cmt_content_12.add(preCMTPO);
            } else {
                cmt_content_update.add(preCMTPO);
            }
        }
        // Message record sent as JSON in pub_message; the user name comes from the "account"
        // preferences, and pub_datetime is a fixed literal, not a clock reading.
        MessagePO messagePO = new MessagePO();
        messagePO.setUser_name((String) PreferenceUtil.getPreference(context, "account", "name", ""));
        messagePO.setCmt_content(pub_message);
        messagePO.setPub_datetime("㍿▓☧");

        // user_id_cmted and cmt_cmt_id stay null when isZero; the ternaries below pass a null id
        // through unchanged.
        String user_id_jwed = null;
        String user_id_cmted = null;
        if (isZero) {
            user_id_jwed = jwpo.getUser_id() == null ? null : jwpo.getUser_id();
        } else {
            user_id_cmted = jwpo.getUser_id() == null ? null : jwpo.getUser_id();
            user_id_jwed = jwpo.getCmt_jw_userid() == null ? null : jwpo.getCmt_jw_userid();
        }
        String cmt_cmt_id = null;
        String cmt_jw_id = null;
        if (!isZero) {
            cmt_cmt_id = jwpo.getId() == null ? null : jwpo.getId();
        }
        if (isZero) {
            cmt_jw_id = jwpo.getId() == null ? null : jwpo.getId();
        } else {
            cmt_jw_id = jwpo.getCmt_jw_id() == null ? null : jwpo.getCmt_jw_id();
        }
        // Location values come from the "location" preferences; each missing one is sent as an
        // empty string.
        String pub_longitude = (String) PreferenceUtil.getPreference(context, "location", "longitude", "");
        String pub_latitude = (String) PreferenceUtil.getPreference(context, "location", "latitude", "");
        String pub_country = (String) PreferenceUtil.getPreference(context, "location", "country", "");
        String pub_province = (String) PreferenceUtil.getPreference(context, "location", "province", "");
        String pub_city = (String) PreferenceUtil.getPreference(context, "location", "city", "");
        String pub_district = (String) PreferenceUtil.getPreference(context, "location", "district", "");
        String pub_location = (String) PreferenceUtil.getPreference(context, "location", "location", "");


        //父评论id序列
        String[] pa = jwpo.getCmt_cmt_ids() == null ? new String[0] : jwpo.getCmt_cmt_ids().split(",");
        // Ancestor ids come from jwpo's comma-separated cmt_cmt_ids; a null chain gives an empty
        // list.
        List<String> cmt_cmt_ids = new ArrayList<>();
        for (int i = 0; i < pa.length; i++) {
            cmt_cmt_ids.add(pa[i]);
        }
        // Drops only the oldest id, so a chain of five keeps four and the appended id brings it
        // back to five; a longer stored chain loses just one.
        if (cmt_cmt_ids.size() >= 5) {
            cmt_cmt_ids.remove(0);
        }
        String cmt_cmt_ids_temp = null;
        // Only replies send the chain, built as the kept ids plus jwpo's id: "a,b,c,d,e" with jwpo
        // id "f" becomes "b,c,d,e,f".
        if (!isZero) {
            cmt_cmt_ids_temp = "";
            for (int i = 0; i < cmt_cmt_ids.size(); i++) {
                cmt_cmt_ids_temp += cmt_cmt_ids.get(i) + ",";
            }
            cmt_cmt_ids_temp += jwpo.getId();
        }


        // Fields left null by the isZero branch are still added under their names.
        params.addBodyParameter("user_id", user_id);
        params.addBodyParameter("user_id_cmted", user_id_cmted);
        params.addBodyParameter("user_id_jwed", user_id_jwed);
        params.addBodyParameter("cmt_jw_id", cmt_jw_id);
        params.addBodyParameter("cmt_cmt_id", cmt_cmt_id);
        params.addBodyParameter("cmt_cmt_ids", cmt_cmt_ids_temp);
        params.addBodyParameter("cmt_floor", cmt_floor);
        params.addBodyParameter("cmt", pub_message);
        params.addBodyParameter("attitude", attitudeTmp);

        Gson gson = new Gson();
        // content_12 is null only when isZero; content_before is null unless a snapshot overflowed
        // into it.
        String content_12_json = cmt_content_12 == null ? null : gson.toJson(cmt_content_12);
        String content_before_json = cmt_content_update == null || cmt_content_update.size() == 0 ? null : gson.toJson(cmt_content_update);
        params.addBodyParameter("cmt_content_12", content_12_json);
        params.addBodyParameter("cmt_content_before", content_before_json);
        params.addBodyParameter("pub_longitude", pub_longitude);
        params.addBodyParameter("pub_latitude", pub_latitude);
        params.addBodyParameter("pub_country", pub_country);
        params.addBodyParameter("pub_province", pub_province);
        params.addBodyParameter("pub_city", pub_city);
        params.addBodyParameter("pub_district", pub_district);
        params.addBodyParameter("pub_location", pub_location);
        params.addBodyParameter("pub_message", new Gson().toJson(messagePO));

        // The method returns before the server answers; all UI feedback happens in this callback.
        x.http().post(params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                // Only code 200 is read further; then isTrue "1" means posted, "-1" failure, and
                // any other value is shown as posting too often.
                Gson gson = new Gson();
                PublishCancelVO vo = gson.fromJson(result, new TypeToken<PublishCancelVO>() {
                }.getType());
                if (vo.getCode() == 200) {
                    if (vo.getIsTrue().equals("1")) {//成功返回1
                        ToastUtil.showShortToast(context, "发表观点成功");
                        ((InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE)).toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
                        // Resets the comment view for the next entry: attitude back to 0 and input
                        // cleared.
                        commentView.setAttitude(0);
                        commentView.getInputET().setText("");
                        // Counters change locally only when an adapter can redraw them:
                        // pub_numview_total "12" becomes "13", and pub_numup also rises by one
                        // when the attitude was "赞".
                        if (adapter != null) {
                            jwpo.setPub_numview_total("" + (Integer.parseInt(jwpo.getPub_numview_total()) + 1));
                            if (attitudeStr.equals("赞")) {
                                jwpo.setPub_numup("" + (Integer.parseInt(jwpo.getPub_numup()) + 1));
                            }
                            adapter.notifyDataSetChanged();
                        }
                    } else if (vo.getIsTrue().equals("-1")) {//失败返回-1
                        ToastUtil.showShortToast(context, "发表观点失败");
                    } else {//频繁
                        ToastUtil.showShortToast(context, "发表观点过于频繁");
                    }
                } else {
                    ToastUtil.showToast(context, "发表失败", Toast.LENGTH_SHORT);
                }
                // The dialog is dismissed whatever the reply code; onError does the same.
                if (dialog != null) {
                    dialog.dismiss();
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                // HttpException or ConnectException is reported as a network problem, any other
                // error as a failed post.
                if (ex instanceof HttpException || ex instanceof ConnectException) {
                    ToastUtil.showToast(context, "请检查网络情况...", Toast.LENGTH_SHORT);
                } else {
                    ToastUtil.showToast(context, "发表失败", Toast.LENGTH_SHORT);
                }
                if (dialog != null) {
                    dialog.dismiss();
                }
            }

            @Override
            public void onCancelled(Callback.CancelledException cex) {
                // Shows a long toast through the application context x.app().
                Toast.makeText(x.app(), "cancelled", Toast.LENGTH_LONG).show();
            }

            @Override
            public void onFinished() {

            }
        });
    }


    /**
     * 参数
     */
    public static final int actionPraise = 1;
    /**
     * Action codes for doAction. Praise and tread share one endpoint and differ in attitudeType;
     * favorite and unfavorite send an identical request, whose isPublish comes from jwpo's
     * isFavorited, and differ only in the callback, where unfavorite can remove the item from a
     * JWPostAdapter list.
     */
    public static final int actionTread = 2;
    public static final int actionFavorite = 3;
    public static final int actionUnfavorite = 4;
    public static final int actionFocus = 5;
    public static final int actionRubbish = 6;
    public static final int actionReport = 7;
    public static final int actionClassify = 8;

    /**
     * The view's tag must be the JWPO to act on; with no adapter, praise and tread show toasts
     * instead of redrawing counts.
     */
    public void doActionOnView(final Context context, final int action, final View view) {
        doActionOnView(context, action, view, null, null);
    }

    public void doActionOnView(final Context context, final int action, final View view, BaseAdapter adapter) {
        doActionOnView(context, action, view, null, adapter);
    }

    /**
     * Casts the view's tag to JWPO and hands everything to doAction.
     */
    public void doActionOnView(final Context context, final int action, final View view, final String reportString, BaseAdapter adapter) {
        JWPO jwpo = (JWPO) view.getTag();
        doAction(context, action, jwpo, reportString, adapter);
    }

    /**
     * For callers holding the JWPO directly; the report text and adapter go in as null.
     */
    public void doAction(final Context context, final int action, final JWPO jwpo) {
        doAction(context, action, jwpo, null, null);
    }

    public void doAction(final Context context, final int action, final JWPO jwpo, BaseAdapter adapter) {
        doAction(context, action, jwpo, null, adapter);
    }

    /**
     * Builds the request for one action code, posts it asynchronously and applies the reply to
     * jwpo; action must be one of the constants above, as no default branch sets params.
     */
    public void doAction(final Context context, final int action, final JWPO jwpo, final String reportString, final BaseAdapter adapter) {
        // The acting user's id comes from the "account" preferences under "uid", empty when unset.
        String user_id = (String) PreferenceUtil.getPreference(context, "account", "uid", "");
        RequestParams params = null;
        // 1 when jwpo has a cmt_jw_id other than "0": "57" gives 1, null or "0" gives 0.
        int isToCmt = (jwpo.getCmt_jw_id() != null && !jwpo.getCmt_jw_id().equals("0")) ? 1 : 0;
        switch (action) {
            case actionPraise:
                params = new RequestParams(ConstantJW.SERVER_URL + "/JW/PublishController/publishAttitude");
                params.addBodyParameter("user_id", user_id);
                params.addBodyParameter("user_id_ed", jwpo.getUser_id());
                params.addBodyParameter("jw_id", jwpo.getId());
                params.addBodyParameter("isToCmt", "" + isToCmt);
                // "1" here and "2" for tread, the same codes publishComment sends as attitude.
                params.addBodyParameter("attitudeType", "1");
                break;
            case actionTread:
                params = new RequestParams(ConstantJW.SERVER_URL + "/JW/PublishController/publishAttitude");
                params.addBodyParameter("user_id", user_id);
                params.addBodyParameter("user_id_ed", jwpo.getUser_id());
                params.addBodyParameter("jw_id", jwpo.getId());
                params.addBodyParameter("isToCmt", "" + isToCmt);
                params.addBodyParameter("attitudeType", "2");
                break;
            case actionFavorite:
            case actionUnfavorite:
                params = new RequestParams(ConstantJW.SERVER_URL + "/JW/PublishController/publishFavorite");
                // Toggle from the local flag: null or "0" sends isPublish "1" to add, "1" sends
                // "0" to remove; the action code itself does not enter the request.
                String isPublish = (jwpo.getIsFavorited() == null || jwpo.getIsFavorited().equals("0")) ? "1" : "0";
                params.addBodyParameter("user_id", user_id);
                params.addBodyParameter("jw_id", jwpo.getId());
                params.addBodyParameter("isPublish", isPublish);
                break;
            case actionFocus:
                params = new RequestParams(ConstantJW.SERVER_URL + "/JW/PublishController/publishFocus");
                params.addBodyParameter("user_id", user_id);
                // Focus names jwpo's author only; no item id is sent.
                params.addBodyParameter("user_id_focus", jwpo.getUser_id());
                break;
            case actionRubbish:
                params = new RequestParams(ConstantJW.SERVER_URL + "/JW/PublishController/publishRubbish");
                params.addBodyParameter("user_id", user_id);
                params.addBodyParameter("jw_id", jwpo.getId());
                params.addBodyParameter("user_id_ed", jwpo.getUser_id());
                break;
            case actionReport:
                params = new RequestParams(ConstantJW.SERVER_URL + "/JW/PublishController/publishReport");
                params.addBodyParameter("user_id", user_id);
                params.addBodyParameter("jw_id", jwpo.getId());
                // Null when an overload without report text was used.
                params.addBodyParameter("reportString", reportString);
                break;
            case actionClassify:
                params = new RequestParams(ConstantJW.SERVER_URL + "/JW/PublishController/publishClass");
                params.addBodyParameter("user_id", user_id);
                params.addBodyParameter("jw_id", jwpo.getId());
                params.addBodyParameter("user_id_ed", jwpo.getUser_id());
                // class_og carries jwpo's current type index.
                params.addBodyParameter("class_og", jwpo.getJwTypeIndex());
                break;
        }

        x.http().post(params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                Gson gson = new Gson();
                // Only code 200 changes jwpo, the adapter or the action texts.
                PublishCancelVO vo = gson.fromJson(result, new TypeToken<PublishCancelVO>() {
                }.getType());
                if (vo.getCode() == 200) {
                    // Texts for this action, set in the switch below and shown after it according
                    // to isTrue.
                    String positiveMessage = null;//正方消息，正常操作
                    String negativeMessage = null;//反方消息，取消或错误操作
                    switch (action) {
                        case actionPraise://赞
                            positiveMessage = "赞";
                            negativeMessage = "取消赞";
                            if (adapter != null) {
                                // Counts change only with an adapter to redraw them, and ud_type
                                // must parse as a number. Example: ud_type "2", pub_numdown "4",
                                // pub_numup "7" becomes "1", "3", "8".
                                if (vo.getIsTrue().equals("1")) {// 已赞 踩变赞，顶+1，踩-1；无变赞，顶+1；赞变无，顶-1
                                    if (Integer.parseInt(jwpo.getUd_type()) == 2) {//踩变赞
                                        jwpo.setUd_type("1");
                                        jwpo.setPub_numdown("" + (Integer.parseInt(jwpo.getPub_numdown()) - 1));
                                        jwpo.setPub_numup("" + (Integer.parseInt(jwpo.getPub_numup()) + 1));
                                    } else if (Integer.parseInt(jwpo.getUd_type()) == 1) {//赞变无
                                        jwpo.setUd_type("0");
                                        jwpo.setPub_numup("" + (Integer.parseInt(jwpo.getPub_numup()) - 1));
                                    } else {//无变赞
                                        jwpo.setUd_type("1");
                                        jwpo.setPub_numup("" + (Integer.parseInt(jwpo.getPub_numup()) + 1));
                                    }
                                } else if (vo.getIsTrue().equals("0")) {//取消赞
                                    jwpo.setUd_type("0");
                                    jwpo.setPub_numup("" + (Integer.parseInt(jwpo.getPub_numup()) - 1));
                                }
                                adapter.notifyDataSetChanged();
                            }
                            break;
                        case actionTread://踩
                            positiveMessage = "踩";
                            negativeMessage = "取消踩";
                            if (adapter != null) {
                                // Mirror of praise: ud_type "1", pub_numup "8", pub_numdown "3"
                                // becomes "2", "7", "4"; ud_type "2" drops to "0" with one less
                                // down.
                                if (vo.getIsTrue().equals("1")) {// 已踩，赞变踩，顶-1，踩+1；无变踩，踩+1；踩变无，踩-1
                                    if (Integer.parseInt(jwpo.getUd_type()) == 1) {//赞变踩
                                        jwpo.setUd_type("2");
                                        jwpo.setPub_numup("" + (Integer.parseInt(jwpo.getPub_numup()) - 1));
                                        jwpo.setPub_numdown("" + (Integer.parseInt(jwpo.getPub_numdown()) + 1));
                                    } else if (Integer.parseInt(jwpo.getUd_type()) == 2) {//踩变无
                                        jwpo.setUd_type("0");
                                        jwpo.setPub_numdown("" + (Integer.parseInt(jwpo.getPub_numdown()) - 1));
                                    } else {//无变踩
                                        jwpo.setUd_type("2");
                                        jwpo.setPub_numdown("" + (Integer.parseInt(jwpo.getPub_numdown()) + 1));
                                    }
                                } else if (vo.getIsTrue().equals("0")) {//取消踩
                                    jwpo.setUd_type("0");
                                    jwpo.setPub_numdown("" + (Integer.parseInt(jwpo.getPub_numdown()) - 1));
                                }
                                adapter.notifyDataSetChanged();
                            }
                            break;
                        case actionFavorite:
                        case actionUnfavorite://收藏-取消收藏
                            // Only "1" or "0" is stored, so "-1" and "-2" leave isFavorited
                            // unchanged and the next request sends the same isPublish.
                            if (vo.getIsTrue().equals("1") || vo.getIsTrue().equals("0")) {
                                jwpo.setIsFavorited(vo.getIsTrue());
                            }
                            // In a favorites list a confirmed removal takes jwpo out of the
                            // adapter's items; the adapter must then be a JWPostAdapter or the
                            // cast throws.
                            if (action == actionUnfavorite && adapter != null && vo.getIsTrue().equals("0")) {//收藏列表中取消收藏
                                JWPostAdapter postAdapter = ((JWPostAdapter) adapter);
                                postAdapter.getItems().remove(jwpo);
                                postAdapter.notifyDataSetChanged();
                                positiveMessage = "收藏";
                                negativeMessage = "取消收藏";
                            }
                            positiveMessage = "收藏";
                            negativeMessage = "取消收藏";
                            break;
                        case actionFocus://关注-取消关注
                            // Focus, rubbish and classify store isTrue as returned, "-1" or "-2"
                            // included.
                            jwpo.setIsFocused(vo.getIsTrue());
                            positiveMessage = "关注";
                            negativeMessage = "取消关注";
                            break;
                        case actionRubbish://鸡肋-取消鸡肋
                            jwpo.setIsRubbished(vo.getIsTrue());
                            positiveMessage = "鸡肋";
                            negativeMessage = "取消鸡肋";
                            break;
                        case actionReport://举报观点
                            // Report stores only "1" or "0"; its negative text says a second
                            // report is refused.
                            if (vo.getIsTrue().equals("1") || vo.getIsTrue().equals("0")) {
                                jwpo.setIsReported(vo.getIsTrue());
                            }
                            positiveMessage = "举报";
                            negativeMessage = "无法多次举报";
                            break;
                        case actionClassify://分类错误-取消分类错误
                            jwpo.setIsClassed(vo.getIsTrue());
                            positiveMessage = "分类错误";
                            negativeMessage = "取消分类错误";
                            break;
                    }
                    // "1" shows the positive text, "0" and "-2" the negative one, "-1" a database
                    // error message, and any other value nothing; praise and tread stay silent
                    // when an adapter is given, since the redrawn counts show the result.
                    if (vo.getIsTrue().equals("1")) {//成功
                        if (((action == actionPraise || action == actionTread) && adapter == null) || (action != actionPraise && action != actionTread)) {
                            ToastUtil.showShortToast(context, positiveMessage);
                        }
                    } else if (vo.getIsTrue().equals("-1")) {//失败
                        ToastUtil.showShortToast(context, "数据库异常");
                    } else if (vo.getIsTrue().equals("0")) {//操作的逆过程，或者判断已经操作过
                        if (((action == actionPraise || action == actionTread) && adapter == null) || (action != actionPraise && action != actionTread)) {
                            ToastUtil.showShortToast(context, negativeMessage);
                        }
                    } else if (vo.getIsTrue().equals("-2")) {
                        if (((action == actionPraise || action == actionTread) && adapter == null) || (action != actionPraise && action != actionTread)) {
                            ToastUtil.showShortToast(context, negativeMessage);
                        }
                    }
                } else {
                    // Any code other than 200 gives the same failure toast for every action.
                    ToastUtil.showToast(context, "发表失败", Toast.LENGTH_SHORT);
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                // HttpException or ConnectException shows the network hint, any other error an
                // operation-failed toast; no dialog is involved in this path.
                if (ex instanceof HttpException || ex instanceof ConnectException) {
                    if (ex instanceof HttpException) {
                        HttpException httpEx = (HttpException) ex;
                        int responseCode = httpEx.getCode();
                        String responseMsg = httpEx.getMessage();
                        String errorResult = httpEx.getResult();
                    }
                    ToastUtil.showToast(context, "请检查网络情况...", Toast.LENGTH_SHORT);
                } else {
                    ToastUtil.showToast(context, "操作失败", Toast.LENGTH_SHORT);
                }
            }

            @Override
            public void onCancelled(Callback.CancelledException cex) {
                // Shows a long toast through the application context x.app().
                Toast.makeText(x.app(), "cancelled", Toast.LENGTH_LONG).show();
            }

            @Override
            public void onFinished() {

            }
        });
    }
}

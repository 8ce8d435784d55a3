package cn.smssdk;

import android.os.Handler;
import android.os.Looper;

import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Stands in for Mob's SMSSDK (group/AcLogin): no SMS can be sent here, so getVerificationCode makes a
 * random 4-digit code per phone number and keeps it where a test or a run reads it (getSentCode);
 * submitVerificationCode answers RESULT_COMPLETE only for that code, else RESULT_ERROR with a
 * Throwable. Handlers are told on the main thread.
 */
public class SMSSDK {
    public static final int RESULT_COMPLETE = -1, RESULT_ERROR = 0;
    public static final int EVENT_GET_SUPPORTED_COUNTRIES = 1, EVENT_GET_VERIFICATION_CODE = 2, EVENT_SUBMIT_VERIFICATION_CODE = 3;
    private static final List<EventHandler> handlers = new ArrayList<>();
    private static final Map<String, String> codes = new HashMap<>();
    private static final SecureRandom random = new SecureRandom();

    public static synchronized void registerEventHandler(EventHandler handler) {
        handlers.add(handler);
    }

    public static synchronized void unregisterEventHandler(EventHandler handler) {
        handlers.remove(handler);
    }

    /** The code last "sent" to the phone (null if none). */
    public static synchronized String getSentCode(String phone) {
        return codes.get(phone);
    }

    public static void getVerificationCode(String country, String phone) {
        synchronized (SMSSDK.class) {
            // Unlike Mob's SMSSDK, whose servers send the code by SMS and never hand it to the
            // app, here the code is only kept in this map for getSentCode to read.
            codes.put(phone, String.format("%04d", random.nextInt(10000)));
        }
        tell(EVENT_GET_VERIFICATION_CODE, RESULT_COMPLETE, true);
    }

    public static void submitVerificationCode(String country, String phone, String code) {
        if (code != null && code.equals(getSentCode(phone))) {
            HashMap<String, Object> data = new HashMap<>();
            data.put("country", country);
            data.put("phone", phone);
            tell(EVENT_SUBMIT_VERIFICATION_CODE, RESULT_COMPLETE, data);
        } else tell(EVENT_SUBMIT_VERIFICATION_CODE, RESULT_ERROR, new Throwable("验证码错误"));
    }

    private static void tell(final int event, final int result, final Object data) {
        final List<EventHandler> now;
        synchronized (SMSSDK.class) {
            now = new ArrayList<>(handlers);
        }
        new Handler(Looper.getMainLooper()).post(() -> {
            for (EventHandler h : now) h.afterEvent(event, result, data);
        });
    }
}

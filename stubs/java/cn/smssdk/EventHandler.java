package cn.smssdk;

/** Stands in for Mob's SMSSDK EventHandler (group/AcLogin): told the outcome of each SMSSDK call. */
public class EventHandler {
    /** event: SMSSDK.EVENT_*; result: SMSSDK.RESULT_COMPLETE or RESULT_ERROR (data is then a Throwable). */
    public void afterEvent(int event, int result, Object data) {
    }
}

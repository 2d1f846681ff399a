/*
 * Lists the requests AlarmService accepts, each with a numeric id and the action string placed in
 * an Intent. toString returns that string, so setAction(X.toString()) and findByAction(action) map
 * back to the same constant.
 */
package com.garderio.helpers.services;

public enum AlarmServiceAction {
    NONE(0, ""),
    START_CALL(1, "alarmintentservice.start_call"),
    RESCHEDULE_ALARMS(2, "alarmintentservice.resechedule_alarms"),
    RESCHEDULE_ALARM(3, "alarmintentservice.resechedule_alarm");

    int id;
    String action;

    AlarmServiceAction(int id, String action) {
        this.id = id;
        this.action = action;
    }

    public int getId() {
        return id;
    }

    public String toString() {
        return action;
    }

    /**
     * Both lookups scan the constants in order and return null when nothing matches, so callers
     * must check for null.
     */
    public static AlarmServiceAction findById(int id) {
        for(AlarmServiceAction alarmAction : AlarmServiceAction.values())
            if(alarmAction.getId() == id)
                return alarmAction;
        return null;
    }

    public static AlarmServiceAction findByAction(String action) {
        for(AlarmServiceAction alarmAction : AlarmServiceAction.values())
            if(alarmAction.toString().equals(action))
                return alarmAction;
        return null;
    }
}

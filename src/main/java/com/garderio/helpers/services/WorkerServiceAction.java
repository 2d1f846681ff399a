/*
 * Lists the requests WorkerService accepts, each pairing a numeric id with the action string set
 * on the Intent. toString returns that string, which is what findByAction compares, so an Intent
 * built with setAction(X.toString()) maps back to X.
 */
package com.garderio.helpers.services;

public enum WorkerServiceAction {
    NONE(0, ""),
    INIT_SYNC(1, "workerservice.init_sync"),
    SAVE_DATA(2, "workerservice.save_data"),
    CLEAR_USER_DEFINED_PROFILES(3, "workerservice.clear_user_defined_profiles"),
    CLEAR_CURRENT_ALARMS(4, "workerservice.clear_current_alarms"),
    CLEAR_PAST_ALARMS(5, "workerservice.clear_past_alarms"),
    CLEAR_USER_DEFINED_PROFILE(6, "workerservice.clear_user_defined_profile"),
    CLEAR_ALARM(7, "workerservice.clear_alarm");

    int id;
    String action;

    WorkerServiceAction(int id, String action) {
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
     * Both lookups are linear scans over values() that return the first match or null.
     * WorkerService reports a null action lookup as NO_SERVICE_INTENT.
     */
    public static WorkerServiceAction findById(int id) {
        for(WorkerServiceAction workerAction : WorkerServiceAction.values())
            if(workerAction.getId() == id)
                return workerAction;
        return null;
    }

    public static WorkerServiceAction findByAction(String action) {
        for(WorkerServiceAction workerAction : WorkerServiceAction.values())
            if(workerAction.toString().equals(action))
                return workerAction;
        return null;
    }
}

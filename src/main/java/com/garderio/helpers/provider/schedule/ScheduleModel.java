package com.garderio.helpers.provider.schedule;

import com.garderio.helpers.provider.base.BaseModel;

/**
 * Data model for the {@code schedule} table.
 */
public interface ScheduleModel extends BaseModel {

    /**
     * Id from a profile being used
     * Cannot be {@code null}.
     */
    long getProfileId();

    /**
     * Schedule date/time
     * Cannot be {@code null}.
     */
    long getDatetime();

    /**
     * Counts hits since creation
     * Cannot be {@code null}.
     */
    int getHitCount();
}

/*
 * Runs as a scheduled job that only relays a request; only receivers registered with
 * LocalBroadcastManager in this process get it.
 */
package com.calnotro.haltermanstoyota.geofencing;

import android.app.job.JobParameters;
import android.app.job.JobService;
import android.content.Intent;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.calnotro.haltermanstoyota.MainActivity;

/**
 * The periodic geofence refresh: each run asks MainActivity, by a local broadcast, to fetch the
 * geofenced deals again.
 */
public class Geofencing_JobService extends JobService {
    public static final int JOB_ID = 1024;

    @Override
    public boolean onStartJob(JobParameters params) {
        LocalBroadcastManager.getInstance(this).sendBroadcast(new Intent(MainActivity.RECEIVER_INTENT));
        // false: the work is done once the broadcast is sent, so the job ends now.
        return false;
    }

    @Override
    public boolean onStopJob(JobParameters params) {
        // false: a stopped run is not rescheduled.
        return false;
    }
}

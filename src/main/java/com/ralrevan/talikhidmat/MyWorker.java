/*
 * A WorkManager worker that does no work and reports success at once; it is the job queued for
 * each data message.
 */
package com.ralrevan.talikhidmat;

import android.content.Context;

import androidx.work.ListenableWorker;
import androidx.work.Worker;
import androidx.work.WorkerParameters;

public class MyWorker extends Worker
{
    public MyWorker(Context context, WorkerParameters params)
    {
        super(context, params);
    }

    @Override
    public ListenableWorker.Result doWork()
    {
        return ListenableWorker.Result.success();
    }
}

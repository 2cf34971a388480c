package com.videogo.common;

import android.os.AsyncTask;

/**
 * 异步任务基类：doInBackground在后台线程执行，其余回调在主线程执行
 */
public abstract class HikAsyncTask<Params, Progress, Result> extends AsyncTask<Params, Progress, Result> {
}

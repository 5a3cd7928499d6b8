/*
 * Removes every TimelineExpress and UploadPodExpress row of one block, whatever its status. doWork
 * takes the block code from the "blockCode" input key and asks WorkManager to retry when the
 * clearing transaction fails.
 */
package com.yw56.overseas.driver.work;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.work.Data;
import androidx.work.Worker;
import androidx.work.WorkerParameters;

import com.yw56.overseas.driver.greendao.entity.TimelineExpress;
import com.yw56.overseas.driver.greendao.entity.UploadPodExpress;
import com.yw56.overseas.driver.greendao.gen.TimelineExpressDao;
import com.yw56.overseas.driver.greendao.gen.UploadPodExpressDao;
import com.yw56.overseas.driver.utils.GreenDaoManager;

import java.util.List;
import java.util.concurrent.Callable;

public class SyncLocalDoneWork extends Worker {

    public SyncLocalDoneWork(@NonNull Context context, @NonNull WorkerParameters workerParams) {
        super(context, workerParams);
    }

    @NonNull
    @Override
    public Result doWork() {
        Data data = this.getInputData();
        String blockCode = data.getString("blockCode");
        return clearBlockData(blockCode) ? Result.success() : Result.retry();
    }

    private boolean clearBlockData(String blockCode) {
        TimelineExpressDao timelineExpressDao = GreenDaoManager.getDaoSession().getTimelineExpressDao();
        UploadPodExpressDao uploadPodExpressDao = GreenDaoManager.getDaoSession().getUploadPodExpressDao();
        try {
            // callInTx runs both query-and-delete steps in one database transaction, so an
            // exception rolls back both deletions instead of leaving the block half cleared.
            return GreenDaoManager.getDaoSession().callInTx(new Callable<Boolean>() {
                @Override
                public Boolean call() throws Exception {
                    // Rows are loaded first and then deleted as entities. The match is on block
                    // code only, so uploaded and pending rows alike are removed.
                    List<TimelineExpress> timelineExpresses = timelineExpressDao.queryBuilder()
                            .where(TimelineExpressDao.Properties.BlockCode.eq(blockCode))
                            .list();
                    timelineExpressDao.deleteInTx(timelineExpresses);

                    List<UploadPodExpress> uploadPodExpresses = uploadPodExpressDao.queryBuilder()
                            .where(UploadPodExpressDao.Properties.BlockCode.eq(blockCode))
                            .list();
                    uploadPodExpressDao.deleteInTx(uploadPodExpresses);

                    return true;
                }
            });
        } catch (Exception exception) {
            // Any exception from the transaction becomes false, which doWork turns into
            // Result.retry so the deletion is attempted again later.
            return false;
        }
    }

}

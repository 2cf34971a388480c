/*
 * Fills in missing details for cloud recordings that are already grouped into list rows, on a
 * background task. For each row, doInBackground asks getSegIds for the comma-joined ids of the
 * slots that getCloudStatus marks as having an id but no download path. It sends those ids in one
 * searchCloudPartInfoList request and writes the returned files back into the matching slots. The
 * rows of the list passed to the constructor are changed in place, so the caller sees the results
 * through its own list.
 */
package com.calteza.annkevision.remoteplayback.list.querylist;

import com.calteza.annkevision.remoteplayback.list.bean.CloudFileEx;
import com.videogo.common.HikAsyncTask;
import com.videogo.restful.VideoGoNetSDK;
import com.videogo.restful.bean.req.CloudDetailInfo;
import com.videogo.restful.bean.resp.CloudFile;
import com.videogo.restful.exception.VideoGoNetSDKException;

import java.util.List;

public class QueryCloudDetailAsynTask extends HikAsyncTask<String, Void, Integer> {


    /**
     * Stored by reference, not copied, so the rows of the caller's list are updated directly.
     */
    private List<CloudFileEx> cloudPartInfoFileEx;
    private volatile boolean abort = false;

    public QueryCloudDetailAsynTask(List<CloudFileEx> queryResultItems) {
        this.cloudPartInfoFileEx = queryResultItems;
    }

    public void setAbort(boolean abort) {
        this.abort = abort;
    }

    @Override
    protected Integer doInBackground(String... params) {
        final int size = cloudPartInfoFileEx.size();
        for (int i = 0; i < size; i++) {
            CloudFileEx itemFileEx = cloudPartInfoFileEx.get(i);
            String ids = getSegIds(itemFileEx);
            // Rows with no slot needing detail are skipped and send no request.
            if (!ids.equals("")) {
                CloudDetailInfo cloudDetailInfo = new CloudDetailInfo();
                cloudDetailInfo.setFileIds(ids);
                try {
                    // One request is sent per row; a failure is printed and the loop moves on to
                    // the next row, leaving that row unchanged.
                    final List<CloudFile> infos = VideoGoNetSDK.getInstance().searchCloudPartInfoList(cloudDetailInfo);
                    if (infos != null && infos.size() > 0) {
                        // Returned files are matched, in order, to the slots whose ids were sent.
                        // Each new file takes the position of the file it replaces, so list
                        // indexes stay the same.
                        switch (infos.size()) {
                            case 1:
                                CloudFile infoFile = infos.get(0);
                                // With a single result, the slots are checked from the third back
                                // to the first, and the result goes to the first one that still
                                // needs detail.
                                if (getCloudStatus(itemFileEx.getDataThree())) {
                                    infoFile.setPosition(itemFileEx.getDataThree().getPosition());
                                    itemFileEx.setDataThree(infoFile);
                                } else if (getCloudStatus(itemFileEx.getDataTwo())) {
                                    infoFile.setPosition(itemFileEx.getDataTwo().getPosition());
                                    itemFileEx.setDataTwo(infoFile);
                                } else {
                                    infoFile.setPosition(itemFileEx.getDataOne().getPosition());
                                    itemFileEx.setDataOne(infoFile);
                                }
                                break;
                            case 2:
                                CloudFile infoFile1 = infos.get(1);
                                CloudFile infoFile0 = infos.get(0);
                                // Two ids were sent: if slot one did not qualify, they came from
                                // slots two and three; otherwise slot three decides between the
                                // pairs one-three and one-two. Results keep slot order, so the
                                // first result always goes to the lower slot.
                                if (!getCloudStatus(itemFileEx.getDataOne())) {
                                    infoFile1.setPosition(itemFileEx.getDataThree().getPosition());
                                    infoFile0.setPosition(itemFileEx.getDataTwo().getPosition());
                                    itemFileEx.setDataThree(infoFile1);
                                    itemFileEx.setDataTwo(infoFile0);

                                } else if (getCloudStatus(itemFileEx.getDataThree())) {
                                    infoFile1.setPosition(itemFileEx.getDataThree().getPosition());
                                    infoFile0.setPosition(itemFileEx.getDataOne().getPosition());
                                    itemFileEx.setDataThree(infoFile1);
                                    itemFileEx.setDataOne(infoFile0);
                                } else {
                                    infoFile1.setPosition(itemFileEx.getDataTwo().getPosition());
                                    infoFile0.setPosition(itemFileEx.getDataOne().getPosition());
                                    itemFileEx.setDataTwo(infoFile1);
                                    itemFileEx.setDataOne(infoFile0);
                                }
                                break;
                            case 3:
                                // All three slots were sent, so results map one to one: the third
                                // result to the third slot, and so on down.
                                CloudFile infoThreeFile = infos.get(2);
                                infoThreeFile.setPosition(itemFileEx.getDataThree().getPosition());
                                itemFileEx.setDataThree(infoThreeFile);
                                CloudFile infoTwoFile = infos.get(1);
                                infoTwoFile.setPosition(itemFileEx.getDataTwo().getPosition());
                                itemFileEx.setDataTwo(infoTwoFile);
                                CloudFile infoOneFile = infos.get(0);
                                infoOneFile.setPosition(itemFileEx.getDataOne().getPosition());
                                itemFileEx.setDataOne(infoOneFile);
                                break;
                            // Any other count, such as more than three, leaves the row as it was.
                            default:
                                break;
                        }
                    }
                }catch (VideoGoNetSDKException e) {
                    e.printStackTrace();
                }
            }
        }

        return null;
    }


    /**
     * Builds the ids in slot order with a comma after slots one and two. For example, slots one
     * and two with ids A and B give "A,B,", slots one and three give "A,C", and a row with no
     * qualifying slot gives an empty string.
     */
    private String getSegIds(CloudFileEx itemFileEx) {
        StringBuffer sb = new StringBuffer();
        CloudFile oneData = itemFileEx.getDataOne();
        CloudFile twoData = itemFileEx.getDataTwo();
        CloudFile threeData = itemFileEx.getDataThree();
        if (getCloudStatus(oneData)) {
            sb.append(oneData.getFileId()).append(",");
        }
        if (getCloudStatus(twoData)) {
            sb.append(twoData.getFileId()).append(",");
        }
        if (getCloudStatus(threeData)) {
            sb.append(threeData.getFileId());
        }
        return sb.toString();
    }

    private boolean getCloudStatus(CloudFile cloudPartInfoFile) {
        // A slot needs detail when it exists, has a file id and has no download path yet; a slot
        // that already has a download path is left alone.
        boolean flag = cloudPartInfoFile != null && cloudPartInfoFile.getFileId() != null && cloudPartInfoFile.getDownLoadPath() == null;
        return flag;
    }
}
